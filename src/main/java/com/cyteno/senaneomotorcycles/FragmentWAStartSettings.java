/*
 * Shows the Wi-Fi accessory settings screen and sends each row tap to the parent container's
 * navigation methods. It also sends the auto firmware update toggle to the device, by one of two
 * transport paths. Device name taps open a popup and the guide row picks a viewer from the
 * selected Wi-Fi mode's type. The visible rows come from updateFragment, which runs on each resume
 * after onCreateView has bound the views. One static instance is reused, and state is shared
 * through the SenaNeoData singleton and static fields.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.cyteno.neo.comm.AsyncTaskWARequest;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoProgressHandler;
import com.cyteno.neo.ui.InterfaceForFragment;

import java.net.URL;

public class FragmentWAStartSettings extends Fragment implements InterfaceForFragment {
    /**
     * Shared single instance. newInstance creates it once and rebinds parent on each call.
     */
    private static FragmentWAStartSettings fragment;


    LinearLayout linearLayout;

    public static FragmentWAStartSettings getFragment() {
        return fragment;
    }

    @NonNull
    public static FragmentWAStartSettings newInstance(FragmentMainWifiAccessory p) {
        if (fragment == null) {
            fragment = new FragmentWAStartSettings();
        }
        fragment.parent = p;
        return fragment;
    }

    public FragmentMainWifiAccessory parent;

    ImageView ivClose;
    LinearLayout llDeviceStatus, llNotConnectedStatus;
    ConstraintLayout llDeviceName;
    TextView tvDeviceNameTitle, tvDeviceName;
    ImageView ivDeviceNameEdit;
    ConstraintLayout llFirmwareVersion;
    TextView tvFirmwareVersionTitle, tvFirmwareVersion;
    LinearLayout llVoicePrompt;
    TextView tvVoicePromptTitle, tvVoicePromptContent;
    LinearLayout llVoicePromptDivider;
    LinearLayout llAutoFirmwareUpdate;
    TextView tvAutoFirmwareUpdateTitle;
    ImageView ivAutoFirmwareUpdateInfo, ivAutoFirmwareUpdateButton;
    TextView tvConnectedContentDivider;
    LinearLayout llQg, llQgDivider, llVg, llVgDivider;
    LinearLayout llSupportedDevices;
    /**
     * Forces a fixed not-connected layout: the status, voice prompt, auto-update, divider and VG
     * rows are hidden and only the not-connected block is shown. It dereferences the view fields
     * with no null checks, so onCreateView must have run first.
     */
    @Override
    public void updateFragment() {
        SenaNeoData.getData();
        llDeviceStatus.setVisibility(View.GONE);
        llNotConnectedStatus.setVisibility(View.VISIBLE);
        llVoicePrompt.setVisibility(View.GONE);
        llVoicePromptDivider.setVisibility(View.GONE);
        llAutoFirmwareUpdate.setVisibility(View.GONE);
        tvConnectedContentDivider.setVisibility(View.GONE);
        llVg.setVisibility(View.GONE);
        llVgDivider.setVisibility(View.GONE);
    }

    /**
     * Mode that the close icon restores through parent.setWAMode. It is public and static, so
     * other code can change where closing returns to.
     */
    public static int modePrev = 3;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_wa_setting, container, false);

        ivClose = linearLayout.findViewById(R.id.iv_wa_setting_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is set before replaceSubFragment so that the replacement shows the
                // screen for modePrev.
                parent.setWAMode(modePrev);
                parent.replaceSubFragment();
            }
        });

        llDeviceStatus = linearLayout.findViewById(R.id.ll_wa_setting_device_status_content);
        llNotConnectedStatus = linearLayout.findViewById(R.id.ll_wa_setting_device_status_not_connected_content);

        llDeviceName = linearLayout.findViewById(R.id.ll_wa_setting_device_name);
        llDeviceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();
                if(!data.getActionEnabled()) return;
                // The name row and the edit icon below both open the same popup, and both are
                // gated on actions being enabled.
                data.showPopup(14, null);
            }
        });
        tvDeviceNameTitle = linearLayout.findViewById(R.id.tv_wa_setting_device_name_title);
        tvDeviceName = linearLayout.findViewById(R.id.tv_wa_setting_device_name);
        ivDeviceNameEdit = linearLayout.findViewById(R.id.iv_wa_setting_device_name_edit);
        ivDeviceNameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();
                if(!data.getActionEnabled()) return;
                data.showPopup(14, null);
            }
        });

        llFirmwareVersion = linearLayout.findViewById(R.id.ll_wa_setting_firmware_version);
        llFirmwareVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A static field of the firmware screen, assigned before navigation so that screen
                // already holds it when it is shown.
                FragmentWAFirmwareUpdate.subMode = 0;
                parent.moveToFirmwareUpdate();
            }
        });
        tvFirmwareVersionTitle = linearLayout.findViewById(R.id.tv_wa_setting_firmware_version_title);
        tvFirmwareVersion = linearLayout.findViewById(R.id.tv_wa_setting_firmware_version);

        llVoicePrompt = linearLayout.findViewById(R.id.ll_wa_setting_voice_prompt);
        llVoicePrompt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.moveToWASettingsWALanguage();
            }
        });
        tvVoicePromptTitle = linearLayout.findViewById(R.id.tv_wa_setting_voice_prompt_title);
        tvVoicePromptContent = linearLayout.findViewById(R.id.tv_wa_setting_voice_prompt_content);
        llVoicePromptDivider = linearLayout.findViewById(R.id.ll_wa_setting_voice_prompt_divider);

        llAutoFirmwareUpdate = linearLayout.findViewById(R.id.ll_wa_setting_auto_firmware_update);
        tvAutoFirmwareUpdateTitle = linearLayout.findViewById(R.id.tv_wa_setting_auto_firmware_update_title);
        ivAutoFirmwareUpdateInfo = linearLayout.findViewById(R.id.iv_wa_setting_auto_firmware_update_info);
        ivAutoFirmwareUpdateInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();
                if(!data.getActionEnabled()) return;
                // Shows a popup whose title and body come from string resources, so the text
                // follows the device locale.
                data.showPopup(8, data.getContext().getResources().getString(R.string.wa_setting_auto_firmware_update), data.getContext().getResources().getString(R.string.popup_wa_settings_auto_firmware_update));
            }
        });
        ivAutoFirmwareUpdateButton = linearLayout.findViewById(R.id.iv_wa_setting_auto_firmware_update_button);
        ivAutoFirmwareUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();
                if(!data.getActionEnabled()) return;
                // The flag is flipped before either send path runs, so both paths carry the new
                // value; for example, true becomes false and the request argument becomes "0".
                data.waAutoUpdate = !data.waAutoUpdate;
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                // Bounds check on the selected mode index. An index of -1 or one equal to the list
                // size falls through to the HTTP-style request below instead of throwing.
                if(data.waWifiModeSelectedIndex >= 0 && data.waWifiModes.size() > data.waWifiModeSelectedIndex) {
                    // A selected mode with connectionType 1 goes through wifiData's delayed write;
                    // any other connection type uses an AsyncTaskWARequest.
                    if (data.waWifiModes.get(data.waWifiModeSelectedIndex).connectionType == 1) {
                        data.wifiData.writeDataDelayed(9);
                    } else {
                        AsyncTaskWARequest request = new AsyncTaskWARequest();
                        request.setType(110);
                        // The new flag is passed as the string "1" or "0" in strArg1 before the
                        // task runs.
                        request.strArg1 = data.waAutoUpdate?"1":"0";
                        request.execute(new URL[0]);
                    }
                } else {
                    // Used when there is no valid selected mode; it sends the same request as the
                    // non-1 branch above.
                    AsyncTaskWARequest request = new AsyncTaskWARequest();
                    request.setType(110);
                    request.strArg1 = data.waAutoUpdate?"1":"0";
                    request.execute(new URL[0]);
                }

            }
        });

        tvConnectedContentDivider = linearLayout.findViewById(R.id.tv_wa_setting_connected_content_divider);

        llQg = linearLayout.findViewById(R.id.ll_wa_setting_qg);
        llQg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();
                // A selected mode in range picks a viewer by its type. With no valid selection,
                // for example index -1, the user is sent to product selection.
                if(-1 < data.waWifiModeSelectedIndex && data.waWifiModeSelectedIndex < data.waWifiModes.size()) {
                    // Mapping: type 0 opens the Wds viewer, 1 the Wsc viewer, 5 the Wim viewer and
                    // 6 the Wst viewer; any other type, such as 2, opens the Wa viewer.
                    if(data.waWifiModes.get(data.waWifiModeSelectedIndex).type == 0) {
                        parent.moveToViewerWds();
                    } else if (data.waWifiModes.get(data.waWifiModeSelectedIndex).type == 1) {
                        parent.moveToViewerWsc();
                    } else if (data.waWifiModes.get(data.waWifiModeSelectedIndex).type == 5) {
                        parent.moveToViewerWim();
                    } else if (data.waWifiModes.get(data.waWifiModeSelectedIndex).type == 6) {
                        parent.moveToViewerWst();
                    } else {
                        parent.moveToViewerWa();
                    }
                } else {
                    parent.moveToSelectProduct();
                }
            }
        });

        llQgDivider = linearLayout.findViewById(R.id.ll_wa_setting_qg_divider);

        llVg = linearLayout.findViewById(R.id.ll_wa_setting_vg);
        llVgDivider = linearLayout.findViewById(R.id.ll_wa_setting_vg_divider);

        llSupportedDevices = linearLayout.findViewById(R.id.ll_wa_setting_supported_devices);
        llSupportedDevices.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                parent.moveToWASupportedDevices();
            }
        });
        return linearLayout;
    }

    @Override
    public void onResume() {
        // Reapplies the fixed row visibility each time the screen returns to the foreground.
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        linearLayout = null;
    }

}
