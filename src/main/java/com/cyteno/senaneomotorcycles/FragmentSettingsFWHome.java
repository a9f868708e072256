/*
 * Drives the firmware update home screen, which has rows for OTA, Wi-Fi, device manager and more
 * info. On each resume, updateFragment reads SenaNeoData. When the auto-connect status is 16, it
 * fills each row's supported and available labels from the product's OTA and WA type values, the
 * two OTA checks and a version comparison. With any other status those labels are hidden. Row taps
 * re-read the data at click time and either switch the host activity's mode or show popup 36 or
 * 37. The back control switches to the static modePrev. One instance is cached statically.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentSettingsFWHome extends Fragment implements InterfaceForFragment {
    private static FragmentSettingsFWHome fragment;
    /**
     * Target mode for the back control, read at tap time; it is 0 unless set.
     */
    public static int modePrev;
    public static FragmentSettingsFWHome getFragment() {
        return fragment;
    }

    LinearLayout linearLayout;
    ImageView ivBack;

    ConstraintLayout clOta;
    TextView tvOtaAvailable;
    TextView tvOtaSupported;

    ConstraintLayout clWifi;
    TextView tvWifiAvailable;
    TextView tvWifiSupported;

    ConstraintLayout clManager;
    TextView tvManagerSupported;

    ConstraintLayout clMoreInfo;

    public static FragmentSettingsFWHome newInstance() {
        return fragment==null?(fragment=new FragmentSettingsFWHome()):fragment;
    }
    @Override
    public void onResume() {
        updateFragment();
        super.onResume();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the view reference is cleared. The cached Fragment reinflates and looks up its
        // views again in the next onCreateView.
        linearLayout = null;
    }
    public static boolean isNull() {
        return fragment == null;
    }
    @Override
    public void updateFragment() {

        SenaNeoData data = SenaNeoData.getData();

        // Labels are filled only in the status-16 branch. Every other status hides all the labels
        // but still shows or hides the Wi-Fi row by isSupportedWa.
        if(data.bluetoothAutoConnectStatus == 16) {
            // OTA
            tvOtaSupported.setVisibility(View.VISIBLE);
            // An OTA type of 0 shows the not-supported text and hides the available marker. Any
            // other type shows the supported text.
            if(data.getTypeURLSizeOTAForIndexSenaProduct().type != 0) {
                tvOtaSupported.setText(getContext().getResources().getText(R.string.fw_update_supported));
                // Either OTA check alone is enough to show the available marker. INVISIBLE rather
                // than GONE keeps the row layout from shifting.
                if (data.needToDoOTA() || data.needToDoOTAOnSetting()) {
                    tvOtaAvailable.setVisibility(View.VISIBLE);
                } else {
                    tvOtaAvailable.setVisibility(View.INVISIBLE);
                }
            } else {
                tvOtaSupported.setText(getContext().getResources().getText(R.string.fw_update_not_supported));
                tvOtaAvailable.setVisibility(View.INVISIBLE);
            }

            // WA
            if(data.isSupportedWa()) {
                tvWifiSupported.setVisibility(View.VISIBLE);
                clWifi.setVisibility(View.VISIBLE);
                if(data.getTypeURLSizeWAForIndexSenaProduct().type != 0) {
                    tvWifiSupported.setText(getContext().getResources().getText(R.string.fw_update_supported));
                    // The marker shows only when compare returns a negative value against the
                    // product's latestVersion; 0 or a positive result hides it.
                    if (data.bluetoothDeviceVersion.compare(data.senaProducts.get(data.indexSenaProduct).latestVersion, true) < 0) {
                        tvWifiAvailable.setVisibility(View.VISIBLE);
                    } else {
                        tvWifiAvailable.setVisibility(View.INVISIBLE);
                    }
                } else {
                    tvWifiSupported.setText(getContext().getResources().getText(R.string.fw_update_not_supported));
                    tvWifiAvailable.setVisibility(View.INVISIBLE);
                }
            } else {
                clWifi.setVisibility(View.GONE);
            }

            // DM
            tvManagerSupported.setVisibility(View.VISIBLE);
            // The device manager label reuses the WA type rather than a check of its own. It is
            // set even when the Wi-Fi row is hidden.
            if(data.getTypeURLSizeWAForIndexSenaProduct().type != 0) {
                tvManagerSupported.setText(getContext().getResources().getText(R.string.fw_update_supported));
            } else {
                tvManagerSupported.setText(getContext().getResources().getText(R.string.fw_update_not_supported));
            }
        }
        else {
            // OTA
            tvOtaAvailable.setVisibility(View.INVISIBLE);
            tvOtaSupported.setVisibility(View.INVISIBLE);
            // WA
            if(data.isSupportedWa()) {
                // The row stays tappable here, but both of its labels are hidden below.
                clWifi.setVisibility(View.VISIBLE);
            } else {
                clWifi.setVisibility(View.GONE);
            }
            tvWifiAvailable.setVisibility(View.INVISIBLE);
            tvWifiSupported.setVisibility(View.INVISIBLE);
            // DM
            tvManagerSupported.setVisibility(View.INVISIBLE);
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The label views must be found here, because updateFragment in onResume writes to them
        // after this returns.
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_main_settings_update, container,false);

        //set content
        ivBack = linearLayout.findViewById(R.id.iv_firmware_notice_help_title_left); ivBack.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ((InterfaceForActivity) getActivity()).switchMode(modePrev);
            }
        });

        clOta = linearLayout.findViewById(R.id.cl_main_settings_update_ota); clOta.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // The state is re-read at tap time. MODE_OTA_START needs status 16 plus either OTA
                // check. For example, status 16 with neither check true falls through to popup 36,
                // whose second argument is null.
                SenaNeoData data = SenaNeoData.getData();
                if(data.bluetoothAutoConnectStatus == 16
                        && (SenaNeoData.getData().needToDoOTA() || data.needToDoOTAOnSetting())) {
                    ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_OTA_START);
                } else {
                    ((InterfaceForActivity) getActivity()).showPopup(36, null);
                }
            }
        });
        tvOtaAvailable = linearLayout.findViewById(R.id.tv_ota_available);
        tvOtaSupported = linearLayout.findViewById(R.id.tv_ota_supported);

        clWifi = linearLayout.findViewById(R.id.cl_main_settings_update_wifi); clWifi.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                // Status 16 always opens popup 37. Any other status goes to MODE_WIFI_ACCESSORY
                // only when connectedWifiModes has at least one entry, and otherwise also opens
                // popup 37.
                if(data.bluetoothAutoConnectStatus == 16){
                    ((InterfaceForActivity) getActivity()).showPopup(37, null);
                } else {
                    if(data.connectedWifiModes.size() > 0) {
                        ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_WIFI_ACCESSORY);
                    } else {
                        ((InterfaceForActivity) getActivity()).showPopup(37, null);
                    }
                }
            }
        });
        tvWifiAvailable = linearLayout.findViewById(R.id.tv_wifi_available);
        tvWifiSupported = linearLayout.findViewById(R.id.tv_wifi_supported);

        // The device manager and more-info rows switch mode without checking any state.
        clManager = linearLayout.findViewById(R.id.cl_main_settings_update_device_manager); clManager.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_DEVICE_SETTINGS_FW_MANAGER);
            }
        });
        tvManagerSupported = linearLayout.findViewById(R.id.tv_manager_supported);

        clMoreInfo = linearLayout.findViewById(R.id.cl_main_settings_update_more_info); clMoreInfo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_DEVICE_SETTINGS_FW_MORE_INFO);
            }
        });

        return linearLayout;
    }
}
