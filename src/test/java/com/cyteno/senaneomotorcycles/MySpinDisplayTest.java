package com.cyteno.senaneomotorcycles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.bosch.myspin.keyboardlib.LauncherStandIn;
import com.cyteno.neo.data.SenaNeoBluetoothDevice;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoProductMenu;
import com.cyteno.neo.data.SenaNeoSenaProduct;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/** The app on the vehicle display, started as the launcher starts it, with the launcher stand-in on the other side. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MySpinDisplayTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MySpinMainActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MySpinMainActivity start() {
        controller = Robolectric.buildActivity(MySpinMainActivity.class,
                new Intent("com.bosch.myspin.action.MAIN").setClassName(app, MySpinMainActivity.class.getName())).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    @Test
    public void findsTheConnectedLauncherAndRegisters() throws Exception {
        new SenaNeoData(app);
        LauncherStandIn launcher = new LauncherStandIn(800, 480).install(app);

        start();

        assertEquals(Arrays.asList("registered com.cyteno.senaneomotorcycles/" + MySpinMainActivity.class.getName()),
                launcher.received);
    }

    /** A connected headset with phone and music: the home menu is phone, music, settings. */
    private void headsetConnected() {
        // Two menus, phone and music, both of type 1, on a product selected by index, with a
        // device and status 16: this is the connected state the home screen is drawn from.
        SenaNeoData data = new SenaNeoData(app);
        SenaNeoSenaProduct product = new SenaNeoSenaProduct();
        for (int id : new int[] {R.string.menu_id_phone, R.string.menu_id_music}) {
            SenaNeoProductMenu menu = new SenaNeoProductMenu();
            menu.id = app.getString(id);
            menu.type = 1;
            product.productMenus.add(menu);
        }
        data.senaProducts.add(product);
        data.indexSenaProduct = data.senaProducts.size() - 1;
        data.bluetoothDevice = new SenaNeoBluetoothDevice("000195AABBCC", "Rider");
        data.bluetoothAutoConnectStatus = 16;
    }

    @Test
    public void theHomeScreenArrivesWholeAsAFrameUntilTheConnectionEnds() throws Exception {
        headsetConnected();
        LauncherStandIn launcher = new LauncherStandIn(800, 480).install(app);
        View window = start().getWindow().getDecorView();

        launcher.start();
        Bitmap frame = launcher.awaitFrame(10000);

        // the window takes the display's size in phone pixels (density scale 0.589), and the frame holds all of it
        assertEquals(800, frame.getWidth());
        assertEquals(480, frame.getHeight());
        // 800 × 0.589 ≈ 471 and 480 × 0.589 ≈ 282 phone pixels.
        assertEquals(471, window.getWidth());
        assertEquals(282, window.getHeight());
        // the whole window as the phone draws it and the frame agree on a grid of points (edges may blur)
        Bitmap phone = Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888);
        window.draw(new Canvas(phone));
        int same = 0;
        // x runs 10, 50, …, 790 (20 columns) and y runs 10, 50, …, 470 (12 rows), giving 240
        // points. Each point is scaled into the phone bitmap, e.g. x 410 maps to 410 × 471 / 800 =
        // 241.
        for (int x = 10; x < 800; x += 40) {
            for (int y = 10; y < 480; y += 40) {
                same += sameColour(frame.getPixel(x, y), phone.getPixel(x * phone.getWidth() / 800, y * phone.getHeight() / 480)) ? 1 : 0;
            }
        }
        // 216 of 240 is 90 percent, leaving room for blurred edges.
        assertTrue(same + " of 240 points agree", same >= 216);

        launcher.stop();
        launcher.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        // a frame compressed before the end is delivered while the end waits for it; none comes after
        launcher.frames.clear();
        assertNull(launcher.awaitFrame(300));
    }

    @Test
    public void theHomeScreenArrivesAgainWhenTheLinkComesBack() throws Exception {
        headsetConnected();
        LauncherStandIn launcher = new LauncherStandIn(800, 480).install(app);
        start();
        launcher.start();
        launcher.awaitFrame(10000);
        launcher.stop();
        launcher.disconnect();
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared so the await below can only return a frame produced after the reconnect.
        launcher.frames.clear();

        launcher.reconnect();
        launcher.start();

        assertNotNull(launcher.awaitFrame(10000));
    }

    @Test
    public void headUnitKeysMoveTheHomeFocusAndOpenTheFocusedMenu() throws Exception {
        headsetConnected();
        LauncherStandIn launcher = new LauncherStandIn(800, 480).install(app);
        start();
        launcher.start();
        launcher.awaitFrame(10000);

        launcher.click(KeyEvent.KEYCODE_DPAD_RIGHT);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        // One right press moves the focus from the first item to index 1, music in the phone,
        // music, settings order; centre then opens music.
        assertEquals(1, FragmentMySpinHome.idxFocused);
        launcher.click(KeyEvent.KEYCODE_DPAD_CENTER);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(SenaNeoData.MYSPIN_MODE_MUSIC, SenaNeoData.getData().getMode());
    }

    private static boolean sameColour(int expected, int actual) {
        // Shifts 0, 8 and 16 compare blue, green and red; alpha is ignored. Each channel may
        // differ by up to 24, e.g. 0x102030 and 0x282030 differ by 24 in red only and still match.
        for (int shift = 0; shift < 24; shift += 8) {
            if (Math.abs(((expected >> shift) & 0xff) - ((actual >> shift) & 0xff)) > 24) {
                return false;
            }
        }
        return true;
    }
}
