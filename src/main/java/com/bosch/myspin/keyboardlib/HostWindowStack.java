package com.bosch.myspin.keyboardlib;

import android.view.View;
import android.view.ViewTreeObserver;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The app's windows shown on the head unit, bottom first: activity views, dialogs and the keyboard. The views are
 * captured in this order, and touches go to the topmost visible one.
 */
public class HostWindowStack {

    private final List<CapturedView> views = new CopyOnWriteArrayList<>();
    private final List<ViewTreeObserver.OnDrawListener> drawListeners = new CopyOnWriteArrayList<>();

    /**
     * Puts the view on top of the stack. A view already in the stack stays where it is.
     *
     * @throws IllegalArgumentException if the view has no type
     */
    public void addView(CapturedView capturedView) {
        capturedView.ensureTypeDefined();
        if (views.contains(capturedView)) {
            return;
        }
        views.add(capturedView);
        for (ViewTreeObserver.OnDrawListener listener : drawListeners) {
            capturedView.getView().getViewTreeObserver().addOnDrawListener(listener);
        }
    }

    public void removeView(View view) {
        // CapturedView equality uses the view alone, so an untyped entry finds it.
        if (views.remove(new CapturedView(view))) {
            for (ViewTreeObserver.OnDrawListener listener : drawListeners) {
                view.getViewTreeObserver().removeOnDrawListener(listener);
            }
        }
    }

    /**
     * The listener is told whenever a view of the stack, present or added later, draws.
     */
    void addDrawListener(ViewTreeObserver.OnDrawListener listener) {
        drawListeners.add(listener);
        for (CapturedView capturedView : views) {
            capturedView.getView().getViewTreeObserver().addOnDrawListener(listener);
        }
    }

    Iterable<CapturedView> getCapturedViews() {
        return views;
    }

    List<CapturedView> getViews() {
        return views;
    }

    /**
     * @return the topmost keyboard view, or null
     */
    CapturedView getKeyboardView() {
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).isKeyboardView()) {
                return views.get(i);
            }
        }
        return null;
    }

    /**
     * @return the topmost dialog view, or null
     */
    CapturedView getPopupView() {
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).getType() == CapturedView.ViewType.DIALOG_VIEW) {
                return views.get(i);
            }
        }
        return null;
    }

    /**
     * @return the index of the topmost view that is shown, or -1 if none is
     */
    int getVisibleViewIndex() {
        for (int i = views.size() - 1; i >= 0; i--) {
            if (views.get(i).getView().isShown()) {
                return i;
            }
        }
        return -1;
    }
}
