package com.bosch.myspin.keyboardlib;

import android.view.View;
import android.view.Window;

/**
 * The SDK core's connection for the windows shown on the mySPIN virtual display.
 */
public interface ViewAttacher {

    /**
     * A view was added under the given parent of an attached window.
     */
    void onViewAdded(View parent);

    void attachWindow(Window window);

    void detachWindow();
}
