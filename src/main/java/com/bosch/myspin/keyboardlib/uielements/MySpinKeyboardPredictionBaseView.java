package com.bosch.myspin.keyboardlib.uielements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.MotionEvent;

import com.bosch.myspin.keyboardlib.resource.KeyboardResources;
import com.bosch.myspin.keyboardlib.uielements.keyboardfocuscontroller.KeyboardFocusControllerFactory;
import com.bosch.myspin.keyboardlib.uielements.keyboardfocuscontroller.KeyboardFocusProvider;
import com.bosch.myspin.keyboardlib.utils.KbLogger;
import com.bosch.myspin.serversdk.uielements.keyboardinterface.KeyboardRegister;

import java.util.ArrayList;

/**
 * Base for keyboards that show word candidates, either as a single flyin row above the keys or as
 * a paged prediction list of up to 5 rows of 5 columns that is drawn and touched instead of the
 * main keys.
 */
public abstract class MySpinKeyboardPredictionBaseView extends MySpinKeyboardBaseView {
    // define drawing parameters of the Flyin component and prediction lines

    // Relative width of the hide keyboard button with respect to the screen width
    protected static final float REL_HIDE_KEYBOARD_BUTTON_WIDTH = 0.2f;
    // Absolute padding added to the width of each flyin button in dp
    protected static final int ABS_FLYIN_BUTTON_PADDING = 50;
    // Absolute width for one char while calculating the flyin button width
    protected static final int ABS_FLYIN_CHAR_WIDTH = 26;
    // Relative padding to the top of the screen
    protected static final float REL_PREDICTION_FLYIN_PADDING_TOP = 0.020864382f;
    // Relative padding to the left of the screen
    protected static final float REL_PREDICTION_FLYIN_PADDING_LEFT = 0.016393442f;
    // Relative button width for prediction buttons, to fit 5 buttons per row
    protected static final float REL_PREDICTION_BUTTON_WIDTH = 0.1728763f;
    // Absolute start position of the flyin buttons in dp
    protected static final int ABS_PREDICTIONS_START_POSITION = 105;
    // Absolute width of the flyin expand button in dp
    protected static final float ABS_EXPAND_BUTTON_WIDTH_DP = 60f;
    // Relative space between two flyin buttons
    protected static final float REL_SPACE_BETWEEN_FLYIN_BUTTONS = 0.05f;
    // Relative height of the prediction buttons
    protected static final float REL_PREDICTION_BUTTON_HEIGHT = 0.16509435f;
    // Amount of prediction lines
    protected static final int PREDICTION_LINES = 5;
    // Amount of buttons per line
    protected static final int PREDICTION_BUTTONS_PER_LINE = 5;

    /**
     * Flag to determine if prediction is enabled
     */
    private static boolean predictionEnabled = true;

    // Drawable background for prediction list
    protected final Drawable mPredictionBackground;

    // Color of the standard buttons
    protected final int mButtonBackground;

    // Expand button of the flyin component
    protected MySpinKeyboardButton mButtonExpand;

    // Offset of the first candidate shown in the flyin component
    protected int mFlyInCandidateOffset;

    // Width of the prediction buttons
    protected int mPredictionButtonWidth;

    // Height of the prediction buttons
    protected int mPredictionButtonHeight;

    // ArrayList with all prediction buttons
    protected final ArrayList<MySpinKeyboardButton> mAllPredictionButtons = new ArrayList<>();

    protected MySpinKeyboardButton mButtonPredictionEn;

    // Cached main button ArrayList
    protected ArrayList<MySpinKeyboardButton> mButtonsCache;

    // Array for the different predictionsPosition during page swaps
    protected final ArrayList<Integer> mPredictionsPos = new ArrayList<>();

    // Prediction mode button to stop prediction
    protected MySpinKeyboardButton mButtonClose;

    // Margin of the prediction buttons in pixels
    protected final int mPredictionButtonMargin;

    // Initial layout
    protected String[] mLayout;
    // English layout
    protected String[] mLayoutEn;
    // English shifted layout
    protected String[] mLayoutEnShift;
    // Number layout
    protected String[] mLayoutDigit;
    // Number layout with alternative symbols
    protected String[] mLayoutDigitAlt;
    // English number layout
    protected String[] mLayoutEnDigit;
    // English number layout with alternative symbols
    protected String[] mLayoutEnDigitAlt;

    // Button to scroll the prediction list up
    protected MySpinKeyboardButton mButtonUpArrow;

    // Button to scroll the prediction list down
    protected MySpinKeyboardButton mButtonDownArrow;

    /**
     * Constructor of the prediction keyboard view
     * @param context - The context of the calling class
     * @param screenMetrics - The screenMetrics of the device
     */
    public MySpinKeyboardPredictionBaseView(Context context, int type, int attrs, Integer layoutAttrs,
                                            DisplayMetrics screenMetrics) {
        super(context, type, attrs, layoutAttrs, screenMetrics);
        // Load the background for the prediction list
        mPredictionBackground = new BitmapDrawable(getResources(), KeyboardResources.loadBitmap(screenMetrics, 33));
        // load color of the standard button
        mButtonBackground = Color.parseColor("#4C5256");
        // Rounded up, so a fractional dp margin never becomes 0 px.
        mPredictionButtonMargin
                = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, RowMath.getRowMargin
                (getRowCount(), 2), screenMetrics));
        // Called after the final fields are set, because the controller receives this view.
        initFocusController();
    }

    /**
     * Method to retrieve if prediction is enabled or not
     *
     * @return True if prediction is enabled
     */
    protected static boolean isPrediction() {
        // Static, so the setting is shared by every keyboard view instance.
        return predictionEnabled;
    }

    /**
     * Method to enable or disable prediction
     *
     * @param enabled True to enable prediction
     */
    protected static void setPrediction(boolean enabled) {
        predictionEnabled = enabled;
    }

    /**
     * Initialize the prediction state if needed and add the prediction buttons
     */
    private void resetPredictionState() {
        // Check if this is the first call
        if (mPredictionsPos.isEmpty()) {
            // the prediction stats are initialized
            mPredictionsPos.add(0);
            mPredictionsPage = 0;
            mPredictionSize = 0;
            mButtonClose.setButtonPressed(false);
        }
        // Add the prediction buttons
        addPredictionButtons();
    }

    /**
     * Draw the flyin component
     *
     * @param flyinList - The prediction list
     */
    protected void addFlyin(ArrayList<String> flyinList) {
        clearFlyinButtons();
        // For an empty list the old buttons are already removed. The focus controller is not
        // notified.
        if (flyinList.isEmpty()) {
            mShowFlyin = false;
        } else {
            int halfScreen = (int) (mScreenWidth * REL_HIDE_KEYBOARD_BUTTON_WIDTH);
            int currentFlyinPadding =
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ABS_FLYIN_BUTTON_PADDING,
                            displayMetrics);
            int absFlyinCharWidth =
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ABS_FLYIN_CHAR_WIDTH,
                            displayMetrics);
            int space = (int) (REL_SPACE_BETWEEN_FLYIN_BUTTONS * currentFlyinPadding);
            int startPosition =
                    (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ABS_PREDICTIONS_START_POSITION,
                            displayMetrics);
            // Despite its name, halfScreen is 20% of the width. On an 800 px screen at density 1,
            // 800-160-105=535 px is left for candidates.
            int remainingSpace = mScreenWidth - halfScreen - startPosition;
            // The number of flyin buttons that could be drawn
            int flyinIndex;
            for (flyinIndex = 0; flyinIndex < flyinList.size() - mFlyInCandidateOffset; flyinIndex++) {
                final String result = flyinList.get(flyinIndex + mFlyInCandidateOffset);
                final int flyinResultLength = result.length();
                // Estimated width, not measured text. At a density of 1, "hello" needs 5*26+50=180
                // px, and the gap before each button is (int)(0.05*50)=2 px.
                final int flyinButtonWidth = flyinResultLength * absFlyinCharWidth + currentFlyinPadding;

                // Stops at the first candidate that does not fit, even if a shorter later one
                // would.
                if (flyinButtonWidth > remainingSpace) {
                    // There is not enough space to draw another flyin button => do not draw
                    break;
                }

                mButtonFlyin = new MySpinKeyboardButton(mKeyboardTypeface, getFocusColor(), displayMetrics);

                // Each button gets its own Drawable instance from the shared constant state, or
                // null when the drawable offers none. The pressed and selected-pressed states also
                // get separate instances.
                Drawable.ConstantState backgroundConstantState =
                        mBtnBackgroundFlyin.getConstantState();
                mButtonFlyin.setBackground(backgroundConstantState != null
                    ? backgroundConstantState.newDrawable() : null);

                backgroundConstantState =
                        mBtnBackgroundFlyinPressed.getConstantState();
                mButtonFlyin.setBackgroundPressed(backgroundConstantState != null
                    ? backgroundConstantState.newDrawable() : null);
                mButtonFlyin.setBackgroundSelectedPressed(backgroundConstantState != null
                    ? backgroundConstantState.newDrawable() : null);

                mButtonFlyin.setText(result);
                mButtonFlyin.setFlyinButton(true);
                highlightPreviewedCandidate(mButtonFlyin, result);
                remainingSpace -= flyinButtonWidth;
                mButtonFlyin.setPosition(startPosition + space, mRowsRect[0].bottom,
                        mRowsRect[0].height(), flyinButtonWidth, true);
                mFlyinButtons.add(mButtonFlyin);
                startPosition = mButtonFlyin.getPosition().right;
            }
            // The expand button goes first whenever fewer than all list entries were placed.
            // Counting starts at index 0, so a nonzero mFlyInCandidateOffset always adds it, as
            // does an offset past the end.
            if (flyinIndex < flyinList.size()) {
                mFlyinButtons.add(0, mButtonExpand);
            }
            mButtons.addAll(mFlyinButtons);
            setButtonTextSize();
            // The first flyin after an empty or removed one notifies onFlyinAdded. Later rebuilds
            // notify onFlyinUpdated.
            if (mShowFlyin) {
                mKeyboardFocusController.onFlyinUpdated();
            } else {
                mShowFlyin = true;
                mKeyboardFocusController.onFlyinAdded();
            }
        }
    }

    @Override
    protected abstract void addFlyin();

    /**
     * Method which adds the prediction buttons the the prediction list
     */
    protected abstract void addPredictionButtons();

    /**
     * Method to create and draw PredictionButtons
     *
     * @param predictionList the prediction list
     */
    protected void addPredictionButtons(final ArrayList<String> predictionList) {
        mPredictionButtons.clear();
        mPredictionControlButtons.clear();
        mAllPredictionButtons.clear();
        MySpinKeyboardButton predictionButton;

        final int rowCount = PREDICTION_LINES;
        for (int i = 0; i < mPredictionColumnPerRow.length; i++) {
            mPredictionColumnPerRow[i] = 0;
        }
        int previewColumns;

        // start point for prediction buttons, padding from left screen border
        final int sidePadding = (int) (mScreenWidth * REL_PREDICTION_FLYIN_PADDING_LEFT);
        // start point for prediction buttons, padding from top screen border
        final int topPadding = (int) (mScreenWidth * REL_PREDICTION_FLYIN_PADDING_TOP);
        // the top position of the first prediction row
        final int buttonHeight = mPredictionButtonHeight + topPadding;
        // get the index of the first prediction button of the current page
        int predictionIndex = mPredictionsPos.get(mPredictionsPage);

        for (int j = 0; j < rowCount; j++) {
            int predictionCount = 0;
            if (predictionIndex < predictionList.size()) {
                // stores the number of columns each button of this row spans
                final int[] possibleFieldsPerRow = {1, 1, 1, 1, 1};
                // check if there are buttons in this row that span over multiple columns
                checkLengthOfPredictionButtons(possibleFieldsPerRow, predictionList, predictionIndex);
                // predictionCount sums column spans and stops at 5. With all spans at 1, a row
                // takes 5 candidates. With spans {2,1,1,1}, it takes 4.
                for (int i = 0; predictionCount < PREDICTION_BUTTONS_PER_LINE
                        && predictionIndex < predictionList.size(); i++) {
                    previewColumns = possibleFieldsPerRow[i];
                    final String buttonText = predictionList.get(predictionIndex);

                    // A page start is recorded when the first button of the last row is placed,
                    // and only when the next page's start is not yet known. The next page
                    // therefore begins with the last row of this page, so consecutive pages
                    // overlap by one row.
                    if (j == rowCount - 1 && predictionCount == 0 && mPredictionsPos.size() == mPredictionsPage + 1) {
                        // we are at the beginning of a new page
                        mPredictionsPos.add(predictionIndex);
                    }

                    predictionButton = new MySpinKeyboardButton(mKeyboardTypeface, getFocusColor(), displayMetrics);

                    predictionButton.setBackground(mButtonBackground);
                    predictionButton.setBackgroundPressed(new ColorDrawable(0xFF191919));
                    predictionButton.setBackgroundSelectedPressed(new ColorDrawable(0xFF191919));

                    predictionButton.setText(buttonText);
                    predictionButton.setPredictionButton(true);
                    predictionButton.setSpecialKey(true);
                    predictionButton.setTextSize(mTextSizePx);
                    predictionButton.setRightPadding(mButtonPaddingPx);
                    // Position is by columns. With a 1280 px screen, the column is
                    // (int)(1280*0.1728763)=221 px and the side padding is 20 px. The third button
                    // of a row with single spans starts at 20+2*221=462 px. The margin is taken
                    // off both sides of the width.
                    predictionButton.setPosition(sidePadding + predictionCount * mPredictionButtonWidth,
                            buttonHeight + j * mPredictionButtonHeight,
                            mPredictionButtonHeight -  2 * mPredictionButtonMargin,
                            previewColumns * mPredictionButtonWidth - 2 * mPredictionButtonMargin, true);
                    mAllPredictionButtons.add(predictionButton);
                    predictionCount += possibleFieldsPerRow[i];
                    predictionIndex++;
                    // Increment number of elements in this row
                    mPredictionColumnPerRow[j]++;
                }
            }
        }

        // Control buttons are appended after the prediction buttons, so the list drawn and touched
        // includes close, up and down.
        this.updatePredictionButtons();
        // Equals the number of page starts known so far, not the final page count.
        mPredictionSize = mPredictionsPos.size();
    }

    /**
     * Method to check the length of the prediction buttons and to store how many columns each button of a row
     * spans.
     *
     * @param possibleFieldsPerRow the array with the possible buttons per row
     * @param predictionList       the prediction list
     * @param startIndex           the start index of the buttons which should be checked
     */
    protected abstract void checkLengthOfPredictionButtons(int[] possibleFieldsPerRow,
                                                           ArrayList<String> predictionList, int startIndex);

    /**
     * Method to remove the flyin buttons
     */
    protected void clearFlyinButtons() {
        mFlyinButtons.clear();
        mButtonExpand.setButtonSelected(false);
        // Matches are collected first and removed afterwards, because removing from mButtons while
        // iterating it would throw. The expand button is marked as a flyin button, so it is
        // removed here as well.
        final ArrayList<MySpinKeyboardButton> buttonsToRemove = new ArrayList<>();
        for (MySpinKeyboardButton button : mButtons) {
            if (button.isFlyinButton()) {
                button.setButtonSelected(false);
                buttonsToRemove.add(button);
            }
        }
        mButtons.removeAll(buttonsToRemove);
    }

    /**
     * Method which is called when a candidate has been chosen
     *
     * @param candidate      the current new substring string
     * @param realStartIndex the real start index of the candidate
     * @param realStopIndex  the real stop index of the candidate
     */
    protected abstract void chooseCandidate(String candidate, int realStartIndex, int realStopIndex);

    @Override
    public boolean doRemoveFlyin() {
        return false;
    }

    @Override
    public boolean doRemovePrediction() {
        // Dismisses the list and always reports it as handled.
        processPredictionList(MySpinKeyboardPredictionBaseView.PredictionState.DISMISS);
        return true;
    }

    /**
     * Generate the layout
     * @param layout - The layout state to be generated
     * @return - The layout to display
     */
    @Override
    protected String[] getLayout(int layout) {
        switch (layout) {
            case 1002:
            case 1003:
                // With prediction on, the default layout and both cases 1002 and 1003 return
                // mLayout.
                return isPrediction() ? mLayout : mLayoutEnShift;
            case 1004:
                return isPrediction() ? mLayoutDigit : mLayoutEnDigit;
            case 1005:
                return isPrediction() ? mLayoutDigitAlt : mLayoutEnDigitAlt;
            default:
                return isPrediction() ? mLayout : mLayoutEn;
        }
    }

    @Override
    public ArrayList<MySpinKeyboardButton> getMainButtons() {
        // While the list is shown during a touch event, mButtons may hold the prediction buttons,
        // so the cached main list is returned instead.
        return isShowingPrediction() && mButtonsCache != null ? mButtonsCache : mButtons;
    }

    @Override
    protected int getResourceId(String Tag) {
        return "*flyinpushed".equals(Tag) ? 0 : 0;
    }

    @Override
    protected void handleButtonEventFlyin(MySpinKeyboardButton selectedButton) {
        if (selectedButton != null && selectedButton.getText() != null) {
            final String selectedButtonTag = selectedButton.getText();
            int realStartIndex = inputWriter.getSelectionStart();
            int realStopIndex = inputWriter.getSelectionEnd();

            // restore the main button list from the cache
            if (mButtonsCache != null) {
                // Undo the swap made in onTouchEvent before changing state. Otherwise the
                // prediction list would stay in mButtons after the event.
                mButtons = mButtonsCache;
                mButtonsCache = null;
            }

            switch (selectedButtonTag) {
                case "*close":
                    processPredictionList(MySpinKeyboardPredictionBaseView.PredictionState.DISMISS);
                    break;
                case "*expand":
                    // expand button has been pressed, build the prediction list
                    processPredictionList(MySpinKeyboardPredictionBaseView.PredictionState.ADD);
                    break;
                case "*up":
                    // Up stops at page 0.
                    if (mPredictionsPage != 0) {
                        --mPredictionsPage;
                        processPredictionList(MySpinKeyboardPredictionBaseView.PredictionState.UPDATE);
                    }
                    break;
                case "*down":
                    handleButtonEventFlyinTagDown();
                    break;
                default:
                    handleButtonEventFlyinDefault(selectedButtonTag, realStartIndex, realStopIndex);
                    break;
            }
        }
    }

    /**
     * Specialized method of handleButtonEventFlyin that handles all non control buttons
     *
     * @param selectedButton the tag of the selected button
     * @param start          the real start index of the button
     * @param end            the real stop index of the button
     */
    protected void handleButtonEventFlyinDefault(String selectedButton, int start, int end) {
        // selected button is a word candidate, check for punctuations and any special case
        if (mPredictionListShown) {
            processPredictionList(MySpinKeyboardPredictionBaseView.PredictionState.DISMISS);
        }
        // if a punctuation button has been pressed, directly add it to end and delete the actual space
        if (":;,?!".contains(selectedButton)
                && (mType == 1001 || mType == 1002 || mType == 1003)) {
            final String punctuation = selectedButton.substring(0, 1).concat(" ");
            // The replaced range starts two characters before the selection start. Only the first
            // character of the tag is written, followed by a space.
            inputWriter.writeText(punctuation, start - 2, end);
            inputWriter.setSelection(end);
        } else {
            // selected button isn't a punctuation button => safe to just add candidate
            chooseCandidate(selectedButton, start, end);
        }
    }

    /**
     * Specialized method of handleButtonEventFlyin that switches to the next page of the list
     */
    protected void handleButtonEventFlyinTagDown() {
        // Down can only move to pages whose start was recorded while building the current page.
        if (mPredictionsPos.size() - 1 > mPredictionsPage) {
            ++mPredictionsPage;
            processPredictionList(MySpinKeyboardPredictionBaseView.PredictionState.UPDATE);
        }
    }

    @Override
    public void hide() {
        // Prediction and flyin state is cleared before the view is hidden.
        reset();
        resetEventStates();
        super.hide();
    }

    /**
     * Initialize the keyboard focus controller.
     */
    @Override
    protected void initFocusController() {
        mKeyboardFocusController = KeyboardFocusControllerFactory.create(
                KeyboardFocusProvider.getCapability(), true, this);
    }

    @Override
    protected void languageButtonPressed() {
        removeFlyin();
        // Switching language always turns prediction back on, before focus moves to the language
        // button.
        setPrediction(true);
        mKeyboardFocusController.switchKeyboard(mButtonLanguage);
        KeyboardRegister.getInstance().onLanguageButtonClick();
    }

    @Override
    protected void loadLayouts() {
        generateKeyboardLayout();
        invalidate(); // Invalidate the view to force a redraw
    }

    @Override
    protected void loadSpecialLabels() {
        mButtonExpand = new MySpinKeyboardButton(mKeyboardTypeface, getFocusColor(), displayMetrics);
        mButtonExpand.setFlyinButton(true);

        mButtonClose = new MySpinKeyboardButton(mKeyboardTypeface, getFocusColor(), displayMetrics);

        mButtonUpArrow = new MySpinKeyboardButton(mKeyboardTypeface, getFocusColor(), displayMetrics);

        mButtonDownArrow = new MySpinKeyboardButton(mKeyboardTypeface, getFocusColor(), displayMetrics);

        mButtonPredictionEn = new MySpinKeyboardButton(mKeyboardTypeface, getFocusColor(), displayMetrics);
    }

    @Override
    public void onDismiss() {
        mKeyboardFocusController.reset();
    }

    /**
     * Draws the prediction background and buttons instead of the main ones while the prediction list is shown
     *
     * @param canvas the canvas to draw on
     */
    @Override
    protected void onDraw(Canvas canvas) {
        // Swap the background and button list only for the duration of super.onDraw, then put them
        // back. This way the main button list is never replaced by the prediction list outside
        // drawing.
        Drawable backgroundDrawable = mBackground;
        ArrayList<MySpinKeyboardButton> buttonList = mButtons;

        if (mPredictionListShown) {
            mBackground = mPredictionBackground;
            mButtons = mAllPredictionButtons;
        }
        super.onDraw(canvas);
        mBackground = backgroundDrawable;
        mButtons = buttonList;

    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // The prediction background is resized to the view on every layout pass.
        mPredictionBackground.setBounds(0, 0, getWidth(), getHeight());
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mKeyboardFocusController.onTouchEvent(event);
        // Keep the main buttons so touches can be routed to the prediction list and then restored.
        // handleButtonEventFlyin restores them itself and nulls the cache, because it may switch
        // state while the swap is in effect. The null check below then skips the second restore.
        mButtonsCache = mButtons;
        if (mPredictionListShown) {
            mButtons = mAllPredictionButtons;
        }
        boolean result = super.onTouchEvent(event);

        if (mButtonsCache != null) {
            mButtons = mButtonsCache;
            mButtonsCache = null;
        }
        return result;
    }

    @Override
    protected void placeArrowKeys() {
        // Placement for the arrow keys
        int buttonPadding =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, displayMetrics);
        // Width of the expand button
        int expandButtonWidth =
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, ABS_EXPAND_BUTTON_WIDTH_DP,
                        displayMetrics);
        // Five columns take about 86.4% of the screen width, and the left padding takes 1.6%.
        mPredictionButtonWidth = (int) (mScreenWidth * REL_PREDICTION_BUTTON_WIDTH);
        // If getRelatedKeyboardHeight() returned 0.76, the row height would be 0.165 of the screen
        // height.
        mPredictionButtonHeight =
                (int) (getRelatedKeyboardHeight() / 0.76f
                        * REL_PREDICTION_BUTTON_HEIGHT * mScreenHeight);
        int marginHeight = (int) (mScreenWidth * REL_PREDICTION_FLYIN_PADDING_TOP);
        int marginWidth =
                (int) (mScreenWidth * REL_PREDICTION_FLYIN_PADDING_LEFT) + buttonPadding;
        // Close, up and down sit to the right of the five prediction columns.
        int controlButtonMarginLeft = marginWidth + mPredictionButtonWidth * PREDICTION_BUTTONS_PER_LINE;
        int widthWithInput = mScreenWidth - mKeyboardPaddingPx;
        int heightWithInput
                = (marginWidth + mPredictionButtonHeight + mKeyboardHeightPx) / 2;

        mButtonExpand.setPosition(marginWidth, mRowsRect[0].bottom, marginHeight, expandButtonWidth, false);
        mButtonClose.setPosition(controlButtonMarginLeft, marginHeight + mPredictionButtonHeight, marginHeight,
                widthWithInput, false);
        mButtonUpArrow.setPosition(controlButtonMarginLeft, heightWithInput,
                heightWithInput - mPredictionButtonHeight, widthWithInput, false);
        mButtonDownArrow.setPosition(controlButtonMarginLeft, heightWithInput + mPredictionButtonHeight,
                heightWithInput, widthWithInput, false);
    }

    @Override
    protected void prepareDrawing() {
        // Call FitLabel to fit the text in the button
        mButtonPredictionEn.fitLabel();
    }

    /**
     * Method of adding, updating or removing the prediction list from the keyboard
     *
     * @param predictionState the new state which the prediction list should be called
     */
    protected void processPredictionList(MySpinKeyboardPredictionBaseView.PredictionState predictionState) {
        // The flyin row and the prediction list are mutually exclusive. Showing one hides the
        // other.
        mPredictionListShown =
                (predictionState == MySpinKeyboardPredictionBaseView.PredictionState.ADD
                        || predictionState == MySpinKeyboardPredictionBaseView.PredictionState.UPDATE);
        mShowFlyin = !mPredictionListShown;

        switch (predictionState) {
            case ADD:
                resetPredictionState();
                mKeyboardFocusController.onPredictionsAdded();
                break;
            case UPDATE:
                resetPredictionState();
                mKeyboardFocusController.onPredictionsUpdated();
                break;
            case DISMISS:
                mPredictionsPos.clear();
                mKeyboardFocusController.onPredictionsDismissed();
                break;
            default:
                KbLogger.logWarning("processPredictionList: Unpredictable state");
                break;
        }
    }

    /**
     * Reset the keyboard state
     */
    protected void reset() {
        mPredictionListShown = false;
        mBarPos = 0;
        mPredictionsPos.clear();
        mPredictionSize = 0;
        mFlyInCandidateOffset = 0;
        removeFlyin();
        inputWriter.reset();
    }

    /**
     * Sets the icons of the prediction control buttons
     *
     * @param button - The button to be edited
     * @param type - 1 selects the icon of the enabled state
     */
    @Override
    protected void setButtonIcon(MySpinKeyboardButton button, int type) {
        super.setButtonIcon(button, type);
        String text = button.getText();

        switch (text) {
            case "*up":
                // Type 1 selects the enabled icon of the up and down arrows. Close and expand have
                // a single icon each. Any other tag only logs a warning.
                if (type == 1) {
                    button.setIcon(KeyboardResources.loadBitmap(displayMetrics, 30));
                } else {
                    button.setIcon(KeyboardResources.loadBitmap(displayMetrics, 29));
                }

                break;
            case "*down":
                if (type == 1) {
                    button.setIcon(KeyboardResources.loadBitmap(displayMetrics, 28));
                } else {
                    button.setIcon(KeyboardResources.loadBitmap(displayMetrics, 27));
                }
                break;
            case "*close":
                button.setIcon(KeyboardResources.loadBitmap(displayMetrics, 31));
                break;
            case "*expand":
                button.setIcon(KeyboardResources.loadBitmap(displayMetrics, 32));
                break;
            default:
                KbLogger.logWarning("setButtonIcon: Unpredictable tag");
                break;
        }
    }

    @Override
    protected void setButtonResources() {
        super.setButtonResources();
        configureButton(mButtonExpand, "*expand", true, true, 0);
        configureButton(mButtonClose, "*close", true, true, 0);
        // Up and down are configured with type 1, which selects their enabled icons.
        configureButton(mButtonUpArrow, "*up", true, true, 1);
        configureButton(mButtonDownArrow, "*down", true, true, 1);
    }

    /**
     * Method that can be overridden to highlight a specific candidate.
     * @param button The flyin button showing the candidate.
     * @param result The displayed candidate.
     */
    protected void highlightPreviewedCandidate(MySpinKeyboardButton button, String result) {

    }

    /**
     * Method of updating the prediction buttons
     */
    protected void updatePredictionButtons() {
        if (mPredictionsPage > 0) {
            mButtonUpArrow.setIcon(KeyboardResources.loadBitmap(displayMetrics, 30));
        } else {
            mButtonUpArrow.setIcon(KeyboardResources.loadBitmap(displayMetrics, 29));
        }
        // Icons follow the same rule as setButtonIcon. Up is enabled past page 0, and down is
        // enabled when a later page start is known.
        if (mPredictionsPos.size() > mPredictionsPage + 1) {
            mButtonDownArrow.setIcon(KeyboardResources.loadBitmap(displayMetrics, 28));
        } else {
            mButtonDownArrow.setIcon(KeyboardResources.loadBitmap(displayMetrics, 27));
        }
        mPredictionButtons.addAll(mAllPredictionButtons);
        mPredictionControlButtons.add(mButtonClose);
        mPredictionControlButtons.add(mButtonUpArrow);
        mPredictionControlButtons.add(mButtonDownArrow);
        mAllPredictionButtons.addAll(mPredictionControlButtons);
    }

    public enum PredictionState {
        // Build up the prediction list from the internal state
        ADD,
        // Update an already built up prediction list
        UPDATE,
        // Stop displaying the prediction list
        DISMISS
    }
}
