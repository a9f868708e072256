package com.cyteno.senaneomotorcycles;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;

import com.bosch.myspin.keyboardlib.LauncherStandIn;
import com.cyteno.neo.data.SenaNeoBluetoothDevice;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoProductMenu;
import com.cyteno.neo.data.SenaNeoSenaProduct;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The README's display start (mvn -q -B test -Dtest=StartDisplay): the launcher stand-in, linked to an 800 x 480
 * display, starts MySpinMainActivity as the launcher does (action com.bosch.myspin.action.MAIN), with the app's
 * data of a connected headset (phone and music); prints what reached the launcher and writes the first frame to
 * target/display.png. Not a test: its name keeps it out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartDisplay {
    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        SenaNeoData data = new SenaNeoData(app);
        SenaNeoSenaProduct product = new SenaNeoSenaProduct();
        for (int id : new int[] {R.string.menu_id_phone, R.string.menu_id_music}) {
            SenaNeoProductMenu menu = new SenaNeoProductMenu();
            menu.id = app.getString(id);
            menu.type = 1;
            product.productMenus.add(menu);
        }
        data.senaProducts.add(product);
        data.indexSenaProduct = 0;
        data.bluetoothDevice = new SenaNeoBluetoothDevice("000195AABBCC", "Rider");
        data.bluetoothAutoConnectStatus = 16;
        LauncherStandIn launcher = new LauncherStandIn(800, 480).install(app);

        Activity activity = Robolectric.buildActivity(MySpinMainActivity.class,
                new Intent("com.bosch.myspin.action.MAIN").setClassName(app, MySpinMainActivity.class.getName()))
                .setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        launcher.start();
        Bitmap frame = launcher.awaitFrame(10000);

        System.out.println("== launcher received: " + launcher.received);
        if (frame == null) {
            System.out.println("== no frame reached the launcher");
            return;
        }
        System.out.println("== frame " + frame.getWidth() + " x " + frame.getHeight() + ", mode " + data.getMode());
        for (int[] at : new int[][] {{5, 5}, {120, 240}, {370, 240}, {620, 240}, {795, 475}}) {
            System.out.printf("   pixel (%d, %d) = #%08x%n", at[0], at[1], frame.getPixel(at[0], at[1]));
        }
        try (FileOutputStream out = new FileOutputStream("target/display.png")) {
            frame.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("   picture: target/display.png");
        launcher.disconnect();
        activity.finish();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
