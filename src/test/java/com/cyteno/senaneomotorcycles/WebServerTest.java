package com.cyteno.senaneomotorcycles;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyteno.neo.comm.WebServerStandIn;
import com.cyteno.neo.data.HeadsetStandIn;
import com.cyteno.neo.data.SenaNeoData;
import com.github.barteksc.pdfviewer.PDFView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;
import java.util.zip.CRC32;

/** The app's jobs on the web, answered by WebServerStandIn serving stubs/web on 127.0.0.1:8765. */
@RunWith(RobolectricTestRunner.class)
public class WebServerTest {
    private static final Path SERVED = Paths.get("stubs/web");

    private WebServerStandIn web;
    private ActivityController<MainActivity> controller;
    private HeadsetStandIn headset;
    /** Runs the app's AsyncTasks (downloads, the PDF viewer's decoding), counting those not done. */
    private ExecutorService tasks;
    private final AtomicInteger tasksRunning = new AtomicInteger();

    @Before
    public void setUp() throws Exception {
        web = new WebServerStandIn(SERVED);
        tasks = Executors.newCachedThreadPool();
        ShadowPausedAsyncTask.overrideExecutor(task -> {
            tasksRunning.incrementAndGet();
            tasks.execute(() -> {
                try {
                    task.run();
                } finally {
                    tasksRunning.decrementAndGet();
                }
            });
        });
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (headset != null) {
            // the update's wait for the headset, then the link
            SenaNeoData.getData().smaiData.stopThreadInputStreamCheckOnOTA();
            headset.switchOff();
        }
        // the app's reconnect threads, started with the connection (a cancelled one may start
        // another)
        for (int round = 0; round < 20; round++) {
            boolean found = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof SenaNeoData.ThreadTryToConnectToBluetoothDeviceForMySpin && thread.isAlive()) {
                    ((SenaNeoData.ThreadTryToConnectToBluetoothDeviceForMySpin) thread).cancel();
                    thread.join(100);
                    found = true;
                }
            }
            if (!found) {
                break;
            }
        }
        tasks.shutdown();
        tasks.awaitTermination(5, TimeUnit.SECONDS);
        web.close();
    }

    /** A fresh install's first start: the intro, the terms agreed, the permission and mailing pages passed. */
    private MainActivity firstStart() throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        MainActivity main = termsPage();
        click(main.findViewById(R.id.tv_tupp_zh_agree));
        // the served catalogue, read in the background once the terms are agreed, replaces the links
        waitFor("the served catalogue", () -> SenaNeoData.getData().threadReadXMLWeb == null);
        // the notice on the permissions the app asks for, and the system's question, allowed
        click(main.findViewById(R.id.tv_popup_main_ok));
        shadowOf(app).grantPermissions(MainActivity.startPermissions());
        click(main.findViewById(R.id.tv_ok));
        assertEquals("http://127.0.0.1:8765/web/profile.html", shadowOf((WebView) main.findViewById(R.id.wv_main_viewer)).getLastLoadedUrl());
        click(main.findViewById(R.id.iv_main_viewer_title_right));
        assertEquals(58, mode());
        return main;
    }

    /** A fresh install started as the launcher does: the intro, then the terms page. */
    private MainActivity termsPage() {
        ActivityController<SenaNeoCyclingActivity> intro = Robolectric.buildActivity(SenaNeoCyclingActivity.class).setup();
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(intro.get()).getNextStartedActivity();
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        assertEquals(3, mode());
        return controller.get();
    }

    /** The first start's catalogue refresh and picture download, over. */
    private void refreshed(MainActivity main) throws Exception {
        File picture = new File(main.getExternalFilesDir(null), "img_device_n50t.png");
        // the picture's file exists from the download's start; the thread ends after it
        waitFor("the served catalogue and picture", () -> picture.exists()
                && SenaNeoData.getData().threadReadXMLWeb == null && SenaNeoData.getData().threadDownloadImage == null);
    }

    @Test
    public void theFirstStartReplacesTheCatalogueWithTheServedOneAndStoresItsPicture() throws Exception {
        MainActivity main = firstStart();
        refreshed(main);

        assertTrue(web.requests.contains("/xml/products_en.xml"));
        assertArrayEquals(Files.readAllBytes(SERVED.resolve("images/img_device_n50t.png")),
                Files.readAllBytes(new File(main.getExternalFilesDir(null), "img_device_n50t.png").toPath()));
        // the served product in the guides, with its picture
        openGuides(main, R.id.ll_setting_help_center_qg, 0);
        View tile = tile(main, R.id.gv_main_series_product, "Neo 50T Guide");
        // the served 96 x 96 picture, not the app's 160 x 96 generic one
        ImageView picture = tile.findViewById(R.id.iv_series_product);
        assertEquals(96, ((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth());
        // and kept for the next start
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(20250301, app.getSharedPreferences(app.getString(R.string.app_name), 0).getInt(SenaNeoData.KEY_VERSION_XML, 0));
    }

    @Test
    public void aGuideFromHelpDownloadsAndOpensInTheViewer() throws Exception {
        MainActivity main = firstStart();
        refreshed(main);
        openGuides(main, R.id.ll_setting_help_center_qg, 0);
        click(tile(main, R.id.gv_main_series_product, "Neo 50S Guide").findViewById(R.id.ll_series_product_content));
        assertEquals(20, mode());

        PDFView pdf = main.findViewById(R.id.pv_main_viewer);
        waitFor("the guide loaded", () -> pdf.getPageCount() == 2);
        // the progress stays 1.5 s over the loaded guide
        ShadowLooper.idleMainLooper(1500, TimeUnit.MILLISECONDS);
        assertTrue(SenaNeoData.getData().getActionEnabled());
        assertTrue(pdf.isShown());
        assertEquals(1, count("/guides/N50S_QSG.pdf"));
        assertTrue(new File(main.getExternalFilesDir(null), "PDFs/N50S_QSG.pdf").exists());
    }

    @Test
    public void aGuideTheServerLacksEndsInTheFailureMessage() throws Exception {
        MainActivity main = firstStart();
        refreshed(main);
        openGuides(main, R.id.ll_setting_help_center_ug, 1);
        click(tile(main, R.id.gv_main_series_product, "Neo 20X").findViewById(R.id.ll_series_product_content));
        assertEquals(21, mode());

        TextView failure = main.findViewById(R.id.tv_main_viewer);
        waitFor("the failure message", () -> failure.isShown());
        waitForQuiet();
        assertEquals(main.getString(R.string.viewer_document_failed), failure.getText().toString());
        assertEquals(1, count("/guides/N20X_UG.pdf"));
        assertTrue(SenaNeoData.getData().getActionEnabled());

        click(main.findViewById(R.id.iv_main_viewer_title_left));
        assertEquals(45, mode());
    }

    @Test
    public void theTermsPageLinksToTheCataloguesTermsOfUse() throws Exception {
        MainActivity main = termsPage();
        tapLink(main.findViewById(R.id.tv_main_tupp_zh_content), main.getString(R.string.tupp_checkbox_content_terms_of_use));
        assertEquals(4, mode());
        assertEquals("http://127.0.0.1:8765/web/terms.html",
                shadowOf((WebView) main.findViewById(R.id.wv_main_viewer)).getLastLoadedUrl());
        // no network before the terms are accepted
        assertEquals(0, web.requests.size());
    }

    @Test
    public void theHelpCentreShowsTheAppsVersion() throws Exception {
        MainActivity main = firstStart();
        click(main.findViewById(R.id.iv_not_connected_home_title_setting));
        click(main.findViewById(R.id.ll_main_setting_content_help_center));
        String versionName = main.getPackageManager().getPackageInfo(main.getPackageName(), 0).versionName;
        assertEquals(versionName, ((TextView) main.findViewById(R.id.tv_setting_help_center_app_version_content)).getText().toString());
    }

    @Test
    public void aFirmwareUpdateDownloadsItsImageFromTheServer() throws Exception {
        // an installed app that has met this headset: a Neo 50T at firmware 1.2.1, which only the
        // served catalogue knows, at 1.3.0
        Application app = RuntimeEnvironment.getApplication();
        HeadsetTest.agreed(1);
        shadowOf(app).grantPermissions(MainActivity.startPermissions());
        headset = HeadsetStandIn.smai("Rider", "3250");
        headset.switchOn(app);

        // its start: the intro reads the bundled catalogue, then the served one, then opens the app
        ActivityController<SenaNeoCyclingActivity> intro = Robolectric.buildActivity(SenaNeoCyclingActivity.class).setup();
        waitFor("the served catalogue", () -> SenaNeoData.getData().threadReadXMLWeb == null);
        ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(intro.get()).getNextStartedActivity()).setup();
        headset.accept();
        // connected, the app offers the served firmware at once
        waitFor("the update offered", () -> SenaNeoData.getData().bluetoothAutoConnectStatus == 16 && mode() == 48 && settled());
        MainActivity main = controller.get();
        assertEquals("v1.3.0", ((TextView) main.findViewById(R.id.tv_ota_start_latest_version)).getText().toString());
        click(main.findViewById(R.id.tv_ota_start_update_button));
        assertEquals(50, mode());

        // the image goes to the headset as it came: its CRC opens the transfer
        CRC32 crc = new CRC32();
        crc.update(Files.readAllBytes(SERVED.resolve("firmware/N50T_1.3.0_p0.img")));
        String connect = String.format("0B01%08X", crc.getValue());
        waitFor("the transfer's start", () -> headset.received.contains(connect));
        assertEquals(1, count("/firmware/N50T_1.3.0_p0.img"));
    }

    /** All commands answered and the app's progress gone. */
    private boolean settled() {
        return headset.answeredAll() && SenaNeoData.getData().getActionEnabled();
    }

    /** Settings, Help, a guide row, then the series at this place in the grid. */
    private void openGuides(MainActivity main, int guideRow, int series) {
        click(main.findViewById(R.id.iv_not_connected_home_title_setting));
        click(main.findViewById(R.id.ll_main_setting_content_help_center));
        click(main.findViewById(guideRow));
        click(tiles(main, R.id.gv_main_series).getChildAt(series).findViewById(R.id.ll_series_content));
        assertEquals(45, mode());
    }

    private static void tapLink(TextView text, String link) {
        assertTrue(text.isShown());
        Spanned spanned = (Spanned) text.getText();
        int start = spanned.toString().indexOf(link);
        spanned.getSpans(start, start + link.length(), ClickableSpan.class)[0].onClick(text);
        idle();
    }

    /** The grid as laid out on a 480 x 800 screen. */
    private static GridView tiles(MainActivity main, int gridId) {
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        return main.findViewById(gridId);
    }

    private static View tile(MainActivity main, int gridId, String name) {
        GridView grid = tiles(main, gridId);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (name.contentEquals(((TextView) grid.getChildAt(i).findViewById(R.id.tv_series_product_name)).getText())) {
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no tile " + name);
    }

    private int count(String path) {
        return (int) web.requests.stream().filter(path::equals).count();
    }

    private static int mode() {
        return SenaNeoData.getData().getMode();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        assertNotNull(view);
        assertTrue(view.isShown());
        view.performClick();
        idle();
    }

    /** Runs the main looper until the condition holds, for at most fifteen seconds (a busy machine). */
    private static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        long deadline = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > deadline) {
                fail("no " + what);
            }
            Thread.sleep(10);
        }
    }

    /** Until no AsyncTask runs and the main looper has nothing left to do. */
    private void waitForQuiet() throws InterruptedException {
        waitFor("quiet", () -> tasksRunning.get() == 0 && shadowOf(Looper.getMainLooper()).isIdle());
    }
}
