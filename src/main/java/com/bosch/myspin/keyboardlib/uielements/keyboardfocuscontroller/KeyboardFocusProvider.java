package com.bosch.myspin.keyboardlib.uielements.keyboardfocuscontroller;

/**
 * Provides the head unit's focus-control capability to the keyboards.
 */
public final class KeyboardFocusProvider {

    private KeyboardFocusProvider() {
    }

    /**
     * @return 0, the ClientData default: nothing in this tree passes the head unit's value on.
     */
    public static int getCapability() {
        return 0;
    }
}
