/*
 * Drives MainActivity under Robolectric in one of two ways: through the intro activity's timed
 * hand-off, or directly with the agreement preferences already stored. Each test then checks the
 * mode read through SenaNeoData.getData() and the fragment in fl_main_container after clicks, back
 * presses and popups. Every MainActivity controller is recorded in started so tearDown can take it
 * down after the test. Each click and popup is followed by idling the main looper, so work the
 * views post has run before anything is asserted.
 */
package com.cyteno.senaneomotorcycles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoBluetoothDevice;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoSenaProduct;
import com.cyteno.senaneomotorcycles.data.SenaNeoDataUtility;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Holds the controllers built by start, and tearDown walks this list. A test that restarts the
     * app part-way calls tearDown itself and then clears the list, so no controller is destroyed
     * twice.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @After
    public void tearDown() {
        // the fragments are shared instances: free them for the next test's activity
        for (ActivityController<?> controller : started) {
            controller.pause().stop().destroy();
        }
        HeadsetTest.endAppThreads();
    }

    private MainActivity startFromIntro() {
        ActivityController<SenaNeoCyclingActivity> intro = Robolectric.buildActivity(SenaNeoCyclingActivity.class).setup();
        // Advancing the paused main looper by 2.1 seconds lets the intro's delayed hand-off fire.
        // The intent it recorded is then reused, so MainActivity starts with exactly what the
        // intro sent.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(intro.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return start(Robolectric.buildActivity(MainActivity.class, next));
    }

    private MainActivity start(ActivityController<MainActivity> controller) {
        started.add(controller);
        controller.setup();
        // setup alone leaves posted messages queued; idling runs them so the first fragment is
        // attached before the caller looks at it.
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** An installed app whose terms and mailing page are behind it, its catalogue read by the intro. */
    private MainActivity startAgreed() {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so both flags are stored before the SenaNeoData built below
        // reads its preferences.
        context.getSharedPreferences(context.getString(R.string.preference_agreed), 0).edit().putBoolean("KEY_AGREED", true).commit();
        context.getSharedPreferences(context.getString(R.string.preference_profiled), 0).edit().putBoolean("KEY_PROFILED", true).commit();
        SenaNeoData data = new SenaNeoData(context);
        data.readPreferences();
        String catalogue = context.getString(R.string.xml_file_name_language);
        // The same catalogue name is passed for both name arguments, and the two
        // SenaNeoDataUtility calls then build menus and products from what was read.
        data.readXML(1, catalogue, catalogue);
        SenaNeoDataUtility.setMenus();
        SenaNeoDataUtility.setSenaProducts();
        // Built without an intent, unlike startFromIntro, so the intro is skipped entirely.
        return start(Robolectric.buildActivity(MainActivity.class));
    }

    private static Fragment shown(MainActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.fl_main_container);
    }

    private static int mode() {
        return SenaNeoData.getData().getMode();
    }

    private static void click(MainActivity activity, int id) {
        View view = activity.findViewById(id);
        // The failure message carries the resource entry name, so a missing view shows which id
        // was looked up. isShown then rejects a view that exists but is hidden.
        assertNotNull("no view " + activity.getResources().getResourceEntryName(id), view);
        assertTrue(view.isShown());
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void freshInstallStartsWithTheTerms() {
        MainActivity main = startFromIntro();

        // Mode 3 with FragmentMainTUPP is the state a start with no stored agreement lands in.
        assertEquals(3, mode());
        assertTrue(shown(main) instanceof FragmentMainTUPP);
    }

    @Test
    public void leavingTheIntroWithBackDoesNotOpenTheApp() {
        // Stops at resume instead of setup so the back press and the destroy both happen before
        // any time passes.
        ActivityController<SenaNeoCyclingActivity> intro = Robolectric.buildActivity(SenaNeoCyclingActivity.class).create().start().resume();
        intro.get().onBackPressed();
        intro.pause().stop().destroy();
        // This is the same 2.1 seconds that triggers the hand-off in startFromIntro; a null next
        // intent shows the pending start was dropped once the intro was left.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);

        assertNull(shadowOf(intro.get()).getNextStartedActivity());
    }

    @Test
    public void firstStartGoesFromTermsAndPermissionsThroughTheMailingPageToHome() {
        MainActivity main = startFromIntro();

        click(main, R.id.tv_tupp_zh_agree);
        // the permission notice over the permission page
        assertEquals(SenaNeoData.POPUP_MODE_PERMISSION_ZH, SenaNeoData.getData().popupMode);
        click(main, R.id.tv_popup_main_ok);
        assertEquals(2, mode());
        assertTrue(shown(main) instanceof FragmentMainPermission);

        // tv_ok on the permission page moves to mode 12 with FragmentMainViewer, and a back press
        // from there lands on home at mode 58.
        click(main, R.id.tv_ok);
        assertEquals(12, mode());
        assertTrue(shown(main) instanceof FragmentMainViewer);

        main.onBackPressed();
        assertEquals(58, mode());
        assertTrue(shown(main) instanceof FragmentMainNotConnectedHome);

        // agreed and offered the mailing page once: the next start is straight home
        tearDown();
        started.clear();
        MainActivity again = start(Robolectric.buildActivity(MainActivity.class));
        assertEquals(58, mode());
        assertTrue(shown(again) instanceof FragmentMainNotConnectedHome);
    }

    @Test
    public void backReturnsModeByMode() {
        MainActivity main = startAgreed();
        assertEquals(58, mode());

        // Settings, then its help centre, then the qg entry: this ends in FragmentMainSeries at
        // mode 40 with subMode 1.
        click(main, R.id.iv_not_connected_home_title_setting);
        click(main, R.id.ll_main_setting_content_help_center);
        click(main, R.id.ll_setting_help_center_qg);
        assertEquals(40, mode());
        assertTrue(shown(main) instanceof FragmentMainSeries);
        assertEquals(1, FragmentMainSeries.subMode);

        // Each back press steps back one mode: 40 to 100, then 100 to 79 with
        // FragmentMainSettings, then 79 to 58.
        main.onBackPressed();
        assertEquals(100, mode());
        main.onBackPressed();
        assertEquals(79, mode());
        assertTrue(shown(main) instanceof FragmentMainSettings);
        // the help centre was a return: settings still closes to where it was opened from
        main.onBackPressed();
        assertEquals(58, mode());
    }

    @Test
    public void ledLawAcceptRecordsTheHeadsetAndOpensTheLedPage() {
        MainActivity main = startAgreed();
        SenaNeoData data = SenaNeoData.getData();
        // An empty product, appended and selected by index, plus a device with a fixed address
        // give the LED-law popup a current headset to record.
        data.senaProducts.add(new SenaNeoSenaProduct());
        data.indexSenaProduct = data.senaProducts.size() - 1;
        data.bluetoothDevice = new SenaNeoBluetoothDevice("000195AABBCC", "Rider");

        main.showPopup(SenaNeoData.POPUP_MODE_LED_LAW_ACCEPT, null);
        assertEquals(SenaNeoData.POPUP_MODE_LED_LAW_ACCEPT, data.popupMode);
        click(main, R.id.tv_popup_main_ok);

        assertTrue(data.lawAgreedDeviceBDAddresses.contains("000195AABBCC"));
        // The address is also persisted in a preferences file named app_name plus "LEDLawAgree",
        // under the key ending in 00.
        assertEquals("000195AABBCC", main.getSharedPreferences(main.getString(R.string.app_name) + "LEDLawAgree", 0)
                .getString("KEY_LAW_AGREED_DEVICE_BDADDRESS00", null));
        assertTrue(data.popupMode != SenaNeoData.POPUP_MODE_LED_LAW_ACCEPT);
        assertEquals(SenaNeoData.MODE_MAIN_LED, mode());
        assertTrue(shown(main) instanceof FragmentMainHomeMenu);
    }

    @Test
    public void otaPopupForAHeadsetWithoutALatestVersionNamesItAndListsTheOtaHeadsets() {
        MainActivity main = startAgreed();
        SenaNeoData data = SenaNeoData.getData();
        data.senaProducts.add(new SenaNeoSenaProduct());
        data.indexSenaProduct = data.senaProducts.size() - 1;
        data.bluetoothDevice = new SenaNeoBluetoothDevice("000195AABBCC", "Rider");
        data.bluetoothAutoConnectStatus = 16;
        // Precondition: the catalogue read by startAgreed must list OTA headsets, otherwise the
        // adapter count check below would only compare zero with zero.
        assertTrue(data.otaList.size() > 0);

        main.showPopup(SenaNeoData.POPUP_MODE_FW_OTA, null);
        // The popup's views are filled by posted work, so the looper is idled before reading them.
        shadowOf(Looper.getMainLooper()).idle();

        // The new SenaNeoSenaProduct has no latest version set, so the not-supported layout shows
        // the device name "Rider" and one grid cell per otaList entry.
        assertEquals("Rider", ((TextView) main.findViewById(R.id.tv_popup_mode_ota_not_supported_name)).getText().toString());
        GridView list = main.findViewById(R.id.gv_popup_mode_ota_not_supported_list);
        assertTrue(list.isShown());
        assertEquals(data.otaList.size(), list.getAdapter().getCount());
    }
}
