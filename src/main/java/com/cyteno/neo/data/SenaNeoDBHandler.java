/*
 * Posts coded messages on one shared Handler; handleMessage does nothing with them, so they are
 * consumed without effect here.
 */
package com.cyteno.neo.data;

import android.os.Handler;
import android.os.Message;

public class SenaNeoDBHandler extends Handler {

    public static SenaNeoDBHandler senaNeoHandler;

    /**
     * Created lazily on the first call; the no-argument Handler constructor binds to the calling
     * thread's Looper, so that thread must have one.
     */
    public static SenaNeoDBHandler getSenaNeoHandler() {
        if (senaNeoHandler == null) {
            senaNeoHandler = new SenaNeoDBHandler();
        }

        return senaNeoHandler;
    }

    public SenaNeoDBHandler() {
        super();
    }

    @Override
    public void handleMessage(Message msg) {
    }

    public void triggerHandler(int what, int value) {
        // Drops queued messages with the same code first, so repeated triggers keep only the
        // latest; the int is boxed into obj.
        if (hasMessages(what))
        {
            removeMessages(what);
        }

        Message msg = obtainMessage();
        msg.what = what;
        msg.obj = value;
        sendMessage(msg);
    }

    /**
     * With a positive delay, posts a Runnable that calls the immediate variant later, so same-code
     * removal happens when it runs, not when posted.
     */
    public void triggerHandler(final int what, final String value, int delay) {
        if (delay > 0) {
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    triggerHandler(what, value);
                }
            }, delay);
        } else {
            triggerHandler(what, value);
        }
    }

    public void triggerHandler(int what, String value) {

        if (hasMessages(what))
        {
            removeMessages(what);
        }

        Message msg = obtainMessage();
        msg.what = what;

        if (value != null) {
            msg.obj = value;
        }

        sendMessage(msg);
    }
}
