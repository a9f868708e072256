package com.cyteno.senaneomotorcycles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;


import com.cyteno.neo.data.SenaNeoData;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

/** Job 9: pair with another rider by QR (modes 86, 81, 82, 83). The camera is never resumed. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FragmentMainSipTest {
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    @Test
    public void showsOwnCodeAndKeepsTheScannedRider() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        MainActivity main = startOnTheSipPage(new String[][] {{"000195AABB01", "Rider One"}, {"000195AABB02", "Rider Two"}});
        SenaNeoData data = SenaNeoData.getData();
        assertEquals(86, data.getMode());
        GridView devices = main.findViewById(R.id.gv_main_sip_select_device);
        assertEquals(2, devices.getAdapter().getCount());
        devices.getChildAt(1).findViewById(R.id.ll_series_product_content).performClick();
        idle();
        assertEquals(81, data.getMode());

        // the shown code is this rider's own pairing string
        ImageView qr = main.findViewById(R.id.iv_main_sip_qr);
        Bitmap code = ((BitmapDrawable) qr.getDrawable()).getBitmap();
        assertEquals("SPM\n3210\nN50S\nRider Two\n000195AABB02\n1\nMPS", decode(code)); // 1: this phone advertises over BLE

        // the other rider's code, as the scanner hands it over
        scan("SPM\n5510\nN10S\nOther Rider\n000195CCDDEE\n0\nMPS");
        assertEquals(82, data.getMode());
        assertEquals("Other Rider", ((TextView) main.findViewById(R.id.tv_main_sip_add_device_name)).getText().toString());

        main.findViewById(R.id.tv_main_sip_add_save).performClick();
        idle();
        assertEquals(83, data.getMode());
        ShadowLooper.idleMainLooper(1000, TimeUnit.MILLISECONDS);
        assertEquals(81, data.getMode());
        assertEquals(FragmentMainSip.SUB_MODE_SIP_SCAN, FragmentMainSip.subMode);
        main.findViewById(R.id.ll_main_sip_tab_pairing_list).performClick();
        assertEquals("Other Rider", ((TextView) main.findViewById(R.id.tv_main_sip_pairing_list_1)).getText().toString());
        assertEquals("000195CCDDEE", context.getSharedPreferences(context.getString(R.string.app_name) + "PreferencesNameSPM", 0)
                .getString("DeviceBDAddress0100", null));
    }

    @Test
    public void goingBackWhileASaveWaitsForBleKeepsTheApp() throws Exception {
        MainActivity main = startOnTheSipPage(new String[][] {{"000195AABB01", "Rider One"}});

        // the other rider's headset speaks BLE too, so the save waits before the completed page
        scan("SPM\n5510\nN10S\nOther Rider\n000195CCDDEE\n1\nMPS");
        assertEquals(82, SenaNeoData.getData().getMode());
        main.findViewById(R.id.tv_main_sip_add_save).performClick();
        idle();

        // the user goes back before the wait ends
        main.onBackPressed();
        idle();
        ShadowLooper.idleMainLooper(5000, TimeUnit.MILLISECONDS);
        assertEquals(81, SenaNeoData.getData().getMode());
    }

    /**
     * Neo 50S this phone has been connected to, each with three empty pairing slots, kept as the app
     * keeps them (setSPMDeviceFromBluetoothDevice): product code, then product id. The app is started
     * with BLE only (the camera stays unasked so the scanner is never resumed) and its SIP icon tapped.
     */
    private MainActivity startOnTheSipPage(String[][] mine) throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        SharedPreferences.Editor spm = context.getSharedPreferences(context.getString(R.string.app_name) + "PreferencesNameSPM", 0).edit();
        for (int i = 0; i < mine.length; i++) {
            spm.putString(String.format("MyDeviceDeviceBDAddress%02d", i), mine[i][0]);
            spm.putString(String.format("MyDeviceProductCode%02d", i), "3210");
            spm.putString(String.format("MyDeviceProductID%02d", i), "N50S");
            spm.putString(String.format("MyDeviceDeviceName%02d", i), mine[i][1]);
            for (int j = 0; j < 3; j++) {
                spm.putString(String.format("DeviceBDAddress%02d%02d", i, j), "000000000000");
            }
        }
        spm.commit();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(MainActivity.sipPermissions());
        HeadsetTest.install(2);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        idle();
        assertEquals(58, SenaNeoData.getData().getMode());
        main.findViewById(R.id.iv_not_connected_home_title_sip).performClick();
        idle();
        return main;
    }

    /** A rider's code as the scanner hands it over; the beep plays on a stand-in player. */
    private static void scan(String code) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        Field field = FragmentMainSip.class.getDeclaredField("barcodeCallback");
        field.setAccessible(true);
        ((BarcodeCallback) field.get(FragmentMainSip.getFragment())).barcodeResult(
                new BarcodeResult(new Result(code, null, null, null), null));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Reads the code back with zxing, on a white margin as a camera would see it. */
    private static String decode(Bitmap code) throws Exception {
        int margin = 40;
        int side = code.getWidth() + 2 * margin;
        int[] pixels = new int[side * side];
        java.util.Arrays.fill(pixels, 0xFFFFFFFF);
        code.getPixels(pixels, margin * side + margin, side, 0, 0, code.getWidth(), code.getHeight());
        BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(side, side, pixels)));
        return new QRCodeReader().decode(image, Collections.singletonMap(DecodeHintType.TRY_HARDER, Boolean.TRUE)).getText();
    }
}
