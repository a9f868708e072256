package com.cyteno.senaneomotorcycles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.senaneomotorcycles.data.SenaNeoDataUtility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class FragmentMainWifiAccessoryTest {
    private WifiAccessoryStandIn accessory;
    /**
     * Set by start(); tearDown pauses, stops and destroys it in that lifecycle order.
     */
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // Null when a test failed before start() built the activity.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (accessory != null) {
            accessory.close();
        }
    }

    /** An agreed install that set up the accessory before (single-accessory search), on a network whose broadcast is 127.0.0.1. */
    private MainActivity startWithSavedAccessory() throws Exception {
        // Created before the preferences are written because its ssid is the value stored as the
        // remembered accessory.
        accessory = new WifiAccessoryStandIn();
        Context context = RuntimeEnvironment.getApplication();
        // Stores the accessory under the 00 slot of the "ConnectedWiFi" preferences with the
        // loopback address. start() loads these through readPreferencesConnectedWifi, so they must
        // be committed before it runs.
        context.getSharedPreferences(context.getString(R.string.app_name) + "ConnectedWiFi", 0).edit()
                .putString("KEY_CONNECTED_WIFI_SSID00", accessory.ssid).putString("KEY_CONNECTED_WIFI_IP00", "127.0.0.1").commit();
        return start();
    }

    /** An agreed install with the bundled catalogue read, on a network whose broadcast is 127.0.0.1. */
    private MainActivity start() {
        Context context = RuntimeEnvironment.getApplication();
        // commit() writes synchronously, so the SenaNeoData built a few lines down already reads
        // these flags.
        context.getSharedPreferences(context.getString(R.string.preference_agreed), 0).edit().putBoolean("KEY_AGREED", true).commit();
        context.getSharedPreferences(context.getString(R.string.preference_profiled), 0).edit().putBoolean("KEY_PROFILED", true).commit();
        // Multi-accessory support is stored as off for every test of this class.
        context.getSharedPreferences(context.getString(R.string.app_name), 0).edit().putBoolean("KEY_WA_MULTI_SUPPORT", false).commit();
        // A fresh SenaNeoData reads the seeded preferences and the bundled catalogue before the
        // activity exists; setMenus and setSenaProducts run after readXML.
        SenaNeoData data = new SenaNeoData(context);
        data.readPreferences();
        data.readPreferencesConnectedWifi();
        String catalogue = context.getString(R.string.xml_file_name_language);
        data.readXML(1, catalogue, catalogue);
        SenaNeoDataUtility.setMenus();
        SenaNeoDataUtility.setSenaProducts();
        DhcpInfo dhcp = new DhcpInfo();
        // DhcpInfo keeps addresses as little-endian ints, so this is 127.0.0.1. With the all-ones
        // netmask below, a broadcast computed as (ip & mask) | ~mask comes out as that same
        // address.
        dhcp.ipAddress = 0x0100007F;
        dhcp.netmask = 0xFFFFFFFF;
        // Set before the activity is built, so its start-up search already sees this network.
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setDhcpInfo(dhcp);
        // setup() runs the activity through create, start and resume; the idle after it drains the
        // work those steps posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** From the not-connected home to the firmware page's Wi-Fi accessory row: no accessory set up yet, so popup 37. */
    private static void openAccessoryPopup(MainActivity main) {
        // Settings gear, then the firmware update entry, then the Wi-Fi accessory row; with no
        // accessory set up, the last click opens the popup checked below.
        click(main, R.id.iv_not_connected_home_title_setting);
        click(main, R.id.ll_main_setting_content_update_fw);
        click(main, R.id.cl_main_settings_update_wifi);
        assertEquals(SenaNeoData.POPUP_MODE_FW_WIFI, SenaNeoData.getData().popupMode);
    }

    /**
     * Popup 37's Get started, the help pages swiped through, and the phone joined to the accessory's
     * own Wi-Fi in the system settings: the app reads the accessory and lists the networks in its reach.
     */
    private void joinTheAccessorysWifi(MainActivity main, int securityLevel) throws Exception {
        // Replaces any earlier accessory. The level given here is what the app later finds for the
        // accessory: 1 in the HTTPS test and 0 in the failed-join test.
        accessory = new WifiAccessoryStandIn(securityLevel);
        // Two networks in reach, one with a password and one open (null), so the scan wait below
        // expects exactly two entries.
        accessory.networks.put("Home", "secret-home");
        accessory.networks.put("Cafe", null);
        SenaNeoData data = SenaNeoData.getData();
        openAccessoryPopup(main);
        click(main, R.id.tv_popup_mode_wa_started);
        FragmentMainWifiAccessory wa = FragmentMainWifiAccessory.getFragment();
        // Get started leaves the popup for mode 87, with the fragment on its help pages.
        assertEquals(87, data.getMode());
        assertEquals(FragmentMainWifiAccessory.WA_MODE_HELP, wa.getWAMode());

        // a finger swipes each help page on; a drawn frame runs the pager's scroll to its end
        View pager = main.findViewById(R.id.vp_wa_help);
        // Three swipes move the pager through its help pages before the settings button is tapped.
        for (int page = 0; page < 3; page++) {
            long down = SystemClock.uptimeMillis();
            for (int i = 0; i < 4; i++) {
                // Each swipe is four events 20 ms apart, moving left from 4/5 to 1/5 of the
                // pager's width at y 100. For a 500-pixel pager, x runs 400, 300, 200 and 100,
                // with DOWN first, UP last and MOVEs between.
                pager.dispatchTouchEvent(MotionEvent.obtain(down, down + 20 * i, i == 0 ? MotionEvent.ACTION_DOWN
                        : i == 3 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE, pager.getWidth() * (4 - i) / 5f, 100, 0));
            }
            // A second of looper time lets the pager's scroll run out. Drawing the decor view then
            // calls computeScroll, so the scroll reaches its end before the next swipe.
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
            main.getWindow().getDecorView().draw(new Canvas());
            shadowOf(Looper.getMainLooper()).idle();
        }
        click(main, R.id.tv_wa_help_settings_button);
        // The help page's button starts the system Wi-Fi settings for a result; the intent it used
        // is reused to deliver that result below.
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_WIFI_SETTINGS, settings.getAction());

        Context context = RuntimeEnvironment.getApplication();
        // Before the result comes back, the phone is made to look joined to the accessory: an
        // active, connected Wi-Fi network whose connection SSID is the accessory's.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        WifiInfo joined = ShadowWifiInfo.newInstance();
        shadowOf(joined).setSSID(accessory.ssid);
        shadowOf((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(joined);
        // RESULT_OK from the settings screen is what sets the app reading the now-joined
        // accessory.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);

        waitFor("the accessory's list of networks", () -> wa.getWAMode() == FragmentMainWifiAccessory.WA_MODE_APMODE_SCAN
                && data.scannedAPs.size() == 2 && data.progressStatus == 0);
        // The first listed network's frequency arrives already formatted in GHz.
        assertEquals("2.437 GHz", data.scannedAPs.get(0).frequency);
    }

    /** Picks a listed network, types its password and taps Connect. */
    private static void connectTo(MainActivity main, String network, String password) {
        // Opens the network list, picks the named row and checks it became the selection before
        // the password and Connect.
        click(main, R.id.ll_ap_scan_wifi);
        tapRow(main, R.id.lv_ap_scan, network);
        assertEquals(network, text(main, R.id.tv_ap_scan_wifi));
        ((EditText) main.findViewById(R.id.et_ap_scan_password)).setText(password);
        click(main, R.id.tv_ap_scan_connect);
    }

    /** Runs the app's clock and its network threads until the condition holds, for at most 20 s of real time. */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        // The deadline is wall-clock time, while each pass moves the looper's clock 250 ms, so app
        // timers run faster than real time.
        long deadline = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < deadline);
            ShadowLooper.idleMainLooper(250, TimeUnit.MILLISECONDS);
            Thread.sleep(10);
        }
    }

    private static void click(MainActivity activity, int id) {
        // HeadsetTest's click asserts the view exists and is shown, clicks it and idles the main
        // looper.
        HeadsetTest.click(activity.findViewById(id));
    }

    /** A tap on the list's shown row with this text: it reaches the clickable view under the finger. */
    private static void tapRow(MainActivity activity, int list, String text) {
        // The text view matched is inside a row whose clickable ancestor holds the listener, so
        // the loop climbs parents until one is clickable.
        View view = HeadsetTest.findText(activity.findViewById(list), text);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        HeadsetTest.click(view);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void findsTheSavedAccessoryShowsItAndChangesItsAutoUpdate() throws Exception {
        // With a remembered accessory, the firmware page's Wi-Fi row goes straight to mode 87
        // rather than to popup 37.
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
        // The row is found by the app's connected-status string, and tapping it leads to the
        // connect screen.
        tapRow(main, R.id.lv_wa_scan, main.getString(R.string.main_wa_connect_status_connected));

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

    @Test
    public void getStartedOnPopup37OpensTheAccessorySetUp() {
        // Without a saved accessory, the firmware page's Wi-Fi row shows popup 37.
        MainActivity main = start();
        openAccessoryPopup(main);
        click(main, R.id.tv_popup_mode_wa_started);
        assertEquals(87, SenaNeoData.getData().getMode());
        // A popupMode of -1 and an empty popup container show the popup was dismissed.
        assertEquals(-1, SenaNeoData.getData().popupMode);
        assertEquals(FragmentMainWifiAccessory.WA_MODE_HELP, FragmentMainWifiAccessory.getFragment().getWAMode());
        assertNull(main.getSupportFragmentManager().findFragmentById(R.id.fl_main_popup));
    }

    @Test
    public void firstSetUpOverHttpsJoinsTheHomeWifiNamesTheAccessoryAndUpdatesItAndTheHeadset() throws Exception {
        MainActivity main = start();
        SenaNeoData data = SenaNeoData.getData();
        // Security level 1 is the case whose later requests are checked at the end to have gone
        // over HTTPS.
        joinTheAccessorysWifi(main, 1);
        FragmentMainWifiAccessory wa = FragmentMainWifiAccessory.getFragment();

        connectTo(main, "Home", "secret-home");
        // the accessory joins the home Wi-Fi, is found there again and asks for a name
        waitFor("the naming page", () -> wa.getWAMode() == FragmentMainWifiAccessory.WA_MODE_APMODE_SETTINGS
                && main.findViewById(R.id.et_set_device_name) != null && data.progressStatus == 0);
        assertEquals("Home", accessory.joined);
        assertEquals(1, data.waWifiModes.get(data.waWifiModeSelectedIndex).securityLevel);
        ((EditText) main.findViewById(R.id.et_set_device_name)).setText("Garage Unit");
        click(main, R.id.tv_ap_set_device_name_save);
        waitFor("the language page", () -> wa.getWAMode() == FragmentMainWifiAccessory.WA_MODE_APMODE_SET_LANGUAGE);
        assertEquals("Garage Unit", accessory.ssid);
        // The French chosen here reappears as the headset's "fr" language after the headset
        // update.
        tapRow(main, R.id.lv_ap_set_language, "French");
        click(main, R.id.tv_ap_set_language_next);
        waitFor("the auto-update page", () -> wa.getWAMode() == FragmentMainWifiAccessory.WA_MODE_APMODE_SET_AUTO_UPDATE
                && data.progressStatus == 0);
        click(main, R.id.tv_ap_set_auto_update_done);
        waitFor("the accessory's page", () -> wa.getWAMode() == FragmentMainWifiAccessory.WA_MODE_CONNECT
                && main.findViewById(R.id.tv_wa_connect_wa_name) != null && data.progressStatus == 0);

        // named, with its headset, and a newer accessory firmware offered
        assertEquals("Garage Unit", text(main, R.id.tv_wa_connect_wa_name));
        // The accessory reports 1.2.0 with the newer-firmware marker visible; the settings and
        // update pages then offer 1.3.0.
        assertEquals("v1.2.0", text(main, R.id.tv_wa_connect_wa_firmware_version));
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_wa_connect_wa_firmware_version_new).getVisibility());
        assertTrue(main.findViewById(R.id.tv_wa_connect_wa_name).isShown());
        assertTrue(main.findViewById(R.id.tv_wa_connect_device_name).isShown());
        assertEquals("Neo 10S", text(main, R.id.tv_wa_connect_device_name));
        assertEquals(1, data.connectedWifiModes.size());

        click(main, R.id.iv_wa_connect_setting);
        assertEquals("v1.2.0", text(main, R.id.tv_wa_setting_firmware_version));
        assertEquals(main.getString(R.string.fw_update_popup_ota_latest_info_2), text(main, R.id.tv_wa_setting_firmware_version_2));
        click(main, R.id.ll_wa_setting_firmware_version);
        assertEquals("1.3.0", text(main, R.id.tv_wa_firmware_update_latest_version));
        click(main, R.id.tv_wa_firmware_update_update_button);
        waitFor("the update's end", () -> wa.getWAMode() == FragmentMainWifiAccessory.WA_MODE_WIFIMODE_NOTIFICATION_UPDATED);
        assertEquals("1.3.0", accessory.cradleVersion);

        // the headset's update through the accessory: it takes on the accessory's language
        click(main, R.id.tv_wa_update_complete_button);
        waitFor("the accessory's page", () -> wa.getWAMode() == FragmentMainWifiAccessory.WA_MODE_CONNECT && data.progressStatus == 0);
        // A second update, for the headset, started from the accessory's page.
        click(main, R.id.tv_wa_connect_firmware_update_button);
        click(main, R.id.tv_wa_firmware_update_update_button);
        waitFor("the headset's update", () -> wa.getWAMode() == FragmentMainWifiAccessory.WA_MODE_WIFIMODE_NOTIFICATION_UPDATED);
        assertEquals("1.1", accessory.headsetVersion);
        assertEquals("fr", accessory.headsetLanguage);
        // found at level 1, the set-up's requests came over HTTPS: the name, the settings and both updates
        assertTrue(accessory.requests.toString(), accessory.requests.containsAll(Arrays.asList(
                "https setssid", "https setconf", "https update_cradle_fw", "https update_bt_fw")));
    }

    @Test
    public void aFailedJoinEndsItsOverlay() throws Exception {
        MainActivity main = start();
        SenaNeoData data = SenaNeoData.getData();
        // Level 0 and a wrong password, so the accessory never joins Home.
        joinTheAccessorysWifi(main, 0);
        FragmentMainWifiAccessory wa = FragmentMainWifiAccessory.getFragment();

        connectTo(main, "Home", "wrong");
        waitFor("the failed page", () -> wa.getWAMode() == FragmentMainWifiAccessory.WA_MODE_APMODE_CONNECT_FAILED);
        // One more idle after the failed page lets pending main-thread work finish before the
        // progress state and overlay are checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, data.progressStatus);
        assertEquals(View.GONE, main.findViewById(R.id.ll_main_progress).getVisibility());
        assertNull(accessory.joined);
    }
}
