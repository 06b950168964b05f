/*
 * Draws the decorations of a tab bar whose children are the titles: a colored underline under the
 * selected child, a full-width bottom rectangle, and a vertical separator after each child but the
 * last. A caller reports the current child, and the fraction scrolled toward the next one, through
 * setPosition. onDraw then slides the underline's edges and blends its color between those two
 * children. Colors come from a colorizer given to setPalette or, when none is set, from the
 * internal ColorPalette; the two color setters fill that palette and clear the custom colorizer.
 */
package com.melnerex.horoscope.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

/**
 * {@link LinearLayout} holding the tab titles; draws the selection underline, a bottom line
 * and separators between the titles.
 */
class ZodiacBarLayout extends LinearLayout {
    private final int baseLineHeight;
    private final Paint baseLinePaint;
    /**
     * Pixel height of the selection underline: the 2 dp set in the constructor times density,
     * truncated, so density 3.0 gives 6 px.
     */
    private final int selectedHeight;
    private final Paint selectedPaint;
    private final Paint dividerPaint;
    private final float dividerFraction;
    private final ColorPalette defaultPalette;

    /**
     * Custom colorizer; while null, onDraw uses defaultPalette instead.
     */
    private ZodiacSTL.TabColorizer palette;

    /**
     * Child index the underline sits under, plus the fraction of the way toward the next child;
     * only setPosition writes them.
     */
    private int selectedPosition;
    private float selectionOffset;

    ZodiacBarLayout(Context context) {
        this(context, null);
    }

    ZodiacBarLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // ViewGroups skip onDraw by default, so without this the underline and separators would
        // never be drawn.
        setWillNotDraw(false);

        final float density = getResources().getDisplayMetrics().density;

        TypedValue outValue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.colorForeground, outValue, true);
        final int themeForegroundColor = outValue.data;

        final int defaultBaseLineColor = transparentColor(themeForegroundColor);

        defaultPalette = new ColorPalette();
        // The underline is opaque white by default, and the separators start fully transparent.
        defaultPalette.setIndicatorColors(Color.WHITE);
        defaultPalette.setDividerColors(transparentColor(themeForegroundColor));

        baseLineHeight = (int) (0.0f * density);
        baseLinePaint = new Paint();
        baseLinePaint.setColor(defaultBaseLineColor);

        selectedHeight = (int) (2.0f * density);
        selectedPaint = new Paint();

        dividerFraction = 0.0f;
        dividerPaint = new Paint();
        dividerPaint.setStrokeWidth(baseLineHeight);
    }


    /**
     * Weights color1 by ratio and color2 by the rest in each channel, truncating. Alpha is not
     * mixed, so the result is opaque: red and blue at ratio 0.25 give rgb(63, 0, 191).
     */
    private static int blendColors(int color1, int color2, float ratio) {
        final float inverseRatio = 1f - ratio;
        float r = (Color.red(color1) * ratio) + (Color.red(color2) * inverseRatio);
        float g = (Color.green(color1) * ratio) + (Color.green(color2) * inverseRatio);
        float b = (Color.blue(color1) * ratio) + (Color.blue(color2) * inverseRatio);
        return Color.rgb((int) r, (int) g, (int) b);
    }

    private static int transparentColor(int color) {
        return Color.argb(0, Color.red(color), Color.green(color), Color.blue(color));
    }

    /**
     * Whenever children exist, position must be a valid child index, since onDraw calls getLeft on
     * getChildAt(position), which returns null outside the range.
     */
    public void setPosition(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    public void setPalette(ZodiacSTL.TabColorizer palette) {
        this.palette = palette;
        invalidate();
    }

    /**
     * Needs at least one color, because an empty array makes the modulo in ColorPalette divide by
     * zero once a separator is drawn.
     */
    public void setDividerColors(int... colors) {
        palette = null;
        defaultPalette.setDividerColors(colors);
        invalidate();
    }

    /**
     * Uses the same fallback as setDividerColors, applied to the underline; an empty array fails
     * on the first draw with children.
     */
    public void setSelectedIndicatorColors(int... colors) {
        palette = null;
        defaultPalette.setIndicatorColors(colors);
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        final int height = getHeight();
        final int childCount = getChildCount();
        // Example: a fraction of 0.5 on a 48 px view gives 24 px separators starting 12 px from
        // the top.
        final int dividerHeightPx = (int) (Math.min(Math.max(0f, dividerFraction), 1f) * height);
        final ZodiacSTL.TabColorizer tabColorizer = palette != null ? palette : defaultPalette;

        // Thick colored underline below the current selection
        if (childCount > 0) {
            View selectedTitle = getChildAt(selectedPosition);
            int left = selectedTitle.getLeft();
            int right = selectedTitle.getRight();
            int color = tabColorizer.getIndicatorColor(selectedPosition);

            // Interpolation runs only toward a next child that exists, so on the last child the
            // offset is ignored.
            if (selectionOffset > 0f && selectedPosition < (getChildCount() - 1)) {
                int nextColor = tabColorizer.getIndicatorColor(selectedPosition + 1);
                // Equal colors skip blending, which keeps their alpha that blendColors would drop.
                if (color != nextColor) {
                    color = blendColors(nextColor, color, selectionOffset);
                }

                // Draw the selection partway between the tabs
                View nextTitle = getChildAt(selectedPosition + 1);
                // Each edge moves linearly: a left of 0, a next left of 100 and an offset of 0.3
                // give 30.
                left = (int) (selectionOffset * nextTitle.getLeft() +
                        (1.0f - selectionOffset) * left);
                right = (int) (selectionOffset * nextTitle.getRight() +
                        (1.0f - selectionOffset) * right);
            }

            selectedPaint.setColor(color);

            canvas.drawRect(left, height - selectedHeight, right,
                    height, selectedPaint);
        }

        // Thin underline along the entire bottom edge
        canvas.drawRect(0, height - baseLineHeight, getWidth(), height, baseLinePaint);

        // Vertical separators between the titles
        int separatorTop = (height - dividerHeightPx) / 2;
        // Fewer than two children means no separators.
        for (int i = 0; i < childCount - 1; i++) {
            View child = getChildAt(i);
            dividerPaint.setColor(tabColorizer.getDividerColor(i));
            canvas.drawLine(child.getRight(), separatorTop, child.getRight(),
                    separatorTop + dividerHeightPx, dividerPaint);
        }
    }

    /**
     * Picks colors by position modulo array length, so with three colors position 4 uses the
     * second. The array passed to a setter is stored as is.
     */
    private static class ColorPalette implements ZodiacSTL.TabColorizer {

        private int[] dividerColors;
        private int[] indicatorColors;

        @Override
        public final int getDividerColor(int position) {
            return dividerColors[position % dividerColors.length];
        }

        @Override
        public final int getIndicatorColor(int position) {
            return indicatorColors[position % indicatorColors.length];
        }

        public void setDividerColors(int... colors) {
            dividerColors = colors;
        }

        public void setIndicatorColors(int... colors) {
            indicatorColors = colors;
        }

    }

}
