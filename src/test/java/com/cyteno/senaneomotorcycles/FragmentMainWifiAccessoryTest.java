package com.cyteno.senaneomotorcycles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyteno.neo.data.SenaNeoData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FragmentMainWifiAccessoryTest {
    private WifiAccessoryStandIn accessory;
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (accessory != null) {
            accessory.close();
        }
    }

    /** An agreed install that set up the accessory before (single-accessory search), on a network whose broadcast is 127.0.0.1. */
    private MainActivity startWithSavedAccessory() throws Exception {
        accessory = new WifiAccessoryStandIn();
        Context context = RuntimeEnvironment.getApplication();
        context.getSharedPreferences(context.getString(R.string.preference_agreed), 0).edit().putBoolean("KEY_AGREED", true).commit();
        context.getSharedPreferences(context.getString(R.string.preference_profiled), 0).edit().putBoolean("KEY_PROFILED", true).commit();
        context.getSharedPreferences(context.getString(R.string.app_name), 0).edit().putBoolean("KEY_WA_MULTI_SUPPORT", false).commit();
        context.getSharedPreferences(context.getString(R.string.app_name) + "ConnectedWiFi", 0).edit()
                .putString("KEY_CONNECTED_WIFI_SSID00", accessory.ssid).putString("KEY_CONNECTED_WIFI_IP00", "127.0.0.1").commit();
        SenaNeoData data = new SenaNeoData(context);
        data.readPreferences();
        data.readPreferencesConnectedWifi();
        DhcpInfo dhcp = new DhcpInfo();
        dhcp.ipAddress = 0x0100007F;
        dhcp.netmask = 0xFFFFFFFF;
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** Runs the app's clock and its network threads until the condition holds, for at most 10 s of real time. */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private static void click(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void findsTheSavedAccessoryShowsItAndChangesItsAutoUpdate() throws Exception {
        MainActivity main = startWithSavedAccessory();
        SenaNeoData data = SenaNeoData.getData();

        click(main, R.id.iv_not_connected_home_title_setting);
        click(main, R.id.ll_main_setting_content_update_fw);
        click(main, R.id.cl_main_settings_update_wifi);
        assertEquals(87, data.getMode());

        // discovery lists the saved accessory as reachable; tapping its row connects
        waitFor("the accessory's row", () -> data.waWifiModes.size() == 1 && main.findViewById(R.id.lv_wa_scan) != null
                && ((ListView) main.findViewById(R.id.lv_wa_scan)).getAdapter() != null);
        assertEquals("127.0.0.1", data.waWifiModes.get(0).ipAddress);
        ListView list = main.findViewById(R.id.lv_wa_scan);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals(main.getString(R.string.main_wa_connect_status_connected), ((TextView) row.findViewById(R.id.tv_row_wifi_status)).getText().toString());
        row.findViewById(R.id.ll_row_wifi_device).performClick();

        FragmentMainWifiAccessory wa = FragmentMainWifiAccessory.getFragment();
        waitFor("the connect screen", () -> wa.getWAMode() == FragmentMainWifiAccessory.WA_MODE_CONNECT
                && main.findViewById(R.id.tv_wa_connect_wa_firmware_version) != null && data.progressStatus == 0);
        assertEquals(accessory.ssid, text(main, R.id.tv_wa_connect_wa_name));
        assertEquals("v" + accessory.cradleVersion, text(main, R.id.tv_wa_connect_wa_firmware_version));

        click(main, R.id.iv_wa_connect_setting);
        click(main, R.id.iv_wa_setting_auto_firmware_update_button);
        waitFor("auto-update on the accessory", () -> "1".equals(accessory.autoUpdate) && data.progressStatus == 0);
        assertTrue(data.waAutoUpdate);
        assertTrue(main.findViewById(R.id.ll_wa_setting_auto_firmware_update).isSelected());
    }
}
