/*
 * Combines seven constraint controllers, all built on the application context and one shared task
 * executor, into a single check per work spec id. The controllers report back through
 * onConstraintMet and onConstraintNotMet. The met path re-checks each reported id against every
 * controller and forwards only ids that none of them constrain. The not-met path forwards the list
 * unchanged. Every public method synchronizes on one private lock, so callbacks, checks, spec
 * replacement and reset never run at the same time as each other.
 */
package app.constraints;

import android.content.Context;

import androidx.work.Logger;

import java.util.ArrayList;
import java.util.List;

import controllers.BatteryChargingController;
import controllers.BatteryNotLowController;
import controllers.ConstraintController;
import controllers.NetworkConnectedController;
import controllers.NetworkMeteredController;
import controllers.NetworkNotRoamingController;
import controllers.NetworkUnmeteredController;
import controllers.StorageNotLowController;
import taskexecutor.TaskExecutor;

public class WorkConstraintsTracker implements ConstraintController.OnConstraintUpdatedCallback {

    private static final String TAG = Logger.tagWithPrefix("WorkConstraintsTracker");

    private final WorkConstraintsCallback listener;
    private final ConstraintController[] constraintTrackers;
    private final Object lock;

    public WorkConstraintsTracker(Context context, TaskExecutor taskExecutor,
                                  WorkConstraintsCallback listener) {
        // The application context is used so the controllers keep no reference to a shorter-lived
        // context such as an Activity.
        Context appContext = context.getApplicationContext();
        this.listener = listener;
        constraintTrackers = new ConstraintController[]{
                new BatteryChargingController(appContext, taskExecutor),
                new BatteryNotLowController(appContext, taskExecutor),
                new StorageNotLowController(appContext, taskExecutor),
                new NetworkConnectedController(appContext, taskExecutor),
                new NetworkUnmeteredController(appContext, taskExecutor),
                new NetworkNotRoamingController(appContext, taskExecutor),
                new NetworkMeteredController(appContext, taskExecutor)
        };

        lock = new Object();
    }

    @Override
    public void onConstraintMet(List workSpecIds) {
        synchronized (lock) {
            List eligible = new ArrayList<>();
            // One controller reporting an id as met does not clear the others. For example,
            // charging met while storage is still low keeps the id out of the eligible list.
            for (String workSpecId : (List<String>) workSpecIds) {
                if (areConstraintsMet(workSpecId)) {
                    Logger.get().debug(TAG,
                            String.format("Constraints met for %s", workSpecId));
                    eligible.add(workSpecId);
                }
            }
            // With a null listener, both callbacks only do their logging and checks and deliver
            // nothing.
            if (listener != null) {
                // The listener is called even when no id qualified, and then receives an empty
                // list.
                listener.onAllConstraintsMet(eligible);
            }
        }
    }

    @Override
    public void onConstraintNotMet(List workSpecIds) {
        synchronized (lock) {
            if (listener != null) {
                listener.onAllConstraintsNotMet(workSpecIds);
            }
        }
    }

    public boolean areConstraintsMet(String workSpecId) {
        synchronized (lock) {
            // Stops at the first controller that constrains the id, so array order decides which
            // controller is logged. An id that no controller knows counts as met.
            for (ConstraintController tracker : constraintTrackers) {
                if (tracker.isWorkSpecConstrained(workSpecId)) {
                    Logger.get().debug(TAG,
                            String.format("Work %s constrained by %s",
                                    workSpecId,
                                    tracker.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    public void replaceWorkSpecs(Iterable workSpecs) {
        synchronized (lock) {
            // Callbacks are detached from every controller before any of them gets new specs, and
            // reattached only after all have them. This way no callback reaches this tracker while
            // the controllers hold a mix of old and new specs.
            for (ConstraintController constraintTracker : constraintTrackers) {
                constraintTracker.setCallback(null);
            }

            for (ConstraintController constraintTracker : constraintTrackers) {
                constraintTracker.replace(workSpecs);
            }

            for (ConstraintController constraintTracker : constraintTrackers) {
                constraintTracker.setCallback(this);
            }
        }
    }

    public void reset() {
        synchronized (lock) {
            for (ConstraintController tracker : constraintTrackers) {
                tracker.reset();
            }
        }
    }
}
