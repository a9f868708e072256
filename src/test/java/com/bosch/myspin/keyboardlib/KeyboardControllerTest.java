package com.bosch.myspin.keyboardlib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.bosch.myspin.keyboardlib.uielements.keyboardinterface.KeyboardExtension;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class KeyboardControllerTest {

    @Test
    public void keysOfTheEnglishKeyboardWriteIntoTheTextField() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout screen = new FrameLayout(activity);
        EditText field = new EditText(activity);
        screen.addView(field);
        activity.setContentView(screen);
        shadowOf((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
                .setCurrentInputMethodSubtype(new InputMethodSubtype.InputMethodSubtypeBuilder().setLanguageTag("en-US").build());
        FieldWriter writer = new FieldWriter(activity, field);
        KeyboardController controller =
                new KeyboardController(writer, 800, 300, activity.getResources().getDisplayMetrics());
        KeyboardExtension keyboard = controller.getKeyboardExtension();
        keyboard.setInputWriter(writer);
        screen.addView(keyboard.getView());
        controller.onShowRequest();
        shadowOf(Looper.getMainLooper()).idle();
        View view = keyboard.getView();

        // Rows of 60 px below the hide button's row; "q" starts the first row of keys.
        long time = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, 40, 90, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, 40, 90, 0));
        // Head-unit clicks: the first brings the focus back to "q", the next moves it to "w", enter types it.
        KeyboardClickDispatcher clicks = new KeyboardClickDispatcher();
        for (int keyCode : new int[] {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER}) {
            time = SystemClock.uptimeMillis();
            clicks.postClickEvent(view, new KeyEvent(time, time, 1011, keyCode, 0));
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }

        assertEquals("qw", field.getText().toString());
        controller.unregister();
    }

    /**
     * The host's side: writes into the text field.
     */
    private static class FieldWriter implements KeyboardController.KeyboardDelegate {
        private final Context context;
        private final EditText field;

        FieldWriter(Context context, EditText field) {
            this.context = context;
            this.field = field;
        }

        @Override
        public void writeText(String text, int start, int end) {
            field.getText().replace(start, end, text);
        }

        @Override
        public void setSelection(int index) {
            field.setSelection(index);
        }

        @Override
        public int getSelectionStart() {
            return field.getSelectionStart();
        }

        @Override
        public int getSelectionEnd() {
            return field.getSelectionEnd();
        }

        @Override
        public void reset() {
        }

        @Override
        public Context getContext() {
            return context;
        }

        @Override
        public void onKeyboardViewChanged(KeyboardExtension newKeyboard) {
        }

        @Override
        public void onHide() {
        }

        @Override
        public String[] getSupportedKeyboards() {
            return new String[] {"com.bosch.myspin.keyboard.en"};
        }

        @Override
        public void onShow() {
        }
    }
}
