package com.cyteno.senaneomotorcycles;

import static com.cyteno.senaneomotorcycles.HeadsetTest.click;
import static com.cyteno.senaneomotorcycles.HeadsetTest.endAppThreads;
import static com.cyteno.senaneomotorcycles.HeadsetTest.install;
import static com.cyteno.senaneomotorcycles.HeadsetTest.mode;
import static com.cyteno.senaneomotorcycles.HeadsetTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.os.Looper;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.cyteno.neo.data.HeadsetStandIn;
import com.cyteno.neo.data.SenaNeoData;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;

import java.util.ArrayList;
import java.util.List;

/** Faults of the headset jobs, tried from the app's start with HeadsetStandIn. */
@RunWith(RobolectricTestRunner.class)
public class HeadsetFaultsTest {
    /**
     * Set once the activity is built; some tests build it themselves instead of through connect.
     */
    private ActivityController<MainActivity> controller;
    private HeadsetStandIn headset;

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            // The activity is destroyed before the headset's switch-off, and endAppThreads runs
            // last to stop app threads still alive.
            controller.pause().stop().destroy();
        }
        if (headset != null) {
            headset.switchOff();
        }
        endAppThreads();
    }

    /** The installed app started with the headset on; returns on the dashboard (59). */
    private MainActivity connect(HeadsetStandIn standIn, int latestProtocol) throws Exception {
        // latestProtocol is stored as the last protocol used: 2 has the app try AT first, 1 SMAI.
        install(latestProtocol);
        headset = standIn;
        // The headset is on before the activity starts, and accept() is called only after setup().
        headset.switchOn(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        headset.accept();
        awaitDashboard();
        return controller.get();
    }

    /** Connected and on the dashboard, through the connection page if the app shows it. */
    private void awaitDashboard() throws InterruptedException {
        // Waits up to 60 s for status 16 on either the dashboard (59) or the connection page (11),
        // with every command answered; which page comes first depends on thread timing.
        waitFor("connection", 60000, () -> SenaNeoData.getData().bluetoothAutoConnectStatus == 16
                && (mode() == 59 || mode() == 11) && settled());
        // The connection page is closed with its complete button to reach the dashboard asserted
        // next.
        if (mode() == 11) {
            click(controller.get().findViewById(R.id.tv_main_connect_complete_button));
        }
        assertEquals(59, mode());
    }

    private boolean settled() {
        // Both must hold: an unanswered command or a showing progress means an exchange is still
        // under way.
        return headset.answeredAll() && SenaNeoData.getData().getActionEnabled();
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_main_container);
    }

    /**
     * A full key press, down then up, then an idle so the handler's effects are visible before the
     * caller checks them.
     */
    private static void press(MainActivity activity, int keyCode) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Types the name into the open rename popup (18) and saves it. */
    private static void rename(MainActivity main, String name) {
        assertEquals(SenaNeoData.POPUP_MODE_SET_DEVICE_NAME, SenaNeoData.getData().popupMode);
        // The rename popup puts its text field first in its fields container.
        EditText field = (EditText) main.<ViewGroup>findViewById(R.id.ll_popup_main_fields).getChildAt(0);
        field.setText(name);
        click(main.findViewById(R.id.tv_popup_main_ok));
    }

    @Test
    public void aRenameShowsOnThePageItWasMadeFrom() throws Exception {
        HeadsetStandIn standIn = HeadsetStandIn.smai("Rider", "3210");
        MainActivity main = connect(standIn, 1);

        // from the dashboard's name
        click(main.findViewById(R.id.tv_connected_home_device_name));
        rename(main, "Nomad");
        TextView dashboardName = main.findViewById(R.id.tv_connected_home_device_name);
        waitFor("name shown", 5000, () -> "Nomad".contentEquals(dashboardName.getText()) && settled());
        // A sent command beginning 010201 must contain the name's hex, and the rename leaves the
        // app on the dashboard.
        assertTrue(standIn.received.stream().anyMatch(sent -> sent.startsWith("010201") && sent.contains("4E6F6D6164")));
        assertEquals(59, mode());

        // from the settings page
        click(main.findViewById(R.id.iv_connected_home_title_setting));
        assertEquals(79, mode());
        click(main.findViewById(R.id.iv_main_setting_device_name_edit));
        rename(main, "Wanderer");
        TextView settingsName = main.findViewById(R.id.tv_main_setting_device_name);
        waitFor("name shown", 5000, () -> "Wanderer".contentEquals(settingsName.getText()) && settled());
        assertEquals(79, mode());
    }

    @Test
    public void aDroppedAtLinkShowsTheHomeAndReconnects() throws Exception {
        HeadsetStandIn standIn = HeadsetStandIn.at("Rider", "5510");
        MainActivity main = connect(standIn, 2);
        // Counts the commands sent so far, so only those after the drop are searched for the
        // reconnect's AT+INFO.
        int sent = standIn.received.size();

        standIn.dropLink();
        waitFor("not-connected home", 10000, () -> mode() == 58);
        // Mode 58 shows FragmentMainNotConnectedHome in the main container.
        assertTrue(shown(main) instanceof FragmentMainNotConnectedHome);

        // the app's retry finds the headset still on and connects again
        awaitDashboard();
        assertTrue(standIn.received.subList(sent, standIn.received.size()).contains("AT+INFO"));
    }

    @Test
    public void backFromTheBluetoothSettingsWithTheHeadsetOnConnects() throws Exception {
        install(2);
        Application app = RuntimeEnvironment.getApplication();
        // Bluetooth on, the headset off: nothing connected over HEADSET, the app's try ends (8)
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET, Shadow.newInstanceOf(BluetoothHeadset.class));
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        waitFor("the try to end", 5000, () -> SenaNeoData.getData().bluetoothAutoConnectStatus == 8);
        assertEquals(58, mode());

        // the headset switched on; the user opens the Bluetooth settings and comes back
        headset = HeadsetStandIn.at("Rider", "5510");
        headset.switchOn(app);
        headset.accept();
        // The button starts the system Bluetooth settings; pause, stop, restart and resume then
        // act out leaving for them and coming back.
        click(main.findViewById(R.id.tv_not_connected_home_button));
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(main).getNextStartedActivity().getAction());
        controller.pause().stop().restart().resume();
        awaitDashboard();
        assertTrue(headset.received.contains("AT+INFO"));
    }

    @Test
    public void theDisplaysBluetoothIntercomPageOpensWithOneRiderPaired() throws Exception {
        HeadsetStandIn standIn = HeadsetStandIn.smai("Rider", "3210").pairedRider("000195445566", "Mate");
        connect(standIn, 1);

        // the display's launcher starts the app's display activity; its home moves to Bluetooth
        ActivityController<MySpinMainActivity> display = Robolectric.buildActivity(MySpinMainActivity.class).setup();
        try {
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(SenaNeoData.MYSPIN_MODE_HOME, mode());
            // Position of menu entry 2 in the display home's menu, which must be present.
            int bluetooth = SenaNeoData.getData().mySpinHomeMenu.indexOf(2);
            assertTrue(bluetooth >= 0);
            // Presses right at most once per menu entry, stopping when the focus index reaches
            // that position, so a focus that never moves cannot loop forever.
            for (int i = 0; i < SenaNeoData.getData().mySpinHomeMenu.size() && FragmentMySpinHome.idxFocused != bluetooth; i++) {
                press(display.get(), KeyEvent.KEYCODE_DPAD_RIGHT);
            }
            // Center selects the focused entry, which must switch the mode and show
            // FragmentMySpinBluetooth.
            press(display.get(), KeyEvent.KEYCODE_DPAD_CENTER);
            assertEquals(SenaNeoData.MYSPIN_MODE_BLUETOOTH_INTERCOM, mode());
            assertTrue(display.get().getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof FragmentMySpinBluetooth);
        } finally {
            display.pause().stop().destroy();
        }
    }

    @Test
    public void anUnansweredCommandEndsTheLinkAndTheAppConnectsAgain() throws Exception {
        HeadsetStandIn standIn = HeadsetStandIn.smai("Rider", "3210").ignore("010201");
        MainActivity main = connect(standIn, 1);
        // Commands sent before the rename; later entries are sliced from this index.
        int renamed = standIn.received.size();
        // the dashboards shown after the rename, and whether a new connection had begun by then
        List<Boolean> dashboardsAfterANewStart = new ArrayList<>();
        // At each resume of a FragmentMainHome, records whether 010100 has gone out since the
        // rename, so a false entry means a dashboard appeared before the new connection began.
        // Registered non-recursively, so only the activity manager's own fragments count.
        main.getSupportFragmentManager().registerFragmentLifecycleCallbacks(new FragmentManager.FragmentLifecycleCallbacks() {
            @Override
            public void onFragmentResumed(FragmentManager manager, Fragment fragment) {
                if (fragment instanceof FragmentMainHome) {
                    dashboardsAfterANewStart.add(standIn.received.subList(renamed, standIn.received.size()).contains("010100"));
                }
            }
        }, false);

        // the headset never answers the new name: after the app's 10 s the not-connected home
        click(main.findViewById(R.id.tv_connected_home_device_name));
        rename(main, "Nomad");
        // 15 s leaves room for the app's 10 s reply timeout.
        waitFor("not-connected home", 15000, () -> mode() == 58);
        // the app forgets the lost link and connects again; no dashboard in between
        awaitDashboard();
        // At least one dashboard must have appeared after the reconnect, and none before it began.
        assertTrue(dashboardsAfterANewStart.size() > 0 && !dashboardsAfterANewStart.contains(false));
    }

    @Test
    public void aNeo10MWithNoDeviceSettingsConnectsToItsMeshNoticeWhoseRowsOpenTheirPages() throws Exception {
        install(2);
        headset = HeadsetStandIn.at("Rider", "5540");
        headset.switchOn(RuntimeEnvironment.getApplication());
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        headset.accept();
        // Waits up to 30 s for mode 46 with status 16 and everything answered, in place of
        // awaitDashboard.
        waitFor("mesh notice", 30000, () -> SenaNeoData.getData().bluetoothAutoConnectStatus == 16 && mode() == 46 && settled());

        // the accessory's help (47), Device Manager (29), the accessory's page (28); back to 46
        int[][] rows = {{R.id.ll_firmware_notice_wifi_device, 47}, {R.id.ll_firmware_notice_device_manager, 29}, {R.id.tv_firmware_notice_button, 28}};
        for (int[] row : rows) {
            click(controller.get().findViewById(row[0]));
            assertEquals(row[1], mode());
            // Back from each page must return to mode 46 before the next row is tried.
            controller.get().onBackPressed();
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(46, mode());
        }
    }
}
