package com.bosch.myspin.keyboardlib.uielements.keyboardinterface;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;

import com.bosch.myspin.keyboardlib.uielements.KeyboardInputWriter;

import java.util.Collection;

/**
 * A keyboard the app can show: it creates its view and writes into the text field through a
 * {@link KeyboardInputWriter}.
 */
public interface KeyboardExtension {

    /**
     * Creates a new view of the keyboard with the given size; it replaces an earlier one.
     */
    void createKeyboard(Context context, int height, int width, DisplayMetrics displayMetrics);

    /**
     * @return the view made by the last {@link #createKeyboard}, which the host puts on screen.
     */
    View getView();

    /**
     * Sets the writer through which the keys of the current view edit the text field.
     */
    void setInputWriter(KeyboardInputWriter inputWriter);

    void enableLanguageButton();

    void disableLanguageButton();

    /**
     * @return the language codes the keyboard serves, such as "en".
     */
    Collection<String> getSupportedKeyboardLocals();

    String getId();

    void hide();

    void show();
}
