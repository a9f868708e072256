/*
 * Shows the home screen used while no headset is ready. On each resume it reads the shared
 * SenaNeoData state and either stays, starts a new Bluetooth connection attempt, or tells the
 * hosting activity to switch mode. One instance is kept in a static field and reused by
 * newInstance; getFragment returns it, or null before newInstance has run. onResume first resets
 * an auto-connect status of 8 to 0 and then calls updateFragment. The buttons open the system
 * Bluetooth settings or, when SenaNeoData allows actions, a popup, the help, SIP or settings
 * screens.
 */
package com.cyteno.senaneomotorcycles;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoProgressHandler;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentMainNotConnectedHome extends Fragment implements InterfaceForFragment {
    /**
     * Static singleton, set only by newInstance and never cleared in this class, so the same
     * object is reused across mode switches and outlives onDestroy.
     */
    public static FragmentMainNotConnectedHome fragment;
    public static FragmentMainNotConnectedHome getFragment() { return fragment; }
    public static FragmentMainNotConnectedHome newInstance() {
        if(fragment == null) {
            fragment = new FragmentMainNotConnectedHome();
        }
        return fragment;
    }

    public LinearLayout linearLayout;
    public LinearLayout llNotConnectedHome;
    public TextView tvNotConnectedHomeButton;
    public ImageView ivNotConnectedTitleVolume;
    public ImageView ivNotConnectedTitleSip;
    public ImageView ivNotConnectedTitleSetting;
    public TextView tvNotConnectedHelp;

    /**
     * Picks the next screen in a fixed priority. Without a device, or while openSetDeviceName is
     * false, only the auto-connect status is checked. Otherwise the order is: OTA first, then the
     * firmware notice when isMesh20OrLater is false and the mesh intercom entry has a nonzero
     * type, then the general notice, then Alexa, and finally main home. Any exception is logged
     * and the current screen stays, including a null activity while detached.
     */
    @Override
    public void updateFragment() {
        SenaNeoData senaNeoData = SenaNeoData.getData();
        try {
            if(senaNeoData.bluetoothDevice == null || !SenaNeoData.getData().openSetDeviceName) {
                // No device yet, or the device name cannot be opened yet
                if(senaNeoData.bluetoothAutoConnectStatus == 16) {
                    ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_HOME);
                } else if((senaNeoData.bluetoothAutoConnectStatus & 3) == 0 && senaNeoData.bluetoothAutoConnectStatus == 0 && senaNeoData.bluetoothStatus == 0) {
                    // Runs only when both the auto-connect status and bluetoothStatus are 0. It
                    // hides the progress bar before a new connection attempt starts. Any other
                    // nonzero status except 16 leaves the screen as is until the next
                    // updateFragment.
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                    senaNeoData.tryToConnectToBluetoothDevice(false);
                }
            } else if(SenaNeoData.getData().needToShowOTA()) {
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_OTA_START);
            } else if(!SenaNeoData.getData().isMesh20OrLater() && SenaNeoData.getData().getTypeURLSizeMeshIntercomForIndexSenaProduct().type != 0) {
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_FW_UPDATE_NOTICE);
            } else if(SenaNeoData.getData().needToShowNotice()) {
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_FW_UPDATE_NOTICE);
            } else if(SenaNeoData.getData().needToShowAlexa()) {
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_ALEXA_START_INTRO);
            } else {
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_HOME);
            }
        } catch (Exception ee) {
            // Errors are only logged, so the calling lifecycle step carries on regardless.
            Log.e("zo", ee.toString());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates without attaching to the container, because the fragment manager attaches the
        // returned view. It then wires each control. The views sit in public fields, reachable
        // through the singleton until onDestroy clears them.
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_main_not_connected_home, container, false);

        llNotConnectedHome = linearLayout.findViewById(R.id.ll_not_connected_home);
        tvNotConnectedHomeButton = (TextView) linearLayout.findViewById(R.id.tv_not_connected_home_button);
        tvNotConnectedHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the other listeners, this one does not check getActionEnabled before
                // acting.
                startBluetoothSetting();
            }
        });

        tvNotConnectedHelp = (TextView) linearLayout.findViewById(R.id.tv_not_connected_help);
        tvNotConnectedHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The help, volume, SIP and settings taps all return early while SenaNeoData
                // reports actions disabled, so taps in that state are dropped rather than queued.
                if(!SenaNeoData.getData().getActionEnabled()) {
                    return;
                }
                ((InterfaceForActivity)getActivity()).switchMode(SenaNeoData.MODE_MAIN_SERIES_HELP);
            }
        });
        ivNotConnectedTitleVolume = (ImageView) linearLayout.findViewById(R.id.iv_not_connected_home_title_volume);
        ivNotConnectedTitleVolume.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if(!senaNeoData.getActionEnabled()) {
                    return;
                }
                senaNeoData.showPopup(13, null);
            }
        });
        ivNotConnectedTitleSip = (ImageView) linearLayout.findViewById(R.id.iv_not_connected_home_title_sip);
        ivNotConnectedTitleSip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                MainActivity activity = (MainActivity) getActivity();

                if(!senaNeoData.getActionEnabled()) {
                    return;
                }
                // for permission
                if(!activity.doPermissionChechOnSipLocation()) {
                    // Only when doPermissionChechOnSipLocation returns false does SIP device
                    // selection open, with FragmentMainSip.subMode reset to 0 first. A true result
                    // does nothing further here.
                    FragmentMainSip.subMode = 0;
                    ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_SIP_SELECT_DEVICE);
                }
            }
        });
        ivNotConnectedTitleSetting = (ImageView) linearLayout.findViewById(R.id.iv_not_connected_home_title_setting);
        ivNotConnectedTitleSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!SenaNeoData.getData().getActionEnabled()) {
                    return;
                }
                ((InterfaceForActivity)getActivity()).switchMode(SenaNeoData.MODE_MAIN_SETTINGS);
            }
        });

        return linearLayout;
    }

    public void startBluetoothSetting() {
        Intent intent = new Intent(android.provider.Settings.ACTION_BLUETOOTH_SETTINGS);
        // Opens the system Bluetooth settings with request code 3. This class has no result
        // handler, so when that screen closes the fragment resumes and onResume reruns
        // updateFragment.
        startActivityForResult(intent, 3);
    }

    @Override
    public void onResume() {
        // updateFragment runs before super.onResume, so a mode switch can start while this
        // fragment is still resuming. A try that ended (8) starts afresh.
        if (SenaNeoData.getData().bluetoothAutoConnectStatus == 8) {
            SenaNeoData.getData().setBluetoothAutoConnectStatus(0, false);
        }
        updateFragment();
        super.onResume();
    }
    @Override
    public void onDestroy() {
        // Drops the view references because the static instance outlives this call and would
        // otherwise keep the old view tree.
        linearLayout = null;
        llNotConnectedHome = null;
        tvNotConnectedHomeButton = null;
        ivNotConnectedTitleVolume = null;
        ivNotConnectedTitleSip = null;
        ivNotConnectedTitleSetting = null;
        tvNotConnectedHelp = null;

        super.onDestroy();
    }
}
