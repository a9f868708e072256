package com.bosch.myspin.keyboardlib;

import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.bosch.myspin.serversdk.utils.Logger;

/**
 * This class has a method which is used to delegate a touch event to the appropriate view.
 *
 */
class MotionEventDispatcher {
    private static final Logger.LogComponent logComponent = Logger.LogComponent.TouchInjection;

    /**
     * Dispatches a motion event to a view of the given {@link HostWindowStack}.
     * <p/>
     * If a popup window is given, the event goes to the stack's popup view or, if that view does not handle it,
     * to the popup window itself. Otherwise a dialog view receives the event directly, and other views are tried
     * from the stack's visible index downwards until one of them handles the event.
     * @param windowStack The {@link HostWindowStack} which holds the views that can receive the event.
     * @param popupWindow The popup's window. If this value is null, the {@link HostWindowStack} is used to find the
     *                    visible view.
     * @param motionEvent The motion event we want to dispatch. It is recycled by this method.
     * @param scalingFactor The factor by which the pointer coordinates are divided for scaled views.
     */
    public static void dispatchMotionEvent(HostWindowStack windowStack, Window popupWindow, MotionEvent motionEvent,
                                           float scalingFactor) {
        // A null event is ignored and nothing is recycled.
        if (motionEvent == null) {
            return;
        }
        // When a popup window is given, the stack's visible index is never consulted.
        if (popupWindow != null) {
            CapturedView popupView = windowStack.getPopupView();
            if (popupView != null && popupView.getView().dispatchTouchEvent(motionEvent)) {
                motionEvent.recycle();
            } else {
                // The popup window itself gets the event when the popup view is missing or does
                // not handle it. The event is recycled on both paths.
                popupWindow.superDispatchTouchEvent(motionEvent);
                motionEvent.recycle();
            }
            return;
        }

        int index = windowStack.getVisibleViewIndex();
        if (index >= 0) {
            CapturedView capturedView = windowStack.getViews().get(index);
            // A dialog view gets the event whether or not it handles it, with no fallback to the
            // views below it.
            if (capturedView.getType() == CapturedView.ViewType.DIALOG_VIEW) {
                capturedView.getView().dispatchTouchEvent(motionEvent);
                motionEvent.recycle();
            } else {
                View view;
                while (true) {
                    view = capturedView.getView();
                    MotionEvent eventForInjection = motionEvent;
                    // A scaled view gets a copy whose pointer coordinates are divided by
                    // scalingFactor. For example, with a factor of 2 a touch at (400, 300) arrives
                    // at (200, 150). A factor of 0 yields infinite or NaN coordinates.
                    if (capturedView.isKeyboardView()) {
                        int pointerCount = motionEvent.getPointerCount();
                        MotionEvent.PointerProperties[] pointerProperties =
                                new MotionEvent.PointerProperties[pointerCount];
                        MotionEvent.PointerCoords[] pointerCoords = new MotionEvent.PointerCoords[pointerCount];
                        for (int i = 0; i < pointerCount; i++) {
                            MotionEvent.PointerProperties properties = new MotionEvent.PointerProperties();
                            MotionEvent.PointerCoords coords = new MotionEvent.PointerCoords();
                            motionEvent.getPointerProperties(i, properties);
                            motionEvent.getPointerCoords(i, coords);
                            pointerProperties[i] = properties;
                            coords.x /= scalingFactor;
                            coords.y /= scalingFactor;
                            pointerCoords[i] = coords;

                        }
                        eventForInjection = MotionEvent.obtain(motionEvent.getDownTime(), motionEvent.getEventTime(),
                                motionEvent.getAction(), motionEvent.getPointerCount(), pointerProperties,
                                pointerCoords, motionEvent.getMetaState(), motionEvent.getButtonState(),
                                motionEvent.getXPrecision(), motionEvent.getYPrecision(), motionEvent.getDeviceId(),
                                motionEvent.getEdgeFlags(), motionEvent.getSource(), motionEvent.getFlags());
                    }
                    // Each pass builds its copy from the original event, so scaling never
                    // compounds. Falling back stops at index 0 or at the first view that handles
                    // the event.
                    boolean handled = view.dispatchTouchEvent(eventForInjection);
                    if (eventForInjection != motionEvent) {
                        eventForInjection.recycle();
                    }
                    if (!handled && index > 0) {
                        index--;
                        capturedView = windowStack.getViews().get(index);
                    } else {
                        break;
                    }
                }
                motionEvent.recycle();
            }
        } else {
            // A negative index means there is no visible view. The event is still recycled, so
            // callers never recycle it themselves.
            motionEvent.recycle();
            Logger.logWarning(logComponent, "There is no visible view that can receive the motion event.");
        }
    }
}
