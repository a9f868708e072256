package com.bosch.myspin.keyboardlib.uielements;

import android.content.Context;
import android.util.DisplayMetrics;

import java.util.ArrayList;

/**
 * The English keyboard: QWERTY letters, digits and symbols. It has no word list, so it offers no
 * candidates and uses the plain English layouts.
 */
class MySpinKeyboardEn extends MySpinKeyboardPredictionBaseView {

    private static final String[] LETTERS = {"q w e r t y u i o p", "a s d f g h j k l",
            "*shift z x c v b n m *del", "*123 *lang , *space ."};
    private static final String[] LETTERS_SHIFTED = {"Q W E R T Y U I O P", "A S D F G H J K L",
            "*shift Z X C V B N M *del", "*123 *lang , *space ."};
    private static final String[] DIGITS = {"1 2 3 4 5 6 7 8 9 0", "- / : ; ( ) $ & @",
            "*alt ? ! ' \" + = % *del", "*abc *lang , *space ."};
    private static final String[] SYMBOLS = {"[ ] { } # ^ * < > ~", "_ \\ | € £ ¥ • ` °",
            "*123 ? ! ' \" + = % *del", "*abc *lang , *space ."};
    // A candidate takes one more column of the prediction list for each started 12 characters.
    private static final int CHARS_PER_COLUMN = 12;

    MySpinKeyboardEn(Context context, int focusColor, DisplayMetrics displayMetrics) {
        super(context, 1001, focusColor, null, displayMetrics);
        mLayout = LETTERS;
        mLayoutEn = LETTERS;
        mLayoutEnShift = LETTERS_SHIFTED;
        mLayoutDigit = DIGITS;
        mLayoutEnDigit = DIGITS;
        mLayoutDigitAlt = SYMBOLS;
        mLayoutEnDigitAlt = SYMBOLS;
        // Without candidates the English layouts apply, the shifted one included.
        setPrediction(false);
    }

    @Override
    protected void addFlyin() {
        addFlyin(new ArrayList<String>());
    }

    @Override
    protected void addPredictionButtons() {
        addPredictionButtons(new ArrayList<String>());
    }

    @Override
    protected void checkLengthOfPredictionButtons(int[] possibleFieldsPerRow, ArrayList<String> predictionList,
                                                  int startIndex) {
        int freeColumns = PREDICTION_BUTTONS_PER_LINE;
        for (int i = 0; i < possibleFieldsPerRow.length && startIndex + i < predictionList.size(); i++) {
            int columns = 1 + (predictionList.get(startIndex + i).length() - 1) / CHARS_PER_COLUMN;
            // Never more than the columns left in the row
            possibleFieldsPerRow[i] = Math.max(1, Math.min(columns, freeColumns));
            freeColumns -= possibleFieldsPerRow[i];
        }
    }

    @Override
    protected void chooseCandidate(String candidate, int realStartIndex, int realStopIndex) {
        inputWriter.writeText(candidate, realStartIndex, realStopIndex);
        inputWriter.setSelection(realStartIndex + candidate.length());
    }
}
