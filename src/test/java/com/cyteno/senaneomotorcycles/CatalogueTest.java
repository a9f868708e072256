/*
 * Drives the app in Robolectric through its first start and then through the help centre's guide
 * screens, checking the catalogue bundled with the app and that a catalogue dated no later than
 * the loaded one is skipped. firstStart follows the intro activity to the intent it starts after a
 * delay, then clicks through the terms, the permission notice and further pages, so each test
 * begins in mode 58 with its settings icon on screen. tearDown destroys the activity and ends the
 * app's threads so no state reaches the next test.
 */
package com.cyteno.senaneomotorcycles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cyteno.neo.data.SenaNeoData;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class CatalogueTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() {
        // the fragments are shared instances: free them for the next test's activity
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        HeadsetTest.endAppThreads();
    }

    /** First start: the intro, then the terms agreed, the permission and mailing pages passed. */
    private MainActivity firstStart() {
        ActivityController<SenaNeoCyclingActivity> intro = Robolectric.buildActivity(SenaNeoCyclingActivity.class).setup();
        // Advancing the main looper by 2.1 s lets the intro's delayed step run and queue the
        // intent for the next activity.
        ShadowLooper.idleMainLooper(2100, TimeUnit.MILLISECONDS);
        Intent next = shadowOf(intro.get()).getNextStartedActivity();
        // The main activity is built from that intent, so it starts with whatever the intro put
        // into it.
        controller = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle();
        MainActivity main = controller.get();
        click(main.findViewById(R.id.tv_tupp_zh_agree));
        click(main.findViewById(R.id.tv_popup_main_ok));                // the permission notice
        click(main.findViewById(R.id.tv_ok));
        click(main.findViewById(R.id.iv_main_viewer_title_right));
        return main;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void click(View view) {
        // Asserting isShown makes a click on a view that is gone or inside a hidden parent fail
        // here instead of running a handler no user could reach.
        assertTrue(view.isShown());
        view.performClick();
        idle();
    }

    /** The grid's tiles as laid out on a 480 x 800 screen. */
    private static List<View> tiles(MainActivity main, int gridId) {
        // Measuring and laying out the whole window at 480 x 800 makes the grid create its tiles
        // as children; only those children are read, so a tile outside the visible area would be
        // missing from the list.
        View root = main.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
        GridView grid = main.findViewById(gridId);
        List<View> tiles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            tiles.add(grid.getChildAt(i));
        }
        return tiles;
    }

    private static List<String> names(List<View> tiles, int nameId) {
        List<String> names = new ArrayList<>();
        for (View tile : tiles) {
            names.add(((TextView) tile.findViewById(nameId)).getText().toString());
        }
        return names;
    }

    @Test
    public void theBundledCatalogueFillsTheGuideScreens() {
        MainActivity main = firstStart();
        SenaNeoData data = SenaNeoData.getData();
        assertEquals(58, data.getMode());

        click(main.findViewById(R.id.iv_not_connected_home_title_setting));
        click(main.findViewById(R.id.ll_main_setting_content_help_center));
        click(main.findViewById(R.id.ll_setting_help_center_qg));
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.fl_main_container) instanceof FragmentMainSeries);
        // The bundled catalogue gives three series, in this order, on the quick guide screen.
        assertEquals(Arrays.asList("Neo 50", "Neo 20", "Neo 10"), names(tiles(main, R.id.gv_main_series), R.id.tv_series_name));

        // every series has one quick guide, so the user guides show a series with two products
        main.onBackPressed();
        idle();
        click(main.findViewById(R.id.ll_setting_help_center_ug));
        List<View> series = tiles(main, R.id.gv_main_series);
        // Tile 1 is "Neo 20", the second series in the order checked above; opening it must switch
        // to mode 45 and list its two products.
        click(series.get(1).findViewById(R.id.ll_series_content));
        assertEquals(45, data.getMode());
        assertEquals(Arrays.asList("Neo 20S", "Neo 20X"), names(tiles(main, R.id.gv_main_series_product), R.id.tv_series_product_name));
    }

    /**
     * Writes a minimal catalogue file whose date attribute is the given number, with one shown
     * series, and returns its file URI so readXML can load it as a URL.
     */
    private String catalogue(int date) throws Exception {
        File file = folder.newFile("products_" + date + ".xml");
        Files.write(file.toPath(), ("<sna date=\"" + date + "\"><series id=\"s1\" name=\"One\" show=\"1\"/></sna>")
                .getBytes(StandardCharsets.UTF_8));
        return file.toURI().toString();
    }

    @Test
    public void aCatalogueNoNewerThanTheLoadedOneIsSkipped() throws Exception {
        firstStart();
        SenaNeoData data = SenaNeoData.getData();
        String language = RuntimeEnvironment.getApplication().getString(R.string.xml_file_name_language);
        // the app's own read of the web catalogue first (a server on the machine may answer it)
        HeadsetTest.waitFor("the web catalogue read", () -> data.threadReadXMLWeb == null);
        int loaded = data.getVersionXML();
        int series = data.senaSerieses.size();

        // A catalogue with the same date as the loaded one is refused with -1 and leaves the
        // series count unchanged, so an equal date counts as not newer.
        assertEquals(-1, data.readXML(2, catalogue(loaded), language));
        assertEquals(series, data.senaSerieses.size());
    }
}
