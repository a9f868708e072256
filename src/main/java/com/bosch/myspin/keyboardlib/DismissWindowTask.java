/*
 * Runnable that, once posted to a view and run, dismisses one activity's connected window through
 * ConnectedWindowManager.dismissWindow, so the map entry is removed only when the message runs.
 */
package com.bosch.myspin.keyboardlib;

import android.app.Activity;

/**
 * Dismiss connected window task implementation
 */
class DismissWindowTask implements Runnable {
    private final Activity activity;
    private final ConnectedWindowManager connectedWindowManager;

    public DismissWindowTask(final ConnectedWindowManager connectedWindowManager, final Activity activity) {
        this.connectedWindowManager = connectedWindowManager;
        this.activity = activity;
    }

    @Override
    public void run() {
        connectedWindowManager.dismissWindow(activity);
    }
}
