package com.bosch.myspin.keyboardlib;

/**
 * Receives the back action of the connected window.
 */
public interface ServiceClient2 {

    void onConnectedWindowBack();
}
