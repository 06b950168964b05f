/*
 * Passes the translated text and the callback's flag to setInterpretation. The callback's activity
 * must be an InterpretationActivity, or the cast throws.
 */
package app.divination;

import com.melnerex.horoscope.activity.InterpretationActivity;

class InterpretationRunnable implements Runnable {

    InterpretationCallback callback;
    Object o;

    InterpretationRunnable(InterpretationCallback callback, Object o) {
        this.callback = callback;
        this.o = o;
    }

    @Override
    public void run() {
        ((InterpretationActivity) callback.activity).setInterpretation((String) o, callback.flag);
    }
}
