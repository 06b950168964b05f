/*
 * Checks WorkSpec ids against seven constraint controllers named for battery, storage and network
 * states, and forwards the outcome to a WorkConstraintsCallback. replaceWork gives every
 * controller the current work, and the controllers then report back through onConstraintMet and
 * onConstraintNotMet. Met ids are passed on only when areConstraintsMet finds no controller still
 * holding them back. All entry points serialise on one lock, and the callback runs while that lock
 * is held.
 */
package work.constraints;

import android.content.Context;

import androidx.work.Logger;
import androidx.work.impl.constraints.WorkConstraintsCallback;
import androidx.work.impl.constraints.controllers.BatteryChargingController;
import androidx.work.impl.constraints.controllers.BatteryNotLowController;
import androidx.work.impl.constraints.controllers.ConstraintController;
import androidx.work.impl.constraints.controllers.NetworkConnectedController;
import androidx.work.impl.constraints.controllers.NetworkMeteredController;
import androidx.work.impl.constraints.controllers.NetworkNotRoamingController;
import androidx.work.impl.constraints.controllers.NetworkUnmeteredController;
import androidx.work.impl.constraints.controllers.StorageNotLowController;
import androidx.work.impl.model.WorkSpec;
import androidx.work.impl.utils.taskexecutor.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

public class WorkConstraintsTracker implements ConstraintController.OnConstraintUpdatedCallback {

  private static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");
  private final WorkConstraintsCallback callback;
  /**
   * A fixed array checked in order by areConstraintsMet.
   */
  private final ConstraintController<?>[] trackers;
  private final Object lock;

  public WorkConstraintsTracker(Context context, TaskExecutor taskExecutor,
                                WorkConstraintsCallback callback) {
    // The controllers get the application context, so the tracker keeps no shorter-lived context
    // that a caller passes in.
    Context appContext = context.getApplicationContext();
    this.callback = callback;
    trackers = new ConstraintController[]{
        new BatteryChargingController(appContext, taskExecutor), new BatteryNotLowController(appContext, taskExecutor),
        new StorageNotLowController(appContext, taskExecutor), new NetworkConnectedController(appContext, taskExecutor),
        new NetworkUnmeteredController(appContext, taskExecutor), new NetworkNotRoamingController(appContext, taskExecutor),
        new NetworkMeteredController(appContext, taskExecutor)
    };
    lock = new Object();
  }

  // Reports to the callback the work whose constraints are all met.
  @Override
  public void onConstraintMet(List<String> workSpecIds) {
    synchronized (lock) {
      // A new list is made on each call; it may be empty, and the callback is still invoked with
      // it.
      List<String> eligibleWorkSpecIds = new ArrayList<>();
      for (String workSpecId : workSpecIds) {
        if (areConstraintsMet(workSpecId)) {
          Logger.get().debug(TAG, String.format("Constraints met for %s", workSpecId));
          eligibleWorkSpecIds.add(workSpecId);
        }
      }
      // A null callback is allowed; notifications are then dropped.
      if (callback != null) {
        callback.onAllConstraintsMet(eligibleWorkSpecIds);
      }
    }
  }

  // Passes the work whose constraints are not met on to the callback.
  @Override
  public void onConstraintNotMet(List<String> workSpecIds) {
    synchronized (lock) {
      if (callback != null) {
        callback.onAllConstraintsNotMet(workSpecIds);
      }
    }
  }

  public boolean areConstraintsMet(String workSpecId) {
    synchronized (lock) {
      for (ConstraintController<?> tracker : trackers) {
        // A single constraining controller is enough to return false, without asking the
        // controllers after it.
        if (tracker.isWorkSpecConstrained(workSpecId)) {
          Logger.get().debug(TAG, String.format("Work %s constrained by %s", workSpecId,
              tracker.getClass().getSimpleName()));
          return false;
        }
      }
      return true;
    }
  }

  public void replaceWork(Iterable<WorkSpec> work) {
    synchronized (lock) {
      // Callbacks are cleared first and restored only after every controller holds the new work,
      // so no controller reports back through this tracker while the set is half replaced.
      for (ConstraintController<?> tracker : trackers) {
        tracker.setCallback(null);
      }
      for (ConstraintController<?> tracker : trackers) {
        tracker.replace(work);
      }
      for (ConstraintController<?> tracker : trackers) {
        tracker.setCallback(this);
      }
    }
  }

  public void reset() {
    synchronized (lock) {
      for (ConstraintController<?> tracker : trackers) {
        tracker.reset();
      }
    }
  }
}
