/*
 * Turns horizontal flings on a view into onSwipeRight or onSwipeLeft calls for subclasses to
 * handle. onTouch forwards every event to a GestureDetector, and its listener classifies each
 * fling.
 */
package app.horoscope.homepage;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class SwipeTouchListener implements View.OnTouchListener {
    private final GestureDetector gestureDetector;

    public SwipeTouchListener (Context context) {
        gestureDetector = new GestureDetector(context, new SwipeGestureListener());
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return gestureDetector.onTouchEvent(event);
    }

    private final class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
        private static final int SWIPE_THRESHOLD = 100;
        private static final int SWIPE_VELOCITY_THRESHOLD = 100;

        /**
         * Returning true for the down event makes the detector report the touch as consumed, so
         * the view keeps receiving the rest of the gesture and a fling can be recognised.
         */
        @Override
        public boolean onDown(MotionEvent e) {
            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,  float velocityY) {
            boolean result = false;
            // Example: a fling from x 300 to 150 and from y 200 to 240 gives diffX -150 and diffY
            // 40. Horizontal wins, 150 exceeds the 100 threshold and, with velocityX -800,
            // onSwipeLeft runs. Mostly vertical or short flings return false.
            float diffY = e2.getY() - e1.getY();
            float diffX = e2.getX() - e1.getX();
            if (Math.abs(diffX) > Math.abs(diffY)) {
                if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffX > 0) {
                        onSwipeRight();
                    } else {
                        onSwipeLeft();
                    }
                    result = true;
                }
            }
            return result;
        }
    }
    // Meant to be overridden; the base listener does not support it
    public void onSwipeRight() {
        throw null;
    }

    // Meant to be overridden; the base listener does not support it
    public void onSwipeLeft() {
        throw null;
    }
}
