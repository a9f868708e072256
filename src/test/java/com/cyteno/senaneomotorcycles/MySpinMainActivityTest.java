/*
 * Drives MySpinMainActivity under Robolectric the way the display's launcher would, then checks
 * which screen mode and fragment the shared SenaNeoData singleton reports. Some tests build
 * SenaNeoData by hand, with a product and a device already marked connected. Others install the
 * app with agreed terms and a switched-on HeadsetStandIn, then poll until the app's own threads
 * connect. Key presses go through press, which runs the main looper after each press so that
 * fragment changes have landed before the assertions. tearDown destroys the activities before it
 * switches the headset off and ends the app's threads.
 */
package com.cyteno.senaneomotorcycles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.bosch.myspin.keyboardlib.LauncherStandIn;
import com.cyteno.neo.data.HeadsetStandIn;
import com.cyteno.neo.data.SenaNeoBluetoothDevice;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoProductMenu;
import com.cyteno.neo.data.SenaNeoSenaProduct;
import com.cyteno.senaneomotorcycles.data.SenaNeoDataUtility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;


@RunWith(RobolectricTestRunner.class)
public class MySpinMainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Set by launch; tearDown skips it in tests that never got that far.
     */
    private ActivityController<MySpinMainActivity> controller;
    /**
     * Only the phone-resume test builds this, so it stays null elsewhere.
     */
    private ActivityController<MainActivity> phone;
    /**
     * Set by install or by the test itself, and null in tests that run without a headset.
     */
    private HeadsetStandIn headset;

    /** The activities go first: their lifecycle runs the main looper, the switch-off must not. */
    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (phone != null) {
            phone.pause().stop().destroy();
        }
        if (headset != null) {
            headset.switchOff();
        }
        HeadsetTest.endAppThreads();
    }

    /**
     * The app installed on the phone: terms agreed, this SMAI headset (the full menu) met before;
     * the headset switched on. No app data yet, as in a fresh process.
     */
    private void install() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HeadsetTest.agreed(1);
        HeadsetTest.endAppThreads();
        // Clears the shared data so the app builds its own, as a fresh process would; this runs
        // after endAppThreads, so no earlier thread is left to write to the singleton.
        SenaNeoData.setNull();
        // The test that counts the home menu relies on this headset giving the full menu.
        headset = HeadsetStandIn.smai("Rider", "3210");
        headset.switchOn(app);
    }

    /** The display's launcher (its stand-in) starts the activity its action resolves to, then the display. */
    private MySpinMainActivity launch() throws Exception {
        // Installed before the activity is built and started only after setup, so the activity
        // exists when the launcher begins.
        LauncherStandIn launcher = new LauncherStandIn(800, 480).install(RuntimeEnvironment.getApplication());
        Intent intent = new Intent("com.bosch.myspin.action.MAIN").setPackage(context.getPackageName());
        // Resolving the action through the package manager means that if the manifest no longer
        // maps it to an activity, resolved is null and the next line fails.
        ResolveInfo resolved = context.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(context, resolved.activityInfo.name);
        controller = Robolectric.buildActivity(MySpinMainActivity.class, intent).setup();
        launcher.start();
        // Runs posted work so that the mode and fragment reflect the launcher's start before the
        // caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /**
     * The catalogue's web read and then its picture thread, which the start began, have ended. The
     * web read posts its message before it ends, so the looper run after seeing it gone starts the
     * picture thread.
     */
    private static boolean catalogueThreadsEnded() {
        boolean webReadEnded = !running("ThreadReadXMLWeb");
        shadowOf(Looper.getMainLooper()).idle();
        // If the idle has only just started the picture thread, it is still alive here, so the
        // caller's wait keeps polling until that thread ends too.
        return webReadEnded && !running("ThreadDownloadImage");
    }

    private static boolean running(String dataThread) {
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            // Matches the exact nested class name, such as SenaNeoData$ThreadReadXMLWeb; a thread
            // that has ended but is still listed does not count, because of the isAlive check.
            if (thread.getClass().getName().equals(SenaNeoData.class.getName() + "$" + dataThread) && thread.isAlive()) {
                return true;
            }
        }
        return false;
    }

    /** Connected, on the display's home, every command answered. */
    private boolean connectedHome() {
        SenaNeoData data = SenaNeoData.getData();
        // Status 16 is what this test treats as connected; all five checks must hold at once, so
        // polling continues while any command is unanswered or actions are still disabled.
        return data.bluetoothAutoConnectStatus == 16 && mode() == SenaNeoData.MYSPIN_MODE_HOME
                && shown() instanceof FragmentMySpinHome && headset.answeredAll() && data.getActionEnabled();
    }

    private Fragment shown() {
        // Null before any fragment fills the container, which fails every instanceof check.
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_main_container);
    }

    private static int mode() {
        return SenaNeoData.getData().getMode();
    }

    private void press(int keyCode) {
        // A full press is sent, down then up, and the looper then idles so that any fragment
        // change commits before the caller asserts.
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SenaNeoProductMenu menu(int idResource) {
        SenaNeoProductMenu menu = new SenaNeoProductMenu();
        menu.id = context.getString(idResource);
        // Only id and type are set; a type 1 entry with one of the menu id strings is what puts
        // that screen on the display's home menu.
        menu.type = 1;
        return menu;
    }

    @Test
    public void withoutHeadsetShowsNone() throws Exception {
        // Only the data object exists, with no product, device or connection, so the display falls
        // back to the None mode.
        new SenaNeoData(context);

        launch();

        assertEquals(SenaNeoData.MYSPIN_MODE_NONE, mode());
        assertTrue(shown() instanceof FragmentMySpinNone);
    }

    @Test
    public void dpadMovesTheHomeFocusAndCentreEntersTheScreen() throws Exception {
        // a connected headset with phone and music: the home menu is phone, music, settings
        SenaNeoData data = new SenaNeoData(context);
        SenaNeoSenaProduct product = new SenaNeoSenaProduct();
        product.productMenus.add(menu(R.string.menu_id_phone));
        product.productMenus.add(menu(R.string.menu_id_music));
        data.senaProducts.add(product);
        data.indexSenaProduct = data.senaProducts.size() - 1;
        data.bluetoothDevice = new SenaNeoBluetoothDevice("000195AABBCC", "Rider");
        // The device is marked connected without any headset, so launch goes straight to home.
        data.bluetoothAutoConnectStatus = 16;

        launch();
        assertEquals(SenaNeoData.MYSPIN_MODE_HOME, mode());
        assertEquals(0, FragmentMySpinHome.idxFocused);

        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, FragmentMySpinHome.idxFocused);
        // Focus wraps: from 1, the first left gives 0 and the second gives 2, the last of phone,
        // music and settings.
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        press(KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(2, FragmentMySpinHome.idxFocused);

        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(SenaNeoData.MYSPIN_MODE_SETTING, mode());
        assertTrue(shown() instanceof FragmentMySpinSetting);

        controller.get().onBackPressed();
        assertEquals(SenaNeoData.MYSPIN_MODE_HOME, mode());
        assertTrue(shown() instanceof FragmentMySpinHome);
    }

    @Test
    public void centreOnAnEmptyHomeMenuStaysHome() throws Exception {
        // a connected headset whose product offers none of the display's screens: no home menu
        SenaNeoData data = new SenaNeoData(context);
        // A product with no menus leaves the home menu empty, so centre has nothing to enter.
        data.senaProducts.add(new SenaNeoSenaProduct());
        data.indexSenaProduct = data.senaProducts.size() - 1;
        data.bluetoothDevice = new SenaNeoBluetoothDevice("000195AABBCC", "Rider");
        data.bluetoothAutoConnectStatus = 16;

        launch();
        assertEquals(SenaNeoData.MYSPIN_MODE_HOME, mode());

        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(SenaNeoData.MYSPIN_MODE_HOME, mode());
        assertTrue(shown() instanceof FragmentMySpinHome);
    }

    @Test
    public void launcherStartInAFreshProcessConnectsAndShowsHome() throws Exception {
        install();

        MySpinMainActivity display = launch();
        // The launcher's start must not finish the display activity; the last assertion also
        // checks that no other activity was started.
        assertFalse(display.isFinishing());
        // Accepted only after launch, so the connection the display itself starts is the one that
        // reaches home.
        headset.accept();

        // Also waits for the catalogue threads the start began, so the test ends with them
        // finished.
        HeadsetTest.waitFor("home on the display", () -> connectedHome() && catalogueThreadsEnded());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void backOnTheDisplayAfterThePhoneResumedGoesHome() throws Exception {
        install();
        // the phone's app, its data built by the intro, connected; then the display's launcher
        SenaNeoData data = new SenaNeoData(context);
        // Builds the data as the intro does (preferences, the bundled catalogue, then the menus
        // and products derived from it), so MainActivity starts as it would after the intro.
        data.readPreferences();
        String catalogue = context.getString(R.string.xml_file_name_language);
        data.readXML(1, catalogue, catalogue);
        SenaNeoDataUtility.setMenus();
        SenaNeoDataUtility.setSenaProducts();
        phone = Robolectric.buildActivity(MainActivity.class).setup();
        headset.accept();
        HeadsetTest.waitFor("the phone's dashboard", () -> SenaNeoData.getData().bluetoothAutoConnectStatus == 16
                && headset.answeredAll() && SenaNeoData.getData().getActionEnabled());
        MySpinMainActivity display = launch();
        HeadsetTest.waitFor("home on the display", this::connectedHome);
        assertTrue(phone.get().current instanceof FragmentMainMySpinIntro);

        // home: mesh, Bluetooth intercom, phone, music, radio, settings; music is the fourth
        for (int i = 0; i < 3; i++) {
            press(KeyEvent.KEYCODE_DPAD_RIGHT);
        }
        press(KeyEvent.KEYCODE_DPAD_CENTER);
        assertEquals(SenaNeoData.MYSPIN_MODE_MUSIC, mode());
        assertTrue(shown() instanceof FragmentMySpinMusic);

        // Pausing and resuming the phone must leave it on its display intro and leave the display
        // in music, which the back press below relies on.
        phone.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(phone.get().current instanceof FragmentMainMySpinIntro);

        // Back from music must return home rather than finish the display activity.
        display.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(display.isFinishing());
        assertEquals(SenaNeoData.MYSPIN_MODE_HOME, mode());
        assertTrue(shown() instanceof FragmentMySpinHome);
    }

    @Test
    public void aHeadsetSwitchedOnWhileTheDisplayShowsNoneIsConnected() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        HeadsetTest.agreed(1);
        HeadsetTest.endAppThreads();
        SenaNeoData.setNull();
        // Bluetooth on, the known headset off: the display's first try ends (8), None shows
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // Gives the app a headset profile to query; with no headset switched on, the first try
        // finds nothing.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setProfileProxy(BluetoothProfile.HEADSET, Shadow.newInstanceOf(BluetoothHeadset.class));
        launch();
        HeadsetTest.waitFor("None on the display", () -> shown() instanceof FragmentMySpinNone);

        // The headset is created only after None shows, so the connection must come from the app's
        // retry, not its first try.
        headset = HeadsetStandIn.smai("Rider", "3210");
        headset.switchOn(app);
        headset.accept();
        HeadsetTest.waitFor("home on the display", this::connectedHome);
        // the link lost once the retry that connected has ended: None, then home again
        HeadsetTest.waitFor("the retry's end", () -> !running("ThreadTryToConnectToBluetoothDeviceForMySpin"));
        headset.dropLink();
        HeadsetTest.waitFor("None on the display", () -> shown() instanceof FragmentMySpinNone);
        HeadsetTest.waitFor("home on the display again", this::connectedHome);
    }
}
