/*
 * Translates D-pad, Tab, Enter, Back and a few custom key codes into focus moves and button
 * presses on a keyboard with a main key set, flyin buttons and a paged prediction view. process is
 * the entry point for every event. It first makes sure a button is focused, then sends key-down
 * and key-up events to one of three handler pairs, chosen by whether predictions are shown and
 * whether the pressed button is a flyin button. Focus is held in two inherited indices:
 * selectedIndex for getButtons and predictionSelectedIndex for getPredictionButtons. selectButton
 * writes whichever one the current prediction state picks. Row moves derive a row's index range
 * from per-row column counts and let findIndexInRange choose the target, while prediction moves
 * past a page edge press the "*up" or "*down" control button to change page.
 */
package com.bosch.myspin.keyboardlib.uielements.keyboardfocuscontroller;

import android.view.KeyEvent;

import com.bosch.myspin.keyboardlib.uielements.MySpinKeyboardButton;
import com.bosch.myspin.keyboardlib.utils.KbLogger;
import com.bosch.myspin.serversdk.uielements.keyboardinterface.KeyboardRegister;

/**
 * Moves the keyboard focus for a key set that can show predictions.
 */
class CommonKeySetPredictionFocusController extends KeyboardFocusController {

    /**
     * Creates a new instance of this class.
     *
     * @param keyboardController The keyboard controller instance.
     */
    CommonKeySetPredictionFocusController(KeyboardController keyboardController) {
        super(keyboardController);
    }

    /**
     * Moves the focus one row down.
     * @return always {@code true}
     */
    private boolean moveDownFlyin() {
        // Takes the current row of selectedIndex in the main layout; when that is already the last
        // row, the bounds check below fails and the focus stays where it is.
        int row = keyboardController.getRowForIndex(selectedIndex);
        int newRow = row + 1;
        int rowStart, rowEnd;

        if (newRow < keyboardController.getColumnsPerRow().length) {
            rowStart = 0;
            // The first index of the target row is the sum of the column counts of all rows above
            // it. For example, with getColumnsPerRow() {1, 10, 9} and the focus in row 1, newRow
            // is 2, rowStart is 1 + 10 = 11 and rowEnd is 11 + 9 - 1 = 19, and findIndexInRange
            // picks a button between 11 and 19 from the current index.
            for (int i = 0; i < newRow; i++) {
                rowStart += keyboardController.getColumnsPerRow()[i];
            }
            rowEnd = rowStart + keyboardController.getColumnsPerRow()[newRow] - 1;
            int newIndex = findIndexInRange(selectedIndex, rowStart, rowEnd);
            selectButton(newIndex);
        }

        return true;
    }

    /**
     * Moves the focus to the previous button, wrapping around to the last one.
     * @return always {@code true}
     */
    private boolean selectPreviousButton() {
        // Stepping back from index 0 wraps to the last entry of getButtons, so with 30 buttons
        // index 0 goes to 29.
        int nextIndex = selectedIndex - 1;
        if (nextIndex < 0) {
            nextIndex = keyboardController.getButtons().size() - 1;
        }

        selectButton(nextIndex);
        return true;
    }

    /**
     * Moves the focus one line down.
     * @return always {@code true}
     */
    private boolean movePredictionDown() {
        // The row of predictionSelectedIndex is checked against getPredictionColumnsPerRow, whose
        // final entry is never entered by this move: stepping down into it changes the page
        // instead.
        int row = keyboardController.getRowForIndex(predictionSelectedIndex);
        int newRow = row + 1;
        int rowStart, rowEnd;

        if (newRow < keyboardController.getPredictionColumnsPerRow().length) {
            // normal movement to a valid row
            if (newRow < keyboardController.getPredictionColumnsPerRow().length - 1) {
                // A row with zero columns is skipped and the focus is left unchanged. With {3, 3,
                // 2} and the focus in row 0, newRow 1 gives rowStart 3 and rowEnd 5.
                if (keyboardController.getPredictionColumnsPerRow()[newRow] > 0) {
                    rowStart = 0;
                    for (int i = 0; i < newRow; i++) {
                        rowStart += keyboardController.getPredictionColumnsPerRow()[i];
                    }
                    rowEnd = rowStart + keyboardController.getPredictionColumnsPerRow()[newRow] - 1;

                    // find the best new selected button in the row
                    int newIndex = findIndexInRange(predictionSelectedIndex, rowStart, rowEnd);
                    selectButton(newIndex);
                }
            }
            // special case: it was the last row
            else {
                // final prediction page
                if (keyboardController.getPredictionsPage() + 1 >= keyboardController.getPredictionsSize()) {
                    // nothing changes
                    return true;
                }

                // The column is read before the page changes so the new selection can keep it. It
                // is clamped to the width of the new page's first row, so column 2 with a first
                // row of 2 entries becomes index 1.
                int column = keyboardController.getColumnForIndex(predictionSelectedIndex);

                // load next page
                MySpinKeyboardButton down = keyboardController.getPredictionControlButtonWithText("*down");
                // If no "*down" control button exists, the key is still reported as handled but
                // neither the page nor the focus changes.
                if (down != null) {
                    keyboardController.doHandleButtonEventFlyin(down, false);
                    selectButton(Math.min(column, keyboardController.getPredictionColumnsPerRow()[0] - 1));
                }
            }
        }
        // out of range, invalid, ignore
        return true;
    }

    /**
     * Moves the focus one prediction to the left. At index 0 of a later page it presses "*up" and
     * lands on the last entry of the second-to-last layout row of the newly loaded page; at index
     * 0 of the first page nothing changes.
     */
    private boolean movePredictionLeft() {
        int newIndex = predictionSelectedIndex - 1;
        if (newIndex >= 0) {
            selectButton(newIndex);
        }
        else if (keyboardController.getPredictionsPage() > 0) {
            // load the previous page and move to the end
            MySpinKeyboardButton previous = keyboardController.getPredictionControlButtonWithText("*up");
            if (previous != null) {
                keyboardController.doHandleButtonEventFlyin(previous, false);
                newIndex = 0;
                // The layout is read after the page load, so the target is computed for the new
                // page. With {3, 3, 2}, the rows before the second-to-last add 3 and that row's
                // last entry adds 3 - 1, giving index 5.
                for (int i = 0; i < keyboardController.getPredictionColumnsPerRow().length - 2; i++) {
                    newIndex += keyboardController.getPredictionColumnsPerRow()[i];
                }
                newIndex += keyboardController.getPredictionColumnsPerRow()[keyboardController.getPredictionColumnsPerRow().length - 2] - 1;
                selectButton(newIndex);
            }
        }
        return true;
    }

    /**
     * This method moves the focus one button to the right. If the last entry of a page is selected
     * the next page is loaded in the keyboard and the focus is set to the first entry.
     *
     * @return {@code true} if the action was handled successfully
     */
    private boolean movePredictionRight() {
        // Paging forward is possible only while the page number is below getPredictionsSize() - 1.
        // On the final page, Right adds one but is clamped to the last prediction button, so
        // repeated presses stay at the end.
        if (keyboardController.getPredictionsPage() < keyboardController.getPredictionsSize() - 1) {
            int column = keyboardController.getColumnForIndex(predictionSelectedIndex);
            // The last entry of a page is the last column of the second-to-last layout row, for
            // example row 1, column 2 with {3, 3, 2}. Only there does Right press "*down";
            // everywhere else it simply adds one to the index.
            int row = keyboardController.getRowForIndex(predictionSelectedIndex);

            // is this last column of a page?
            if (row == keyboardController.getPredictionColumnsPerRow().length - 2 && column == keyboardController.getPredictionColumnsPerRow()[row] - 1) {
                // load next page
                MySpinKeyboardButton down = keyboardController.getPredictionControlButtonWithText("*down");
                if (down != null) {
                    // The next page opens on its first prediction, index 0.
                    keyboardController.doHandleButtonEventFlyin(down, false);
                    selectButton(0);
                }
            }
            else {
                selectButton(predictionSelectedIndex + 1);
            }
        }
        else {
            // final page: stay on the last entry once the end has been reached
            selectButton(Math.min(predictionSelectedIndex + 1, keyboardController.getPredictionButtons().size() - 1));
        }

        return true;
    }

    /**
     * Tries to move to the button above the current button
     * @return always {@code true}
     */
    private boolean movePredictionUp() {
        // Inside a page, Up reuses the row-range calculation on getPredictionColumnsPerRow. From
        // row 0 it pages back instead, and row 0 of the first page is a dead end.
        int row = keyboardController.getRowForIndex(predictionSelectedIndex);
        int newRow = row - 1;
        int rowStart, rowEnd;

        if (newRow >= 0) {
            // normal move up
            rowStart = 0;
            for (int i = 0; i < newRow; i++) {
                rowStart += keyboardController.getPredictionColumnsPerRow()[i];
            }
            rowEnd = rowStart + keyboardController.getPredictionColumnsPerRow()[newRow] - 1;
            int newIndex = findIndexInRange(predictionSelectedIndex, rowStart, rowEnd);
            selectButton(newIndex);
        }
        // move to the previous page
        else if (keyboardController.getPredictionsPage() > 0) {
            // load the previous page
            MySpinKeyboardButton previous = keyboardController.getPredictionControlButtonWithText("*up");
            if (previous != null) {
                // The column is taken from the index before "*up" is pressed, so it reflects the
                // position on the page being left.
                int column = keyboardController.getColumnForIndex(predictionSelectedIndex);
                keyboardController.doHandleButtonEventFlyin(previous, false);
                int newIndex = 0;
                // The target is the start of the second-to-last row plus the saved column, clamped
                // to that row's width. With {3, 3, 2} and column 2 this gives 3 + min(2, 2) = 5.
                for (int i = 0; i < keyboardController.getPredictionColumnsPerRow().length - 2; i++) {
                    newIndex += keyboardController.getPredictionColumnsPerRow()[i];
                }
                newIndex += Math.min(column, keyboardController.getPredictionColumnsPerRow()[keyboardController.getPredictionColumnsPerRow().length - 2] - 1);
                selectButton(newIndex);
            }
        }
        // already on the first prediction page => do nothing
        return true;
    }

    /**
     * Advances the main focus by one and wraps with the modulo, so with 30 buttons index 29 goes
     * to 0. The button list must not be empty.
     */
    private boolean selectNextButton() {
        int nextIndex = (selectedIndex + 1) % keyboardController.getButtons().size();
        selectButton(nextIndex);
        return true;
    }

    /**
     * Moves the focus one line up.
     * @return always {@code true}
     */
    private boolean moveUp() {
        // Row 0 is treated separately from the other rows. When the focus is already in row 0,
        // newRow is negative and nothing moves.
        int row = keyboardController.getRowForIndex(selectedIndex);
        int newRow = row - 1;
        int rowStart, rowEnd;

        if (newRow == 0) {
            // Without a flyin shown, entering row 0 always lands on index 0. With a flyin, the
            // position of the first flyin button in getButtons is passed as the start, and 0 as
            // the end, of the range given to findIndexInRange.
            if (!keyboardController.isShowingFlyin()) {
                selectButton(0);
            } else {
                int releventRowSize = keyboardController.getButtons().indexOf(keyboardController.getFlyinButtons().get(0));
                int newIndex = findIndexInRange(selectedIndex, releventRowSize, 0);
                selectButton(newIndex);
            }
        }
        else if (newRow > 0) {
            rowStart = 0;
            for (int i = 0; i < newRow; i++) {
                rowStart += keyboardController.getColumnsPerRow()[i];
            }
            rowEnd = rowStart + keyboardController.getColumnsPerRow()[newRow] - 1;
            int newIndex = findIndexInRange(selectedIndex, rowStart, rowEnd);
            selectButton(newIndex);
        }

        return true;
    }

    /**
     * Moves the focus to the first flyin button
     */
    private void selectFirstFlyinButton() {
        // Sets the selection flag directly rather than through selectButton, so no other button is
        // deselected and no redraw is requested here; onPredictionsDismissed redraws afterwards.
        // At least one flyin button must exist.
        MySpinKeyboardButton btn = keyboardController.getFlyinButtons().get(0);
        btn.setButtonSelected(true);
        selectedIndex = keyboardController.getButtons().indexOf(keyboardController.getFlyinButtons().get(0));
    }

    /**
     * Key-down handling for a normal main key. Only Enter and D-pad center act: they mark the
     * pressed button and forward a button-down event to the controller, and the matching release
     * is handled in handleKeyUp.
     */
    boolean handleKeyDown(int keyCode, KeyEvent event) {
        KbLogger.logDebug("CommonKeySetPredictionFocusController/onKeyDown, handled " + event);

        boolean handled = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // enter & D-PAD-ENTER
                if (pressedButton != null) {
                    handled = true;
                    pressedButton.setButtonPressed(true);
                    keyboardController.doHandleButtonDownEvent(pressedButton);
                    keyboardController.invalidateKeyboard();
                }
                break;
            default:
                break;
        }

        return handled;
    }

    /**
     * Unlike handleKeyDown, a flyin button only shows its pressed state on key down. Its action
     * runs on key up in handleKeyUpFlyin through doHandleButtonEventFlyin.
     */
    boolean handleKeyDownFlyin(int keyCode, KeyEvent event) {
        KbLogger.logDebug("CommonKeySetPredictionFocusController/onKeyDownFlyin, handled " + event);

        boolean handled = false;

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // enter & D-PAD-ENTER
                if (pressedButton != null) {
                    handled = true;
                    pressedButton.setButtonPressed(true);
                    keyboardController.invalidateKeyboard();
                }
                break;
            default:
                break;
        }

        return handled;
    }

    /**
     * Key-up handling for a normal main key. Tab, Left, Right and the custom codes step linearly
     * through getButtons with wrap-around, while Up and Down move by rows. Enter releases the
     * button and sends the button-up event. Back, Escape and Del all ask KeyboardRegister to hide
     * the keyboard.
     */
    boolean handleKeyUp(int keyCode, KeyEvent event) {
        KbLogger.logDebug("CommonKeySetPredictionFocusController/onKeyUp, handled " + event);

        switch (keyCode) {
            case KeyEvent.KEYCODE_TAB: {
                if (event.isShiftPressed()) {
                    return selectPreviousButton();
                }
                return selectNextButton();
            }
            // 1000-1003 are non-Android key codes
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case 1001:
            case 1003:
                return selectNextButton();
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case 1000:
            case 1002:
                return selectPreviousButton();
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // enter & D-PAD-ENTER
                if (pressedButton != null) {
                    pressedButton.setButtonPressed(false);
                    keyboardController.doHandleButtonUpEvent(pressedButton);
                    keyboardController.invalidateKeyboard();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_BACK:// back
            case KeyEvent.KEYCODE_ESCAPE:
                KeyboardRegister.getInstance().onHideRequest();
                return true;
            case KeyEvent.KEYCODE_DEL:
                KeyboardRegister.getInstance().onHideRequest();
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
                return moveUp();
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return moveDownFlyin();
            default:
                break;
        }
        return false;
    }

    /**
     * Try to decide which button should get the LastSelectedButtonIndex-status.
     *
     * @param button MySpinKeyboardButton from which the lastSelectedButtonIndex could be determined.
     */
    @Override
    public void determineLastSelectedButtonIndex(MySpinKeyboardButton button) {
        // While predictions are shown, the stored index is a flyin button's position in
        // getMainButtons rather than the pressed button's own position. "*up" and "*down" leave
        // the stored value untouched.
        if (keyboardController.isShowingPrediction()) {
            if (button.getText().equals("*close")) {
                setLastSelectedButtonIndex(keyboardController.getMainButtons().indexOf(keyboardController.getFlyinButtons().get(0)));
            } else if (button.getText().equals("*up") || button.getText().equals("*down")) {
                return;
            } else {
                // Any other prediction entry points at the second flyin button when there are two
                // or more, else at the first one.
                if (keyboardController.getFlyinButtons().size() == 1) {
                    setLastSelectedButtonIndex(keyboardController.getMainButtons().indexOf(keyboardController.getFlyinButtons().get(0)));
                } else {
                    setLastSelectedButtonIndex(keyboardController.getMainButtons().indexOf(keyboardController.getFlyinButtons().get(1)));
                }
            }
        } else {
            // Without predictions, the button's own position in getButtons is stored; indexOf
            // yields -1 if the button is not in that list.
            setLastSelectedButtonIndex(keyboardController.getButtons().indexOf(button));
        }
    }

    /**
     * Processes key up events while a flyin button is pressed.
     *
     * @param keyCode The key code of the event.
     * @param event   The key event object.
     * @return {@code true} if the action was handled successfully.
     */
    boolean handleKeyUpFlyin(int keyCode, KeyEvent event) {
        KbLogger.logDebug("CommonKeySetPredictionFocusController/onKeyUpFlyin, handled " + event);
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:// back
            case KeyEvent.KEYCODE_ESCAPE:
                KeyboardRegister.getInstance().onHideRequest();
                return true;
            case KeyEvent.KEYCODE_DEL:
                KeyboardRegister.getInstance().onHideRequest();
                return true;
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // enter & D-PAD-ENTER
                if (pressedButton != null) {
                    pressedButton.setButtonPressed(false);
                    // The flyin action runs before the focus is reset, so the checks below see the
                    // button list as it is after the action. "*expand" keeps the current focus.
                    // Otherwise the focus goes to index 1 when no flyin is shown any more, or
                    // stays at selectedIndex clamped to the last index, so 12 becomes 9 when ten
                    // buttons remain.
                    keyboardController.doHandleButtonEventFlyin(pressedButton, false);
                    if (!pressedButton.getText().equals("*expand")) {
                        if (!keyboardController.isShowingFlyin()) {
                            selectButton(1);
                        } else {
                            selectButton(Math.min(selectedIndex, keyboardController.getButtons().size() - 1));
                        }
                    }
                    keyboardController.invalidateKeyboard();
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                return moveUpFlyin();
            // 1000-1003 are non-Android key codes
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case 1001:
            case 1003:
                return moveRightFlyin();
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case 1000:
            case 1002:
                return moveLeftFlyin();
            case KeyEvent.KEYCODE_TAB: {
                if (event.isShiftPressed()) {
                    return moveLeftFlyin();
                }
                return moveRightFlyin();
            }
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return moveDownFlyin2();
            default:
                break;
        }
        return false;
    }

    /**
     * Down, Up, Left and Right in flyin mode use the same moves as the main key set; these
     * wrappers only give the flyin path its own entry points.
     */
    private boolean moveDownFlyin2() {
        return moveDownFlyin();
    }

    private boolean moveUpFlyin() {
        return moveUp();
    }

    private boolean moveLeftFlyin() {
        return selectPreviousButton();
    }

    private boolean moveRightFlyin() {
        return selectNextButton();
    }

    /**
     * Runs when the prediction view opens. All main-set indices are cleared, so no stale main
     * index is deselected or restored later, and the first flyin button, if any, loses its
     * highlight. Outside touch mode the focus goes straight to index 0, which selectButton applies
     * to the prediction list if predictions are already reported as shown.
     */
    @Override
    public void onPredictionsAdded() {
        selectedIndex = -1;
        lastSelectedIndex = -1;
        previousSelectedIndex = -1;
        if (keyboardController.getFlyinButtons().size() > 0){
            MySpinKeyboardButton btn = keyboardController.getFlyinButtons().get(0);
            btn.setButtonSelected(false);
        }
        if (!keyboardController.isTouchModeEnabled()){
            selectButton(0);
        }
    }

    /**
     * Runs when the prediction view closes. Clearing the prediction index lets process pick index
     * 0 on the first key-up of the next prediction session. The focus then returns to the first
     * flyin button, followed by one redraw.
     */
    @Override
    public void onPredictionsDismissed() {
        predictionSelectedIndex = -1;
        selectFirstFlyinButton();
        keyboardController.invalidateKeyboard();
    }

    /**
     * Entry point for every key event. When nothing is focused, the key-up creates a focus and
     * returns true without any further action, and the key-down returns false; only an event that
     * arrives with a focus already set is passed on to a handler.
     */
    @Override
    public boolean process(KeyEvent event) {
        int keyCode = event.getKeyCode();

        boolean handled = false;
        boolean actionStackIdle = false;

        // is a button selected?
        if (keyboardController.isShowingPrediction()) {
            if (predictionSelectedIndex >= 0) {
                actionStackIdle = true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                selectButton(0);
                handled = true;
            }
        } else {
            if (selectedIndex >= 0) {
                actionStackIdle = true;
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                // The focus is restored in order of preference: the remembered lastSelectedIndex
                // if it still fits the current button list, else the last button when a flyin is
                // showing, else index 1.
                if (lastSelectedIndex >= 0 && lastSelectedIndex < keyboardController.getButtons().size()) {
                    // restore the last selected button
                    selectButton(lastSelectedIndex);
                } else if (keyboardController.isShowingFlyin()) {
                    selectButton(keyboardController.getButtons().size() - 1);
                } else {
                    selectButton(1);
                }
                handled = true;
            }
        }
        // enterKeyReady gates the dispatch. Enter key-down clears it, so until the Enter key-up
        // sets it again only Enter events get through and all other keys are ignored while a press
        // is in progress.
        if (actionStackIdle && (enterKeyReady || keyCode == KeyEvent.KEYCODE_ENTER)) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    enterKeyReady = false;
                }

                if (keyboardController.isShowingPrediction()) {
                    if (predictionSelectedIndex > -1) {
                        // pressedButton is refreshed from the current focus on every key-down. The
                        // key-up branch reuses it, so the up handler is chosen by the button
                        // focused at key-down.
                        pressedButton = keyboardController.getPredictionButtons().get(predictionSelectedIndex);
                    }
                    handled = handleKeyDownPrediction(keyCode, event);
                } else {
                    if (keyboardController.getButtons() != null && !keyboardController.getButtons().isEmpty()) {
                        if (selectedIndex > -1) {
                            pressedButton = keyboardController.getButtons().get(selectedIndex);
                        }
                        // Flyin buttons and normal keys differ in when their action fires, so they
                        // get separate key-down handlers.
                        if (pressedButton != null && pressedButton.isFlyinButton()) {
                            handled = handleKeyDownFlyin(keyCode, event);
                        } else {
                            handled = handleKeyDown(keyCode, event);
                        }
                    }
                }
            } else if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyboardController.isShowingPrediction()) {
                    // Without predictions, a key-up is dispatched only once a key-down has set
                    // pressedButton; otherwise handled stays false.
                    handled = handleKeyUpPrediction(keyCode, event);
                } else {
                    if (pressedButton != null) {
                        if (pressedButton.isFlyinButton()) {
                            handled = handleKeyUpFlyin(keyCode, event);
                        } else {
                            handled = handleKeyUp(keyCode, event);
                        }
                    }
                }
                if (keyCode == KeyEvent.KEYCODE_ENTER) {
                    enterKeyReady = true;
                }
            }
        }
        return handled;
    }

    /**
     * Processes key down events while predictions are shown.
     *
     * @param keyCode The key code of the event.
     * @param event   The key event object.
     * @return {@code true} if the action was handled successfully.
     */
    boolean handleKeyDownPrediction(int keyCode, KeyEvent event) {
        KbLogger.logDebug("CommonKeySetPredictionFocusController/onKeyDownPrediction, handled " + event);

        switch (keyCode) {
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                if (pressedButton != null) {
                    pressedButton.setButtonPressed(true);
                    keyboardController.invalidateKeyboard();
                    return true;
                }
                break;
            // Back only shows the "*close" control as pressed here. The close action itself runs
            // on key-up in handleKeyUpPrediction, which also accepts Del and Escape.
            case KeyEvent.KEYCODE_BACK:// back
                MySpinKeyboardButton closeButton = keyboardController.getPredictionControlButtonWithText("*close");
                if (closeButton != null) {
                    closeButton.setButtonPressed(true);
                }
                keyboardController.invalidateKeyboard();
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Moves the selection and processes key up events while predictions are shown.
     *
     * @param keyCode The key code of the event.
     * @param event   The key event object.
     * @return {@code true} if the action was handled successfully.
     */
    boolean handleKeyUpPrediction(int keyCode, KeyEvent event) {
        KbLogger.logDebug("CommonKeySetPredictionFocusController/onKeyUpPrediction, handled " + event);

        switch (keyCode) {
            case KeyEvent.KEYCODE_DEL:
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_ESCAPE: {
                // back
                MySpinKeyboardButton closeButton = keyboardController.getPredictionControlButtonWithText("*close");
                // The close action goes through the same flyin event path as prediction buttons,
                // and the key counts as handled even if no "*close" control exists.
                if (closeButton != null) {

                    closeButton.setButtonPressed(false);
                    keyboardController.doHandleButtonEventFlyin(closeButton, false);
                }
                keyboardController.invalidateKeyboard();
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_UP:
                return movePredictionUp();
            case KeyEvent.KEYCODE_DPAD_DOWN:
                return movePredictionDown();
            // 1000-1003 are non-Android key codes
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case 1001:
            case 1003:
                return movePredictionRight();
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case 1000:
            case 1002:
                return movePredictionLeft();
            case KeyEvent.KEYCODE_TAB: {
                if (event.isShiftPressed())
                    return movePredictionLeft();
                return movePredictionRight();
            }
            case KeyEvent.KEYCODE_DPAD_CENTER:
            case KeyEvent.KEYCODE_ENTER:
                // enter & D-PAD-ENTER
                if (pressedButton != null) {
                    pressedButton.setButtonPressed(false);
                    keyboardController.doHandleButtonEventFlyin(pressedButton, false);

                    // After a prediction is chosen, the focus leaves the prediction list. It goes
                    // to index 1 of the main set when no flyin is shown; otherwise it goes to a
                    // flyin button, the second one when the first is "*expand", clamped to the
                    // last flyin. So flyins ["*expand", X] give index 1, and a lone "*expand"
                    // gives 0.
                    if (!keyboardController.isShowingFlyin()) {
                        selectButton(1);
                    } else {
                        int newIndex = Math.min(keyboardController.getFlyinButtons().get(0).getText().equals("*expand") ? 1 : 0,
                                keyboardController.getFlyinButtons().size() - 1);
                        selectButton(keyboardController.getButtons().indexOf(keyboardController.getFlyinButtons().get(newIndex)));
                    }

                    keyboardController.invalidateKeyboard();
                    return true;
                }
                // Without a pressed button, Enter is left unhandled.
                return false;
            default:
                break;
        }
        return false;
    }

    /**
     * Selection is kept per mode: isShowingPrediction decides whether the prediction index or the
     * main index moves. The old button is deselected only when its index is still inside the list,
     * which tolerates -1 and lists that have shrunk. The new index must be valid, because it is
     * fetched without a check, and every call ends with a redraw.
     */
    void selectButton(int index) {
        if (keyboardController.isShowingPrediction()) {
            if (predictionSelectedIndex > -1 && predictionSelectedIndex < keyboardController.getPredictionButtons().size()) {
                MySpinKeyboardButton btn = keyboardController.getPredictionButtons().get(predictionSelectedIndex);
                btn.setButtonSelected(false);
            }
            predictionSelectedIndex = index;
            MySpinKeyboardButton btn = keyboardController.getPredictionButtons().get(predictionSelectedIndex);
            btn.setButtonSelected(true);
        } else {
            if (selectedIndex > -1 && selectedIndex < keyboardController.getButtons().size()) {
                MySpinKeyboardButton btn = keyboardController.getButtons().get(selectedIndex);
                btn.setButtonSelected(false);
            }
            selectedIndex = index;
            MySpinKeyboardButton btn = keyboardController.getButtons().get(selectedIndex);
            btn.setButtonSelected(true);
        }
        keyboardController.invalidateKeyboard();
    }
}
