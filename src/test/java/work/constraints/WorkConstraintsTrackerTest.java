/*
 * Checks that WorkConstraintsTracker tells its callback which work ids meet or miss their
 * constraints, using one WorkSpec that needs charging and one with no constraints. Battery
 * broadcasts set the charging state, and each callback call is logged to events so its order can
 * be asserted.
 */
package work.constraints;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import androidx.work.Constraints;
import androidx.work.impl.constraints.WorkConstraintsCallback;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.WorkManagerTaskExecutor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WorkConstraintsTrackerTest {

    /**
     * Callback calls in arrival order; the asserts index into it by position.
     */
    private final List<String> events = new ArrayList<>();

    private static void battery(Context context, boolean charging) {
        context.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_STATUS,
                charging ? BatteryManager.BATTERY_STATUS_CHARGING : BatteryManager.BATTERY_STATUS_DISCHARGING));
        context.sendBroadcast(new Intent(charging ? BatteryManager.ACTION_CHARGING : BatteryManager.ACTION_DISCHARGING));
        // Idling runs the queued main-looper work, so receivers have handled both broadcasts
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void reportsMetAndNotMetWorkToItsCallback() {
        Context context = RuntimeEnvironment.getApplication();
        battery(context, false);
        // Runnable::run makes the executor run each task at once on the calling thread.
        WorkConstraintsTracker tracker = new WorkConstraintsTracker(context, new WorkManagerTaskExecutor(Runnable::run),
                new WorkConstraintsCallback() {
                    @Override
                    public void onAllConstraintsMet(List<String> ids) {
                        events.add("met " + ids);
                    }

                    @Override
                    public void onAllConstraintsNotMet(List<String> ids) {
                        events.add("not met " + ids);
                    }
                });
        WorkSpec charging = new WorkSpec("charging", "Worker");
        charging.constraints = new Constraints.Builder().setRequiresCharging(true).build();
        WorkSpec free = new WorkSpec("free", "Worker");

        tracker.replaceWork(Arrays.asList(charging, free));
        // Idling lets anything posted to the main thread by replaceWork reach the callback before
        // the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("not met [charging]"), events);

        // The test expects only "free" to be reported met here, because the battery is still
        // discharging.
        tracker.onConstraintMet(Arrays.asList("charging", "free"));
        assertEquals("met [free]", events.get(1));

        battery(context, true);
        assertEquals("met [charging]", events.get(events.size() - 1));

        // After reset, switching back to discharging is expected to trigger no callback at all.
        tracker.reset();
        events.clear();
        battery(context, false);
        assertEquals(0, events.size());
    }
}
