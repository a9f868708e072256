package com.bosch.myspin.keyboardlib.uielements.keyboardfocuscontroller;

import com.bosch.myspin.keyboardlib.uielements.MySpinKeyboardButton;

import java.util.List;

/**
 * The keyboard as a focus controller sees it: its buttons, their rows and the button events.
 * <p>
 * Indices refer to {@link #getPredictionButtons()} while the prediction list is shown, else to
 * {@link #getButtons()}, whose flyin buttons follow the main keys and belong to row 0.
 */
public interface KeyboardController {

    int getRowForIndex(int index);

    /**
     * @return the position of the button within its row.
     */
    int getColumnForIndex(int index);

    /**
     * @return the number of main keys in each row.
     */
    int[] getColumnsPerRow();

    /**
     * @return the number of prediction buttons in each line of the current page.
     */
    int[] getPredictionColumnsPerRow();

    int getPredictionsPage();

    /**
     * @return the number of prediction pages known so far.
     */
    int getPredictionsSize();

    /**
     * @return the main keys followed by the flyin buttons.
     */
    List<MySpinKeyboardButton> getButtons();

    List<MySpinKeyboardButton> getPredictionButtons();

    List<MySpinKeyboardButton> getFlyinButtons();

    List<MySpinKeyboardButton> getMainButtons();

    /**
     * @return the prediction control button (*close, *up, *down) with the text, or {@code null}.
     */
    MySpinKeyboardButton getPredictionControlButtonWithText(String text);

    /**
     * Runs the action of a flyin, prediction or prediction control button.
     *
     * @param touched {@code true} if the button was touched rather than chosen with keys.
     */
    void doHandleButtonEventFlyin(MySpinKeyboardButton button, boolean touched);

    void doHandleButtonDownEvent(MySpinKeyboardButton button);

    /**
     * Runs the action of a main key.
     */
    void doHandleButtonUpEvent(MySpinKeyboardButton button);

    void invalidateKeyboard();

    boolean isShowingFlyin();

    boolean isShowingPrediction();

    /**
     * @return {@code true} while the keyboard is used by touch rather than by keys.
     */
    boolean isTouchModeEnabled();
}
