/*
 * Shows settings for the selected Wi-Fi accessory: device name, firmware version with an update
 * hint, voice prompt language, an auto firmware update switch, and links to guides and supported
 * devices. A static shared instance is reused by newInstance, which rebinds parent, and parent
 * handles the navigation for every row click. updateFragment runs from onResume. It reads
 * SenaNeoData and shows either the connected layout or the not-connected layout, depending on
 * whether data.waWifiModeSelectedIndex points into data.waWifiModes. The static modePrev records
 * the mode this screen was opened from. It decides whether the refresh resets the selection and
 * where the close button returns.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.cyteno.neo.comm.AsyncTaskWARequest;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoProgressHandler;
import com.cyteno.neo.data.SenaNeoSenaDeviceVersion;
import com.cyteno.neo.ui.InterfaceForFragment;

import java.net.URL;

public class FragmentWASettings extends Fragment implements InterfaceForFragment {
    private static FragmentWASettings fragment = null;
    /**
     * Mode to return to on close. The value 1 is handled separately both in updateFragment and in
     * the close handler, and any other value is restored with setWAMode.
     */
    public static int modePrev = 1;

    public static FragmentWASettings getFragment() {
        return fragment;
    }

    /**
     * Creates the instance on the first call only; later calls return the same object with parent
     * replaced by the given activity.
     */
    public static FragmentWASettings newInstance(FragmentMainWifiAccessory activity) {
        if (fragment == null)
            fragment = new FragmentWASettings();
        fragment.parent = activity;

        return fragment;
    }


    LinearLayout linearLayout;
    ImageView ivClose;
    LinearLayout llDeviceStatus;
    LinearLayout llNotConnectedStatus;
    ConstraintLayout llDeviceName;
    TextView tvDeviceNameTitle;
    TextView tvDeviceName;
    ImageView ivDeviceNameEdit;
    ConstraintLayout llFirmwareVersion;
    TextView tvFirmwareVersionTitle;
    TextView tvFirmwareVersion;
    TextView tvFirmwareVersion2;
    ImageView ivFirmwareVersion;
    LinearLayout llVoicePrompt;
    TextView tvVoicePromptTitle;
    TextView tvVoicePromptContent;
    LinearLayout llVoicePromptDivider;
    LinearLayout llAutoFirmwareUpdate;
    TextView tvAutoFirmwareUpdateTitle;
    ImageView ivAutoFirmwareUpdateInfo;
    ImageView ivAutoFirmwareUpdateButton;
    TextView tvConnectedContentDivider;
    LinearLayout llQg;
    LinearLayout llQgDivider;
    LinearLayout llVg;
    LinearLayout llVgDivider;
    LinearLayout llSupportedDevices;

    public FragmentMainWifiAccessory parent;


    @Override
    public void updateFragment() {
        SenaNeoData data = SenaNeoData.getData();

        // The row's selected state follows the stored auto update flag on each refresh.
        llAutoFirmwareUpdate.setSelected(data.waAutoUpdate);
        // When opened from mode 1 the selection is cleared to -1, which forces the not-connected
        // layout below whatever was selected before.
        if (FragmentWASettings.modePrev == 1) {
            Log.e("zo", "waWifiModeSelectedIndex 2");
            data.waWifiModeSelectedIndex = -1;
        }
        // The index must lie in [0, size), so the get calls below stay in range; with three modes,
        // index 2 shows the connected layout while -1 or 3 shows the not-connected one.
        if (-1 < data.waWifiModeSelectedIndex && data.waWifiModeSelectedIndex < data.waWifiModes.size()) {
            llDeviceStatus.setVisibility(View.VISIBLE);
            llNotConnectedStatus.setVisibility(View.GONE);
            llVoicePrompt.setVisibility(View.VISIBLE);
            llVoicePromptDivider.setVisibility(View.VISIBLE);
            llAutoFirmwareUpdate.setVisibility(View.VISIBLE);
            tvConnectedContentDivider.setVisibility(View.VISIBLE);

            // The name comes from data.waSSID, not from the selected mode entry.
            tvDeviceName.setText(data.waSSID);

            String currentVersionString = data.waWifiModes.get(data.waWifiModeSelectedIndex).waVersionCurrent;
            String lastedVersionString = data.waWifiModes.get(data.waWifiModeSelectedIndex).waVersionLatest;
            // If there is no current version, the row shows the empty text and is disabled. With a
            // current version but no latest, or when compare is not below zero, the version is
            // shown and the row is disabled. Only a negative compare result enables the row and
            // switches the second line and the icon to the update look.
            if (currentVersionString != null) {
                tvFirmwareVersion.setText("v" + data.waWifiModes.get(data.waWifiModeSelectedIndex).waVersionCurrent);

                if (lastedVersionString != null) {
                    if (SenaNeoSenaDeviceVersion.compare(data.waWifiModes.get(data.waWifiModeSelectedIndex).waVersionCurrent, data.waWifiModes.get(data.waWifiModeSelectedIndex).waVersionLatest) < 0) {
                        tvFirmwareVersion.setEnabled(true);
                        llFirmwareVersion.setEnabled(true);

                        tvFirmwareVersion2.setText(getContext().getResources().getText(R.string.fw_update_popup_ota_latest_info_2));
                        tvFirmwareVersion2.setTextColor(getContext().getResources().getColor(R.color.text_all_rounded_text_box_enabled, null));

                        ivFirmwareVersion.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_noti_18_update, null));
                    } else {
                        tvFirmwareVersion.setEnabled(false);
                        llFirmwareVersion.setEnabled(false);
                    }
                } else {
                    tvFirmwareVersion.setEnabled(false);
                    llFirmwareVersion.setEnabled(false);
                }
            } else {
                tvFirmwareVersion.setText(getContext().getResources().getString(R.string.empty_text));
                tvFirmwareVersion.setEnabled(false);
                llFirmwareVersion.setEnabled(false);
            }

            if (data.getWALanguageName() == null) {
                tvVoicePromptContent.setText(getContext().getResources().getString(R.string.empty_text));
            } else {
                tvVoicePromptContent.setText(data.getWALanguageName());
            }
        } else {
            // In the not-connected case the device, voice prompt and auto update rows, the
            // connected divider, and llVg with its divider are hidden, and the not-connected block
            // is shown.
            llDeviceStatus.setVisibility(View.GONE);
            llNotConnectedStatus.setVisibility(View.VISIBLE);
            llVoicePrompt.setVisibility(View.GONE);
            llVoicePromptDivider.setVisibility(View.GONE);
            llAutoFirmwareUpdate.setVisibility(View.GONE);
            tvConnectedContentDivider.setVisibility(View.GONE);
            llVg.setVisibility(View.GONE);
            llVgDivider.setVisibility(View.GONE);
        }
    }

    public FragmentWASettings() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_wa_setting, container, false);

        ivClose = linearLayout.findViewById(R.id.iv_wa_setting_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When opened from mode 1, close returns to the first AP mode screen. Any other
                // mode is restored, and its sub fragment is swapped back in.
                if (FragmentWASettings.modePrev == 1) {
                    parent.moveToApModeFirst(true);
                }
                else {
                    parent.setWAMode(FragmentWASettings.modePrev);
                    parent.replaceSubFragment();
                }
            }
        });
        llDeviceStatus = linearLayout.findViewById(R.id.ll_wa_setting_device_status_content);
        llNotConnectedStatus = linearLayout.findViewById(R.id.ll_wa_setting_device_status_not_connected_content);
        llDeviceName = linearLayout.findViewById(R.id.ll_wa_setting_device_name);
        llDeviceName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                // While data.getActionEnabled() is false, the name popups, the info popup and the
                // auto update toggle ignore taps.
                if(data.getActionEnabled() == false) return;

                // The name row and its edit icon both open popup 14, with no argument.
                data.showPopup(14, null);
            }
        });
        tvDeviceNameTitle = linearLayout.findViewById(R.id.tv_wa_setting_device_name_title);
        tvDeviceName = linearLayout.findViewById(R.id.tv_wa_setting_device_name);
        ivDeviceNameEdit = linearLayout.findViewById(R.id.iv_wa_setting_device_name_edit);
        ivDeviceNameEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if(data.getActionEnabled() == false) return;

                data.showPopup(14, null);
            }
        });
        llFirmwareVersion = linearLayout.findViewById(R.id.ll_wa_setting_firmware_version);
        // A disabled view does not deliver clicks, so this runs only when updateFragment has
        // enabled the row; subMode is reset to 0 before the update screen opens.
        llFirmwareVersion.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentWAFirmwareUpdate.subMode = 0;

                parent.moveToFirmwareUpdate();
            }
        });
        tvFirmwareVersionTitle = linearLayout.findViewById(R.id.tv_wa_setting_firmware_version_title);
        tvFirmwareVersion = linearLayout.findViewById(R.id.tv_wa_setting_firmware_version);
        tvFirmwareVersion2 = linearLayout.findViewById(R.id.tv_wa_setting_firmware_version_2);
        ivFirmwareVersion = linearLayout.findViewById(R.id.iv_wa_setting_firmware_version);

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
                if(data.getActionEnabled() == false) return;

                // Popup 8 receives a title and a message, both read from string resources.
                data.showPopup(8,
                        data.getContext().getResources().getString(R.string.wa_setting_auto_firmware_update),
                        data.getContext().getResources().getString(R.string.popup_wa_settings_auto_firmware_update));
            }
        });
        ivAutoFirmwareUpdateButton = linearLayout.findViewById(R.id.iv_wa_setting_auto_firmware_update_button);
        ivAutoFirmwareUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();
                if(data.getActionEnabled() == false) return;

                // The flag is flipped locally before the device is told, and the progress bar is
                // shown while the change is sent.
                data.waAutoUpdate = !data.waAutoUpdate;
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

                // Connection type 1 goes through the wifi chipset, otherwise a request is sent
                if (data.waWifiModeSelectedIndex >= 0 && data.waWifiModes.size() > data.waWifiModeSelectedIndex && data.waWifiModes.get(data.waWifiModeSelectedIndex).connectionType == 1) {
                    // Reached only when the index is in range and that mode's connectionType is 1;
                    // without a valid selection the bounds checks fail before get is called, so
                    // the request path below is used.
                    data.wifiData.writeDataDelayed(9);
                }
                else {
                    // Taken with no valid selection or any other connection type; request type 110
                    // carries the new flag as "1" or "0" and runs with an empty URL array.
                    AsyncTaskWARequest req = new AsyncTaskWARequest();
                    req.setType(110);
                    req.strArg1 = data.waAutoUpdate ? "1" : "0";
                    req.execute(new URL[0]);
                }
            }
        });
        tvConnectedContentDivider = linearLayout.findViewById(R.id.tv_wa_setting_connected_content_divider);

        llQg = linearLayout.findViewById(R.id.ll_wa_setting_qg);
        llQg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();
                // With a valid selection, the mode's type picks the guide viewer: types 0, 1, 5
                // and 6 each have their own, and any other type gets the generic one. With no
                // selection, the product picker opens instead.
                if (-1 < data.waWifiModeSelectedIndex && data.waWifiModeSelectedIndex < data.waWifiModes.size()) {

                    if (data.waWifiModes.get(data.waWifiModeSelectedIndex).type == 0)
                        parent.moveToViewerWds();
                    else if (data.waWifiModes.get(data.waWifiModeSelectedIndex).type == 1)
                        parent.moveToViewerWsc();
                    else if (data.waWifiModes.get(data.waWifiModeSelectedIndex).type == 5)
                        parent.moveToViewerWim();
                    else if (data.waWifiModes.get(data.waWifiModeSelectedIndex).type == 6)
                        parent.moveToViewerWst();
                    else
                        parent.moveToViewerWa();
                }
                else {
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
        // Refreshes before super.onResume, after onCreateView has assigned every view field used
        // by updateFragment.
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the root is dropped here; the other view fields keep their old views until the next
        // onCreateView assigns them again.
        linearLayout = null;
    }
}
