package com.bosch.myspin.keyboardlib;

import android.os.Handler;

/**
 * Class which you can get background threads from.
 *
 */
public final class MySpinHandlerThreadFactory {


    /**
     * Create a handlerthread with the specified name.
     *
     * @param name the specified name
     */
    public static BackgroundThread createHandlerThread(String name) {
        return new MySpinHandlerThread(name);
    }

    /**
     * Create a handlerthread with the specified name and callback.
     *
     * @param name     the specified name
     * @param callback the callback
     */
    public static BackgroundThread createHandlerThread(String name, Handler.Callback callback) {
        // Each call returns a new, unstarted thread. The caller must start it and later dispose
        // it.
        return new MySpinHandlerThread(name, callback);
    }
}
