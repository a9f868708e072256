/*
 * Drives a mySPIN English keyboard with key events through its prediction list and checks which
 * word the enter key writes. The anonymous subclass replaces the suggestions with a fixed list,
 * and the stub input writer applies each write to a StringBuilder whose selection always sits at
 * its end, so the text at the end holds only what was written. The keyboard is laid out at 800 x
 * 300 before the list is built from the same words.
 */
package com.bosch.myspin.keyboardlib.uielements;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.KeyEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class PredictionListFocusTest {

    @Test
    public void upFromTheNextPageFocusesTheLastLineOfThePreviousPage() {
        Context context = RuntimeEnvironment.getApplication();
        // Lines of 5 short words, then two 2-column words and "pick", then the line that starts page 2.
        final ArrayList<String> words = new ArrayList<>();
        // Words "w0" to "w14" are the short ones that, per the comment above, fill the first three
        // lines five at a time.
        for (int i = 0; i < 15; i++) {
            words.add("w" + i);
        }
        words.addAll(Arrays.asList("longer than twelve", "longer than twelve", "pick", "a", "b", "c", "d", "e"));
        MySpinKeyboardEn keyboard = new MySpinKeyboardEn(context, 0xFF799DD1, context.getResources().getDisplayMetrics()) {
            @Override
            protected void addPredictionButtons() {
                addPredictionButtons(words);
            }
        };
        final StringBuilder text = new StringBuilder();
        keyboard.inputWriter = new KeyboardInputWriter() {
            public void writeText(String written, int start, int end) {
                text.replace(start, end, written);
            }

            public void setSelection(int index) {
            }

            // Both selection ends report the text's length, so a write lands after whatever is
            // already there.
            public int getSelectionStart() {
                return text.length();
            }

            public int getSelectionEnd() {
                return text.length();
            }

            public void reset() {
            }
        };
        keyboard.layout(0, 0, 800, 300);
        keyboard.addFlyin(words);
        keyboard.processPredictionList(MySpinKeyboardPredictionBaseView.PredictionState.ADD);

        // Down into line 5 opens page 2; right to its 5th word; up goes back to "pick", the end of line 4.
        for (int keyCode : new int[] {KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_UP, KeyEvent.KEYCODE_ENTER}) {
            // Each key is sent as a down and then an up event, as a real press would arrive.
            keyboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
            keyboard.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        }

        // Right four times ends on "e", the fifth word of page 2; up from there must reach "pick"
        // on page 1, not a word of page 2.
        assertEquals("pick", text.toString());
    }
}
