/*
 * Runs a fresh install's start with native graphics, captures the intro, and builds MainActivity
 * from the intent the intro started before capturing it too. show lays the window out at 480 x
 * 800, prints the data's mode and the visible texts, and draws the window to a PNG.
 */
package com.cyteno.senaneomotorcycles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyteno.neo.comm.WebServerStandIn;
import com.cyteno.neo.data.SenaNeoData;

import java.io.FileOutputStream;
import java.nio.file.Paths;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * The README's start command (mvn -q -B test -Dtest=StartApp): launches SenaNeoCyclingActivity under
 * Robolectric as a fresh install, lets the intro run on, prints what each screen shows and writes
 * target/intro.png and target/start.png. Not a test: its name keeps it out of the plain test run.
 * The web server stand-in answers on 127.0.0.1:8765 from before the app starts until the end.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        try (WebServerStandIn web = new WebServerStandIn(Paths.get("stubs/web"))) {
            run();
        }
    }

    private void run() throws Exception {
        Activity intro = Robolectric.buildActivity(SenaNeoCyclingActivity.class).setup().get();
        // 1.9 s keeps the intro on screen for its picture; the further 0.6 s, 2.5 s in all, lets
        // it start the next activity, whose intent is then read back.
        ShadowLooper.idleMainLooper(1900, TimeUnit.MILLISECONDS);
        show(intro, "intro");
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(intro).getNextStartedActivity();
        Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        show(main, "start");
    }

    private static void show(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Measured and laid out at exactly 480 x 800, so the drawing fills the bitmap of the same
        // size.
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        SenaNeoData data = SenaNeoData.getData();
        // The data may not exist yet, in which case a dash is printed instead of the mode.
        System.out.println("== " + activity.getClass().getSimpleName() + ", mode " + (data == null ? "-" : data.getMode()));
        printTexts(root);
        Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/" + name + ".png")) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: target/" + name + ".png");
    }

    private static void printTexts(View view) {
        // A hidden view is skipped with its whole subtree, and the children are visited depth
        // first in child order, so only shown text is printed, in layout order.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
