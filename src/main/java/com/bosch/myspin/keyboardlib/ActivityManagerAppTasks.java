/*
 * Lists this app's own tasks from the ActivityManager as entries and starts a component in a new
 * task whose intent carries the mySPIN MAIN action. Each entry checks whether its task's base
 * intent has that action and can finish and remove its task. A task started by startMySpinActivity
 * is one that hasMainAction later reports as main.
 */
package com.bosch.myspin.keyboardlib;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * {@link AppTaskRegistry} implementation based on the {@link ActivityManager} class.
 * Each entry of this manager holds an instance of type {@link ActivityManager.AppTask}.
 */
class ActivityManagerAppTasks implements AppTaskRegistry {

    /**
     * Wraps one AppTask and reads its task info afresh on each call, so results follow the task's
     * current state.
     */
    class ActivityManagerAppTask implements AppTaskEntry {
        final ActivityManager.AppTask appTask;

        ActivityManagerAppTask(ActivityManager.AppTask appTask) {
            this.appTask = appTask;
        }

        @Override
        public boolean hasMainAction() {
            String action = this.appTask.getTaskInfo().baseIntent.getAction();
            // The match ignores case, and equalsIgnoreCase returns false for a null action, so a
            // base intent with no action counts as not main.
            return "com.bosch.myspin.action.MAIN".equalsIgnoreCase(action);
        }

        @Override
        public void finish() {
            appTask.finishAndRemoveTask();
        }

        @Override
        public String toString() {
            // String.valueOf prints "null" for a task with no description instead of throwing.
            return String.valueOf(appTask.getTaskInfo().taskDescription);
        }
    }


    private final ActivityManager activityManager;
    private final Context context;

    ActivityManagerAppTasks(Context context) {
        this.context = context;
        activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
    }


    /**
     * Builds a new list on each call, which is empty when the app has no tasks.
     */
    public List<AppTaskEntry> getTasks() {
        List<AppTaskEntry> tasks = new ArrayList<>();
        for (ActivityManager.AppTask appTask : activityManager.getAppTasks()) {
            tasks.add(new ActivityManagerAppTask(appTask));
        }
        return tasks;
    }

    public void startMySpinActivity(ComponentName startupMySpinActivity) {
        Intent mySpinStartIntent = new Intent("com.bosch.myspin.action.MAIN");
        mySpinStartIntent.setComponent(startupMySpinActivity);
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a non-Activity context and puts the
        // activity at the base of a fresh task.
        mySpinStartIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(mySpinStartIntent, null);
    }
}
