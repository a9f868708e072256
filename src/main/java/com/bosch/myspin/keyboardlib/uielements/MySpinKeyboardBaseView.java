package com.bosch.myspin.keyboardlib.uielements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.bosch.myspin.keyboardlib.uielements.keyboardfocuscontroller.KeyboardController;
import com.bosch.myspin.keyboardlib.uielements.keyboardfocuscontroller.KeyboardFocusController;
import com.bosch.myspin.serversdk.uielements.keyboardinterface.KeyboardRegister;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the keyboard views. Row 0 holds the hide button and, when shown, the flyin buttons;
 * the rows below hold the keys of the current layout. Keys act on touches and on the key events
 * that the focus controller turns into button events, and write through inputWriter.
 * <p>
 * A layout is a String[] of rows of space-separated keys; keys of more than one character
 * starting with "*" are special keys (*shift, *del, *space, *123, *alt, *abc, *lang, *hide).
 */
public abstract class MySpinKeyboardBaseView extends View implements KeyboardController {

    // Layout types: letters, letters shifted for one letter, caps lock, digits, more symbols
    private static final int TYPE_LETTERS = 1001;
    private static final int TYPE_SHIFT = 1002;
    private static final int TYPE_CAPS_LOCK = 1003;
    private static final int TYPE_DIGITS = 1004;
    private static final int TYPE_SYMBOLS = 1005;
    // The flyin row and four key rows
    private static final int ROW_COUNT = 5;
    // Lines of a prediction page
    private static final int PREDICTION_LINES = 5;
    // A key is a tenth of the keyboard width wide, the space key four tenths, the hide button two
    private static final int COLUMNS = 10;
    private static final int KEY_COLOR = 0xFF4C5256;
    private static final int SPECIAL_KEY_COLOR = 0xFF33383B;
    private static final int PRESSED_COLOR = 0xFF191919;
    private static final int BACKGROUND_COLOR = 0xFF202428;

    protected final DisplayMetrics displayMetrics;
    // Writes into the focused text field; set by the keyboard's extension
    protected KeyboardInputWriter inputWriter;
    protected KeyboardFocusController mKeyboardFocusController;
    // Current layout type
    protected int mType;
    protected int mPredictionsPage;
    protected int mPredictionSize;
    // Size of the view
    protected int mScreenWidth;
    protected int mScreenHeight;
    protected int mTextSizePx;
    protected int mButtonPaddingPx;
    // Padding at the keyboard's sides
    protected int mKeyboardPaddingPx;
    // Height of the key rows below row 0
    protected int mKeyboardHeightPx;
    // Bar position, cleared with the keyboard state
    protected int mBarPos;
    protected boolean mShowFlyin;
    protected boolean mPredictionListShown;
    protected Typeface mKeyboardTypeface;
    protected Drawable mBackground;
    protected Drawable mBtnBackgroundFlyin;
    protected Drawable mBtnBackgroundFlyinPressed;
    protected final Rect[] mRowsRect = new Rect[ROW_COUNT];
    protected final int[] mPredictionColumnPerRow = new int[PREDICTION_LINES];
    protected MySpinKeyboardButton mButtonFlyin;
    protected MySpinKeyboardButton mButtonLanguage;
    // Main keys followed by the flyin buttons
    protected ArrayList<MySpinKeyboardButton> mButtons = new ArrayList<>();
    protected final ArrayList<MySpinKeyboardButton> mFlyinButtons = new ArrayList<>();
    protected final ArrayList<MySpinKeyboardButton> mPredictionButtons = new ArrayList<>();
    protected final ArrayList<MySpinKeyboardButton> mPredictionControlButtons = new ArrayList<>();

    private final int mFocusColor;
    private final int[] mColumnsPerRow = new int[ROW_COUNT];
    private boolean mLanguageButtonEnabled;
    private boolean mTouchMode;
    private MySpinKeyboardButton mTouchedButton;

    /**
     * @param type               layout type to start with (1001 letters)
     * @param focusColor         colour of the focus frame
     * @param keyboardPaddingPx  padding at the keyboard's sides, {@code null} for 4 dp
     */
    public MySpinKeyboardBaseView(Context context, int type, int focusColor, Integer keyboardPaddingPx,
                                  DisplayMetrics displayMetrics) {
        super(context);
        this.displayMetrics = displayMetrics;
        mType = type;
        mFocusColor = focusColor;
        mKeyboardPaddingPx = keyboardPaddingPx != null ? keyboardPaddingPx : dp(4);
        mButtonPaddingPx = dp(4);
        mKeyboardTypeface = Typeface.DEFAULT;
        for (int row = 0; row < ROW_COUNT; row++) {
            mRowsRect[row] = new Rect();
        }
        loadSpecialLabels();
        setButtonResources();
    }

    protected abstract void addFlyin();

    protected abstract void initFocusController();

    protected abstract void languageButtonPressed();

    /**
     * Builds the buttons of the current layout type.
     */
    protected abstract void loadLayouts();

    /**
     * Creates the buttons that are not keys of a layout.
     */
    protected abstract void loadSpecialLabels();

    public abstract void onDismiss();

    protected abstract void placeArrowKeys();

    protected abstract void prepareDrawing();

    /**
     * @return {@code true} if the subclass removed the flyin itself.
     */
    public abstract boolean doRemoveFlyin();

    /**
     * @return {@code true} if the prediction list was removed.
     */
    public abstract boolean doRemovePrediction();

    protected abstract String[] getLayout(int layout);

    @Override
    public abstract ArrayList<MySpinKeyboardButton> getMainButtons();

    /**
     * @return the drawable resource for the tag, 0 for none.
     */
    protected abstract int getResourceId(String tag);

    protected abstract void handleButtonEventFlyin(MySpinKeyboardButton button);

    protected int getRowCount() {
        return mRowsRect.length;
    }

    protected int getFocusColor() {
        return mFocusColor;
    }

    /**
     * @return the share of the view's height taken by the key rows.
     */
    protected float getRelatedKeyboardHeight() {
        return (float) mKeyboardHeightPx / mScreenHeight;
    }

    /**
     * Shows or leaves out the *lang key.
     */
    void setLanguageButtonEnabled(boolean enabled) {
        mLanguageButtonEnabled = enabled;
        if (mScreenWidth > 0) {
            loadLayouts();
        }
    }

    /**
     * Lays the rows out over the view and fills them with the keys of the current layout type;
     * the flyin buttons shown stay after them.
     */
    protected void generateKeyboardLayout() {
        int rowHeight = mScreenHeight / getRowCount();
        for (int row = 0; row < getRowCount(); row++) {
            mRowsRect[row].set(0, row * rowHeight, mScreenWidth, (row + 1) * rowHeight);
        }
        mKeyboardHeightPx = mScreenHeight - rowHeight;
        mTextSizePx = rowHeight * 2 / 5;
        int margin = (int) Math.ceil(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                RowMath.getRowMargin(getRowCount(), 2), displayMetrics));
        int unit = (mScreenWidth - 2 * mKeyboardPaddingPx) / COLUMNS;
        String[] layout = getLayout(mType);

        mButtons.clear();
        mButtonLanguage = null;
        Arrays.fill(mColumnsPerRow, 0);
        addKey("*hide", 0, mScreenWidth - mKeyboardPaddingPx - 2 * unit, 2 * unit, margin);
        for (int row = 1; row < getRowCount(); row++) {
            ArrayList<String> keys = new ArrayList<>(Arrays.asList(layout[row - 1].split(" ")));
            if (!mLanguageButtonEnabled) {
                keys.remove("*lang");
            }
            int columns = 0;
            for (String key : keys) {
                columns += "*space".equals(key) ? 4 : 1;
            }
            // Rows are centred.
            int left = (mScreenWidth - columns * unit) / 2;
            for (String key : keys) {
                int width = ("*space".equals(key) ? 4 : 1) * unit;
                addKey(key, row, left, width, margin);
                left += width;
            }
        }
        mButtons.addAll(mFlyinButtons);
        setButtonTextSize();
        placeArrowKeys();
    }

    private void addKey(String key, int row, int left, int width, int margin) {
        MySpinKeyboardButton button = new MySpinKeyboardButton(mKeyboardTypeface, getFocusColor(), displayMetrics);
        configureButton(button, key, key.length() > 1 && key.startsWith("*"), false, 0);
        button.setRightPadding(mButtonPaddingPx);
        button.setPosition(left + margin, mRowsRect[row].bottom - margin, mRowsRect[row].height() - 2 * margin,
                width - 2 * margin, true);
        if ("*lang".equals(key)) {
            mButtonLanguage = button;
        }
        mButtons.add(button);
        mColumnsPerRow[row]++;
    }

    protected void setButtonTextSize() {
        for (MySpinKeyboardButton button : mButtons) {
            button.setTextSize(mTextSizePx);
            button.fitLabel();
        }
    }

    /**
     * Gives a button its tag and backgrounds.
     *
     * @param withIcon {@code true} to give it its icon through setButtonIcon
     * @param type     passed to setButtonIcon
     */
    protected void configureButton(MySpinKeyboardButton button, String text, boolean specialKey, boolean withIcon,
                                   int type) {
        button.setText(text);
        button.setSpecialKey(specialKey);
        button.setBackground(specialKey ? SPECIAL_KEY_COLOR : KEY_COLOR);
        button.setBackgroundPressed(new ColorDrawable(PRESSED_COLOR));
        button.setBackgroundSelectedPressed(new ColorDrawable(PRESSED_COLOR));
        if (withIcon) {
            setButtonIcon(button, type);
        }
    }

    /**
     * The keys of the layouts show labels; subclasses give their icon buttons a bitmap here.
     */
    protected void setButtonIcon(MySpinKeyboardButton button, int type) {
    }

    protected void setButtonResources() {
        mBackground = new ColorDrawable(BACKGROUND_COLOR);
        mBtnBackgroundFlyin = new ColorDrawable(SPECIAL_KEY_COLOR);
        int pushed = getResourceId("*flyinpushed");
        mBtnBackgroundFlyinPressed = pushed != 0 ? getContext().getDrawable(pushed) : new ColorDrawable(PRESSED_COLOR);
    }

    /**
     * Releases all pressed buttons and a touch in progress.
     */
    protected void resetEventStates() {
        mTouchedButton = null;
        for (MySpinKeyboardButton button : mButtons) {
            button.setButtonPressed(false);
        }
    }

    protected void removeFlyin() {
        if (!doRemoveFlyin()) {
            mButtons.removeAll(mFlyinButtons);
            mFlyinButtons.clear();
            mShowFlyin = false;
            invalidate();
        }
    }

    public void hide() {
        setVisibility(GONE);
        onDismiss();
    }

    @Override
    public boolean isShowingPrediction() {
        return mPredictionListShown;
    }

    @Override
    public boolean isShowingFlyin() {
        return mShowFlyin;
    }

    @Override
    public boolean isTouchModeEnabled() {
        return mTouchMode;
    }

    @Override
    public int getRowForIndex(int index) {
        int[] columns = mPredictionListShown ? mPredictionColumnPerRow : mColumnsPerRow;
        int rowStart = 0;
        for (int row = 0; row < columns.length; row++) {
            if (index < rowStart + columns[row]) {
                return row;
            }
            rowStart += columns[row];
        }
        // The flyin buttons after the main keys are in row 0.
        return 0;
    }

    @Override
    public int getColumnForIndex(int index) {
        int[] columns = mPredictionListShown ? mPredictionColumnPerRow : mColumnsPerRow;
        int rowStart = 0;
        for (int row = 0; row < columns.length && index >= rowStart + columns[row]; row++) {
            rowStart += columns[row];
        }
        return index - rowStart;
    }

    @Override
    public int[] getColumnsPerRow() {
        return mColumnsPerRow;
    }

    @Override
    public int[] getPredictionColumnsPerRow() {
        return mPredictionColumnPerRow;
    }

    @Override
    public int getPredictionsPage() {
        return mPredictionsPage;
    }

    @Override
    public int getPredictionsSize() {
        return mPredictionSize;
    }

    @Override
    public List<MySpinKeyboardButton> getButtons() {
        return mButtons;
    }

    @Override
    public List<MySpinKeyboardButton> getPredictionButtons() {
        return mPredictionButtons;
    }

    @Override
    public List<MySpinKeyboardButton> getFlyinButtons() {
        return mFlyinButtons;
    }

    @Override
    public MySpinKeyboardButton getPredictionControlButtonWithText(String text) {
        for (MySpinKeyboardButton button : mPredictionControlButtons) {
            if (text.equals(button.getText())) {
                return button;
            }
        }
        return null;
    }

    @Override
    public void doHandleButtonEventFlyin(MySpinKeyboardButton button, boolean touched) {
        if (touched) {
            mKeyboardFocusController.determineLastSelectedButtonIndex(button);
        }
        handleButtonEventFlyin(button);
        invalidate();
    }

    @Override
    public void doHandleButtonDownEvent(MySpinKeyboardButton button) {
        button.setButtonPressed(true);
        invalidate();
    }

    @Override
    public void doHandleButtonUpEvent(MySpinKeyboardButton button) {
        button.setButtonPressed(false);
        int start = inputWriter.getSelectionStart();
        int end = inputWriter.getSelectionEnd();
        switch (button.getText()) {
            case "*hide":
                KeyboardRegister.getInstance().onHideRequest();
                return;
            case "*lang":
                languageButtonPressed();
                return;
            case "*shift":
                switchLayout(button, mType == TYPE_LETTERS ? TYPE_SHIFT : mType == TYPE_SHIFT ? TYPE_CAPS_LOCK : TYPE_LETTERS);
                return;
            case "*123":
                switchLayout(button, TYPE_DIGITS);
                return;
            case "*alt":
                switchLayout(button, TYPE_SYMBOLS);
                return;
            case "*abc":
                switchLayout(button, TYPE_LETTERS);
                return;
            case "*del":
                // Deletes the selection, or else the character before the cursor.
                write("", start == end && start > 0 ? start - 1 : start, end);
                break;
            case "*space":
                write(" ", start, end);
                break;
            default:
                write(button.getText(), start, end);
                if (mType == TYPE_SHIFT) {
                    switchLayout(button, TYPE_LETTERS);
                }
                break;
        }
        addFlyin();
        invalidate();
    }

    private void write(String text, int start, int end) {
        inputWriter.writeText(text, start, end);
        inputWriter.setSelection(start + text.length());
    }

    private void switchLayout(MySpinKeyboardButton button, int type) {
        int index = mButtons.indexOf(button);
        mType = type;
        loadLayouts();
        // The focus stays at the same place of the new layout.
        if (index >= 0 && index < mButtons.size()) {
            mKeyboardFocusController.switchKeyboard(mButtons.get(index));
        }
    }

    @Override
    public void invalidateKeyboard() {
        invalidate();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        mTouchMode = false;
        return mKeyboardFocusController.process(event) || super.dispatchKeyEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed) {
            mScreenWidth = right - left;
            mScreenHeight = bottom - top;
            mBackground.setBounds(0, 0, mScreenWidth, mScreenHeight);
            loadLayouts();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        prepareDrawing();
        mBackground.draw(canvas);
        for (MySpinKeyboardButton button : mButtons) {
            button.draw(canvas);
        }
    }

    /**
     * A button acts when the finger is lifted on the button it went down on.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mTouchMode = true;
        MySpinKeyboardButton button = buttonAt((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mTouchedButton = button;
                if (button != null) {
                    doHandleButtonDownEvent(button);
                }
                break;
            case MotionEvent.ACTION_UP:
                MySpinKeyboardButton touched = mTouchedButton;
                mTouchedButton = null;
                if (touched != null) {
                    touched.setButtonPressed(false);
                    if (touched == button) {
                        if (mPredictionListShown || button.isFlyinButton()) {
                            doHandleButtonEventFlyin(button, true);
                        } else {
                            mKeyboardFocusController.determineLastSelectedButtonIndex(button);
                            doHandleButtonUpEvent(button);
                        }
                    }
                    invalidate();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                resetEventStates();
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    private MySpinKeyboardButton buttonAt(int x, int y) {
        for (MySpinKeyboardButton button : mButtons) {
            if (button.getPosition().contains(x, y)) {
                return button;
            }
        }
        return null;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, displayMetrics);
    }
}
