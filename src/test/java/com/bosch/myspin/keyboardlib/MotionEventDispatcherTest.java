package com.bosch.myspin.keyboardlib;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MotionEventDispatcherTest {

    private final List<String> touches = new ArrayList<>();

    private View recordingView(Activity activity, String name) {
        View view = new View(activity);
        view.setOnTouchListener((v, event) -> touches.add(name + " " + event.getX() + "," + event.getY()));
        return view;
    }

    private static MotionEvent touchAt(float x, float y) {
        long now = SystemClock.uptimeMillis();
        return MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0);
    }

    @Test
    public void touchGoesToTheTopmostShownViewScaledForTheKeyboard() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        View page = recordingView(activity, "page");
        View keyboard = recordingView(activity, "keyboard");
        root.addView(page);
        root.addView(keyboard);
        HostWindowStack stack = new HostWindowStack();
        stack.addView(new CapturedView(page, CapturedView.ViewType.ACTIVITY_VIEW));
        stack.addView(new CapturedView(keyboard, CapturedView.ViewType.KEYBOARD_VIEW));

        MotionEventDispatcher.dispatchMotionEvent(stack, null, touchAt(400, 300), 2f);
        keyboard.setVisibility(View.GONE);
        MotionEventDispatcher.dispatchMotionEvent(stack, null, touchAt(400, 300), 2f);

        assertEquals(Arrays.asList("keyboard 200.0,150.0", "page 400.0,300.0"), touches);
    }
}
