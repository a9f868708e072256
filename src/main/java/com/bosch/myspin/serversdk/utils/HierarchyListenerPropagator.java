/*
 * Keeps one hierarchy-change dispatcher installed on the ViewGroups of a view tree and forwards
 * each add or remove event to a delegate and to the registry listener of the parent. When a
 * ViewGroup child is added, the dispatcher installs itself on that child's tree, and on removal it
 * clears the listener there. The propagator holds the dispatcher only weakly, and the views that
 * hold it as their listener keep it alive. attach reuses it while it lives and builds a new one
 * otherwise. detach clears the listeners and drops the reference.
 */
package com.bosch.myspin.serversdk.utils;

import android.view.View;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;

/**
 * Installs an {@link ViewGroup.OnHierarchyChangeListener} on a view group and its child view groups,
 * and forwards hierarchy changes to a delegate and to the listener stored in {@link ViewListenerRegistry}.
 */
public class HierarchyListenerPropagator {

    private ChildListenerApplier applier;
    private ViewTreeWalker walker;
    private ViewGroup.OnHierarchyChangeListener childListener;

    /**
     * Null before the first attach and after detach; get() can also return null once no view holds
     * the dispatcher any more.
     */
    WeakReference<HierarchyChangeDispatcher> listenerRef;

    /**
     * Helper class to propagate the given {@link ViewGroup.OnHierarchyChangeListener}.
     */
    public HierarchyListenerPropagator() {
        walker = new ViewTreeWalker();
        applier = new ChildListenerApplier(walker);
    }

    /**
     * Attach with the hierarchy change listener.
     * @param view the view to attach the listener.
     */
    public void attach(ViewGroup view) {
        HierarchyChangeDispatcher dispatcher = null;

        // A new dispatcher must receive the stored childListener here, because setChildListener
        // can only update a dispatcher that is still reachable.
        if (null == listenerRef || null == (dispatcher = listenerRef.get())) {
            dispatcher = new HierarchyChangeDispatcher(applier);
            dispatcher.setDelegate(childListener);
        }

        applier.applyListener(view, dispatcher);

        listenerRef = new WeakReference<>(dispatcher);
    }

    /**
     * Clear all registered listeners.
     * @param view the view to release from hierarchy change listener
     */
    public void detach(ViewGroup view) {
        // Passing null removes the hierarchy listener from each ViewGroup the walker visits,
        // whatever listener was set there.
        applier.applyListener(view, null);
        listenerRef = null;
    }

    /**
     * Set the listener that is notified of hierarchy changes.
     * @param childListener the listener
     */
    public void setChildListener(ViewGroup.OnHierarchyChangeListener childListener) {
        this.childListener = childListener;
        // With no live dispatcher only the field is updated, and the next attach hands it to the
        // dispatcher it creates.
        HierarchyChangeDispatcher listener = null == listenerRef ? null : listenerRef.get();
        if (null != listener) {
            listener.setDelegate(childListener);
        }
    }

    static class ChildListenerApplier {

        private ViewTreeWalker viewTreeWalker;

        ChildListenerApplier(ViewTreeWalker walker) {
            viewTreeWalker = walker;
        }

        public void applyListener(View view, final ViewGroup.OnHierarchyChangeListener listener) {
            viewTreeWalker.walk(view, new ViewTreeWalker.ViewVisitor() {
                @Override
                public void visit(View child) {
                    // Only ViewGroups accept hierarchy listeners, so plain views the walker visits
                    // are skipped.
                    if (child instanceof ViewGroup) {
                        ((ViewGroup) child).setOnHierarchyChangeListener(listener);
                    }
                }

            });
        }

    }

    static class HierarchyChangeDispatcher implements ViewGroup.OnHierarchyChangeListener {

        private ViewGroup.OnHierarchyChangeListener delegate;

        private ChildListenerApplier applier;

        HierarchyChangeDispatcher(ChildListenerApplier applier) {
            this.applier = applier;

        }

        public void setDelegate(ViewGroup.OnHierarchyChangeListener delegate) {
            this.delegate = delegate;
        }

        @Override
        public void onChildViewAdded(View parent, View child) {
            if (child instanceof ViewGroup) {
                // Installing itself on the added subtree makes nested groups that join later
                // report their own changes too.
                applier.applyListener(child, this);
            }
            if (delegate != null) {
                delegate.onChildViewAdded(parent, child);
            }
            // The registry is keyed by the parent view, so this finds a listener registered for
            // the group that changed, not for the child.
            ViewGroup.OnHierarchyChangeListener listener = ViewListenerRegistry.getInstance()
                    .getHierarchyChangeListener(parent);
            if (null != listener) {
                listener.onChildViewAdded(parent, child);
            }
        }

        @Override
        public void onChildViewRemoved(View parent, View child) {
            if (child instanceof ViewGroup) {
                // Clearing the removed subtree stops its groups from forwarding later events
                // through this dispatcher.
                applier.applyListener(child, null);
            }
            if (delegate != null) {
                delegate.onChildViewRemoved(parent, child);
            }
            ViewGroup.OnHierarchyChangeListener listener = ViewListenerRegistry.getInstance()
                    .getHierarchyChangeListener(parent);
            if (null != listener) {
                listener.onChildViewRemoved(parent, child);
            }
        }

    }

}
