package com.bosch.myspin.serversdk.utils;

import android.view.View;
import android.view.ViewGroup;

import java.util.WeakHashMap;

/**
 * A static registry to store callback interfaces added to views.
 */
public class ViewListenerRegistry {
    /**
     * The instance of registry.
     */
    private static ViewListenerRegistry instance;

    /**
     * Cached listeners.
     */
    private final WeakHashMap<View, View.OnTouchListener> touchListeners = new WeakHashMap<>();
    /**
     * Views are weak keys, so registering a view does not keep it alive. Listeners are strong
     * values, so a listener that refers to its own view keeps the entry from being cleared. The
     * maps are not synchronized, so access to them has to stay on one thread.
     */
    private final WeakHashMap<View, View.OnFocusChangeListener> focusListeners = new WeakHashMap<>();
    private final WeakHashMap<View, ViewGroup.OnHierarchyChangeListener> hierarchyListeners = new WeakHashMap<>();

    private ViewListenerRegistry() {
    }

    /**
     * Get the singleton instance of listener registry.
     * @return the instance of this class.
     */
    public static synchronized ViewListenerRegistry getInstance() {
        // The instance is created on first use. getInstance is synchronized, so only one instance
        // is ever made.
        if (instance == null) {
            instance = new ViewListenerRegistry();
        }
        return instance;
    }

    /**
     * Get hierarchy change listener for a specific view.
     * @param view the view
     * @return the listener
     */
    public ViewGroup.OnHierarchyChangeListener getHierarchyChangeListener(View view) {
        // Returns null when no listener was set or the view has been collected.
        return hierarchyListeners.get(view);
    }

    /**
     * Get touch listener for a specific view.
     * @param view the view
     * @return touch listener
     */
    public View.OnTouchListener getTouchListener(View view) {
        return touchListeners.get(view);
    }

    /**
     * Set touch listener for a specific view.
     * @param view the view
     * @param listener the listener
     */
    public void setTouchListener(final View view, final View.OnTouchListener listener) {
        if (view == null) {
            throw new IllegalArgumentException("view must not be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null");
        }
        // A second put for the same view replaces the earlier listener. Each view keeps one
        // listener of each kind.
        touchListeners.put(view, listener);
    }

    /**
     * Set focus change listener for a specific view.
     * @param view the view
     * @param listener the listener
     */
    public void setFocusChangeListener(final View view, final View.OnFocusChangeListener listener) {
        if (view == null) {
            throw new IllegalArgumentException("view must not be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null");
        }
        focusListeners.put(view, listener);
    }

    /**
     * Get focus change listener for a specific view.
     * @param view the view
     * @return focus change listener
     */
    public View.OnFocusChangeListener getFocusChangeListener(View view) {
        return focusListeners.get(view);
    }

    /**
     * Set hierarchy change listener for a specific view.
     * @param view the view
     * @param listener the listener
     */
    public void setHierarchyChangeListener(final View view,
                                           final ViewGroup.OnHierarchyChangeListener listener) {
        if (view == null) {
            throw new IllegalArgumentException("view must not be null");
        }
        if (listener == null) {
            throw new IllegalArgumentException("listener must not be null");
        }
        hierarchyListeners.put(view, listener);
    }
}
