package com.cyteno.senaneomotorcycles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.cyteno.neo.comm.WebServerStandIn;
import com.cyteno.neo.data.HeadsetStandIn;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoProgressHandler;
import com.cyteno.senaneomotorcycles.data.SenaNeoDataUtility;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import com.journeyapps.barcodescanner.BarcodeView;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import kankan.wheel.widget.WheelView;

/** MainActivity with a headset in reach: the app's own connection code talks to HeadsetStandIn. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetTest {
    private ActivityController<MainActivity> controller;
    private HeadsetStandIn headset;

    /** The activity goes first: its lifecycle runs the main looper, the switch-off must not. */
    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (headset != null) {
            headset.switchOff();
        }
        endAppThreads();
    }

    /** The stored preferences of an installed app: terms agreed, this headset met before. */
    static void agreed(int latestProtocol) {
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences(app.getString(R.string.preference_agreed), 0).edit().putBoolean("KEY_AGREED", true).commit();
        app.getSharedPreferences(app.getString(R.string.preference_profiled), 0).edit().putBoolean("KEY_PROFILED", true).commit();
        app.getSharedPreferences(app.getString(R.string.app_name), 0).edit()
                .putInt(SenaNeoData.KEY_LATEST_PROTOCOL_BLUETOOTH, latestProtocol).commit();
        app.getSharedPreferences(app.getString(R.string.app_name) + "AfterConnection", 0).edit()
                .putString("KEY_CONNECTED_DEVICE_BDADDRESS00", HeadsetStandIn.ADDRESS.replace(":", "")).commit();
    }

    /**
     * An installed app: terms agreed, catalogue read, this headset met before. The stored latest
     * protocol 2 (the default) has the app try AT first, 1 SMAI.
     */
    static void install(int latestProtocol) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        agreed(latestProtocol);
        SenaNeoData data = new SenaNeoData(app);
        data.readPreferences();
        String catalogue = app.getString(R.string.xml_file_name_language);
        data.readXML(1, catalogue, catalogue);
        SenaNeoDataUtility.setMenus();
        SenaNeoDataUtility.setSenaProducts();
    }

    /**
     * Ends the app threads a test leaves behind: the reconnect threads
     * (SenaNeoData.ThreadTryToConnectToBluetoothDeviceForMySpin, each calling the current data's
     * connect every 5 s), the readers of the headset links and their reply timers.
     */
    static void endAppThreads() {
        SenaNeoData data = SenaNeoData.getData();
        if (data != null) {
            data.stopBluetooth();
            data.smaiData.stopThreadInputStreamCheck();
        }
        for (int round = 0; round < 20; round++) {
            boolean found = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof SenaNeoData.ThreadTryToConnectToBluetoothDeviceForMySpin && thread.isAlive()) {
                    ((SenaNeoData.ThreadTryToConnectToBluetoothDeviceForMySpin) thread).cancel();
                    try {
                        thread.join(100);
                    } catch (InterruptedException e) {
                        Thread.currentThread().interrupt();
                        return;
                    }
                    found = true;
                }
            }
            if (!found) {
                return;
            }
        }
    }

    private MainActivity connect(HeadsetStandIn standIn, int latestProtocol) throws Exception {
        return connect(standIn, latestProtocol, 59);
    }

    /**
     * The installed app opened at the not-connected home with the headset switched on; returns
     * once the app has connected, shows this page (the dashboard, 59, or what a product shows
     * first) and waits for nothing.
     */
    private MainActivity connect(HeadsetStandIn standIn, int latestProtocol, int page) throws Exception {
        install(latestProtocol);
        Application app = RuntimeEnvironment.getApplication();
        headset = standIn;
        headset.switchOn(app);
        controller = Robolectric.buildActivity(MainActivity.class);
        controller.setup();
        headset.accept();
        waitFor("connection", () -> SenaNeoData.getData().bluetoothAutoConnectStatus == 16
                && (mode() == page || mode() == 11) && settled());
        // Which comes first, the connection page (MainActivity on the status change) or the home
        // refresh going to the dashboard, depends on the reader thread's timing.
        if (mode() == 11) {
            click(controller.get().findViewById(R.id.tv_main_connect_complete_button));
        }
        assertEquals(page, mode());
        return controller.get();
    }

    /** The dashboard's intercom pager turned to Bluetooth, then the bottom menu's Intercom: page 62. */
    private static void openBluetoothIntercom(MainActivity main) {
        main.<ViewPager>findViewById(R.id.vp_connected_home_remote_control_intercom).setCurrentItem(1, false);
        click(main.findViewById(R.id.ll_connected_home_bottom_menu_intercom));
        assertEquals(62, mode());
    }

    /** A tap on the Alexa app's name, the link in the things to try page's button text. */
    private static void tapAlexaLink(MainActivity main) {
        TextView button = main.findViewById(R.id.tv_alexa_things_to_try_button);
        assertTrue(button.isShown());
        ((Spanned) button.getText()).getSpans(0, button.length(), ClickableSpan.class)[0].onClick(button);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds, for at most fifteen seconds (a busy machine). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        waitFor(what, 15000, condition);
    }

    /** Runs the main looper until the condition holds, for at most this long. */
    static void waitFor(String what, long timeoutMs, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + timeoutMs;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("no " + what);
            }
            Thread.sleep(10);
        }
    }

    /** All commands answered and the app's progress gone. */
    private boolean settled() {
        return headset.answeredAll() && SenaNeoData.getData().getActionEnabled();
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_main_container);
    }

    /** The page inside FragmentMainHomeMenu. */
    private static Fragment page() {
        return FragmentMainHomeMenu.getFragment().getChildFragmentManager().findFragmentById(R.id.fl_main_home_menu);
    }

    static int mode() {
        return SenaNeoData.getData().getMode();
    }

    /** A tap on a view on screen. */
    static void click(View view) {
        assertNotNull(view);
        assertTrue(view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The text view under the view showing this text, or null. */
    static TextView findText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = findText(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The list's row on screen showing the text, the window laid out as on a phone and the list scrolled down to it. */
    private static View row(ListView list, String text) {
        for (int scroll = 0; scroll < 20; scroll++) {
            layOut((MainActivity) list.getContext());
            for (int i = 0; i < list.getChildCount(); i++) {
                if (findText(list.getChildAt(i), text) != null) {
                    return list.getChildAt(i);
                }
            }
            list.scrollListBy(list.getHeight() / 2);
        }
        throw new AssertionError("no row " + text);
    }

    /** A finger drags the wheel up until the next item is in the middle, then lets go. */
    private static void dragOneItemUp(WheelView wheel) {
        int start = wheel.getCurrentItem();
        long down = SystemClock.uptimeMillis();
        long time = down;
        float y = 400;
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_DOWN, 10, y, 0));
        while (wheel.getCurrentItem() == start && y > -1000) {
            y--;
            time += 50;
            wheel.dispatchTouchEvent(MotionEvent.obtain(down, time, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        wheel.dispatchTouchEvent(MotionEvent.obtain(down, time + 1000, MotionEvent.ACTION_UP, 10, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectsOverAtAndShowsTheDashboard() throws Exception {
        HeadsetStandIn standIn = HeadsetStandIn.at("Rider", "5510");
        MainActivity main = connect(standIn, 2);

        assertEquals(Arrays.asList("AT+INFO", "AT+NAME", "AT+STORE,10", "AT+GET,10,2"), standIn.received);
        assertTrue(shown(main) instanceof FragmentMainHome);
        assertTrue(findText(shown(main).getView(), "Rider").isShown());
    }

    @Test
    public void wheelPickerSettingIsWrittenToTheHeadset() throws Exception {
        // setting 10: word 0 holds the switches, word 1 the speed dial slot (1 = "Slot 2")
        HeadsetStandIn standIn = HeadsetStandIn.at("Rider", "5510").setting(10, "00010001");
        MainActivity main = connect(standIn, 2);

        click(main.findViewById(R.id.iv_connected_home_device));
        assertEquals(101, mode());
        click(row(main.findViewById(R.id.lv_setting_device_setting_content), "Speed Dial Slot").findViewById(R.id.ll_row_device_setting_arrow));
        assertEquals(105, mode());

        WheelView wheel = main.findViewById(R.id.wv_device_settings_wheel_picker);
        assertEquals(1, wheel.getCurrentItem());
        dragOneItemUp(wheel);
        waitFor("setting written", () -> "00010002".equals(standIn.setting(10)));
        assertTrue(standIn.received.contains("AT+SET,10,00010002"));
        waitFor("setting read back", this::settled);

        // a second choice on the same page is sent once too
        int sent = standIn.received.size();
        dragOneItemUp(wheel);
        waitFor("setting written", () -> "00010003".equals(standIn.setting(10)));
        waitFor("setting read back", this::settled);
        assertEquals(Arrays.asList("AT+SET,10,00010003", "AT+APPLY,10", "AT+STORE,10", "AT+GET,10,2"),
                standIn.received.subList(sent, standIn.received.size()));
    }

    @Test
    public void theVoxSensitivityStaysLockedWhileVoicePromptIsOff() throws Exception {
        // setting 10: word 0 bit 0, Voice Prompt, off; the VOX sensitivity needs it on
        HeadsetStandIn standIn = HeadsetStandIn.at("Rider", "5510").setting(10, "00000001");
        MainActivity main = connect(standIn, 2);

        click(main.findViewById(R.id.iv_connected_home_title_setting));
        click(main.findViewById(R.id.ll_main_setting_content_device_settings));
        assertEquals(101, mode());
        View vox = row(main.findViewById(R.id.lv_setting_device_setting_content), "Intercom VOX Sensitivity");
        assertFalse(vox.findViewById(R.id.ll_row_device_setting_arrow).isEnabled());
    }

    @Test
    public void musicAndFmTabsAndPlayOverSmai() throws Exception {
        HeadsetStandIn standIn = HeadsetStandIn.smai("Rider", "3210");
        MainActivity main = connect(standIn, 1);

        click(main.findViewById(R.id.ll_connected_home_bottom_menu_audio));
        assertEquals(64, mode());
        assertTrue(page() instanceof FragmentHomeMenuMusic);
        click(main.findViewById(R.id.ll_hm_music_tab_fm));
        assertEquals(63, mode());
        assertTrue(page() instanceof FragmentHomeMenuFM);
        click(main.findViewById(R.id.ll_hm_fm_tab_music));
        assertEquals(64, mode());
        assertTrue(page() instanceof FragmentHomeMenuMusic);

        View play = main.findViewById(R.id.iv_hm_music_play);
        assertFalse(play.isSelected());
        click(play);
        waitFor("music playing", () -> standIn.musicPlaying() && play.isSelected());
        assertTrue(standIn.received.contains("090601"));
    }

    @Test
    public void meshStationListAndItsEditScreenOverSmai() throws Exception {
        HeadsetStandIn standIn = HeadsetStandIn.smai("Rider", "3210").meshStation("000195112233");
        MainActivity main = connect(standIn, 1);

        click(main.findViewById(R.id.ll_connected_home_bottom_menu_intercom));
        assertEquals(60, mode());
        click(main.findViewById(R.id.ll_hm_mesh_tab_bluetooth));
        assertEquals(61, mode());
        assertTrue(page() instanceof FragmentHomeMenuMeshStation);
        waitFor("station list", this::settled);
        assertTrue(standIn.received.contains("01F100"));
        // a station the app has no name for shows the end of its address
        row(main.findViewById(R.id.lv_hm_mesh_station_list), "2233");

        click(main.findViewById(R.id.tv_hm_mesh_station_edit));
        assertEquals(70, mode());
        assertTrue(shown(main) instanceof FragmentHomeMenuMeshStationEdit);
    }

    @Test
    public void meshStationsDeletedOnTheEditScreenAreWrittenToTheHeadset() throws Exception {
        HeadsetStandIn standIn = HeadsetStandIn.smai("Rider", "3210").meshStation("000195112233");
        MainActivity main = connect(standIn, 1);
        click(main.findViewById(R.id.ll_connected_home_bottom_menu_intercom));
        click(main.findViewById(R.id.ll_hm_mesh_tab_bluetooth));
        waitFor("station list", this::settled);
        click(main.findViewById(R.id.tv_hm_mesh_station_edit));

        // the nine slots go out empty, without a cookie, and the headset keeps the link
        click(main.findViewById(R.id.tv_hm_bluetooth_edit_delete_all));
        waitFor("stations written", () -> settled() && standIn.received.contains("01F101" + "00".repeat(54)));
        assertEquals(16, SenaNeoData.getData().bluetoothAutoConnectStatus);
        assertTrue(SenaNeoData.getData().isEmptyMeshStationDevices());
    }

    @Test
    public void renamingTheHeadsetInTheSettingsSendsTheName() throws Exception {
        HeadsetStandIn standIn = HeadsetStandIn.at("Rider", "5510");
        MainActivity main = connect(standIn, 2);

        click(main.findViewById(R.id.iv_connected_home_title_setting));
        assertEquals(79, mode());
        click(main.findViewById(R.id.iv_main_setting_device_name_edit));
        EditText name = (EditText) main.<ViewGroup>findViewById(R.id.ll_popup_main_fields).getChildAt(0);
        assertEquals("Rider", name.getText().toString());
        name.setText("Nomad");
        click(main.findViewById(R.id.tv_popup_main_ok));
        waitFor("name written", () -> "Nomad".equals(standIn.name()) && settled());
        assertTrue(standIn.received.contains("AT+NAME,Nomad"));

        click(main.findViewById(R.id.iv_main_setting_close));
        assertEquals(59, mode());
        assertTrue(findText(shown(main).getView(), "Nomad").isShown());
    }

    @Test
    public void meshChannelChosenInThePopupIsWrittenToTheHeadset() throws Exception {
        HeadsetStandIn standIn = HeadsetStandIn.smai("Rider", "3210").meshOn();
        MainActivity main = connect(standIn, 1);

        click(main.findViewById(R.id.ll_connected_home_bottom_menu_intercom));
        assertEquals(60, mode());
        TextView channel = main.findViewById(R.id.tv_hm_mesh_open_mesh_tab_channel);
        assertEquals("1", channel.getText().toString());
        click(main.findViewById(R.id.rl_hm_mesh_open_mesh_tab_channel));
        NumberPicker picker = (NumberPicker) main.<ViewGroup>findViewById(R.id.ll_popup_main_fields).getChildAt(0);
        picker.setValue(4);
        click(main.findViewById(R.id.tv_popup_main_ok));

        // the basic configuration goes out with the channel in byte 15 and is read back
        waitFor("channel written", () -> settled() && "4".contentEquals(channel.getText()));
        assertTrue(standIn.received.stream().anyMatch(sent -> sent.startsWith("010401") && sent.substring(36, 38).equals("30")));
    }

    @Test
    public void meshStationScannerReadsAGoodCodeAfterARejectedOne() throws Exception {
        HeadsetStandIn standIn = HeadsetStandIn.smai("Rider", "3210");
        MainActivity main = connect(standIn, 1);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);

        click(main.findViewById(R.id.ll_connected_home_bottom_menu_intercom));
        click(main.findViewById(R.id.ll_hm_mesh_tab_bluetooth));
        waitFor("station list", this::settled);
        // the first empty slot's row
        click(main.<ListView>findViewById(R.id.lv_hm_mesh_station_list).getChildAt(0).findViewById(R.id.row_ll_hm_bluetooth_list));
        assertEquals(71, mode());

        // the scanner's decoder hands over a code too short for a station, then a station's code;
        // the beep plays on a stand-in player
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo());
        scanned(main, "0001951122");
        assertEquals(71, mode());
        scanned(main, "000195112233");
        assertEquals(72, mode());
        assertEquals("000195112233", SenaNeoData.getData().meshStationScanned.deviceBDAddress);
    }

    /** A code as the scanner's decoder thread reports it, a message to the barcode view. */
    private static void scanned(MainActivity main, String code) throws Exception {
        BarcodeView scanner = main.<DecoratedBarcodeView>findViewById(R.id.bs_main_sip_scan).getBarcodeView();
        Field field = BarcodeView.class.getDeclaredField("resultHandler");
        field.setAccessible(true);
        Message.obtain((Handler) field.get(scanner), com.google.zxing.client.android.R.id.zxing_decode_succeeded,
                new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null)).sendToTarget();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void speedDialAddedInThePopupIsWrittenToTheHeadset() throws Exception {
        HeadsetStandIn standIn = HeadsetStandIn.smai("Rider", "3210");
        MainActivity main = connect(standIn, 1);

        click(main.findViewById(R.id.ll_connected_home_bottom_menu_phone));
        assertEquals(77, mode());
        click(main.findViewById(R.id.tv_hm_menu_phone_no_content_add));
        ViewGroup fields = main.findViewById(R.id.ll_popup_main_fields);
        ((EditText) fields.getChildAt(0)).setText("Home");
        ((EditText) fields.getChildAt(1)).setText("5551234");
        click(main.findViewById(R.id.tv_popup_main_ok));

        // slot 1 of the speed dials goes out, and the list shows what the headset reads back
        waitFor("speed dial written", this::settled);
        assertTrue(standIn.received.stream().anyMatch(sent -> sent.startsWith("01070135353531323334")));
        View row = row(main.findViewById(R.id.lv_hm_menu_phone_on_content), "5551234");
        assertNotNull(findText(row, "Home"));
    }

    @Test
    public void aSpeedDialTappedInItsListCallsFromTheHeadset() throws Exception {
        HeadsetStandIn standIn = HeadsetStandIn.smai("Rider", "3210").speedDial("5551234");
        MainActivity main = connect(standIn, 1);
        click(main.findViewById(R.id.ll_connected_home_bottom_menu_phone));
        assertEquals(77, mode());

        click(row(main.findViewById(R.id.lv_hm_menu_phone_on_content), "5551234").findViewById(R.id.ll_row_speed_dial_on_content_content));
        // the headset is told to call the first slot, and answers
        waitFor("call", () -> settled() && standIn.received.contains("090400"));
    }

    @Test
    public void ledModeChosenAfterTheLegalNoticeIsWrittenToTheHeadset() throws Exception {
        HeadsetStandIn standIn = HeadsetStandIn.smai("Rider", "3210");
        MainActivity main = connect(standIn, 1);

        click(main.findViewById(R.id.ll_connected_home_bottom_menu_led));
        assertEquals(20, SenaNeoData.getData().popupMode);
        click(main.findViewById(R.id.tv_popup_main_ok));
        assertEquals(65, mode());
        assertTrue(page() instanceof FragmentHomeMenuLED);
        View solid = main.findViewById(R.id.ll_hm_led_solid).isShown()
                ? main.findViewById(R.id.ll_hm_led_solid) : main.findViewById(R.id.ll_hm_led_over_three_solid);
        assertFalse(solid.isSelected());
        click(solid);

        // the basic configuration goes out with the tail light (1 solid) in byte 17, read back
        waitFor("LED mode written", () -> settled() && solid.isSelected());
        assertTrue(standIn.received.stream().anyMatch(sent -> sent.startsWith("010401") && sent.substring(40, 42).equals("01")));
    }

    @Test
    public void theLedMenuOfALedThatNeedsNewerFirmwareSaysSo() throws Exception {
        // the catalogue's Neo 50R (LED type 2), past its Alexa intro
        MainActivity main = connect(HeadsetStandIn.smai("Rider", "3230"), 1, 54);
        click(main.findViewById(R.id.iv_alexa_close));
        click(main.findViewById(R.id.ll_connected_home_bottom_menu_led));
        assertEquals(21, SenaNeoData.getData().popupMode);
        click(main.findViewById(R.id.tv_popup_main_ok));
        assertEquals(59, mode());
    }

    @Test
    public void pairedRiderShowsInThePairingAndRecentPairingLists() throws Exception {
        HeadsetStandIn standIn = HeadsetStandIn.smai("Rider", "3210").pairedRider("000195445566", "Mate");
        MainActivity main = connect(standIn, 1);
        assertTrue(standIn.received.contains("0919000195445566"));

        // the dashboard's intercom remote swiped to Bluetooth intercom, then the intercom menu
        ViewPager remote = main.findViewById(R.id.vp_connected_home_remote_control_intercom);
        remote.setCurrentItem(1, false);
        click(main.findViewById(R.id.ll_connected_home_bottom_menu_intercom));
        assertEquals(62, mode());
        assertTrue(page() instanceof FragmentHomeMenuBluetoothIntercom);
        // the headset's three slots, one taken: the three fixed rows, the rider in the first
        waitFor("rider's name", () -> "Mate".contentEquals(main.<TextView>findViewById(R.id.tv_hm_bluetooth_list_1).getText()));
        assertTrue(main.findViewById(R.id.tv_hm_bluetooth_list_1).isShown());

        // the app keeps each paired rider in its recent pairing database
        waitFor("recent pairing stored", () -> SenaNeoData.getData().dbHelper.getList().size() == 1);
        click(main.findViewById(R.id.iv_hm_bluetooth_recent_pairing_list));
        assertEquals(73, mode());
        row(main.findViewById(R.id.lv_hm_recent_pairing_list), "Mate");
    }

    @Test
    public void aPairedRiderWhoseNameFillsItsWholeFieldShowsByThatName() throws Exception {
        // 32 bytes, no terminator: the app keeps the first 31
        HeadsetStandIn standIn = HeadsetStandIn.smai("Rider", "3210").pairedRider("000195445566", "Mate from the riding club Seoul!");
        MainActivity main = connect(standIn, 1);
        openBluetoothIntercom(main);
        waitFor("rider's name", () -> "Mate from the riding club Seoul".contentEquals(main.<TextView>findViewById(R.id.tv_hm_bluetooth_list_1).getText()));
    }

    @Test
    public void aPairedRiderTappedInTheListIsCalledOverIntercom() throws Exception {
        HeadsetStandIn standIn = HeadsetStandIn.smai("Rider", "3210").pairedRider("000195445566", "Mate");
        MainActivity main = connect(standIn, 1);
        openBluetoothIntercom(main);
        assertFalse(SenaNeoData.getData().getBluetoothIntercomStatus());

        click(main.findViewById(R.id.ll_hm_bluetooth_list_1));
        // the first slot's intercom is switched on, and the headset tells its intercom state
        waitFor("intercom on", () -> settled() && SenaNeoData.getData().getBluetoothIntercomStatus());
        assertTrue(standIn.received.stream().anyMatch(sent -> sent.startsWith("090C01")));
    }

    @Test
    public void frequencyChosenOnTheFmWheelTunesTheRadio() throws Exception {
        // 101.1 MHz; region 0 (the basic configuration's zeros) runs from 76.0 in 0.1 steps
        HeadsetStandIn standIn = HeadsetStandIn.smai("Rider", "3210").fmOn(10110);
        MainActivity main = connect(standIn, 1);

        click(main.findViewById(R.id.ll_connected_home_bottom_menu_audio));
        click(main.findViewById(R.id.ll_hm_music_tab_fm));
        assertEquals(63, mode());
        TextView channel = main.findViewById(R.id.tv_hm_fm_on_content_channel);
        assertEquals("101.1", channel.getText().toString());
        click(main.findViewById(R.id.rl_hm_fm_on_content_channel));
        assertEquals(11, SenaNeoData.getData().popupMode);
        WheelView wheel = main.findViewById(R.id.wv_popup_wheel_frequency);
        assertEquals(251, wheel.getCurrentItem());
        dragOneItemUp(wheel);
        assertEquals("101.2 MHz", wheel.getViewAdapter().getItemText(wheel.getCurrentItem()).toString());
        click(main.findViewById(R.id.tv_popup_main_ok));

        // 10120 goes out as one big-endian word, and the page shows what the headset tells back
        waitFor("radio tuned", () -> settled() && "101.2".contentEquals(channel.getText()));
        assertTrue(standIn.received.contains("09092788"));
    }

    @Test
    public void alexaThingsToTryLaunchesTheAlexaAppOrOffersTheStore() throws Exception {
        // the catalogue's Neo 50R has Alexa: its first connection opens the intro
        MainActivity main = connect(HeadsetStandIn.smai("Rider", "3230"), 1, 54);
        click(main.findViewById(R.id.tv_firmware_notice_button));
        assertEquals(56, mode());

        // without the Alexa app: its page in the store
        click(main.findViewById(R.id.tv_alexa_things_to_try_intro_button));
        assertEquals(57, mode());
        click(main.findViewById(R.id.tv_alexa_not_installed_download_button));
        assertEquals(Uri.parse("market://details?id=com.amazon.dee.app"), shadowOf(main).getNextStartedActivity().getData());
        click(main.findViewById(R.id.iv_alexa_not_installed_back));
        click(main.findViewById(R.id.iv_alexa_things_to_try_close));
        assertEquals(59, mode());

        // with it, from the settings: its launch intent
        click(main.findViewById(R.id.iv_connected_home_title_setting));
        click(main.findViewById(R.id.ll_main_setting_content_amazon_alexa));
        assertEquals(55, mode());
        click(main.findViewById(R.id.tv_firmware_notice_button));
        ComponentName alexaApp = new ComponentName("com.amazon.dee.app", "com.amazon.dee.app.Launcher");
        shadowOf(main.getPackageManager()).addActivityIfNotPresent(alexaApp);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(main.getPackageManager()).addIntentFilterForActivity(alexaApp, launcher);
        tapAlexaLink(main);
        assertEquals(alexaApp, shadowOf(main).getNextStartedActivity().getComponent());
    }

    @Test
    public void aNewHeadsetIsNamedOnItsFirstConnection() throws Exception {
        nameOnFirstConnection(HeadsetStandIn.at("Rider", "5510"));
    }

    /** A Neo 20S, whose remote-control statuses the app reads too; its Clock action waits for a battery that isn't Low. */
    @Test
    public void aNewNeo20SIsNamedOnItsFirstConnectionAndSetsItsClockOnceItsBatteryIsNotLow() throws Exception {
        HeadsetStandIn standIn = HeadsetStandIn.at("Rider", "5520");
        nameOnFirstConnection(standIn);
        // the battery has read Low (state words 0000) since the connection
        assertFalse(standIn.received.stream().anyMatch(sent -> sent.startsWith("AT+SETSTR,20,")));
        standIn.state("0002");
        waitFor("clock set", () -> standIn.received.stream().anyMatch(sent -> sent.startsWith("AT+SETSTR,20,")) && settled());
    }

    /** The app, meeting its first headset, opens the naming page; the name saved there is the headset's. */
    private void nameOnFirstConnection(HeadsetStandIn standIn) throws Exception {
        install(2);
        Application app = RuntimeEnvironment.getApplication();
        // the app has met no headset yet
        app.getSharedPreferences(app.getString(R.string.app_name) + "AfterConnection", 0).edit().clear().commit();
        headset = standIn;
        headset.switchOn(app);
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        headset.accept();
        waitFor("naming page", () -> mode() == 6 && settled());

        MainActivity main = controller.get();
        EditText name = main.findViewById(R.id.et_set_device_name);
        assertEquals("Rider", name.getText().toString());
        name.setText("Nomad");
        click(main.findViewById(R.id.tv_main_set_device_name_save));
        assertEquals(7, mode());
        waitFor("name written", () -> mode() == 8 && settled());
        assertTrue(headset.received.contains("AT+NAME,Nomad"));
        assertEquals("Nomad", headset.name());
        assertEquals("Nomad", main.<TextView>findViewById(R.id.tv_main_set_device_name_finished_device_name).getText().toString());
    }

    @Test
    public void aHideSentRightBehindAShowEndsTheProgress() throws Exception {
        install(2);
        controller = Robolectric.buildActivity(MainActivity.class).setup();

        // as the SMAI reader sends them around reading the settings file, both before the main
        // thread runs either
        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(SenaNeoData.getData().getActionEnabled());
    }

    /** The window laid out on a phone's screen, so lists build their rows and bars their tracks. */
    private static void layOut(MainActivity main) {
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    /** A finger drags the bar's thumb from its start to its end. */
    private static void dragToTheEnd(SeekBar bar) {
        long down = SystemClock.uptimeMillis();
        float y = bar.getHeight() / 2f;
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 100, MotionEvent.ACTION_MOVE, bar.getWidth(), y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(down, down + 200, MotionEvent.ACTION_UP, bar.getWidth(), y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A firmware image of the web server stand-in's folder (stubs/web), where the catalogue points. */
    private static byte[] image(String name) throws Exception {
        return Files.readAllBytes(Paths.get("stubs/web/firmware", name));
    }

    @Test
    public void anSmaiHeadsetConnectsAfterTheAtTryGoesUnanswered() throws Exception {
        // the stored protocol has the app speak AT first
        HeadsetStandIn standIn = HeadsetStandIn.smai("Rider", "3210");
        MainActivity main = connect(standIn, 2);

        assertEquals("AT+INFO", standIn.received.get(0));
        assertTrue(standIn.received.contains("0501"));
        assertTrue(findText(shown(main).getView(), "Rider").isShown());
    }

    @Test
    public void anAtHeadsetConnectsOnTheReturnAfterTheSmaiTryGoesUnanswered() throws Exception {
        // the stored protocol has the app speak SMAI first, which the headset does not answer
        install(1);
        headset = HeadsetStandIn.at("Rider", "5510");
        headset.switchOn(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        headset.accept();
        waitFor("the SMAI try given up", () -> !headset.received.isEmpty() && SenaNeoData.getData().bluetoothAutoConnectStatus == 0);
        assertEquals(58, mode());
        assertFalse(headset.received.contains("AT+INFO"));

        // the rider leaves the app and comes back to it: the next try speaks AT
        controller.pause().resume();
        waitFor("connection", () -> SenaNeoData.getData().bluetoothAutoConnectStatus == 16 && (mode() == 59 || mode() == 11) && settled());
        assertTrue(headset.received.contains("AT+INFO"));
    }

    @Test
    public void theAppReconnectsAfterTheHeadsetDropsTheLink() throws Exception {
        HeadsetStandIn standIn = HeadsetStandIn.smai("Rider", "3210");
        connect(standIn, 1);
        int sent = standIn.received.size();

        standIn.dropLink();
        waitFor("the drop seen", () -> mode() == 58);
        waitFor("reconnection", () -> SenaNeoData.getData().bluetoothAutoConnectStatus == 16 && mode() == 59 && settled());
        assertTrue(standIn.received.subList(sent, standIn.received.size()).contains("0501"));
    }

    @Test
    public void aScannedRiderIsPairedIntoAFreeSlot() throws Exception {
        HeadsetStandIn standIn = HeadsetStandIn.smai("Rider", "3210").riderInReach("000195778899", "Buddy");
        MainActivity main = connect(standIn, 1);
        openBluetoothIntercom(main);

        click(main.findViewById(R.id.tv_hm_bluetooth_no_pairing_list_add));
        click(main.findViewById(R.id.ll_popup_add_intercom_scan));
        assertEquals(67, mode());
        waitFor("scan", () -> settled() && standIn.received.contains("091A"));
        // the rider found is given the first slot, then saved
        layOut(main);
        RecyclerView found = main.findViewById(R.id.rv_hm_bluetooth_add_content);
        assertEquals("Buddy", found.getChildAt(0).<TextView>findViewById(R.id.tv_row_bluetooth_intercom_add_device_name).getText().toString());
        click(found.getChildAt(0).findViewById(R.id.rl_row_bluetooth_intercom_add_num_check));
        View save = main.findViewById(R.id.tv_hm_bluetooth_add_save);
        assertTrue(save.isEnabled());
        click(save);

        waitFor("rider's name", () -> settled() && "Buddy".contentEquals(main.<TextView>findViewById(R.id.tv_hm_bluetooth_list_1).getText()));
        // the three slots go out without the list's cookie: its flag, then the address
        assertTrue(standIn.received.contains("010501" + "00000195778899" + "00000000000000" + "00000000000000"));
    }

    @Test
    public void meshGroupingGroupsTheRidersInReach() throws Exception {
        HeadsetStandIn standIn = HeadsetStandIn.smai("Rider", "3210").meshOn();
        MainActivity main = connect(standIn, 1);
        click(main.findViewById(R.id.ll_connected_home_bottom_menu_intercom));
        assertEquals(60, mode());
        assertFalse(SenaNeoData.getData().getGroupMeshStatus());

        click(main.findViewById(R.id.ll_hm_mesh_grouping));
        waitFor("grouped", () -> settled() && SenaNeoData.getData().getGroupMeshStatus());
        assertTrue(standIn.received.contains("091E"));
    }

    @Test
    public void aMusicSharingInvitationAcceptedMakesTheHeadsetListen() throws Exception {
        HeadsetStandIn standIn = HeadsetStandIn.smai("Rider", "3210").meshOn();
        MainActivity main = connect(standIn, 1);

        standIn.inviteToShareMusic("Buddy");
        waitFor("invitation", () -> SenaNeoData.getData().popupMode == SenaNeoData.POPUP_MODE_MESH_INTERCOM_ASKING_MUSIC_SHARE);
        click(main.findViewById(R.id.tv_popup_main_ok));
        waitFor("sharing", () -> settled() && SenaNeoData.getData().getMusicSharingStatus());
        assertTrue(standIn.received.contains("091D00"));
    }

    @Test
    public void aRidersReachOutIsShown() throws Exception {
        HeadsetStandIn standIn = HeadsetStandIn.smai("Rider", "3210").meshOn();
        MainActivity main = connect(standIn, 1);

        standIn.reachOut("000195778899");
        waitFor("reach-out shown", () -> SenaNeoData.getData().popupMode == SenaNeoData.POPUP_MODE_MESH_REACH_OUT_REQUESTED);
        click(main.findViewById(R.id.tv_popup_main_ok));
        assertEquals(-1, SenaNeoData.getData().popupMode);
    }

    @Test
    public void aVolumeDraggedInThePopupIsWrittenToTheHeadset() throws Exception {
        HeadsetStandIn standIn = HeadsetStandIn.smai("Rider", "3210");
        MainActivity main = connect(standIn, 1);

        click(main.findViewById(R.id.iv_connected_home_title_volume));
        assertEquals(SenaNeoData.POPUP_MODE_VOLUME, SenaNeoData.getData().popupMode);
        layOut(main);
        // the first bar is the music volume, 8 of 15
        dragToTheEnd((SeekBar) main.<ViewGroup>findViewById(R.id.ll_popup_main_fields).getChildAt(1));
        // the volumes go out with the music volume, now 15, in the second byte
        waitFor("volume written", () -> settled() && standIn.received.stream().anyMatch(sent -> sent.startsWith("0901080F")));
    }

    @Test
    public void aFrequencyIsStoredAsAPresetAndShownWithItsNumber() throws Exception {
        HeadsetStandIn standIn = HeadsetStandIn.smai("Rider", "3210").fmOn(10110);
        MainActivity main = connect(standIn, 1);
        click(main.findViewById(R.id.ll_connected_home_bottom_menu_audio));
        click(main.findViewById(R.id.ll_hm_music_tab_fm));

        click(main.findViewById(R.id.iv_hm_fm_on_content_preset));
        // the FM presets go out with 101.1 MHz in the first slot and are read back
        waitFor("preset stored", () -> settled() && "1".contentEquals(main.<TextView>findViewById(R.id.tv_hm_fm_on_content_preset).getText()));
        assertTrue(standIn.received.stream().anyMatch(sent -> sent.startsWith("010801") && sent.contains("277E")));
    }

    @Test
    public void aFirmwareUpdateIsSentAppliedAndTheHeadsetReturnsWithTheNewVersion() throws Exception {
        try (WebServerStandIn server = new WebServerStandIn(Paths.get("stubs/web"))) {
            // the catalogue's Neo 50S is at 1.2.1; this one runs 1.2.0
            install(1);
            headset = HeadsetStandIn.smai("Rider", "3210").firmware("1.2.0").image(image("N50S_1.2.1_p0.img"), "1.2.1", -1);
            headset.switchOn(RuntimeEnvironment.getApplication());
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            headset.accept();
            waitFor("the update offered", () -> SenaNeoData.getData().bluetoothAutoConnectStatus == 16 && mode() == 48 && settled());
            click(controller.get().findViewById(R.id.tv_ota_start_update_button));
            assertEquals(50, mode());

            // sent, checked, applied: the headset restarts and the app connects again
            waitFor("the update applied", () -> headset.received.contains("0B05"));
            waitFor("the headset back", () -> headset.received.lastIndexOf("0502") > headset.received.indexOf("0B05")
                    && SenaNeoData.getData().bluetoothAutoConnectStatus == 16 && settled());
            // the app gives the restart ten seconds, then connects once more and reads the version
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            waitFor("the update complete", () -> mode() == 53);
            assertEquals("1.2.1", SenaNeoData.getData().bluetoothDeviceVersion.getVersionString(false));
        }
    }

    @Test
    public void aVoicePromptPackInAnotherLanguageIsInstalled() throws Exception {
        try (WebServerStandIn server = new WebServerStandIn(Paths.get("stubs/web"))) {
            // up to date, with the voice prompts of package 0 (English, French)
            HeadsetStandIn standIn = HeadsetStandIn.smai("Rider", "3210").image(image("N50S_vp_1.1_p1.img"), "1.1", 1);
            MainActivity main = connect(standIn, 1);
            click(main.findViewById(R.id.iv_connected_home_title_setting));
            click(main.findViewById(R.id.ll_main_setting_firmware_version));
            click(main.findViewById(R.id.cl_main_settings_update_ota));
            assertEquals(48, mode());
            click(main.findViewById(R.id.ll_ota_start_update_headset_language));
            assertEquals(49, mode());
            row(main.findViewById(R.id.lv_device_setting_radio_button_content), "Korean").findViewById(R.id.ll_row_device_setting_radio).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            click(main.findViewById(R.id.iv_device_setting_radio_button_back));
            assertEquals(48, mode());
            click(main.findViewById(R.id.tv_ota_start_update_button));
            assertEquals(50, mode());

            waitFor("the pack applied", () -> standIn.received.contains("0B05"));
            waitFor("the headset back", () -> headset.received.lastIndexOf("0502") > headset.received.indexOf("0B05")
                    && SenaNeoData.getData().bluetoothAutoConnectStatus == 16 && settled());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
            waitFor("the update complete", () -> mode() == 53);
            // the language (2, Korean) went out in the basic configuration; the headset speaks package 1
            assertEquals(1, SenaNeoData.getData().unitLanguageType);
            assertEquals(2, SenaNeoData.getData().smaiData.basicConfigurationUnitLanguage);
        }
    }

    @Test
    public void twoRidersInReachAreAddedToANeo10GGroupSavedAndConnected() throws Exception {
        HeadsetStandIn standIn = HeadsetStandIn.at("Rider", "5550").riderInReach("000195778899", "Buddy").riderInReach("000195445566", "Mate");
        MainActivity main = connect(standIn, 2);
        click(main.findViewById(R.id.ll_connected_home_bottom_menu_intercom));
        click(main.findViewById(R.id.ll_hm_bluetooth_tab_bluetooth));
        click(main.findViewById(R.id.tv_hm_bluetooth_no_group_list_add));
        for (int slot = 0; slot < 2; slot++) {
            // a rider found fills the slot and is checked into the group; the next empty slot scans again
            waitFor("riders found", 60000, () -> mode() == 69 && standIn.received.contains("AT+SCAN,30") && settled());
            layOut(main);
            click(main.<RecyclerView>findViewById(R.id.rv_hm_bluetooth_add_content).getChildAt(slot).findViewById(R.id.row_ll_group_list_add_content));
            for (int row = slot; row < 2; row++) {
                layOut(main);
                click(main.<ListView>findViewById(R.id.lv_hm_bluetooth_group_list).getChildAt(row).findViewById(R.id.row_ll_hm_group_list));
            }
        }
        TextView button = main.findViewById(R.id.tv_hm_bluetooth_group_connect);
        click(button);
        waitFor("saved", () -> settled() && !SenaNeoData.getData().atData.intercomSetting.isModified());
        int saved = standIn.received.indexOf("PD,2,000195445566,Mate,0082");
        assertTrue(standIn.received.contains("PD,1,000195778899,Buddy,0082") && standIn.received.lastIndexOf("AT+PD") > saved);
        click(button);
        waitFor("group connected", () -> settled() && standIn.received.contains("AT+CONNECT"));
    }

    @Test
    public void aVolumeAnsweredWithTheWrongLengthEndsTheLinkAndTheAppConnectsAgain() throws Exception {
        HeadsetStandIn standIn = HeadsetStandIn.smai("Rider", "3210").lengthen("0901");
        MainActivity main = connect(standIn, 1);
        click(main.findViewById(R.id.iv_connected_home_title_volume));
        layOut(main);
        dragToTheEnd((SeekBar) main.<ViewGroup>findViewById(R.id.ll_popup_main_fields).getChildAt(1));
        int sent = standIn.received.size();
        waitFor("the link ended", () -> mode() == 58);
        waitFor("connected again", () -> SenaNeoData.getData().bluetoothAutoConnectStatus == 16 && mode() == 59 && settled());
        assertTrue(standIn.received.subList(sent, standIn.received.size()).contains("0501"));
    }

    @Test
    public void anUpdateRefusedForALowBatteryShowsItsPageAndTheAppConnectsAgain() throws Exception {
        try (WebServerStandIn server = new WebServerStandIn(Paths.get("stubs/web"))) {
            install(1);
            headset = HeadsetStandIn.smai("Rider", "3210").firmware("1.2.0").battery(10);
            headset.switchOn(RuntimeEnvironment.getApplication());
            controller = Robolectric.buildActivity(MainActivity.class).setup();
            headset.accept();
            waitFor("the update offered", () -> SenaNeoData.getData().bluetoothAutoConnectStatus == 16 && mode() == 48 && settled());
            click(controller.get().findViewById(R.id.tv_ota_start_update_button));
            waitFor("the battery-low page", () -> mode() == 52);
            int refused = headset.received.indexOf("0B05");
            waitFor("connected again", () -> headset.received.lastIndexOf("0501") > refused && SenaNeoData.getData().bluetoothAutoConnectStatus == 16 && settled());
            assertEquals(52, mode());
            // OK opens the update's page again; closing it goes back to where the update started
            click(controller.get().findViewById(R.id.tv_ota_failed_update_button));
            assertEquals(48, mode());
            click(controller.get().findViewById(R.id.iv_ota_start_cancel_button));
            assertEquals(59, mode());
        }
    }
}
