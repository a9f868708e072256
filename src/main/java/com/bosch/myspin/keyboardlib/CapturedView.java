package com.bosch.myspin.keyboardlib;

import android.view.View;

import java.util.Objects;

/**
 * Utility class to represent view that will be added or removed to capture or ignore touches.
 */
public class CapturedView {

    /**
     * Visual representation of application GUI.
     */
    private final View view;
    /**
     * Type of represented view to be captured by service.
     */
    private ViewType type;

    /**
     * A null type is accepted here and rejected only later by ensureTypeDefined.
     */
    public CapturedView(View view, ViewType type) {
        this(view);
        this.type = type;
    }

    /**
     * Type of represented view to be captured by service.
     *
     * @return type of represented view.
     */
    public ViewType getType() {
        return type;
    }

    /**
     * Visual representation of application GUI.
     *
     * @return full view reference.
     */
    public View getView() {
        return view;
    }

    /**
     * Determines whether current view represents a keyboard.
     *
     * @return {@code true} if represented {@link #getView()} is of type {@link ViewType#KEYBOARD_VIEW}.
     */
    public boolean isKeyboardView() {
        // A view built without a type is never reported as a keyboard.
        return type != null && type == ViewType.KEYBOARD_VIEW;
    }

    /**
     * Helper method to guarantee that created object contains specific type defined.
     *
     * @throws IllegalArgumentException in case type was not defined.
     */
    void ensureTypeDefined() {
        if (type == null) {
            throw new IllegalArgumentException("View that will be captured must provide its type, " +
                    "otherwise it cannot be added.");
        }
    }

    /**
     * Equality uses the view alone and ignores the type, so an entry can be found or removed
     * without knowing its type.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || CapturedView.class != obj.getClass())
            return false;
        CapturedView that = (CapturedView) obj;
        return Objects.equals(view, that.view);
    }

    @Override
    public int hashCode() {
        return Objects.hash(view);
    }

    /**
     * Enumeration representing all known {@link View}'s types that can be captured.
     */
    public enum ViewType {

        /**
         * View type that should be used when representing an activity.
         */
        ACTIVITY_VIEW,
        /**
         * View type that should be used when representing keyboards.
         */
        KEYBOARD_VIEW,
        /**
         * View type that should be used when representing a dialog.
         */
        DIALOG_VIEW
    }

    /**
     * Leaves the type null; such an object fails ensureTypeDefined but still equals a typed one
     * wrapping the same view.
     */
    CapturedView(View view) {
        this.view = view;
    }
}
