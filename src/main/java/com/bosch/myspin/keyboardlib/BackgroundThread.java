package com.bosch.myspin.keyboardlib;

import android.os.Handler;

/**
 * A background thread with a message handler, as made by {@link MySpinHandlerThreadFactory}.
 */
public interface BackgroundThread {

    void dispose();

    Handler getHandler();

    void setPriority(int priority);

    void start();

    void sendEmptyMessage(int what);
}
