package com.bosch.myspin.keyboardlib.uielements.keyboardinterface;

/**
 * Manages the keyboards an app can show: the selected one and the ones added from outside.
 */
public interface KeyboardManager {

    void addExternalKeyboard(KeyboardExtension externalKeyboard);

    /**
     * @return the selected keyboard, or {@code null} if there is none.
     */
    KeyboardExtension getKeyboardExtension();

    void onHideRequest();

    void onShowRequest();

    void removeExternalKeyboard(KeyboardExtension externalKeyboard);

    /**
     * Selects the next keyboard.
     */
    void switchKeyboard();
}
