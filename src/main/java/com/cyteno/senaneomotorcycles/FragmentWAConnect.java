/*
 * Shows the status of a Wi-Fi accessory and the device linked to it, reading the entry of
 * SenaNeoData.waWifiModes chosen by waWifiModeSelectedIndex. The upper part shows the accessory's
 * name, voice prompt language and firmware version. The lower part shows product, firmware and
 * language of the linked device (the hs* fields), with an update button. onCreateView stores the
 * views and routes back, settings and update clicks through the parent FragmentMainWifiAccessory.
 * onResume calls updateFragment to fill them. When the selected index is out of range,
 * updateFragment hands control to the parent instead.
 */
package com.cyteno.senaneomotorcycles;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoSenaDeviceVersion;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentWAConnect extends Fragment implements InterfaceForFragment {

    /**
     * Shared instance reused by newInstance.
     */
    private static FragmentWAConnect fragment = null;

    public static int modePrev = 1;

    /**
     * Assigned by newInstance on every call; all navigation from this screen goes through it.
     */
    public FragmentMainWifiAccessory parent;

    LinearLayout linearLayout;
    ImageView ivBack;
    ImageView ivSetting;
    TextView tvWAName;
    TextView tvWAVoicePrompt;
    TextView tvWAAutoFirmwareUpdate;
    TextView tvWAFirmwareVersion;
    ImageView ivWAFirmwareVersionNew;
    LinearLayout llContent;
    LinearLayout llNotConnectedContent;
    ImageView ivDevice;
    TextView tvDeviceName;
    ImageView ivFirmwareVersionNew;
    TextView tvFirmwareVersion;
    TextView tvVoicePrompt;
    TextView tvFirmwareUpdateButton;

    public static FragmentWAConnect getFragment() {
        return fragment;
    }

    /**
     * The parent is reassigned even when the instance is reused, so the most recent caller's
     * parent is the one used.
     */
    public static FragmentWAConnect newInstance(FragmentMainWifiAccessory parent) {
        if (fragment == null) fragment = new FragmentWAConnect();
        fragment.parent = parent;
        return fragment;
    }

    /**
     * Reads the view fields assigned in onCreateView, so it must run between onCreateView and
     * onDestroyView.
     */
    @Override
    public void updateFragment() {
        SenaNeoData senaNeoData = SenaNeoData.getData();
        // isHearingSystemExist chooses which content panel is shown. isUpdateEnabled starts true
        // and is narrowed by the firmware and language checks below.
        boolean isHearingSystemExist = false;
        boolean isUpdateEnabled = true;

        tvWAName.setText(senaNeoData.waSSID);

        String language = senaNeoData.getWALanguageName();
        // A missing language name is shown as empty text.
        if (language == null) language = "";
        tvWAVoicePrompt.setText(language);

        // Bounds check on the selected mode. Example: with two modes, index 0 or 1 fills the
        // views, while -1 or 2 takes the else branch and calls parent.moveToApModeFirst(true).
        if (0 <= senaNeoData.waWifiModeSelectedIndex
                && senaNeoData.waWifiModeSelectedIndex < senaNeoData.waWifiModes.size()) {
            String version = senaNeoData.waWifiModes.get(senaNeoData.waWifiModeSelectedIndex).waVersionCurrent;
            String waVersionNew = senaNeoData.waWifiModes.get(senaNeoData.waWifiModeSelectedIndex).waVersionLatest;
            // The version is shown with a "v" prefix. The text is enabled and the new-version
            // badge is shown only when compare(current, latest) is negative. A missing latest
            // version, or a comparison of zero or above, disables the text and hides the badge.
            if (version != null) {
                tvWAFirmwareVersion.setText("v" + senaNeoData.waWifiModes.get(senaNeoData.waWifiModeSelectedIndex).waVersionCurrent);
                if (waVersionNew != null) {
                    if (SenaNeoSenaDeviceVersion.compare(senaNeoData.waWifiModes.get(senaNeoData.waWifiModeSelectedIndex).waVersionCurrent, senaNeoData.waWifiModes.get(senaNeoData.waWifiModeSelectedIndex).waVersionLatest) < 0) {
                        tvWAFirmwareVersion.setEnabled(true);
                        ivWAFirmwareVersionNew.setVisibility(View.VISIBLE);
                    } else {
                        tvWAFirmwareVersion.setEnabled(false);
                        ivWAFirmwareVersionNew.setVisibility(View.GONE);
                    }
                } else {
                    tvWAFirmwareVersion.setEnabled(false);
                    ivWAFirmwareVersionNew.setVisibility(View.GONE);
                }
            } else {
                // Without a current version, the empty_text resource is shown and the badge is
                // hidden.
                tvWAFirmwareVersion.setText(getContext().getResources().getString(R.string.empty_text));
                tvWAFirmwareVersion.setEnabled(false);
                ivWAFirmwareVersionNew.setVisibility(View.GONE);
            }
            String productName = senaNeoData.waWifiModes.get(senaNeoData.waWifiModeSelectedIndex).getHSProductName();
            // A null product name leaves isHearingSystemExist false and forces isUpdateEnabled
            // false, so the not-connected panel is shown.
            if (productName != null) {
                tvDeviceName.setText(productName);
                Drawable icon = senaNeoData.waWifiModes.get(senaNeoData.waWifiModeSelectedIndex).getHSProductDrawable(getContext(), false);
                ivDevice.setImageDrawable(icon);
                // A known product with no current firmware version still counts as absent.
                if (senaNeoData.waWifiModes.get(senaNeoData.waWifiModeSelectedIndex).hsVersionCurrent == null) {
                    isHearingSystemExist = false;
                } else {
                    tvFirmwareVersion.setText("v" + senaNeoData.waWifiModes.get(senaNeoData.waWifiModeSelectedIndex).hsVersionCurrent);
                    isHearingSystemExist = true;
                }
                boolean isNewFirmware = false;
                // Device firmware gets the same comparison as the accessory. A newer latest
                // version switches the text to the enabled colour, shows the badge and sets
                // isNewFirmware.
                if (isHearingSystemExist != false && senaNeoData.waWifiModes.get(senaNeoData.waWifiModeSelectedIndex).hsVersionLatest != null) {
                    if (SenaNeoSenaDeviceVersion.compare(senaNeoData.waWifiModes.get(senaNeoData.waWifiModeSelectedIndex).hsVersionCurrent,
                            senaNeoData.waWifiModes.get(senaNeoData.waWifiModeSelectedIndex).hsVersionLatest) < 0) {
                        tvFirmwareVersion.setTextColor(getContext().getResources().getColor(R.color.text_all_rounded_text_box_enabled, null));
                        ivFirmwareVersionNew.setVisibility(View.VISIBLE);
                        isNewFirmware = true;
                    } else {
                        tvFirmwareVersion.setTextColor(getContext().getResources().getColor(R.color.text_main, null));
                        ivFirmwareVersionNew.setVisibility(View.GONE);
                        isNewFirmware = false;
                    }
                } else {
                    tvFirmwareVersion.setTextColor(getContext().getResources().getColor(R.color.text_main, null));
                    ivFirmwareVersionNew.setVisibility(View.GONE);
                }

                // With a present device and a known language, update enablement depends on the
                // languages. If waLanguage equals hsLanguage, or supportUnitLanguage() is true,
                // isUpdateEnabled becomes isNewFirmware. In any other case it keeps its initial
                // true.
                if (isHearingSystemExist != false) {
                    language = senaNeoData.getCurrentHSLanguageName();
                    if (language == null) {
                        tvVoicePrompt.setText(getContext().getResources().getString(R.string.empty_text));
                        isUpdateEnabled = isNewFirmware;
                    } else {
                        tvVoicePrompt.setText(language);
                        // a differing voice prompt language keeps the update button enabled
                        if (senaNeoData.waLanguage == senaNeoData.waWifiModes.get(senaNeoData.waWifiModeSelectedIndex).hsLanguage) {
                            isUpdateEnabled = isNewFirmware;
                        } else if (senaNeoData.waWifiModes.get(senaNeoData.waWifiModeSelectedIndex).supportUnitLanguage() != false) {
                            isUpdateEnabled = isNewFirmware;
                        }
                    }
                } else {
                    isUpdateEnabled = isNewFirmware;
                }
            } else {
                isUpdateEnabled = false;
            }
            // INVISIBLE, unlike GONE, keeps the button's space in the layout when auto update is
            // on.
            if (isHearingSystemExist) {
                llContent.setVisibility(View.VISIBLE);
                llNotConnectedContent.setVisibility(View.GONE);
                if (senaNeoData.waAutoUpdate) {
                    tvFirmwareUpdateButton.setVisibility(View.INVISIBLE);
                } else {
                    tvFirmwareUpdateButton.setVisibility(View.VISIBLE);
                    tvFirmwareUpdateButton.setEnabled(isUpdateEnabled);
                }
            } else {
                llContent.setVisibility(View.GONE);
                llNotConnectedContent.setVisibility(View.VISIBLE);
            }

            // The auto-update label follows waAutoUpdate whether or not a device is present.
            if (senaNeoData.waAutoUpdate) {
                tvWAAutoFirmwareUpdate.setVisibility(View.VISIBLE);
            } else {
                tvWAAutoFirmwareUpdate.setVisibility(View.GONE);
            }
            // This runs last, so a disabled action state overrides any enablement set above.
            if (!senaNeoData.getActionEnabled()) {
                tvFirmwareUpdateButton.setEnabled(false);
            }
        } else {
            // Out-of-range index: the parent takes over and no views are filled.
            parent.moveToApModeFirst(true);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_wa_connect, container,false);

        ivBack = linearLayout.findViewById(R.id.iv_wa_connect_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back is routed through the parent's activity.
                parent.getActivity().onBackPressed();
            }
        });
        ivSetting = linearLayout.findViewById(R.id.iv_wa_connect_setting);
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the accessory settings through the parent.
                parent.moveToWASetting();
            }
        });
        tvWAName = linearLayout.findViewById(R.id.tv_wa_connect_wa_name);
        tvWAVoicePrompt = linearLayout.findViewById(R.id.tv_wa_connect_wa_voice_prompt);
        tvWAAutoFirmwareUpdate = linearLayout.findViewById(R.id.tv_wa_connect_wa_auto_firmware_update);
        tvWAFirmwareVersion = linearLayout.findViewById(R.id.tv_wa_connect_wa_firmware_version);
        ivWAFirmwareVersionNew = linearLayout.findViewById(R.id.iv_wa_connect_wa_firmware_version_new);
        llContent = linearLayout.findViewById(R.id.ll_wa_connect_content);
        llNotConnectedContent = linearLayout.findViewById(R.id.ll_wa_connect_not_connected_content);
        ivDevice = linearLayout.findViewById(R.id.iv_wa_connect_device);
        tvDeviceName = linearLayout.findViewById(R.id.tv_wa_connect_device_name);
        ivFirmwareVersionNew = linearLayout.findViewById(R.id.iv_wa_connect_firmware_version_new);
        tvFirmwareVersion = linearLayout.findViewById(R.id.tv_wa_connect_firmware_version);
        tvVoicePrompt = linearLayout.findViewById(R.id.tv_wa_connect_voice_prompt);
        tvFirmwareUpdateButton = linearLayout.findViewById(R.id.tv_wa_connect_firmware_update_button);
        tvFirmwareUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The action state is checked again at click time, because it may have changed
                // since the last updateFragment. The static subMode is set to 1 before the parent
                // moves to the firmware update screen.
                if (!SenaNeoData.getData().getActionEnabled()) return;
                FragmentWAFirmwareUpdate.subMode = 1;
                parent.moveToFirmwareUpdate();
            }
        });

        return linearLayout;
    }

    @Override
    public void onResume() {
        // Fills the views on each resume, before the superclass call.
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the root is cleared; the other view fields keep their references until the next
        // onCreateView replaces them.
        linearLayout = null;
    }
}
