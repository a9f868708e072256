package com.bosch.myspin.keyboardlib;

import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.bosch.myspin.serversdk.utils.Logger;

/**
 * Translates a click key event into delayed press and release key events.
 */
@SuppressWarnings("PMD.AvoidLiteralsInIfCondition")
class KeyboardClickDispatcher {
    private static final Logger.LogComponent LOG = Logger.LogComponent.Keyboard;
    private Handler handler;
    private long lastClickTime = -1;

    KeyboardClickDispatcher() {
        // Posting to the main looper makes both key events reach the view on the UI thread.
        handler = new Handler(Looper.getMainLooper());
    }

    void postClickEvent(final View view, KeyEvent keyEvent) {
        // Only events with action 1011 are translated; all others are ignored.
        if (keyEvent.getAction() == 1011) {
            Logger.logDebug(LOG, "KeyboardClickEventsDispatcher/postClickEvent");
            final long eventTime = keyEvent.getEventTime();
            final int keyCode = keyEvent.getKeyCode();
            final long actualEventTime;
            final int pressDelay = 50;
            final int holdTime = 200;
            final long actualEventReleaseTime;
            final int delay;
            // lastClickTime holds the previous scheduled release time. For example, a release at
            // 1200 and a click at 1230 give a press at 1250 and a release at 1450, posted 20 and
            // 220 ms from now.
            if (eventTime - lastClickTime < pressDelay) {
                // If the previous release is less than 50ms before this event, we will schedule the event to be
                // 50ms after previous one
                actualEventTime = lastClickTime + pressDelay;
                actualEventReleaseTime = actualEventTime + holdTime;
                delay = (int) (actualEventTime - eventTime);
            } else {
                actualEventTime = eventTime;
                actualEventReleaseTime = eventTime + holdTime;
                delay = 0;
            }
            final KeyEvent pressEvent = new KeyEvent(0, actualEventTime, KeyEvent.ACTION_DOWN, keyCode, 0);
            final KeyEvent releaseEvent = new KeyEvent(0, actualEventReleaseTime, KeyEvent.ACTION_UP, keyCode, 0);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.dispatchKeyEvent(pressEvent);
                }
            }, delay);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    view.dispatchKeyEvent(releaseEvent);
                }
            }, delay + holdTime);
            // The next click is spaced against this release time, not against this click's own
            // time.
            lastClickTime = actualEventReleaseTime;
        }
    }

}
