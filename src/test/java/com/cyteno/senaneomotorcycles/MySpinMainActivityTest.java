package com.cyteno.senaneomotorcycles;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoBluetoothDevice;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoProductMenu;
import com.cyteno.neo.data.SenaNeoSenaProduct;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MySpinMainActivityTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private ActivityController<MySpinMainActivity> controller;

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    private MySpinMainActivity start() {
        controller = Robolectric.buildActivity(MySpinMainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller.get();
    }

    private Fragment shown() {
        return controller.get().getSupportFragmentManager().findFragmentById(R.id.fl_main_container);
    }

    private static int mode() {
        return SenaNeoData.getData().getMode();
    }

    private void press(int keyCode) {
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        controller.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private SenaNeoProductMenu menu(int idResource) {
        SenaNeoProductMenu menu = new SenaNeoProductMenu();
        menu.id = context.getString(idResource);
        menu.type = 1;
        return menu;
    }

    @Test
    public void withoutHeadsetShowsNone() {
        new SenaNeoData(context);

        start();

        assertEquals(SenaNeoData.MYSPIN_MODE_NONE, mode());
        assertTrue(shown() instanceof FragmentMySpinNone);
    }

    @Test
    public void dpadMovesTheHomeFocusAndCentreEntersTheScreen() {
        // a connected headset with phone and music: the home menu is phone, music, settings
        SenaNeoData data = new SenaNeoData(context);
        SenaNeoSenaProduct product = new SenaNeoSenaProduct();
        product.productMenus.add(menu(R.string.menu_id_phone));
        product.productMenus.add(menu(R.string.menu_id_music));
        data.senaProducts.add(product);
        data.indexSenaProduct = data.senaProducts.size() - 1;
        data.bluetoothDevice = new SenaNeoBluetoothDevice("000195AABBCC", "Rider");
        data.bluetoothAutoConnectStatus = 16;

        start();
        assertEquals(SenaNeoData.MYSPIN_MODE_HOME, mode());
        assertEquals(0, FragmentMySpinHome.idxFocused);

        press(KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(1, FragmentMySpinHome.idxFocused);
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
}
