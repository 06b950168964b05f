/*
 * Adds tap detection to a ViewPager. Every touch goes through a GestureDetector, and a confirmed
 * single tap reports the page currently showing to the registered listener.
 */
package com.melnerex.horoscope.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class ClickableViewPager extends ViewPager {

    private OnItemClickListener onItemClickListener;

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    private class TapListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapConfirmed(MotionEvent motionEvent) {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(getCurrentItem());
            }

            return true;
        }
    }

    /**
     * Returning false leaves the event unconsumed, so the pager still receives it and swiping
     * keeps working.
     */
    private static boolean dispatchGestureEvent(GestureDetector gestureDetector, View v, MotionEvent event) {
        gestureDetector.onTouchEvent(event);
        return false;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void setupGestureDetector() {
        final GestureDetector tapGestureDetector = new GestureDetector(getContext(), new TapListener());
        setOnTouchListener((v, ev) -> dispatchGestureEvent(tapGestureDetector, v, ev));
    }

    public ClickableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupGestureDetector();
    }

    /**
     * Passing null removes the listener, and taps are then ignored.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }
}
