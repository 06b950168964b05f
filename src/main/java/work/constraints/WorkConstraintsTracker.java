package work.constraints;

import android.content.Context;

import b1.e_2;
import b1.f_2;
import b1.g_2;
import b1.h_2;

import e1.p_2;

import java.util.ArrayList;
import java.util.List;

import w0.k_2;

public class WorkConstraintsTracker implements b1.c_2.a_2 {

  private static final String TAG = k_2.f("WorkConstraintsTracker");
  private final a1.c_2 callback;
  private final b1.c_2<?>[] trackers;
  private final Object lock;

  public WorkConstraintsTracker(Context context, g1.a_2 taskExecutor,
                                a1.c_2 callback) {
    // Trackers get the application context, so none of them keeps the caller's context alive.
    Context context2 = context.getApplicationContext();
    this.callback = callback;
    // When several trackers block the same work, array order decides which one is logged.
    trackers = new b1.c_2[]{
        new b1.a_2(context2, taskExecutor), new b1.b_2(context2, taskExecutor),
        new h_2(context2, taskExecutor), new b1.d_2(context2, taskExecutor),
        new g_2(context2, taskExecutor), new f_2(context2, taskExecutor),
        new e_2(context2, taskExecutor)
    };
    lock = new Object();
  }

  // Reports to the callback the work whose constraints are all met.
  @Override
  public void a(List<String> workSpecIds) {
    // areConstraintsMet takes the same lock again; Java monitors are reentrant, so this does not
    // block.
    synchronized (lock) {
      List<String> eligibleWorkSpecIds = new ArrayList<>();
      for (String workSpecId : workSpecIds) {
        if (areConstraintsMet(workSpecId)) {
          k_2.c().a(TAG, String.format("Constraints met for %s", workSpecId));
          eligibleWorkSpecIds.add(workSpecId);
        }
      }
      // The callback is called even when no work qualifies, with an empty list.
      if (callback != null) {
        callback.e(eligibleWorkSpecIds);
      }
    }
  }

  // Passes the work whose constraints are not met on to the callback.
  @Override
  public void b(List<String> workSpecIds) {
    synchronized (lock) {
      if (callback != null) {
        callback.d(workSpecIds);
      }
    }
  }

  /**
   * Returns false at the first tracker that reports a constraint, and true if none does.
   */
  public boolean areConstraintsMet(String workSpecId) {
    synchronized (lock) {
      for (b1.c_2<?> tracker : trackers) {
        if (tracker.d(workSpecId)) {
          k_2.c().a(TAG, String.format("Work %s constrained by %s", workSpecId,
              tracker.getClass().getSimpleName()));
          return false;
        }
      }
      return true;
    }
  }

  public void replaceWork(Iterable<p_2> work) {
    // Listeners are detached from every tracker before any gets the new work. They are reattached
    // only after all have it, so no tracker reports through this object during the swap.
    synchronized (lock) {
      for (b1.c_2<?> tracker : trackers) {
        tracker.g(null);
      }
      for (b1.c_2<?> tracker : trackers) {
        tracker.e(work);
      }
      for (b1.c_2<?> tracker : trackers) {
        tracker.g(this);
      }
    }
  }

  public void reset() {
    synchronized (lock) {
      for (b1.c_2<?> tracker : trackers) {
        tracker.f();
      }
    }
  }
}
