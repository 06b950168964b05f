/*
 * Sends one translated interpretation entry, with its flag, to an InterpretationRunnable queued on
 * the activity's UI thread.
 */
package app.divination;

import android.app.Activity;

import com.google.android.gms.tasks.OnSuccessListener;

class InterpretationCallback implements OnSuccessListener {

    Activity activity;
    boolean flag;

    InterpretationCallback(Activity activity, boolean flag) {
        this.activity = activity;
        this.flag = flag;

    }
    @Override
    public void onSuccess(Object o) {
        activity.runOnUiThread(new InterpretationRunnable(this, o));
    }
}
