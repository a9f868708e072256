package com.cyteno.senaneomotorcycles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.EditText;

import com.bosch.myspin.keyboardlib.LauncherStandIn;
import com.bosch.myspin.serversdk.MySpinException;
import com.bosch.myspin.serversdk.OemDataSender;
import com.bosch.myspin.serversdk.OemDataSenderListener;
import com.cyteno.neo.data.SenaNeoData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAppTask;
import org.robolectric.shadows.ShadowInputMethodManager;
import org.robolectric.shadows.ShadowLooper;

/** The display-link SDK's features, run from the app's start on the display under the launcher stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MySpinFeaturesTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MySpinMainActivity> controller;
    private LauncherStandIn launcher;

    @Before
    public void setUp() throws Exception {
        new SenaNeoData(app);
        launcher = new LauncherStandIn(800, 480).install(app);
    }

    /**
     * Runs what the launcher's calls posted. A window waiting for its next frame holds ordinary messages back, so
     * the clock moves on a few frames.
     */
    private static void settle() {
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
    }

    @After
    public void tearDown() {
        // controller stays null when a test fails before start, so the null check lets teardown
        // still idle the looper.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private MySpinMainActivity start() {
        controller = Robolectric.buildActivity(MySpinMainActivity.class,
                new Intent("com.bosch.myspin.action.MAIN").setClassName(app, MySpinMainActivity.class.getName())).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    /** The app started on the display, which shows it. */
    private MySpinMainActivity startOnDisplay() throws Exception {
        MySpinMainActivity activity = start();
        launcher.start();
        // A non-null frame shows the display is running the app; tests that only need a running
        // display call this and nothing more.
        assertNotNull(launcher.awaitFrame(10000));
        return activity;
    }

    /** The phone's cover window (the display-link SDK's connected window), or null. */
    private static WindowManager.LayoutParams cover() {
        // Returns the first window whose type is LAST_APPLICATION_WINDOW. The text test compares
        // the returned params by reference to pick that window out.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            WindowManager.LayoutParams params = (WindowManager.LayoutParams) window.getLayoutParams();
            if (params.type == WindowManager.LayoutParams.LAST_APPLICATION_WINDOW) {
                return params;
            }
        }
        return null;
    }

    @Test
    public void aTextFieldTouchedOnTheDisplayOpensTheKeyboardWhoseKeysTypeIntoIt() throws Exception {
        MySpinMainActivity activity = start();
        EditText field = new EditText(activity);
        ((ViewGroup) activity.findViewById(R.id.fl_main_container)).addView(field, new ViewGroup.LayoutParams(200, 40));
        launcher.start();
        launcher.awaitFrame(10000);

        // the field at the window's top left, 1.7 display pixels a phone pixel
        launcher.tap(100 * 1.7f, 20 * 1.7f);
        settle();
        // the keyboard fills the display in rows of 96 px below the hide button's row; "q" starts the first row of keys
        launcher.tap(40, 140);
        settle();
        // head-unit clicks: the first brings the focus back to "q", the next moves it to "w", enter types it
        for (int keyCode : new int[] {KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER}) {
            launcher.click(keyCode);
            ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        }

        // "q" comes from the tap on the key and "w" from enter after the two right presses.
        assertEquals("qw", field.getText().toString());
    }

    @Test
    public void withoutAnInputMethodSubtypeTheDisplayStillStarts() throws Exception {
        // the phone's input method reports no subtype
        ShadowInputMethodManager.reset();

        // The test passes if startOnDisplay's frame assertion holds even with no subtype reported.
        startOnDisplay();
    }

    @Test
    public void thePhoneShowsTheCoverWhileTheDisplayRunsDimmedAfter15Seconds() throws Exception {
        launcher.coverOnPhone(true);
        start();
        // No cover exists before launcher.start; it appears by the time the first frame arrives.
        assertNull(cover());
        launcher.start();
        launcher.awaitFrame(10000);

        assertNotNull(cover());
        // After 15 simulated seconds the brightness must be exactly 0.1, since the tolerance is
        // zero.
        ShadowLooper.idleMainLooper(15, TimeUnit.SECONDS);
        assertEquals(0.1f, cover().screenBrightness, 0);
        launcher.stop();
        settle();
        assertNull(cover());
    }

    /** Light pixels of the view's parts, each drawn on its own: Robolectric draws no window, so no fade runs. */
    private static int lightPixels(View view) {
        int light = 0;
        // Sums over children recursively; only leaf views with a positive size are drawn, and
        // zero-size leaves add nothing.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                light += lightPixels(((ViewGroup) view).getChildAt(i));
            }
        } else if (view.getWidth() > 0 && view.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            for (int x = 0; x < bitmap.getWidth(); x++) {
                for (int y = 0; y < bitmap.getHeight(); y++) {
                    // A pixel counts as light only if it is more than half opaque and its
                    // luminance is above 0.5, so dark or faint pixels are left out.
                    light += Color.alpha(bitmap.getPixel(x, y)) > 128 && Color.luminance(bitmap.getPixel(x, y)) > 0.5f ? 1 : 0;
                }
            }
        }
        return light;
    }

    @Test
    public void theCoverOnThePhoneShowsTheTextTheLauncherSends() throws Exception {
        launcher.coverOnPhone(true);
        startOnDisplay();
        settle();

        int text = 0;
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            // Compares by reference with the params cover() returns, so only the cover's window is
            // measured; any light pixel shows text was drawn.
            text += window.getLayoutParams() == cover() ? lightPixels(window) : 0;
        }
        assertTrue(text > 0);
    }

    @Test
    public void overTheLockScreenTheCoverTurnsTheScreenOnAndShowsWhenLocked() throws Exception {
        // The status extra asks for work over the lock screen, and the keyguard is locked before
        // start, so the cover is created in the locked state.
        launcher.coverOnPhone(true).status.putBoolean("com.bosch.myspin.EXTRA_SHOULD_WORK_OVER_LOCK", true);
        shadowOf((KeyguardManager) app.getSystemService(Context.KEYGUARD_SERVICE)).setKeyguardLocked(true);
        startOnDisplay();

        int flags = WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
        // Masking with both flags requires both bits to be set and ignores any other flags the
        // cover carries.
        assertEquals(flags, cover().flags & flags);
    }

    @Test
    public void startedInTheTaskOfThePhonesLauncherTheAppRelaunchesInTheDisplayTask() {
        // a task started from the phone's home screen has no task description
        ActivityManager.AppTask task = ShadowAppTask.newInstance();
        ActivityManager.RecentTaskInfo info = new ActivityManager.RecentTaskInfo();
        info.baseIntent = new Intent(Intent.ACTION_MAIN);
        shadowOf(task).setTaskInfo(info);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setAppTasks(Collections.singletonList(task));

        start();

        // The task is finished and removed, and a new start is issued with the myspin action for
        // the same class.
        assertTrue(shadowOf(task).isFinishedAndRemoved());
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals("com.bosch.myspin.action.MAIN", relaunch.getAction());
        assertEquals(MySpinMainActivity.class.getName(), relaunch.getComponent().getClassName());
        // the activity in the wrong task does not link to the launcher
        assertTrue(launcher.received.isEmpty());
    }

    @Test
    public void pushToTalkPressesReachTheAppsListenerThatTheHeadUnitIsToldOf() throws Exception {
        MySpinMainActivity activity = startOnDisplay();
        List<String> presses = new ArrayList<>();

        // The listener is registered first; setCanHandlePushToTalk then reports to the head unit,
        // seen below as event 23 with KEY_CAN_HANDLE_PTT_EVENT=true.
        activity.mySpin.getPushToTalkFeature().registerPushToTalkListener(() -> presses.add("press"));
        activity.mySpin.getPushToTalkFeature().setCanHandlePushToTalk(true);
        launcher.pushToTalk();
        settle();

        assertEquals(Arrays.asList("press"), presses);
        assertTrue(launcher.received.contains("event 23 Bundle[{KEY_CAN_HANDLE_PTT_EVENT=true}]"));
    }

    /** The app's OEM data sender, once the head unit has opened the channel. */
    private OemDataSender[] oemChannel(MySpinMainActivity activity, List<String> events) {
        // The one-element array lets the anonymous listener hand the sender back, because a
        // captured local cannot be reassigned. The element stays null if the channel has not
        // opened by the time settle returns.
        OemDataSender[] sender = new OemDataSender[1];
        activity.mySpin.getOemDataFeature().registerSenderListener(new OemDataSenderListener() {
            @Override
            public void onOemDataSenderAvailable(OemDataSender available) {
                sender[0] = available;
            }

            @Override
            public void onOemDataSenderUnavailable() {
                events.add("unavailable");
            }

            @Override
            public void onOemDataSenderClosed() {
                events.add("closed");
            }
        });
        // The channel opens only after startOemData, and settle runs the availability callback.
        launcher.startOemData();
        settle();
        return sender;
    }

    @Test
    public void oemDataBlocksGoBothWays() throws Exception {
        MySpinMainActivity activity = startOnDisplay();
        List<String> received = new ArrayList<>();
        activity.mySpin.getOemDataFeature().registerReceiver((key, data) -> received.add(key + ":" + new String(data)),
                new Handler(Looper.getMainLooper()));
        // received doubles as the event list, so an unavailable or closed callback would also
        // break the single-entry assertion below.
        OemDataSender sender = oemChannel(activity, received)[0];

        sender.write(7, "hi".getBytes());
        launcher.oemData(3, "yo".getBytes());
        settle();

        assertEquals(Arrays.asList("3:yo"), received);
        assertTrue(launcher.received.contains("event 24 Bundle[{KEY_START_STOP_OEM_DATA=true}]"));
        // The full message list is printed if no matching event is found.
        assertTrue(launcher.received.toString(), launcher.received.stream().anyMatch(e -> e.startsWith("event 25 ")
                && e.contains("KEY_OEM_DATA_KEY=7")));
    }

    @Test
    public void oemDataKeepsThe64KiBLimitAndFailsOnceTheDisplayStops() throws Exception {
        MySpinMainActivity activity = startOnDisplay();
        List<String> events = new ArrayList<>();
        OemDataSender sender = oemChannel(activity, events)[0];

        // 65,537 bytes are rejected before anything is sent and 65,536 are accepted, so the limit
        // is inclusive.
        assertThrows(IllegalArgumentException.class, () -> sender.write(1, new byte[64 * 1024 + 1]));
        sender.write(1, new byte[64 * 1024]);
        launcher.stop();
        settle();

        assertThrows(MySpinException.class, () -> sender.write(1, new byte[1]));
        assertEquals(Arrays.asList("closed"), events);
        assertEquals(1, launcher.received.stream().filter(e -> e.startsWith("event 25 ")).count());
    }

    @Test
    public void theLaunchersNmeaSentenceBecomesTheVehiclesPosition() throws Exception {
        MySpinMainActivity activity = startOnDisplay();

        // In this GGA sentence, 4807.038 N is 48 + 7.038 / 60 = 48.1173, 01131.000 W is −(11 + 31
        // / 60) = −11.5167, and the altitude is 545.4 metres.
        launcher.position(1, "$GPGGA,123519,4807.038,N,01131.000,W,1,08,0.9,545.4,M,46.9,M,,*47");
        settle();

        assertEquals(48.1173, activity.mySpin.getLocation().getLatitude(), 1e-4);
        assertEquals(-11.5167, activity.mySpin.getLocation().getLongitude(), 1e-4);
        assertEquals(545.4, activity.mySpin.getLocation().getAltitude(), 1e-9);
        // The same key 1 that was passed to position selects the vehicle data, whose bundle must
        // contain KEY_NMEA.
        assertTrue(activity.mySpin.getVehicleData(1).containsKey("KEY_NMEA"));
    }
}
