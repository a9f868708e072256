package com.cyteno.neo.data;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/**
 * Reports the soft keyboard's height to a screen: after each layout of the activity's window it
 * compares the window's visible area with the root view and calls the HeightListener when the
 * covered height changes.
 * <p>
 * The screens keep their resizer in a field and never release it, so the activity is held only
 * weakly, and the window keeps only a weak link back to the resizer: a dropped resizer unhooks
 * itself at the next layout.
 */
public class SenaKeypadResizer {

    public interface HeightListener {
        void onHeightChanged(int height);
    }

    private final WeakReference<Activity> activity;
    private HeightListener heightListener;
    private int lastHeight = -1;

    public SenaKeypadResizer(Activity activity) {
        this.activity = new WeakReference<>(activity);
    }

    /** Starts watching the window's layout. */
    public SenaKeypadResizer init() {
        Activity a = activity.get();
        if (a != null && a.getWindow() != null) {
            View root = a.getWindow().getDecorView();
            root.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutWatcher(this, root));
        }
        return this;
    }

    public void setHeightListener(HeightListener listener) {
        heightListener = listener;
    }

    /** true when the given covered height can only be a keyboard (over 15% of the screen). */
    public boolean isShowSoftInput(int height) {
        Activity a = activity.get();
        if (a == null) {
            return false;
        }
        int screenHeight = a.getWindow().getDecorView().getRootView().getHeight();
        return height > screenHeight * 0.15;
    }

    void onLayout(View root) {
        Rect visible = new Rect();
        root.getWindowVisibleDisplayFrame(visible);
        int height = Math.max(0, root.getRootView().getHeight() - visible.bottom);
        if (height != lastHeight) {
            lastHeight = height;
            if (heightListener != null) {
                heightListener.onHeightChanged(height);
            }
        }
    }

    private static class LayoutWatcher implements ViewTreeObserver.OnGlobalLayoutListener {
        private final WeakReference<SenaKeypadResizer> resizer;
        private final WeakReference<View> root;

        LayoutWatcher(SenaKeypadResizer resizer, View root) {
            this.resizer = new WeakReference<>(resizer);
            this.root = new WeakReference<>(root);
        }

        @Override
        public void onGlobalLayout() {
            View view = root.get();
            SenaKeypadResizer r = resizer.get();
            if (view == null) {
                return;
            }
            if (r == null) {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                return;
            }
            r.onLayout(view);
        }
    }
}
