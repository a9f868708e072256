package com.bosch.myspin.keyboardlib;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.bosch.myspin.keyboardlib.uielements.KeyboardInputWriter;
import com.bosch.myspin.keyboardlib.uielements.keyboardinterface.KeyboardExtension;
import com.bosch.myspin.keyboardlib.uielements.keyboardinterface.KeyboardManager;
import com.bosch.myspin.keyboardlib.utils.KbLogger;
import com.bosch.myspin.serversdk.uielements.keyboardinterface.KeyboardRegister;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Class for managing keyboards.
 */
public class KeyboardController implements KeyboardManager {

    /*
     * default color for keyboard initialisation
     */
    private static final int keyboardColor = Color.rgb(121, 157, 209);

    /**
     * Collection of known keyboard extensions.
     */
    private final ArrayList<KeyboardExtension> keyboards;

    /**
     * Instance of the currently used keyboard.
     */
    private KeyboardExtension selectedKeyboard;

    /**
     * Index of the currently displayed keyboard.
     */
    private int selectedIndex = -1;

    /**
     * Calculated width for the keyboard.
     */
    private final int keyboardWidth;

    /**
     * Calculated height for the keyboard.
     */
    private final int keyboardHeight;

    /**
     * Delegate receiving the keyboard callbacks.
     */
    private final KeyboardDelegate delegate;

    /**
     * Device displays' metrics
     */
    private final DisplayMetrics displayMetrics;

    /**
     * Creates a controller to setup and manage keyboards.
     * <p>
     * While getting created, currently active/selected locale will be checked in order to find matching keyboard.
     * If no corresponding keyboard could be found, the first one from collection will be selected automatically.
     *
     * @param keyboardWidth  required width for the keyboard.
     * @param keyboardHeight required height for the keyboard.
     * @param displayMetrics device displays' metrics
     */
    public KeyboardController(KeyboardDelegate delegate, int keyboardWidth,
                              int keyboardHeight, DisplayMetrics displayMetrics) {
        KbLogger.logDebug("KeyboardController/KeyboardController, create keyboards with keyboardWidth: " + keyboardWidth + ", keyboardHeight" + keyboardHeight);
        this.keyboardWidth = keyboardWidth;
        this.keyboardHeight = keyboardHeight;
        this.delegate = delegate;
        this.displayMetrics = displayMetrics;

        this.keyboards = KeyboardFactory.create(delegate.getSupportedKeyboards(), keyboardColor);
        // Must run before createSelectedKeyboard. It sets selectedIndex to a valid position and,
        // when the factory returned no keyboards, adds the English fallback so index 0 exists.
        initKeyboards();

        // The keyboard is created before the controller registers itself with KeyboardRegister.
        createSelectedKeyboard();

        // Register the controller as keyboard manager.
        KeyboardRegister.getInstance().registerKeyboardManager(this);
    }

    /**
     * Creates the keyboard instance with the current data.
     */
    private void createSelectedKeyboard() {
        // Get Keyboard with specific type
        selectedKeyboard = keyboards.get(selectedIndex);
        // createKeyboard takes the height before the width.
        selectedKeyboard.createKeyboard(delegate.getContext(), keyboardHeight, keyboardWidth, displayMetrics);
        // The language button is enabled only when there is another keyboard to switch to.
        if (keyboards.size() > 1) {
            // Enable language button
            selectedKeyboard.enableLanguageButton();
        } else {
            // Disable language button
            selectedKeyboard.disableLanguageButton();
        }

    }

    /**
     * Selects the first keyboard whose supported locales contain the default locale's language
     * code, such as "en". With no match, index 0 stays. The subtype and configuration lookups only
     * feed log output. During construction selectedKeyboard is still null, so the early return
     * cannot trigger then.
     */
    private void initKeyboards() {
        // init selected index
        selectedIndex = 0;
        // Read local variables and extract properties from locale
        Context context = delegate.getContext();
        String inputDeviceLocale = Locale.getDefault().getLanguage();
        InputMethodSubtype subtype =
                ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE))
                        .getCurrentInputMethodSubtype();
        if (subtype != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            KbLogger.logDebug("KeyboardController/initKeyboards: language tag:" + subtype.getLanguageTag());
        } else if (subtype != null) {
            KbLogger.logDebug("KeyboardController/initKeyboards: locale:" + subtype.getLocale());
        }

        Configuration configuration = context.getResources().getConfiguration();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            KbLogger.logDebug("KeyboardController/initKeyboards, device local: " + configuration.getLocales().get(0).toString());
        } else {
            KbLogger.logDebug("KeyboardController/initKeyboards, device local: " + configuration.locale.toString());
        }

        // Check if already a keyboard is selected
        if (selectedKeyboard != null && selectedKeyboard.getSupportedKeyboardLocals() != null &&
                selectedKeyboard.getSupportedKeyboardLocals().contains(inputDeviceLocale)) {
            KbLogger.logInfo("KeyboardController/initKeyboards: " + selectedKeyboard.getId() + " already selected");
            return;
        }

        // search keyboard for the device language, if there are no keyboards set en as fallback
        for (int i = 0; i < keyboards.size(); i++) {
            // Every keyboard must report a non-null locale collection here, unlike the
            // null-checked selected keyboard above.
            if (keyboards.get(i).getSupportedKeyboardLocals().contains(
                    inputDeviceLocale)) {
                KbLogger.logInfo("KeyboardController/initKeyboards: " + keyboards.get(i).getId() +
                        " selected as default keyboard");
                selectedIndex = i;
                return;
            }
        }
        // The fallback is added only for an empty list; selectedIndex is already 0 for it.
        if (keyboards.isEmpty()) {
            keyboards.add(KeyboardFactory.create("com.bosch.myspin.keyboard.en", keyboardColor));
        }
    }

    @Override
    public void addExternalKeyboard(KeyboardExtension externalKeyboard) {
        KbLogger.logDebug("KeyboardController/addExternalKeyboard: " + externalKeyboard);
        // Null and already contained keyboards are ignored. Adding does not change the selection
        // or the language button.
        if (externalKeyboard != null && !keyboards.contains(externalKeyboard)) {
            keyboards.add(externalKeyboard);
        }
    }

    @Override
    public KeyboardExtension getKeyboardExtension() {
        // Resolved lazily from selectedIndex. At -1 an error is logged and null is returned, which
        // hide and show requests treat as no keyboard.
        if (selectedKeyboard == null) {
            if (selectedIndex >= 0) {
                selectedKeyboard = keyboards.get(selectedIndex);
            } else {
                KbLogger.logError("KeyboardController/getKeyboardExtension, Invalid keyboard index.");
            }
        }

        return selectedKeyboard;
    }

    /**
     * Retrieves the instance of a registered keyboard by its unique identifier.
     *
     * @param keyboardId unique identifier of keyboard, which identifier equals given one.
     * @return keyboard that has an identifier equals to given one or {@code null} otherwise.
     */
    public KeyboardExtension getKeyboardExtensionById(String keyboardId) {


        if (keyboardId != null) {
            for (KeyboardExtension keyboard : keyboards) {
                if (keyboardId.equals(keyboard.getId())) {
                    return keyboard;
                }
            }
        }

        return null;
    }

    @Override
    public void onHideRequest() {

        if (getKeyboardExtension() != null) {
            getKeyboardExtension().hide();
            delegate.onHide();
        }
    }

    @Override
    public void onShowRequest() {
        if (getKeyboardExtension() != null) {
            getKeyboardExtension().show();
            delegate.onShow();
        }
    }

    @Override
    public void removeExternalKeyboard(KeyboardExtension externalKeyboard) {
        KbLogger.logDebug("KeyboardController/removeExternalKeyboard: " + externalKeyboard);
        // The index resets to the first keyboard, or to -1 when none remain. selectedKeyboard
        // keeps the previous instance until the next switchKeyboard.
        if (keyboards.remove(externalKeyboard)) {
            selectedIndex = keyboards.isEmpty() ? -1 : 0;
        }
    }

    @Override
    public void switchKeyboard() {
        KbLogger.logDebug("KeyboardController/switchKeyboard() BEFORE => index: " + selectedIndex + " registered Keyboards: " + keyboards.size());
        if (selectedIndex >= 0) {
            // Wraps around: with 3 keyboards, index 2 becomes 0. At -1 nothing switches.
            selectedIndex = (selectedIndex + 1) % keyboards.size();
            // Recreates the keyboard for the new index and sets its language button before the
            // delegate is told.
            createSelectedKeyboard();

            delegate.onKeyboardViewChanged(selectedKeyboard);
        }
        KbLogger.logDebug("KeyboardController/switchKeyboard() AFTER => index: " + selectedIndex);
    }

    /**
     * Unregisters the keyboard manager.
     */
    public void unregister() {
        KeyboardRegister.getInstance().unregisterKeyboardManager();
    }

    /**
     * Lifecycle delegate of the Keyboard Controller.
     * Contains a lifecycle which is called from the Controller in several cases.
     */
    public interface KeyboardDelegate extends KeyboardInputWriter {


        /**
         * Provides context which can be used for inflating views or retrieving services.
         *
         * @return context to be used.
         */
        Context getContext();

        /**
         * Defines informative callback on getting a new keyboard to draw.
         *
         * @param newKeyboard instance of a new keyboard view.
         */
        void onKeyboardViewChanged(KeyboardExtension newKeyboard);

        /**
         * Defines informative callback on hiding keyboard.
         */
        void onHide();

        /**
         * Defines a keyboard extension ids as String[] which are used in the {@link KeyboardFactory}.
         * @return keyboard ids.
         */
        String[] getSupportedKeyboards();

        /**
         * Defines informative callback on showing keyboard.
         */
        void onShow();
    }
}
