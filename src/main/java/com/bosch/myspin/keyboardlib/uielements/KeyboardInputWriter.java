package com.bosch.myspin.keyboardlib.uielements;

/**
 * How a keyboard edits the focused text field.
 */
public interface KeyboardInputWriter {

    /**
     * Replaces the characters from start (inclusive) to end (exclusive) with the text.
     */
    void writeText(String text, int start, int end);

    /**
     * Puts the cursor at the index.
     */
    void setSelection(int index);

    int getSelectionStart();

    int getSelectionEnd();

    /**
     * Ends the current input, as when the keyboard is hidden.
     */
    void reset();
}
