package com.bosch.myspin.keyboardlib;

import android.os.Handler;

/**
 * A background thread with a message handler, as made by {@link MySpinHandlerThreadFactory}.
 * The numbered methods are the same calls under the names the screen capture uses.
 */
public interface BackgroundThread {

    void dispose();

    Handler getHandler();

    void setPriority(int priority);

    void start();

    void sendEmptyMessage(int what);

    default void setPriority2(int priority) {
        setPriority(priority);
    }

    default void start3() {
        start();
    }

    default void sendEmptyMessage2(int what) {
        sendEmptyMessage(what);
    }
}
