package com.bosch.myspin.keyboardlib.uielements.keyboardfocuscontroller;

import android.view.KeyEvent;
import android.view.MotionEvent;

import com.bosch.myspin.keyboardlib.uielements.MySpinKeyboardButton;

import java.util.List;

/**
 * Moves a focus over the keyboard's buttons with keys (rotary knob, D-pad, head-unit keys).
 * Index -1 means no button has the focus.
 */
public abstract class KeyboardFocusController {

    protected final KeyboardController keyboardController;

    // Focused index in the main key set
    protected int selectedIndex = -1;
    // Focused index in the prediction list
    protected int predictionSelectedIndex = -1;
    // Main-set index the focus returns to when keys are used again after touches
    protected int lastSelectedIndex = -1;
    // Main-set index that had the focus when a touch took it away
    protected int previousSelectedIndex = -1;
    // Button taken by the last key down
    protected MySpinKeyboardButton pressedButton;
    // Cleared while ENTER is held
    protected boolean enterKeyReady = true;

    KeyboardFocusController(KeyboardController keyboardController) {
        this.keyboardController = keyboardController;
    }

    public abstract void onPredictionsAdded();

    public abstract void onPredictionsDismissed();

    /**
     * @return {@code true} if the key event was used.
     */
    public abstract boolean process(KeyEvent event);

    /**
     * Remembers the touched button as the one the focus returns to.
     */
    public abstract void determineLastSelectedButtonIndex(MySpinKeyboardButton button);

    /**
     * Returns the index from start to end whose button is horizontally nearest to the button at
     * index, the first of equally near ones; start if the range is empty.
     */
    protected int findIndexInRange(int index, int start, int end) {
        List<MySpinKeyboardButton> buttons = visibleButtons();
        int x = buttons.get(index).getPosition().centerX();
        int found = start;
        for (int i = start; i <= end; i++) {
            if (Math.abs(buttons.get(i).getPosition().centerX() - x)
                    < Math.abs(buttons.get(found).getPosition().centerX() - x)) {
                found = i;
            }
        }
        return found;
    }

    protected void setLastSelectedButtonIndex(int index) {
        lastSelectedIndex = index;
    }

    /**
     * The flyin buttons were appended after the main keys, whose indices stay valid.
     */
    public void onFlyinAdded() {
    }

    /**
     * The flyin buttons were rebuilt: the focus keeps its index within the new list.
     */
    public void onFlyinUpdated() {
        if (selectedIndex >= 0) {
            selectedIndex = Math.min(selectedIndex, keyboardController.getButtons().size() - 1);
            keyboardController.getButtons().get(selectedIndex).setButtonSelected(true);
        }
    }

    /**
     * Another page was built: the focus keeps its index within the new page.
     */
    public void onPredictionsUpdated() {
        List<MySpinKeyboardButton> buttons = keyboardController.getPredictionButtons();
        if (predictionSelectedIndex >= 0) {
            predictionSelectedIndex = Math.min(predictionSelectedIndex, buttons.size() - 1);
            buttons.get(predictionSelectedIndex).setButtonSelected(true);
        }
    }

    /**
     * The key set was replaced: the focus goes to the given button of the new one.
     */
    public void switchKeyboard(MySpinKeyboardButton button) {
        int index = keyboardController.getButtons().indexOf(button);
        setLastSelectedButtonIndex(index);
        if (selectedIndex >= 0 && index >= 0) {
            selectedIndex = index;
            button.setButtonSelected(true);
        }
    }

    /**
     * Clears the focus and all remembered indices, as when the keyboard is dismissed.
     */
    public void reset() {
        for (MySpinKeyboardButton button : keyboardController.getButtons()) {
            button.setButtonSelected(false);
        }
        if (predictionSelectedIndex >= 0) {
            keyboardController.getPredictionButtons().get(predictionSelectedIndex).setButtonSelected(false);
        }
        selectedIndex = -1;
        predictionSelectedIndex = -1;
        lastSelectedIndex = -1;
        previousSelectedIndex = -1;
        pressedButton = null;
        enterKeyReady = true;
    }

    /**
     * A touch takes the focus away; the next key brings it back (see process).
     */
    public void onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            List<MySpinKeyboardButton> buttons = visibleButtons();
            int index = keyboardController.isShowingPrediction() ? predictionSelectedIndex : selectedIndex;
            if (index >= 0 && index < buttons.size()) {
                buttons.get(index).setButtonSelected(false);
            }
            previousSelectedIndex = selectedIndex;
            selectedIndex = -1;
            predictionSelectedIndex = -1;
            pressedButton = null;
        }
    }

    private List<MySpinKeyboardButton> visibleButtons() {
        return keyboardController.isShowingPrediction()
                ? keyboardController.getPredictionButtons() : keyboardController.getButtons();
    }
}
