package com.bosch.myspin.keyboardlib;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.WindowManager;

import com.bosch.myspin.serversdk.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * Advanced feature helps an App to get visible on head-unit locked screen.
 */
public class AppOverLockScreenFeature {

    private static final Logger.LogComponent logComponent = Logger.LogComponent.AppOverLockScreen;

    /**
     * Both options stay false until initialize reads them from the settings bundle.
     */
    class Configurator {
        boolean turnScreenOnAndDismissKeyguard;
        boolean showWhenLocked;
    }

    private boolean initialized;
    /**
     * Weak, so a destroyed activity is not kept alive. It starts empty, so getLastActivity returns
     * null before any resume.
     */
    private WeakReference<Activity> lastActivity = new WeakReference<>(null);
    private Configurator configurator = new Configurator();

    /**
     * Marks the feature as not initialized and resets the configurator.
     */
    public void deinitialize() {
        Logger.logDebug(logComponent, "AppOverLockScreenFeature/deinitialize");
        initialized = false;
        // The state reverts to the pre-initialize defaults, so the getters and dismissKeyguard
        // throw again until the next initialize.
        configurator = new Configurator();
    }

    /**
     * Get the window flags needed to show the app over the lock screen, depending on the
     * configurator and the API level.
     *
     * @return window flags
     *
     */
    public int getAppOverLockScreenFlags() {
        // Requires initialize. onActivityResumed does not, and its value survives deinitialize.
        if (!initialized) {
            throw new IllegalStateException("AppOverLockScreenFeature must be initialized before using getAppOverLockScreenFlags");
        }

        boolean newMethod = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

        boolean turnOnScreen = configurator.turnScreenOnAndDismissKeyguard;
        boolean showWhenLocked = configurator.showWhenLocked;
        Logger.logDebug(logComponent,String.format(
                "AppOverLockScreenFeature.Configurator/getAppOverLockScreenFlags() called with: turnScreenOnAndDismissKeyguard = [%s], showWhenLocked = [%s]",
                turnOnScreen, showWhenLocked
        ));

        int flags = 0;
        // Either option turns the screen on. From O onward keyguard dismissal is left to
        // dismissKeyguard. Below O, FLAG_DISMISS_KEYGUARD does it. For example, showWhenLocked
        // alone on O gives TURN_SCREEN_ON | SHOW_WHEN_LOCKED.
        if (turnOnScreen || showWhenLocked) {
            if (newMethod) {
                flags |= WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
            } else {
                flags |= WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                        | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON;
            }
        }

        // Added on every API level, independent of turnScreenOnAndDismissKeyguard.
        if (showWhenLocked) {
            flags |= WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        }
        return flags;
    }

    /**
     * Get last activity which was resumed after start of the app.
     *
     * @return last activity or null if not set
     */
    public Activity getLastActivity() {
        if (!initialized) {
            throw new IllegalStateException("AppOverLockScreenFeature must be initialized before using getLastActivity");
        }

        return lastActivity.get();
    }

    /**
     * Requests to dismiss the keyguard on API 26 and above if the app is configured to work over the
     * lock screen and the device is not locked.
     *
     * @param activity the root or main activity.
     */
    public void dismissKeyguard(Activity activity) {
        if (!initialized) {
            throw new IllegalStateException("AppOverLockScreenFeature must be initialized before using dismissKeyguard");
        }
        boolean newMethod = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;

        boolean turnOnScreen = configurator.turnScreenOnAndDismissKeyguard;
        boolean showWhenLocked = configurator.showWhenLocked;
        Logger.logDebug(logComponent, "AppOverLockScreenFeature.Configurator/dismissKeyguard() called " +
                        "with: activity = [" + activity + "], " +
                        "turnScreenOnAndDismissKeyguard = [" + turnOnScreen + "], showWhenLocked = [" + showWhenLocked+ "]");
        // Below O nothing is done here, because the window flags already cover dismissal.
        if ((turnOnScreen || showWhenLocked) && newMethod) {
            KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
            // A locked device gets no dismissal request. A missing keyguard service is skipped.
            if (keyguardManager != null && !keyguardManager.isDeviceLocked()) {
                keyguardManager.requestDismissKeyguard(activity, null);
            }
        }
    }

    /**
     * Set last activity which was resumed after start of the app.
     *
     * @param activity last resumed activity after app start
     */
    public void onActivityResumed(Activity activity) {
        Logger.logDebug(logComponent, "AppOverLockScreenFeature/onActivityResumed");
        // Replaced on every resume, whether or not the feature is initialized.
        lastActivity = new WeakReference<>(activity);
    }

    /**
     * Initialize the configurator with the value obtained from the given settings bundle.
     *
     * @param settingsBundle may be null, then both options are disabled
     */
    public void initialize(Bundle settingsBundle) {
        Logger.logDebug(logComponent,"AppOverLockScreenFeature/initialize");
        // A null bundle or an absent key yields false.
        configurator.turnScreenOnAndDismissKeyguard = (settingsBundle != null)
                && settingsBundle.getBoolean("com.bosch.myspin.EXTRA_SHOULD_TURN_SCREEN_ON", false);
        configurator.showWhenLocked = (settingsBundle != null)
                && settingsBundle.getBoolean("com.bosch.myspin.EXTRA_SHOULD_WORK_OVER_LOCK", false);
        // The flag is set only after both options are written.
        initialized = true;
    }
}
