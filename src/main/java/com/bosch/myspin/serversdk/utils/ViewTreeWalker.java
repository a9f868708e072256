package com.bosch.myspin.serversdk.utils;

import android.view.View;
import android.view.ViewGroup;

/**
 * Visits a view and all views below it, parents before their children.
 */
class ViewTreeWalker {

    interface ViewVisitor {
        void visit(View view);
    }

    void walk(View view, ViewVisitor visitor) {
        visitor.visit(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                walk(group.getChildAt(i), visitor);
            }
        }
    }
}
