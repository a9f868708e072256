package com.bosch.myspin.keyboardlib;

import android.content.ComponentName;
import android.content.Context;

import com.bosch.myspin.serversdk.utils.Logger;

import java.util.List;

/**
 * Advanced feature to help App launch on start
 */
public class ActivityTaskFeature {
    /**
     * All log output of this feature goes to the SDKMain component.
     */
    private static final Logger.LogComponent logComponent = Logger.LogComponent.SDKMain;

    /**
     * Set by initialize and cleared by release. relaunchInMySpinTask casts it to
     * ActivityManagerAppTasks.
     */
    AppTaskRegistry registry;

    private boolean enabled;


    /**
     * Creates the AppTask registry for the given context.
     *
     * @param context Application Context
     */
    public void initialize(Context context) {
        registry = new ActivityManagerAppTasks(context);
    }

    /**
     * Releases the AppTask registry and disables the feature.
     */
    public void release() {
        registry = null;
        enabled = false;
    }


    /**
     * Check AppTasks for correct startup MySpin activity and relaunch it if required.
     *
     * @param startupMySpinActivity startup MySpin activity name
     * @return true if the startup MySpin activity was relaunched
     */
    public boolean relaunchInMySpinTask(final ComponentName startupMySpinActivity) {
        Logger.logDebug(logComponent,
            "ActivityTaskFeature/relaunchInMySpinTask called with: componentName = ["
            + startupMySpinActivity
            + "], enabled = [" + enabled + "]");
        // The disabled check comes before any registry access, so a call after release (which also
        // disables) returns false.
        if (!enabled) {
            return false;
        }

        // A fresh snapshot of this app's tasks is taken on every call.
        List<AppTaskRegistry.AppTaskEntry> myAppTasks = ((ActivityManagerAppTasks) registry).getTasks();
        final int taskCountBeforeRemoving = myAppTasks.size();
        if (myAppTasks.isEmpty()) {
            Logger.logDebug(logComponent, "ActivityTaskFeature/relaunchInMySpinTask empty task list");
            return false;
        }
        // A single task is relaunched only when its base intent lacks the main action. It is
        // finished before the new activity is started.
        if (taskCountBeforeRemoving == 1) {
            AppTaskRegistry.AppTaskEntry uniqueEntry = myAppTasks.get(0);
            if (uniqueEntry.hasMainAction()) {
                Logger.logDebug(logComponent, "ActivityTaskFeature/relaunchInMySpinTask exist one task with correct action");
                // only action it is relaunch when single task with wrong action
                return false;
            }
            Logger.logDebug(logComponent,
                "ActivityTaskFeature/relaunchInMySpinTask recreation - one task with incorrect action. Removed task: "
                + uniqueEntry);
            uniqueEntry.finish();
            ((ActivityManagerAppTasks) registry).startMySpinActivity(startupMySpinActivity);
            return true;
        }
        // With several tasks, every task lacking the main action is finished. A relaunch happens
        // only if none of them had it. For example, 3 tasks with 1 correct gives 2 finished, no
        // relaunch, and a return of false.
        boolean doRelaunch = true;
        for (AppTaskRegistry.AppTaskEntry entry : myAppTasks) {
            if (entry.hasMainAction()) {
                doRelaunch = false;
            } else {
                Logger.logDebug(logComponent, "ActivityTaskFeature/relaunchInMySpinTask removed task: " + entry);
                entry.finish();
            }
        }
        Logger.logDebug(logComponent,
            "ActivityTaskFeature/relaunchInMySpinTask more than one task. "
            + (doRelaunch ? "All tasks with incorrect action. Will relaunch"
                          : "Exist at least one task" + "with correct action. Will not relaunch.")
        );
        if (doRelaunch) {
            ((ActivityManagerAppTasks) registry).startMySpinActivity(startupMySpinActivity);
        }
        return doRelaunch;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }
}
