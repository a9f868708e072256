/*
 * Stops a snap-back scroll animation once a new touch begins: on each frame, if the overlay's
 * swiping flag is set, it cancels the animation, resets the scroll on its axis to 0, has the
 * ConnectedWindow callback schedule dimming and replays the last down event.
 */
package com.bosch.myspin.keyboardlib;

import android.animation.ValueAnimator;

/**
 * Listener which will cancel preempted animations
 */
class ScrollAnimationListener implements ValueAnimator.AnimatorUpdateListener {

    final SwipeableOverlay overlay;
    final SwipeableOverlay.ScrollAxis axis;

    ScrollAnimationListener(SwipeableOverlay overlay, SwipeableOverlay.ScrollAxis axis) {
        this.overlay = overlay;
        this.axis = axis;
    }

    @Override public void onAnimationUpdate(ValueAnimator animation) {
        if (overlay.swiping) {
            animation.cancel();
            if (axis == SwipeableOverlay.ScrollAxis.X) {
                overlay.setScrollX(0);
            } else {
                overlay.setScrollY(0);
            }
            ((ConnectedWindow) overlay.callback).scheduleDim();
            if (overlay.lastEvent != null) {
                overlay.onTouchEvent(overlay.lastEvent);
            }
        }
    }
}
