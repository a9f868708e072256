/*
 * Shows an overlay layout that the user drags in one direction, chosen by display rotation, to
 * unlock. The constructor builds a transparent root with a black wrapper around a centred
 * DraggableView; configure may add a handle view from the screen configuration's factory plus a
 * hint text, and installs a SwipeTouchListener around a GestureDetector driven by gestureListener.
 * Drags set scrollX or scrollY on this layout; on release or fling either swipeBackToLockedMode
 * animates the scroll to 0 or swipeAwayAndUnlock animates it a full screenSize away, each
 * ObjectAnimator carrying a SwipeAnimationListener with the final state. The swiping flag and
 * lastEvent are shared with ScrollAnimationListener so a new touch interrupts a snap-back.
 * updateOrientation positions handle and hint only once configure has created them.
 */
package com.bosch.myspin.keyboardlib;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bosch.myspin.serversdk.ConnectedScreenConfiguration;
import com.bosch.myspin.serversdk.utils.Logger;

/**
 * Overlay with a handle and a hint text. Depending on the display rotation the user can swipe it away to unlock
 * or let it snap back to its initial position.
 */
class SwipeableOverlay extends RelativeLayout {

    /**
     * Log component also used by SwipeTouchListener.
     */
    static final Logger.LogComponent uiLog = Logger.LogComponent.UI;

    /**
     * Callback which will be informed about swipe state changes
     */
    interface SwipeCallback {

    }

    /**
     * The current state of the swipe gesture
     */
    enum SwipeState {
        /**
         * User touched down on the overlay
         */
        TOUCHED_DOWN,

        /**
         * The overlay was swiped away
         */
        SWIPED_AWAY,

        /**
         * The overlay was swiped back to its initial position
         */
        SWIPED_BACK
    }

    /**
     * Scroll axis enum used in animations
     */
    enum ScrollAxis {

        /**
         * X axis
         */
        X,
        /**
         * Y axis
         */
        Y

    }

    /**
     * Set by configure and cast to ConnectedWindow by the gesture and scroll listeners, so swiping
     * works only when it is one; it is also handed to each SwipeAnimationListener.
     */
    SwipeCallback callback;
    /**
     * Black full-size child holding the DraggableView, handle and hint; scrolling this layout
     * moves all of them together.
     */
    private final RelativeLayout wrapper;
    /**
     * View created from the screen configuration
     */
    View content;
    /**
     * View showing the hint text next to the content
     */
    private TextView hintView;

    /**
     * Most recent down event; ScrollAnimationListener replays it when it cancels a snap-back that
     * this touch interrupted.
     */
    MotionEvent lastEvent;

    /**
     * Set on every down event, inside the handle area or not, and cleared at the start of
     * swipeBackToLockedMode; ScrollAnimationListener cancels a snap-back whenever it sees it true.
     */
    volatile boolean swiping = false;

    private final GestureDetector.OnGestureListener gestureListener =
            new GestureDetector.OnGestureListener() {
                // Inside the enlarged handle area the window is resumed and true claims the
                // gesture so scroll and fling follow; outside, onUnregister is called and false is
                // returned. Both paths set swiping and keep the event so a running snap-back
                // stops.
                @Override
                public boolean onDown(MotionEvent e) {
                    int x = (int) e.getRawX();
                    int y = (int) e.getRawY();
                    if (isTouchInside(SwipeableOverlay.this, content, x, y)) {
                        ((ConnectedWindow) callback).onResume();
                        swiping = true;
                        lastEvent = e;
                        return true;
                    }
                    ((ConnectedWindow) callback).onUnregister();
                    swiping = true;
                    lastEvent = e;
                    return false;
                }

                @Override public void onShowPress(MotionEvent e) {
                }

                @Override public boolean onSingleTapUp(MotionEvent e) {
                    return false;
                }

                // Offsets are measured from the down event to the current one, not summed from
                // distanceX and distanceY. Each rotation lets the overlay move one way only: in
                // ROTATION_0 a finger 200 px above its start gives scrollY 200, one below gives 0;
                // ROTATION_180 and ROTATION_270 keep only negative offsets.
                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                        float distanceY) {
                    // clamp the scroll offset so the overlay only moves in one direction per rotation
                    int rotation = display.getRotation();
                    float scrollOffsetX = e1.getRawX() - e2.getRawX();
                    float scrollOffsetY = e1.getRawY() - e2.getRawY();
                    switch (rotation) {
                        case Surface.ROTATION_0:
                            setScrollY((int) Math.max(scrollOffsetY, 0));
                            break;

                        case Surface.ROTATION_90:
                            setScrollX((int) Math.max(scrollOffsetX, 0));
                            break;

                        case Surface.ROTATION_180:
                            setScrollY((int) Math.min(scrollOffsetY, 0));
                            break;

                        case Surface.ROTATION_270:
                            setScrollX((int) Math.min(scrollOffsetX, 0));
                            break;
                    }
                    return false;
                }

                @Override public void onLongPress(MotionEvent e) {
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                        float velocityY) {
                    // distance is the displacement toward the unlock side, negative when moving
                    // that way and 0 otherwise; velocity is the speed on the same axis in pixels
                    // per second.
                    float distance = 0;
                    float velocity = 0;
                    int rotation = display.getRotation();
                    switch (rotation) {
                        case Surface.ROTATION_0:
                            distance = Math.min(0, e2.getRawY() - e1.getRawY());
                            velocity = Math.abs(velocityY);
                            break;

                        case Surface.ROTATION_90:
                            distance = Math.min(0, e2.getRawX() - e1.getRawX());
                            velocity = Math.abs(velocityX);
                            break;

                        case Surface.ROTATION_180:
                            distance = Math.min(0, e1.getRawY() - e2.getRawY());
                            velocity = Math.abs(velocityY);
                            break;

                        case Surface.ROTATION_270:
                            distance = Math.min(0, e1.getRawX() - e2.getRawX());
                            velocity = Math.abs(velocityX);
                            break;
                    }

                    // A fling unlocks only when faster than 3000 px/s and longer than a fifth of
                    // screenSize: with 1920 px, a 400 px upward fling at 3500 px/s in ROTATION_0
                    // passes, a 300 px one does not. Returning true makes SwipeTouchListener skip
                    // its own release check.
                    if (distance < 0 && velocity > 3000 && Math.abs(distance) > screenSize * 0.2) {
                        // a swipe away to unlock
                        swipeAwayAndUnlock(SwipeableOverlay.this, velocity);
                        return true;
                    }

                    // either the velocity or the distance is too small, no unlocking
                    return false;
                }
            };
    private final DraggableView overlayContent;
    private final Context context;
    /**
     * Side of the handle view in pixels, 45 dp converted with the display density, e.g. 90 px at
     * density 2; also the offset unit in updateOrientation.
     */
    private final int handleSize;
    /**
     * Longer display side in pixels, used as the full swipe distance on either axis so a rotation
     * needs no recomputation.
     */
    final int screenSize;
    /**
     * Default display, queried for its current rotation on every gesture, release and animation.
     */
    final Display display;

    /**
     * Builds the fixed view tree; handle and hint are added later by configure.
     */
    SwipeableOverlay(Context context) {
        super(context);
        this.context = context;
        setBackgroundColor(Color.TRANSPARENT);

        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        handleSize = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45, displayMetrics);
        screenSize = Math.max(displayMetrics.heightPixels, displayMetrics.widthPixels);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        wrapper = new RelativeLayout(context);
        wrapper.setLayoutParams(params);
        wrapper.setBackgroundColor(Color.BLACK);
        overlayContent = new DraggableView(context);
        RelativeLayout.LayoutParams contentParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // -1 is RelativeLayout.TRUE, which switches the rule on.
        contentParams.addRule(CENTER_IN_PARENT, -1);
        overlayContent.setLayoutParams(contentParams);
        wrapper.addView(overlayContent);
        addView(wrapper);
    }

    /**
     * Checks whether the given view, enlarged by a touch margin, is positioned at (x, y) on screen
     */
    static boolean isTouchInside(SwipeableOverlay swipeableOverlay, View view, int x, int y) {
        // The hit rect is in the parent's coordinates; it is widened by 150 px left, right and top
        // but only 45 px below, then shifted by the parent's screen position to match raw event
        // coordinates. A hit rect (100,100,190,190) in a parent at screen (0,50) gives the test
        // area (-50,0)-(340,285). The view must have a parent.
        View parent = (View) view.getParent();

        int[] parentLocationInWindow = new int[2];
        Rect rect = new Rect();
        view.getHitRect(rect);
        int padding = 150;
        rect.left -= padding;
        rect.right += padding;
        rect.top -= padding;
        rect.bottom = (int) (rect.bottom + 45.0F);
        parent.getLocationOnScreen(parentLocationInWindow);

        rect.offset(parentLocationInWindow[0], parentLocationInWindow[1]);

        return rect.contains(x, y);
    }

    /**
     * Fades the swipe component in
     */
    void fadeIn() {
        // content and hintView exist only after configure found an enabled overlay with text;
        // otherwise only the DraggableView fades. fillAfter keeps the final alpha, and one
        // animation object drives both views.
        if (content != null && hintView != null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(0f, 1f);
            alphaAnimation.setDuration(1500);
            alphaAnimation.setFillAfter(true);

            content.startAnimation(alphaAnimation);
            hintView.startAnimation(alphaAnimation);
        }
        overlayContent.fadeIn();
    }

    /**
     * lock and unlock only forward to the DraggableView.
     */
    void lock() {
        overlayContent.lock();
    }

    void unlock() {
        overlayContent.unlock();
    }

    /**
     * Animates the swipe component back to initial state
     */
    void swipeBackToLockedMode() {

        Logger.logDebug(uiLog, "SwipeableOverlay/swipeBackToLockedMode");
        // Cleared before the animator starts, otherwise the new ScrollAnimationListener would see
        // it set and cancel the snap-back on its first frame.
        swiping = false;
        ObjectAnimator animator = null;
        int rotation = display.getRotation();
        switch (rotation) {
            case Surface.ROTATION_0:
                animator = ObjectAnimator.ofInt(this, "scrollY", 0);
                // Duration comes from how far the overlay is scrolled; for 180 and 270 the offset
                // is negative, hence the negated value there. With screenSize 1920 and scrollY
                // 480, x is 0.25 and the duration is sqrt(0.25) * 2.5 * 300 = 375 ms.
                animator.setDuration(calculateAnimationDuration(getScrollY(), false, 0));
                animator.addUpdateListener(new ScrollAnimationListener(this, ScrollAxis.Y));
                break;
            case Surface.ROTATION_90:
                animator = ObjectAnimator.ofInt(this, "scrollX", 0);
                animator.setDuration(calculateAnimationDuration(getScrollX(), false, 0));
                animator.addUpdateListener(new ScrollAnimationListener(this, ScrollAxis.X));
                break;
            case Surface.ROTATION_180:
                animator = ObjectAnimator.ofInt(this, "scrollY", 0);
                animator.setDuration(calculateAnimationDuration(-getScrollY(), false, 0));
                animator.addUpdateListener(new ScrollAnimationListener(this, ScrollAxis.Y));
                break;
            case Surface.ROTATION_270:
                animator = ObjectAnimator.ofInt(this, "scrollX", 0);
                animator.setDuration(calculateAnimationDuration(-getScrollX(), false, 0));
                animator.addUpdateListener(new ScrollAnimationListener(this, ScrollAxis.X));
                break;
        }

        // Null only for a rotation value outside the four Surface constants, in which case nothing
        // animates.
        if (animator == null) {
            return;
        }
        // Unlike the swipe-away, a snap-back also carries a ScrollAnimationListener, so a new
        // touch can still cancel it before this listener sees the end.
        animator.addListener(new SwipeAnimationListener(this, SwipeState.SWIPED_BACK, callback));

        animator.start();
    }

    void updateOrientation() {
        Logger.logDebug(uiLog, "SwipeableOverlay/updateOrientation");
        // rotateViews skips null entries, so this also runs before configure has created content
        // and hintView.
        View[] rotationViews = { overlayContent, content, hintView };
        updateViewsRotation(rotationViews);
        int displayRotation = display.getRotation();
        Logger.logDebug(uiLog, "SwipeableOverlay/display rotation [displayRotation="
                + displayRotation + "]");
        switch (displayRotation) {
            case Surface.ROTATION_0:
                if (content != null) {
                    // Handle and hint are pushed toward the screen edge along the swipe axis, the
                    // hint one handle further out: screenSize 1920 and handleSize 90 give content
                    // 960 - 135 = 825 and hint 960 - 45 = 915 in ROTATION_0; 180 and 270 use the
                    // same values with opposite sign, and 90 and 270 move along X.
                    content.setTranslationY(0.5f * screenSize - (1.5f * handleSize));
                    content.setTranslationX(0);

                }

                if (hintView != null) {
                    hintView.setTranslationY(0.5f * screenSize - (0.5f * handleSize));
                    hintView.setTranslationX(0);

                }
                break;
            case Surface.ROTATION_90:
                if (content != null) {
                    content.setTranslationX(0.5f * screenSize - (1.5f * handleSize));
                    content.setTranslationY(0);

                }

                if (hintView != null) {
                    hintView.setTranslationX(0.5f * screenSize - (0.5f * handleSize));
                    hintView.setTranslationY(0);

                }
                break;
            case Surface.ROTATION_180:
                if (content != null) {
                    content.setTranslationY(-0.5f * screenSize + (1.5f * handleSize));
                    content.setTranslationX(0);

                }

                if (hintView != null) {
                    hintView.setTranslationY(-0.5f * screenSize + (0.5f * handleSize));
                    hintView.setTranslationX(0);

                }
                break;
            case Surface.ROTATION_270:
                if (content != null) {
                    content.setTranslationX(-0.5f * screenSize + (1.5f * handleSize));
                    content.setTranslationY(0);

                }

                if (hintView != null) {
                    hintView.setTranslationX(-0.5f * screenSize + (0.5f * handleSize));
                    hintView.setTranslationY(0);

                }
                break;
        }
    }

    private void updateViewsRotation(View[] views) {
        Logger.logDebug(uiLog, "SwipeableOverlay/updateViewsRotation");
        int displayRotation = display.getRotation();
        Logger.logDebug(uiLog, "SwipeableOverlay/display rotation [displayRotation="
                + displayRotation + "]");
        // Each display rotation maps to the opposite view rotation, 90 to -90, 270 to 90 and 180
        // to 180; any other value leaves the views as they are.
        switch (displayRotation) {
            case Surface.ROTATION_0:
                rotateViews(0, views);
                break;
            case Surface.ROTATION_90:
                rotateViews(-90, views);
                break;
            case Surface.ROTATION_180:
                rotateViews(180, views);
                break;
            case Surface.ROTATION_270:
                rotateViews(90, views);
                break;
        }
    }

    /**
     * Animates the swipe transition away and unlocks
     */
    static void swipeAwayAndUnlock(SwipeableOverlay overlayContent, float velocity) {
        Logger.logDebug(uiLog, "SwipeableOverlay/swipeAwayAndUnlock");
        ObjectAnimator animator = null;
        // Removing the touch listener ends gesture handling, so no later touch can drag the
        // overlay back while or after it leaves; only configure installs one again.
        overlayContent.setOnTouchListener(null);
        switch (overlayContent.display.getRotation()) {
            case Surface.ROTATION_0:
                // The target is a full screenSize in the unlock direction, positive for 0 and 90
                // and negative for 180 and 270, which moves the wrapper completely past the screen
                // edge.
                animator = ObjectAnimator.ofInt(overlayContent, "scrollY", overlayContent.screenSize);
                animator.setDuration(overlayContent.calculateAnimationDuration(overlayContent.getScrollY(), true,
                        velocity));
                break;
            case Surface.ROTATION_90:
                animator = ObjectAnimator.ofInt(overlayContent, "scrollX", overlayContent.screenSize);
                animator.setDuration(overlayContent.calculateAnimationDuration(overlayContent.getScrollX(), true,
                        velocity));
                break;
            case Surface.ROTATION_180:
                animator = ObjectAnimator.ofInt(overlayContent, "scrollY", -overlayContent.screenSize);
                animator.setDuration(overlayContent.calculateAnimationDuration(-overlayContent.getScrollY(), true,
                        velocity));
                break;
            case Surface.ROTATION_270:
                animator = ObjectAnimator.ofInt(overlayContent, "scrollX", -overlayContent.screenSize);
                animator.setDuration(overlayContent.calculateAnimationDuration(-overlayContent.getScrollX(), true,
                        velocity));
                break;
        }

        // Only a SwipeAnimationListener with SWIPED_AWAY is attached; with no
        // ScrollAnimationListener, a new touch cannot cancel this run.
        if (animator != null) {
            animator.addListener(new SwipeAnimationListener(overlayContent, SwipeState.SWIPED_AWAY,
                    overlayContent.callback));
            animator.start();
        }
    }

    void configure(ConnectedScreenConfiguration screenConfiguration, String hint,
            SwipeCallback callback, Typeface typeface) {
        // The callback is stored and the DraggableView configured even when the method returns
        // early below.
        this.callback = callback;
        overlayContent.configure(screenConfiguration, hint, typeface);

        // Handle, hint and touch listener are created only for an enabled overlay with a view
        // factory and non-null text; otherwise the overlay cannot be swiped.
        if (screenConfiguration.isOverlayEnabled() && (screenConfiguration.getOverlayViewFactory() != null)) {
            if (screenConfiguration.getOverlayText() == null) {
                return;
            }
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(handleSize, handleSize);
            params.addRule(CENTER_IN_PARENT, -1);
            // The factory receives the application context and the wrapper as parent; the returned
            // view is then sized to a handleSize square.
            content = screenConfiguration.getOverlayViewFactory().apply(context.getApplicationContext(), wrapper);
            content.setLayoutParams(params);
            wrapper.addView(content);

            // The hint is one handle tall and as wide as its text, centred like the handle until
            // updateOrientation offsets both.
            params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, handleSize);
            params.addRule(CENTER_IN_PARENT, -1);
            hintView = new TextView(context);
            hintView.setTextAlignment(TEXT_ALIGNMENT_CENTER);
            hintView.setGravity(Gravity.CENTER);
            hintView.setLayoutParams(params);
            hintView.setTextColor(Color.WHITE);
            hintView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
            hintView.setTypeface(typeface);
            hintView.setText(screenConfiguration.getOverlayText());
            wrapper.addView(hintView);

            // GestureDetector(Context, listener) must be created on a thread with a Looper, such
            // as the UI thread.
            GestureDetector gestureDetector = new GestureDetector(context, gestureListener);
            setOnTouchListener(new SwipeTouchListener(this, gestureDetector));
        }
    }

    private void rotateViews(float rotationDegree, View... views) {
        // Rotate given views
        for (View view : views) {
            if (view != null) {
                view.setRotation(rotationDegree);
            }
        }
    }

    void setStatusText(String statusText) {
        overlayContent.setStatusText(statusText);
    }

    /**
     * Fades the swipe component out to hide it
     *
     * @param quick <code>true</code> if animation should be as quick as possible, otherwise <code>false</code>
     */
    void fadeOut(boolean quick) {
        if (content != null && hintView != null) {
            AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0f);
            // quick uses a zero duration, so with fillAfter the views are hidden at once.
            alphaAnimation.setDuration(quick ? 0L : 1500L);
            alphaAnimation.setFillAfter(true);
            content.startAnimation(alphaAnimation);
            hintView.startAnimation(alphaAnimation);
        }
        overlayContent.fadeOut();
    }

    private int calculateAnimationDuration(int distance, boolean isSwipeAway, float velocity) {
        // A positive velocity comes only from onFling, since SwipeTouchListener and snap-backs
        // pass 0. The result is clamped: 3600 px/s gives 300 - 50 = 250 ms, and anything from
        // 18000 px/s up gives 50 ms.
        if (isSwipeAway && velocity > 0) {
            // 300ms minus about velocity / 72, but at least 50 and at most 300 ms
            return (int) Math.min(Math.max(velocity * -0.013888888992369175 + 300, 50), 300);
        } else {
            // ease curve over the relative distance
            double x = (double) distance / (double) screenSize;
            // For a swipe-away x becomes the share still left to travel. sqrt(x) * (3 - 2x) is 0
            // at x 0, peaks near 424 ms at 0.5 and gives 300 ms at 1; a swipe away from 1152 of
            // 1920 leaves x 0.4 and lasts about 417 ms.
            if (isSwipeAway) {
                x = 1 - x;
            }
            return (int) (Math.sqrt(x) * (3 - (x * 2)) * 300);
        }
    }
}
