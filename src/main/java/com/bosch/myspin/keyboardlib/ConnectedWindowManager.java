/*
 * Keeps one connected window per activity and creates, shows, re-lays out and dismisses those
 * windows, carrying the configuration, status text and lock screen settings that new windows are
 * built from. restoreState fills these values and arms a one-shot flag that decides how the next
 * show dims. dismissAll clears the values and dismisses each window through posted
 * DismissWindowTask runnables. Windows are created lazily on the first showWindow for an activity,
 * and later values reach existing windows only through setLanguage.
 */
package com.bosch.myspin.keyboardlib;

import android.app.Activity;
import android.os.Bundle;

import com.bosch.myspin.serversdk.ConnectedScreenConfiguration;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * The MySpinConnectedWindowManager creates and dismisses the MySpinConnectedWindows.
 */
public class ConnectedWindowManager {

    /**
     * Log component to identify logcat entries
     */
    private static final Logger.LogComponent logComponent = Logger.LogComponent.UI;

    // The connected window of each activity.
    private final Map<Activity, ConnectedWindow> windows;
    private final ServiceHost host;

    /**
     * Null until restoreState supplies one; a window built while it is null uses ConnectedWindow's
     * default configuration.
     */
    private ConnectedScreenConfiguration configuration;
    private String text;
    private String packageName;
    /**
     * This flag is set only by restoreState and cleared after the next showWindow or by dismissAll,
     * so it affects at most one show.
     */
    private boolean restoredConfiguration;
    private AppOverLockScreenFeature settings;

    public ConnectedWindowManager(ServiceHost screenSession) {
        host = screenSession;
        windows = new HashMap<>();
    }

    /**
     * Dismiss the MySPINConnectedWindows.
     */
    public void dismissWindow(Activity activity) {
        Logger.logDebug(logComponent, "MySpinConnectedWindowManager/dismiss");

        // An unknown activity is a no-op. The window is dismissed before its entry is removed.
        ConnectedWindow connectedWindow = windows.get(activity);
        if (connectedWindow != null) {
            connectedWindow.dismiss();
            windows.remove(activity);
        }
    }

    public void onConfigurationChanged(Activity activity) {
        Logger.logDebug(logComponent, "MySpinConnectedWindowManager/onConfigurationChanged");

        if (activity == null) {
            return;
        }

        ConnectedWindow window = windows.get(activity);
        //configuration will be updated, when the window is shown
        if (window != null && window.isShowing()) {
            window.updateLayoutForOrientation();
        }
    }

    /**
     * Posted to the activity's decor view, so dismissal runs later on that view's thread.
     */
    public void dismissWindowLater(Activity activity) {
        activity.getWindow().getDecorView().post(new DismissWindowTask(this, activity));
    }

    public void showWindow(Activity activity) {
        Logger.logDebug(logComponent, "MySpinConnectedWindowManager/show");
        ConnectedWindow connectedWindow = windows.get(activity);
        if (connectedWindow == null) {
            // A window keeps the configuration, text and settings in effect when it was created.
            connectedWindow = new ConnectedWindow(activity, configuration, text, host, settings);
            windows.put(activity, connectedWindow);
        }

        // The flag is true only right after restoreState and for an activity of the restored
        // package; then the dim comes after 15 s, otherwise at once. packageName is read only
        // while the flag is set.
        connectedWindow.show(restoredConfiguration && packageName.equals(activity.getPackageName()));
        restoredConfiguration = false;
    }

    public void setLanguage(String lang) {
        this.text = lang;
        // The text is also stored, so windows created later start with it.
        for (ConnectedWindow window : windows.values()) {
            window.setContentText(lang);
        }
    }

    public void dismissAll() {
        Logger.logDebug(logComponent, "MySpinConnectedWindowManager/dismissAllWindows");
        if (!windows.isEmpty()) {
            // Posting defers each dismissWindow, which removes map entries, until after this loop
            // over the key set.
            for (Activity anActivity : windows.keySet()) {
                anActivity.getWindow().getDecorView().post(new DismissWindowTask(this, anActivity));
            }
        }
        // These fields are cleared at once, while the posted dismissals are still pending.
        packageName = null;
        restoredConfiguration = false;
        configuration = null;
        text = null;
        settings = null;
    }

    public void restoreState(Bundle bundle, String packageName, AppOverLockScreenFeature settings) {
        // The configuration sits in a nested bundle under the same key, and the class loader is
        // set so the parcelable can be read. When the nested bundle is missing, the previous
        // configuration is kept.
        Bundle mySpinConnectedWindowBundle = bundle.getBundle("com.bosch.myspin.KEY_CONNECTED_WINDOW_CONFIGURATION");
        if (mySpinConnectedWindowBundle != null) {
            mySpinConnectedWindowBundle.setClassLoader(ConnectedScreenConfiguration.class.getClassLoader());
            configuration = mySpinConnectedWindowBundle.getParcelable("com.bosch.myspin.KEY_CONNECTED_WINDOW_CONFIGURATION");
        }
        this.packageName = packageName;
        restoredConfiguration = true;
        this.settings = settings;
    }
}
