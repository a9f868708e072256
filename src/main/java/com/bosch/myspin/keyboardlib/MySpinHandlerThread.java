package com.bosch.myspin.keyboardlib;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;

import com.bosch.myspin.serversdk.utils.Logger;

/**
 * Wraps a HandlerThread whose handler is created lazily on its looper. After dispose, every call
 * except dispose throws.
 */
final class MySpinHandlerThread implements BackgroundThread {

    private static final Logger.LogComponent logComponent = Logger.LogComponent.SDKMain;
    /**
     * Handler for incoming messages.
     */
    volatile Handler handler;

    /**
     * HandlerThread for incoming messages.
     */
    HandlerThread handlerThread;

    /**
     * Callback for incoming messages.
     */
    private Handler.Callback callback;

    /**
     * True if this has been closed, false otherwise. This implies the handler and handlerthread are nulled.
     */
    private volatile boolean disposed;

    /**
     * Create a handlerthread with the specified name.
     *
     * @param name the specified name
     */
    MySpinHandlerThread(String name) {
        // The thread is not started here. Call start before getHandler, because
        // HandlerThread.getLooper returns null for a thread that is not alive.
        handlerThread = new HandlerThread(name);
    }

    /**
     * Create a handlerthread with the specified name and callback.
     *
     * @param name     the specified name
     * @param callback the callback
     */
    MySpinHandlerThread(String name, Handler.Callback callback) {
        this(name);
        this.callback = callback;

    }

    @Override
    public synchronized void dispose() {
        // Set first so the unsynchronized start and setPriority see it through the volatile field.
        // Repeated dispose calls are harmless.
        disposed = true;
        if (handler != null) {
            // Pending messages and callbacks are dropped before the looper quits.
            handler.removeCallbacksAndMessages(null);
        }

        if (handlerThread != null) {
            handlerThread.quit();
        }
        handlerThread = null;
        handler = null;
        callback = null;
    }

    /**
     * Initializes and returns the message handler.
     *
     * @return the message handler
     */
    @Override
    public synchronized Handler getHandler() {
        if (disposed) {
            throw new IllegalStateException("MySpinHandlerThread/getHandler call not supported on disposed MySpinHandlerThread object.");
        }

        // Created once under the lock. Whether the callback is used depends on the constructor
        // chosen.
        if (handler == null) {
            Looper handlerLooper = handlerThread.getLooper();
            if (callback != null)
                handler = new Handler(handlerLooper, callback);
            else
                handler = new Handler(handlerLooper);
        }
        return handler;
    }

    @Override
    public void setPriority(int priority) {
        Logger.logInfo(logComponent, "MySpinHandlerThread/setPriority( " + priority + " )");
        if (disposed) {
            throw new IllegalStateException("MySpinHandlerThread/setPriority call not supported on disposed object.");
        }
        // Not synchronized. It relies only on the volatile disposed flag.
        handlerThread.setPriority(priority);
    }

    @Override
    public void start() {
        Logger.logInfo(logComponent,"MySpinHandlerThread/start()");
        if (disposed) {
            throw new IllegalStateException("MySpinHandlerThread/start call not supported on disposed object.");
        }
        // Thread.start throws IllegalThreadStateException on a second call.
        handlerThread.start();
    }


    @Override
    public synchronized void sendEmptyMessage(int what) {
        if (disposed) {
            throw new IllegalStateException("MySpinHandlerThread/sendEmptyMessage call not supported on disposed object.");
        }
        // Creates the handler on first use.
        getHandler().sendEmptyMessage(what);
    }

}
