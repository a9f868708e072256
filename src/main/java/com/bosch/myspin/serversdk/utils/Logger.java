/*
 * Writes SDK messages to Android's logcat at debug, info, warning or error level, under a tag made
 * from the prefix and the component's enum name, for example "MySpin:Keyboard" for Keyboard. The
 * overloads that take a Throwable pass it to logcat, so its stack trace is printed with the
 * message.
 */
package com.bosch.myspin.serversdk.utils;

import android.util.Log;

/**
 * The SDK's log: each message goes to logcat under the tag of the component that writes it.
 */
public final class Logger {

    /**
     * Each constant's name becomes part of the logcat tag, so renaming one changes the tag its
     * messages are filtered by.
     */
    public enum LogComponent {
        ScreenCapturing, NavigateTo, UI, Keyboard, SDKMain, TouchInjection, VirtualDisplay, PushToTalk,
        OemData, AppOverLockScreen, MySpinProxy, MySpinProtocol
    }

    private static final String TAG_PREFIX = "MySpin:";

    private Logger() {
    }

    public static void logDebug(LogComponent component, String message) {
        Log.d(TAG_PREFIX + component, message);
    }

    public static void logDebug(LogComponent component, String message, Throwable throwable) {
        Log.d(TAG_PREFIX + component, message, throwable);
    }

    public static void logInfo(LogComponent component, String message) {
        Log.i(TAG_PREFIX + component, message);
    }

    public static void logWarning(LogComponent component, String message) {
        Log.w(TAG_PREFIX + component, message);
    }

    public static void logWarning(LogComponent component, String message, Throwable throwable) {
        Log.w(TAG_PREFIX + component, message, throwable);
    }

    public static void logError(LogComponent component, String message) {
        Log.e(TAG_PREFIX + component, message);
    }

    public static void logError(LogComponent component, String message, Throwable throwable) {
        Log.e(TAG_PREFIX + component, message, throwable);
    }
}
