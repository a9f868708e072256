package com.cyteno.senaneomotorcycles;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.bosch.myspin.keyboardlib.MySpinHost;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoHandler;
import com.cyteno.neo.data.SunRiseSet;
import com.cyteno.neo.ui.InterfaceForMySpinActivity;
import com.cyteno.neo.ui.InterfaceForMySpinFragment;

/**
 * The app on a mySPIN display (modes 1000-1008), started by the display's launcher. The
 * controller's keys move the focus of the current screen; None (1000) shows while no headset is
 * connected. The rest is MainActivity's.
 */
public class MySpinMainActivity extends MainActivity implements InterfaceForMySpinActivity {

    /** The display-link SDK's core: the link to the display's launcher while this activity lives. */
    MySpinHost mySpin;

    /**
     * Started by the display's launcher in a fresh process: the app data is built here as the
     * intro builds it, and the last headset is called, as the phone's home does. Without the terms
     * agreed the phone's intro takes over (MainActivity).
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (SenaNeoData.getData() == null
                && getSharedPreferences(getString(R.string.preference_agreed), 0).getBoolean("KEY_AGREED", false)) {
            SenaNeoData data = new SenaNeoData(this);
            data.readPreferences();
            data.readSPMRecords();
            data.readPreferencesConnectedWifi();
            readCatalogue(data);
            data.tryToConnectToBluetoothDevice(false);
        }
        super.onCreate(savedInstanceState);
        if (!isFinishing()) {
            mySpin = new MySpinHost(this);
        }
    }

    @Override
    protected void onDestroy() {
        if (mySpin != null) {
            mySpin.release();
        }
        super.onDestroy();
    }

    @Override
    protected Fragment fragment(int mode) {
        switch (mode) {
            case SenaNeoData.MYSPIN_MODE_NONE: return FragmentMySpinNone.newInstance();
            case SenaNeoData.MYSPIN_MODE_HOME: return FragmentMySpinHome.newInstance();
            case SenaNeoData.MYSPIN_MODE_MESH_INTERCOM: return FragmentMySpinMesh.newInstance();
            case SenaNeoData.MYSPIN_MODE_BLUETOOTH_INTERCOM: return FragmentMySpinBluetooth.newInstance();
            case SenaNeoData.MYSPIN_MODE_PHONE: return FragmentMySpinPhone.newInstance();
            case SenaNeoData.MYSPIN_MODE_MUSIC: return FragmentMySpinMusic.newInstance();
            case SenaNeoData.MYSPIN_MODE_MUSIC_SHARE: return FragmentMySpinMusicShare.newInstance();
            case SenaNeoData.MYSPIN_MODE_FMRADIO: return FragmentMySpinRadio.newInstance();
            case SenaNeoData.MYSPIN_MODE_SETTING: return FragmentMySpinSetting.newInstance();
            default: return null;
        }
    }

    /** Only the display's modes have a screen here; back from Home or None leaves. */
    @Override
    protected int back(int mode) {
        switch (mode) {
            case SenaNeoData.MYSPIN_MODE_NONE:
            case SenaNeoData.MYSPIN_MODE_HOME: return -1;
            case SenaNeoData.MYSPIN_MODE_MESH_INTERCOM:
            case SenaNeoData.MYSPIN_MODE_BLUETOOTH_INTERCOM:
            case SenaNeoData.MYSPIN_MODE_PHONE:
            case SenaNeoData.MYSPIN_MODE_MUSIC:
            case SenaNeoData.MYSPIN_MODE_MUSIC_SHARE:
            case SenaNeoData.MYSPIN_MODE_FMRADIO:
            case SenaNeoData.MYSPIN_MODE_SETTING: return SenaNeoData.MYSPIN_MODE_HOME;
            default: return NO_SCREEN;
        }
    }

    @Override
    protected void enter(int mode, int from) {
        if (mode == SenaNeoData.MYSPIN_MODE_HOME) {
            FragmentMySpinHome.modePrev = from;
        }
    }

    /** The phone's own screen, if it was showing, turns to the mySPIN page meanwhile. */
    @Override
    protected void showFirstScreen(Context previous) {
        if (previous instanceof MainActivity && !(previous instanceof MySpinMainActivity)) {
            ((MainActivity) previous).switchMode(SenaNeoData.MODE_MYSPIN_INTRO);
        }
        updateFragment();
    }

    /** A mode of the phone's screens (the one before None, say) means Home here. */
    @Override
    public void switchMode(int mode) {
        super.switchMode(back(mode) != NO_SCREEN ? mode : SenaNeoData.MYSPIN_MODE_HOME);
    }

    @Override
    public void updateFragment() {
        SenaNeoData data = SenaNeoData.getData();
        if (data.bluetoothAutoConnectStatus != 16) {
            if (data.getMode() != SenaNeoData.MYSPIN_MODE_NONE) {
                switchMode(SenaNeoData.MYSPIN_MODE_NONE);
                return;
            }
        } else if (current == null) {
            switchMode(SenaNeoData.MYSPIN_MODE_HOME);
            return;
        }
        super.updateFragment();
    }

    @Override
    protected void handleTrigger(int key, String obj) {
        switch (key) {
            case SenaNeoHandler.HANDLER_BLUETOOTH_AUTO_CONNECT_STATUS_CHANGE:
            case SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_AT:
            case SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_SMAI:
            case SenaNeoHandler.HANDLER_DATA_RECEIVE_TIMEOUT_AT:
            case SenaNeoHandler.HANDLER_DATA_RECEIVE_TIMEOUT_SMAI:
                updateFragment();
                break;
            case SenaNeoHandler.HANDLER_MESH_INTERCOM_MUSIC_SHARING_INVITATION:
                FragmentMySpinMusicShare.INVITER_NAME = obj;
                switchMode(SenaNeoData.MYSPIN_MODE_MUSIC_SHARE);
                break;
            default:
                super.handleTrigger(key, obj);
                break;
        }
    }

    /** D-pad and enter go to the current screen's focus; other keys as usual. */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (current instanceof InterfaceForMySpinFragment && event.getAction() == KeyEvent.ACTION_DOWN) {
            InterfaceForMySpinFragment fragment = (InterfaceForMySpinFragment) current;
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP: fragment.moveUp(); return true;
                case KeyEvent.KEYCODE_DPAD_DOWN: fragment.moveDown(); return true;
                case KeyEvent.KEYCODE_DPAD_LEFT: fragment.movePrevious(); return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT: fragment.moveNext(); return true;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_ENTER: fragment.doOk(); return true;
                default: break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void doBack() {
        switchMode(SenaNeoData.MYSPIN_MODE_HOME);
    }

    @Override
    public void log(String message) {
        Log.i("MySpin", message);
    }

    /**
     * Called first by every screen's refresh: in automatic mode the day/dark state follows the sun
     * at the last known location; the background takes the day or dark colour.
     */
    public void updateActivity() {
        SenaNeoData data = SenaNeoData.getData();
        if (data.getDarkModeAutomatic()) {
            SunRiseSet.updateDarkModeDayCurrent();
        }
        findViewById(R.id.fl_main_container).setBackgroundColor(ContextCompat.getColor(this,
                data.isDarkModeDay() ? R.color.myspin_background_home : R.color.myspin_dm_background_home));
    }

    /** Applies the dark-mode flags just written by the settings screen. */
    public void setDarkModeAutomatic() {
        updateActivity();
    }
}
