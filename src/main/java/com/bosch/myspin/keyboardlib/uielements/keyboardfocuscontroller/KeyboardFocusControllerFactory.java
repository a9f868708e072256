package com.bosch.myspin.keyboardlib.uielements.keyboardfocuscontroller;

/**
 * Creates the focus controller of a keyboard.
 */
public final class KeyboardFocusControllerFactory {

    private KeyboardFocusControllerFactory() {
    }

    /**
     * The common key-set controller serves every focus capability and key set; it is the only one.
     *
     * @param capability focus-control capability of the head unit (see {@link KeyboardFocusProvider})
     * @param prediction {@code true} for a keyboard that shows predictions
     */
    public static KeyboardFocusController create(int capability, boolean prediction,
                                                 KeyboardController keyboardController) {
        return new CommonKeySetPredictionFocusController(keyboardController);
    }
}
