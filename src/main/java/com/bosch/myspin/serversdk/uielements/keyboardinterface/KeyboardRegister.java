package com.bosch.myspin.serversdk.uielements.keyboardinterface;

import com.bosch.myspin.keyboardlib.uielements.keyboardinterface.KeyboardManager;

/**
 * Holds the keyboard manager of the app, so keyboard views can reach it with their requests.
 */
public final class KeyboardRegister {

    private static final KeyboardRegister INSTANCE = new KeyboardRegister();

    /**
     * The registered manager, or {@code null} while none is registered.
     */
    private KeyboardManager keyboardManager;

    private KeyboardRegister() {
    }

    public static KeyboardRegister getInstance() {
        return INSTANCE;
    }

    /**
     * Registers the manager; a later registration replaces it.
     */
    public void registerKeyboardManager(KeyboardManager keyboardManager) {
        this.keyboardManager = keyboardManager;
    }

    public void unregisterKeyboardManager() {
        keyboardManager = null;
    }

    /**
     * The language button was pressed: the manager switches to the next keyboard.
     */
    public void onLanguageButtonClick() {
        if (keyboardManager != null) {
            keyboardManager.switchKeyboard();
        }
    }

    /**
     * A keyboard asks to be hidden.
     */
    public void onHideRequest() {
        if (keyboardManager != null) {
            keyboardManager.onHideRequest();
        }
    }
}
