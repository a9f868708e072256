/*
 * Forwards each keyboard message to the SDK logger under the Keyboard component, so all keyboard
 * output shares one logcat tag; the four methods map one-to-one to the debug, info, warning and
 * error levels.
 */
package com.bosch.myspin.keyboardlib.utils;

import com.bosch.myspin.serversdk.utils.Logger;

/**
 * The keyboard's log: the SDK log under the Keyboard component.
 */
public final class KbLogger {

    /**
     * No instances; every method is static.
     */
    private KbLogger() {
    }

    public static void logDebug(String message) {
        Logger.logDebug(Logger.LogComponent.Keyboard, message);
    }

    public static void logInfo(String message) {
        Logger.logInfo(Logger.LogComponent.Keyboard, message);
    }

    public static void logWarning(String message) {
        Logger.logWarning(Logger.LogComponent.Keyboard, message);
    }

    public static void logError(String message) {
        Logger.logError(Logger.LogComponent.Keyboard, message);
    }
}
