/*
 * Feeds every touch to the GestureDetector and, when a gesture ends without the detector consuming
 * it, decides whether the overlay snaps back or swipes away.
 */
package com.bosch.myspin.keyboardlib;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;

import com.bosch.myspin.serversdk.utils.Logger;

/**
 * TouchListener that delegates swipe gestures to a GestureDetector and finishes the swipe when the touch ends
 */
class SwipeTouchListener implements View.OnTouchListener {
    final SwipeableOverlay overlay;
    final GestureDetector gestureDetector;

    SwipeTouchListener(SwipeableOverlay overlay, GestureDetector gestureDetector) {
        this.overlay = overlay;
        this.gestureDetector = gestureDetector;
    }

    @Override public boolean onTouch(View v, MotionEvent event) {
        boolean result = gestureDetector.onTouchEvent(event);
        // A consumed release means onFling already started the swipe-away, so only unconsumed
        // ACTION_UP or ACTION_CANCEL events are judged here.
        if (!result && (event.getAction() == MotionEvent.ACTION_CANCEL || event.getAction() == MotionEvent.ACTION_UP)) {
            int x = (int) event.getRawX();
            int y = (int) event.getRawY();
            boolean inside = SwipeableOverlay.isTouchInside(overlay, overlay.content, x, y);
            // Releasing outside the enlarged handle area always snaps back, however far the
            // overlay was dragged.
            if (!inside) {
                overlay.swipeBackToLockedMode();
            } else {
                float scroll = 0;
                int rotation = overlay.display.getRotation();
                Logger.logDebug(SwipeableOverlay.uiLog,
                        "SwipeableOverlay/onTouch/display rotation [displayRotation=" + rotation + "]");
                // Only the axis the overlay scrolls along in this rotation counts; any other
                // rotation value leaves scroll at 0.
                switch (rotation) {
                    case Surface.ROTATION_0:
                        scroll = overlay.getScrollY();
                        break;
                    case Surface.ROTATION_90:
                        scroll = overlay.getScrollX();
                        break;
                    case Surface.ROTATION_180:
                        scroll = overlay.getScrollY();
                        break;
                    case Surface.ROTATION_270:
                        scroll = overlay.getScrollX();
                        break;
                }
                // More than half the longer screen side unlocks, e.g. 961 of 1920 pixels; passing
                // velocity 0 makes the animation length depend on distance.
                if (Math.abs(scroll) > overlay.screenSize * 0.5) {
                    SwipeableOverlay.swipeAwayAndUnlock(overlay, 0);
                } else {
                    overlay.swipeBackToLockedMode();
                }
            }
        }
        return result;
    }
}
