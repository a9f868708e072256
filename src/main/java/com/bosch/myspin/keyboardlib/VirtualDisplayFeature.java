package com.bosch.myspin.keyboardlib;

import android.app.Activity;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.bosch.myspin.serversdk.utils.HierarchyListenerPropagator;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles the presentation windows shown on the mySPIN virtual display and their host activities.
 */
public class VirtualDisplayFeature {
    private static final Logger.LogComponent logComponent = Logger.LogComponent.VirtualDisplay;

    /**
     * Set by onActivityResumed and cleared by onActivityPaused. It is not tied to a particular
     * activity, so any resume satisfies onPresentationStarted.
     */
    private boolean activityResumed;

    /**
     * Empty until enableVirtualDisplay replaces it, so onPresentationStarted rejects every host
     * activity before that call.
     */
    private List<Class<? extends Activity>> registeredActivities = new ArrayList<>();

    private ViewAttacher connection;

    private HierarchyListenerPropagator hierarchyHelper = new HierarchyListenerPropagator();

    private boolean connected;
    private Handler handler;
    private Window presentationWindow;

    /**
     * Each child added under the presentation root reports its parent to the connection. Removals
     * are ignored.
     */
    private ViewGroup.OnHierarchyChangeListener hierarchyChangeListener = new ViewGroup.OnHierarchyChangeListener() {
        @Override
        public void onChildViewAdded(final View parent, final View child) {
            connection.onViewAdded(parent);
        }

        @Override
        public void onChildViewRemoved(final View parent, final View child) {
        }
    };

    void onActivityResumed() {
        Logger.logDebug(logComponent, "VirtualDisplayFeature/onActivityResumed");
        activityResumed = true;
    }

    /**
     * Clears the handler but keeps the connection. A capture task already posted rechecks
     * connected before it starts.
     */
    void onDisconnected() {
        Logger.logDebug(logComponent, "VirtualDisplayFeature/onDisconnected");
        connected = false;
        handler = null;
    }

    void onConnected(ViewAttacher c, Handler h) {
        Logger.logDebug(logComponent, "VirtualDisplayFeature/onConnected");
        connected = true;
        connection = c;
        handler = h;
    }

    void onActivityPaused() {
        Logger.logDebug(logComponent, "VirtualDisplayFeature/onActivityPaused");
        activityResumed = false;
    }

    /**
     * This method is used to request the mySPIN virtual display and to register the host activities that may show it.
     * @param displayManager the screen capture manager
     * @param firstActivity the first host activity, may be {@code null}
     * @param hostActivityList further host activities that can show the mySPIN virtual display
     * @return the display id provided by the screen capture manager
     * @throws IllegalArgumentException in case neither a first activity nor any further host activity is given
     */
    @SafeVarargs
    public final String enableVirtualDisplay(final ScreenCaptureManager displayManager,
                                              final Class<? extends Activity> firstActivity,
                                              final Class<? extends Activity>... hostActivityList) {
        Logger.logDebug(logComponent, String.format(
                "%s enableVirtualDisplay() called: firstActivity = [%s], hostActivityList.length = [%s]",
                "VirtualDisplayFeature/", firstActivity, hostActivityList.length));
        // Runs before the argument check, so initialization happens even when
        // IllegalArgumentException is thrown.
        displayManager.ensureCaptureId();

        if (firstActivity == null && hostActivityList.length == 0) {
            throw new IllegalArgumentException(
                    "mySPIN display should be requested with at least one host activity.");
        }
        // firstActivity is appended after the vararg entries. If it is null it is stored as a null
        // entry, which a getClass() lookup never matches.
        registeredActivities = new ArrayList<>(Arrays.asList(hostActivityList));
        registeredActivities.add(firstActivity);
        // When not connected, only the registration happens. The display id is returned either
        // way.
        if (connected) {
            displayManager.requestVirtualDisplay();
        }
        return displayManager.getCaptureId();
    }

    /**
     * Checks if the activity is registered in the {@link #enableVirtualDisplay(ScreenCaptureManager, Class, Class[])}
     * method.
     * @param hostActivity the activity to be checked for registration in mySPIN
     * @return {@code true} if the activity has been registered in {@link #enableVirtualDisplay(ScreenCaptureManager,
     * Class, Class[])}
     */
    boolean isActivityRegistered(Activity hostActivity) {
        // Matches only the exact runtime class, so a subclass of a registered activity is not
        // accepted.
        return registeredActivities.contains(hostActivity.getClass());
    }

    /**
     * This method is used to inject the presentation's root when the presentation is shown.
     * <p/>
     * It must be called after the activity is resumed.
     * @param presentationWindow the presentation's window
     * @param hostActivity       the presentation's host activity
     * @param displayManager the screen capture manager
     * @throws IllegalStateException    in case that the presentation is shown before the <code>hostActivity</code>
     *                                  is resumed
     * @throws IllegalStateException    in case that mySPIN isn't connected
     * @throws IllegalStateException    in case that the provided <code>hostActivity</code> was not registered with
     *                                  {@link #enableVirtualDisplay(ScreenCaptureManager, Class, Class[])}
     * @throws IllegalArgumentException in case a null <code>presentationWindow</code> was provided
     * @throws IllegalArgumentException in case a null <code>hostActivity</code> was provided
     */
    public void onPresentationStarted(final Window presentationWindow,
                                      final Activity hostActivity,
                                      final ScreenCaptureManager displayManager) {
        Logger.logDebug(logComponent, "VirtualDisplayFeature/onPresentationStarted");
        if (presentationWindow == null) {
            throw new IllegalArgumentException("presentation must not be null.");
        }
        if (hostActivity == null) {
            throw new IllegalArgumentException("hostActivity must not be null.");
        }

        // The checks run in this order: null arguments, connection, registration, resumed state.
        // The first failing check decides which exception is thrown.
        if (!connected) {
            throw new IllegalStateException("mySPIN is not connected");
        }

        if (!registeredActivities.contains(hostActivity.getClass())) {
            throw new IllegalStateException(
                    "Presentation's host activity was not registered with requestMySpinDisplay");
        }

        if (!activityResumed) {
            throw new IllegalStateException(
                    "Presentation must be started after the activity is resumed.");
        }

        // Stored before attaching. onPresentationStopped must later pass this same instance.
        this.presentationWindow = presentationWindow;

        View decor = presentationWindow.getDecorView();
        View root = decor.getRootView();
        // The hierarchy listener is attached only when the root is a ViewGroup. The window is
        // attached to the connection regardless.
        if (root instanceof ViewGroup) {
            ViewGroup viewRoot = (ViewGroup) root;
            hierarchyHelper.setChildListener(hierarchyChangeListener);
            hierarchyHelper.attach(viewRoot);
        }
        connection.attachWindow(presentationWindow);

        // Capture starts in a later handler turn, after the window is attached. connected is
        // checked again because a disconnect can happen in between.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (connected) {
                    displayManager.startCapture(ScreenCaptureManager.CaptureType.PRESENTATION);
                }
            }
        });
    }

    /**
     * This method is used to remove the presentation's root when the presentation is dismissed.
     *
     * @throws IllegalArgumentException in case a null <code>presentationWindow</code> was provided
     * @throws IllegalStateException    in case the window is not the started presentation window
     */
    public void onPresentationStopped(final Window presentationWindow) {
        Logger.logDebug(logComponent, "VirtualDisplayFeature/onPresentationStopped");

        if (presentationWindow == null) {
            throw new IllegalArgumentException("presentation window must not be null.");
        }
        // Compared by identity. A second stop for the same window fails here because the field has
        // already been cleared.
        if (this.presentationWindow != presentationWindow) {
            throw new IllegalStateException(
                    "Stopped presentationWindow is not the started presentationWindow.");
        }
        this.presentationWindow = null;

        View decor = presentationWindow.getDecorView();
        View root = decor.getRootView();
        if (root instanceof ViewGroup) {
            ViewGroup viewRoot = (ViewGroup) root;
            hierarchyHelper.detach(viewRoot);
            hierarchyHelper.setChildListener(null);
        }

        connection.detachWindow();
    }

    Window getPresentationWindow() {
        return presentationWindow;
    }
}
