package com.bosch.myspin.serversdk;

/**
 * Informed when the head unit shows the app on another screen.
 */
public interface MySpinScreenListener {

    void onScreenChanged(MySpinScreen screen);
}
