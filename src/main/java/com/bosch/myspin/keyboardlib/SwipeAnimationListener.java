package com.bosch.myspin.keyboardlib;

import android.animation.Animator;

/**
 * Ends a swipe of the overlay: a swipe away leaves the connected window through its back action, a swipe back to
 * the locked position lets the window dim again. A cancelled animation does neither; whoever cancels it goes on.
 */
class SwipeAnimationListener implements Animator.AnimatorListener {

    private final SwipeableOverlay.SwipeState state;
    private final SwipeableOverlay.SwipeCallback callback;
    private boolean cancelled;

    SwipeAnimationListener(SwipeableOverlay overlay, SwipeableOverlay.SwipeState state,
            SwipeableOverlay.SwipeCallback callback) {
        this.state = state;
        this.callback = callback;
    }

    @Override
    public void onAnimationStart(Animator animation) {
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        if (cancelled) {
            return;
        }
        if (state == SwipeableOverlay.SwipeState.SWIPED_AWAY) {
            ((ConnectedWindow) callback).onBack();
        } else if (state == SwipeableOverlay.SwipeState.SWIPED_BACK) {
            ((ConnectedWindow) callback).scheduleDim();
        }
    }

    @Override
    public void onAnimationCancel(Animator animation) {
        cancelled = true;
    }

    @Override
    public void onAnimationRepeat(Animator animation) {
    }
}
