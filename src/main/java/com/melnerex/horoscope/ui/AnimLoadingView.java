/*
 * Draws one of twelve sign images, chosen by a 1-based sign number, scaled to fill the whole view.
 * The constructor decodes all twelve bitmaps up front and turns drawing on. setCurrentIndex then
 * picks the image and requests a redraw, and onDraw paints it.
 */
package com.melnerex.horoscope.ui;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.melnerex.horoscope.R;

public class AnimLoadingView extends FrameLayout {

    private boolean loaded = false;
    /**
     * Zero-based array slot; it stays 0 (the first sign) until setCurrentIndex is called.
     */
    private int currentIndex;
    private final Bitmap[] signBitmaps = new Bitmap[12];
    /**
     * Left and top stay 0. onDraw overwrites right and bottom with the view size, so the starting
     * 300 by 300 size is never drawn.
     */
    Rect drawRect = new Rect(0, 0, 300, 300);
    private final Paint paint = new Paint();

    public AnimLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);

        paint.setAntiAlias(true);
        loadBitmaps();

        // FrameLayout skips onDraw by default; without this call the image would never be painted.
        setWillNotDraw(false);
    }

    public void loadBitmaps() {
        Resources res = getResources();
        signBitmaps[0] = BitmapFactory.decodeResource(res, R.drawable.aries);
        signBitmaps[1] = BitmapFactory.decodeResource(res, R.drawable.taurus);
        signBitmaps[2] = BitmapFactory.decodeResource(res, R.drawable.gemini);
        signBitmaps[3] = BitmapFactory.decodeResource(res, R.drawable.cancer);
        signBitmaps[4] = BitmapFactory.decodeResource(res, R.drawable.leo);
        signBitmaps[5] = BitmapFactory.decodeResource(res, R.drawable.virgo);
        signBitmaps[6] = BitmapFactory.decodeResource(res, R.drawable.libra);
        signBitmaps[7] = BitmapFactory.decodeResource(res, R.drawable.scorpio);
        signBitmaps[8] = BitmapFactory.decodeResource(res, R.drawable.sagittarius);
        signBitmaps[9] = BitmapFactory.decodeResource(res, R.drawable.capricorn);
        signBitmaps[10] = BitmapFactory.decodeResource(res, R.drawable.aquarius);
        signBitmaps[11] = BitmapFactory.decodeResource(res, R.drawable.pisces);

        loaded = true;
    }

    /**
     * Takes 1 to 12 and stores it as 0 to 11. Anything else shows the first sign, so both 0 and 13
     * give slot 0.
     */
    public void setCurrentIndex(int index) {
        if (index <= 0 || index > 12) {
            index = 1;
        }
        currentIndex = index - 1;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (loaded) {
            drawRect.right = this.getWidth();
            drawRect.bottom = this.getHeight();
            // A null source rect takes the whole bitmap and stretches it to the view's width and
            // height, so its aspect ratio is not kept.
            canvas.drawBitmap(signBitmaps[currentIndex], null, drawRect, paint);
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh){
        super.onSizeChanged(w, h, oldw, oldh);
    }
}
