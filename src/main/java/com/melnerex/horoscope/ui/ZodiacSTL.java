/*
 * Horizontally scrolling tab bar bound to a ViewPager. setViewPager clears the strip, registers an
 * internal page listener and builds one tab per adapter page; tapping a tab selects its page.
 * While pages move, the listener passes position and offset to the strip and scrolls so the active
 * tab stays centered. It also forwards every event to an optional outside listener.
 * setDistributeEvenly is read only while tabs are built, so it must be called before setViewPager;
 * the color setters pass straight through to the strip.
 */
package com.melnerex.horoscope.ui;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import util.TabTextView;

public class ZodiacSTL extends HorizontalScrollView  {
    public interface TabColorizer {
        int getIndicatorColor(int position);
        int getDividerColor(int position);
    }

    private static final int TITLE_OFFSET_DIPS = 24;

    private int tabViewLayoutRes;
    private int tabViewTextId;

    private int tabPaddingPx;

    private boolean distributeEvenly;

    /**
     * The scroll view's only child. It holds the tab views in page order and receives the
     * indicator position updates.
     */
    public final ZodiacBarLayout tabStrip;

    public ViewPager viewPager;
    public ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * Optional accessibility labels keyed by page index; a tab gets a label only if its index has
     * an entry.
     */
    private SparseArray<String> tabContentDescriptions = new SparseArray<>();

    public ZodiacSTL(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZodiacSTL(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to at least the view's width, which lets evenly distributed tabs
        // fill the bar.
        setFillViewport(true);

        tabPaddingPx = (int) (TITLE_OFFSET_DIPS * getResources().getDisplayMetrics().density);

        tabStrip = new ZodiacBarLayout(context);
        addView(tabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        tabStrip.setPalette(tabColorizer);
    }

    public void setSelectedIndicatorColors(int... colors) {
        tabStrip.setSelectedIndicatorColors(colors);
    }

    /**
     * Needs viewPager and its adapter to be set. Tab i shows the adapter's title for page i, so
     * child index equals page index, which click handling and scrolling rely on.
     */
    private void populateTabStrip (Activity activity) {
        Log.i("ZodiacSTL", "populateTabStrip() BEGIN with timestamp=" + System.currentTimeMillis());

        final PagerAdapter adapter = viewPager.getAdapter();
        final TabClickListener tabClickListener = new TabClickListener(activity);

        for (int i = 0; i < adapter.getCount(); i++) {

            View tabView = null;
            TextView tabTitleView = null;

            // A custom layout is used only when a nonzero resource is set; otherwise, or if
            // inflation yields no view, the default TextView tab is used.
            if (tabViewLayoutRes != 0) {
                // If there is a custom tab view layout id set, try and inflate it
                tabView = LayoutInflater.from(getContext()).inflate(tabViewLayoutRes, tabStrip, false);
                tabTitleView = tabView.findViewById(tabViewTextId);
            }

            if (tabView == null) {
                tabView = createDefaultTabView(getContext());
            }

            // A custom layout must contain tabViewTextId or be a TextView itself, because the
            // title is set below without a null check.
            if (tabTitleView == null && TextView.class.isInstance(tabView)) {
                tabTitleView = (TextView) tabView;
            }

            // Zero width with weight 1 gives each tab an equal share of the strip. The cast needs
            // LinearLayout params, which the default tab supplies.
            if (distributeEvenly) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                lp.width = 0;
                lp.weight = 1;
            }

            tabTitleView.setText(adapter.getPageTitle(i));
            tabView.setOnClickListener(tabClickListener);
            String desc = tabContentDescriptions.get(i, null);
            if (desc != null) {
                tabView.setContentDescription(desc);
            }

            tabStrip.addView(tabView);
            // Marks the tab for the page showing when the strip is built; later changes arrive
            // through onPageSelected.
            if (i == viewPager.getCurrentItem()) {
                tabView.setSelected(true);
            }
        }
        Log.i("ZodiacSTL", "populateTabStrip() END with timestamp=" + System.currentTimeMillis());
    }

    private class TabClickListener implements OnClickListener {
        Activity activity;
        public TabClickListener(Activity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            // Finds the tapped tab by identity; its child index is the page index.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                if (v == tabStrip.getChildAt(i)) {
                    // An exception from the pager is printed and the click is dropped.
                    try {
                        viewPager.setCurrentItem(i);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    return;
                }
            }
        }
    }

    public TextView createDefaultTabView(Context context) {
        Log.i("ZodiacSTL", "createDefaultTabView() BEGIN with timestamp=" + System.currentTimeMillis());
        TabTextView textView = new TabTextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        textView.setAllCaps(false);

        // Sizes are given in dp and converted to pixels: at density 3.0, 30, 7 and 10 dp become
        // 90, 21 and 30 px.
        int padding = (int) (30 * getResources().getDisplayMetrics().density);
        int paddingTop = (int) (7 * getResources().getDisplayMetrics().density);
        int paddingBottom = (int) (10 * getResources().getDisplayMetrics().density);
        textView.setPadding(padding, paddingTop, padding, paddingBottom);

        Log.i("ZodiacSTL", "createDefaultTabView() END with timestamp=" + System.currentTimeMillis());
        return textView;
    }

    public void scrollToTab(int tabIndex, int positionOffset) {
        final int tabStripChildCount = tabStrip.getChildCount();
        // Ignores indices that have no tab, including any call made before tabs exist.
        if (tabStripChildCount == 0 || tabIndex < 0 || tabIndex >= tabStripChildCount) {
            return;
        }

        View selectedChild = tabStrip.getChildAt(tabIndex);
        if (selectedChild != null) {
            int targetScrollX = selectedChild.getLeft() + positionOffset;
            // Centers the tab by subtracting half the free space, except that the first tab at
            // zero offset is left-aligned. For example, with a width of 1080 and a tab at left 600
            // and width 200, the target is 600 - 440 = 160.
            if (tabIndex > 0 || positionOffset > 0) {
                targetScrollX -= (getWidth() - selectedChild.getWidth()) / 2;
            }
            // HorizontalScrollView clamps the target to its scroll range, so a negative value
            // scrolls to the start.
            scrollTo(targetScrollX, 0);
        }
    }

    public void setViewPager(Activity activity, ViewPager viewPager) {
        Log.i("ZodiacSTL", "setViewPager() BEGIN with timestamp=" + System.currentTimeMillis());

        // Clearing first keeps repeated calls from stacking duplicate tabs.
        this.tabStrip.removeAllViews();
        this.viewPager = viewPager;

        if (viewPager != null) {
            viewPager.addOnPageChangeListener(new InternalPageChangeListener());
            populateTabStrip(activity);
        }
        Log.i("ZodiacSTL", "setViewPager() END with timestamp=" + System.currentTimeMillis());
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        if (viewPager != null) {
            // Brings the current tab into view once the bar is attached to a window.
            scrollToTab(viewPager.getCurrentItem(), 0);
        }
    }

    private class InternalPageChangeListener implements ViewPager.OnPageChangeListener {
        private int currentScrollState;
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            int tabStripChildCount = tabStrip.getChildCount();
            // Positions beyond the built tabs are ignored.
            if ((tabStripChildCount == 0) || (position < 0) || (position >= tabStripChildCount)) {
                return;
            }
            tabStrip.setPosition(position, positionOffset);

            // Scroll the selected tab so that it's centered in the scroll view
            View selectedTitle = tabStrip.getChildAt(position);
            int selectedWidth = (selectedTitle == null) ? 0 : selectedTitle.getWidth();
            View nextTitle = tabStrip.getChildAt(position + 1);
            int nextWidth = (nextTitle != null) ? nextTitle.getWidth() : 0;
            // Half of both tab widths times the offset moves the scroll from this tab's center
            // toward the next one: widths 200 and 240 at offset 0.5 give 110 px. The last tab has
            // no next tab, so its next width counts as 0.
            int extraOffset = (int) ((selectedWidth + nextWidth) * positionOffset * 0.5f);

            scrollToTab(position, extraOffset);

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            Log.i("ZodiacSTL", "onPageScrollStateChanged");
            // Stored so onPageSelected can tell a settled change from one in mid-scroll.
            currentScrollState = state;

            if (pageChangeListener != null) {
                pageChangeListener.onPageScrollStateChanged(state);
            }
        }

        @Override
        public void onPageSelected(int position) {
            Log.i("ZodiacSTL", "onPageSelected with position =" + position);
            // When idle, the indicator and scroll are moved here; during a drag or settle,
            // onPageScrolled moves them instead.
            if (currentScrollState == ViewPager.SCROLL_STATE_IDLE) {
                tabStrip.setPosition(position, 0f);
                scrollToTab(position, 0);
            }
            // Only the tab for the selected page keeps the selected state.
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                tabStrip.getChildAt(i).setSelected(position == i);
            }

            if (pageChangeListener != null) {
                pageChangeListener.onPageSelected(position);
            }
        }
    }

    /**
     * Read only while tabs are built in populateTabStrip.
     */
    public void setDistributeEvenly(boolean distributeEvenly) {
        this.distributeEvenly = distributeEvenly;
    }

    /**
     * Read at each event, so it can be set before or after setViewPager.
     */
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        this.pageChangeListener = listener;
    }

    public void setDividerColors(int... colors) {
        tabStrip.setDividerColors(colors);
    }
}
