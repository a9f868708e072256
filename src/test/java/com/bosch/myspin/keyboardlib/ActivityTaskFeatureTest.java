/*
 * Checks, under Robolectric, that an enabled ActivityTaskFeature handed two app tasks finishes and
 * removes the one whose base intent is not the mySPIN main action, keeps the mySPIN one and starts
 * no activity. The task helper fakes each task from one action string, and enabledFeature installs
 * the tasks on the shadow activity manager before the feature is initialized and enabled.
 */
package com.bosch.myspin.keyboardlib;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppTask;

@RunWith(RobolectricTestRunner.class)
public class ActivityTaskFeatureTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final ComponentName startActivity = new ComponentName(app, "com.example.MySpinStart");

    /**
     * A task with no real activity behind it: only the base intent's action and the description
     * label carry the given string, so the action alone tells tasks apart.
     */
    private static ActivityManager.AppTask task(String action) {
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.baseIntent = new Intent(action);
        info.taskDescription = new ActivityManager.TaskDescription(action);
        shadowOf(task).setTaskInfo(info);
        return task;
    }

    /**
     * The tasks go on the shadow activity manager before initialize, so the feature finds them
     * from its first call on.
     */
    private ActivityTaskFeature enabledFeature(ActivityManager.AppTask... tasks) {
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setAppTasks(Arrays.asList(tasks));
        ActivityTaskFeature feature = new ActivityTaskFeature();
        feature.initialize(app);
        feature.setEnabled(true);
        return feature;
    }

    @Test
    public void keepsTheMySpinTaskAndFinishesTheOthers() {
        ActivityManager.AppTask other = task(Intent.ACTION_VIEW);
        ActivityManager.AppTask mySpin = task("com.bosch.myspin.action.MAIN");
        ActivityTaskFeature feature = enabledFeature(other, mySpin);

        // False here goes with reusing a task: per the assertions below, nothing is started and
        // only the other task is closed.
        assertFalse(feature.relaunchInMySpinTask(startActivity));

        assertTrue(shadowOf(other).isFinishedAndRemoved());
        assertFalse(shadowOf(mySpin).isFinishedAndRemoved());
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
