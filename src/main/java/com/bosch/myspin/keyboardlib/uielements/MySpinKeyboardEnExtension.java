/*
 * Wraps the English keyboard view so the keyboard register can create, show and hide it.
 * createKeyboard builds a fresh view at the given size and hands it the stored input writer, and
 * setInputWriter works before or after that. The language button, hide and show calls go straight
 * to the view, so createKeyboard has to come first.
 */
package com.bosch.myspin.keyboardlib.uielements;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;

import com.bosch.myspin.keyboardlib.uielements.keyboardinterface.KeyboardExtension;

import java.util.Collection;
import java.util.Collections;

/**
 * The English keyboard as a keyboard extension.
 */
public class MySpinKeyboardEnExtension implements KeyboardExtension {

    public static final String ID = "com.bosch.myspin.keyboard.en";

    private final int focusColor;
    private MySpinKeyboardEn keyboardView;
    private KeyboardInputWriter inputWriter;

    /**
     * @param focusColor colour of the focus frame
     */
    public MySpinKeyboardEnExtension(int focusColor) {
        this.focusColor = focusColor;
    }

    @Override
    public void createKeyboard(Context context, int height, int width, DisplayMetrics displayMetrics) {
        // Each call makes a new view, and getView returns only the latest one.
        keyboardView = new MySpinKeyboardEn(context, focusColor, displayMetrics);
        keyboardView.setLayoutParams(new ViewGroup.LayoutParams(width, height));
        // This is null until setInputWriter has been called; setInputWriter then fills it in.
        keyboardView.inputWriter = inputWriter;
    }

    @Override
    public View getView() {
        return keyboardView;
    }

    /**
     * The writer also serves the views created later.
     */
    @Override
    public void setInputWriter(KeyboardInputWriter inputWriter) {
        this.inputWriter = inputWriter;
        if (keyboardView != null) {
            keyboardView.inputWriter = inputWriter;
        }
    }

    @Override
    public void enableLanguageButton() {
        // Before the first layout the view only keeps the flag; once laid out, it rebuilds its
        // rows with the *lang key.
        keyboardView.setLanguageButtonEnabled(true);
    }

    @Override
    public void disableLanguageButton() {
        keyboardView.setLanguageButtonEnabled(false);
    }

    @Override
    public Collection<String> getSupportedKeyboardLocals() {
        return Collections.singletonList("en");
    }

    @Override
    public String getId() {
        return ID;
    }

    @Override
    public void hide() {
        // The view turns GONE and runs its onDismiss.
        keyboardView.hide();
    }

    @Override
    public void show() {
        keyboardView.setVisibility(View.VISIBLE);
    }
}
