/*
 * Shows the current and latest versions for the selected entry of SenaNeoData.waWifiModes, either
 * the accessory's own or its hs* fields, and starts the update of whichever one subMode selects.
 * One shared instance lives in a static field, newInstance rebinds its parent on each call, and
 * onResume refreshes the screen through updateFragment. updateFragment reads everything from the
 * SenaNeoData singleton at waWifiModeSelectedIndex and decides whether the update button is
 * enabled. The update button handler records what is being updated, saves preferences, keeps the
 * screen on and shows the progress bar, then sends the request either over data.wifiData or
 * through an AsyncTaskWARequest.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.comm.AsyncTaskWARequest;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoProgressHandler;
import com.cyteno.neo.data.SenaNeoSenaDeviceVersion;
import com.cyteno.neo.data.SenaNeoWiFiBLEData;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentWAFirmwareUpdate extends Fragment implements InterfaceForFragment {
    /**
     * Values of subMode: SUB_MODE_WA shows and updates the entry's wa* version fields,
     * SUB_MODE_DEVICE its hs* fields together with the language rows.
     */
    public static final int SUB_MODE_WA = 0;
    public static final int SUB_MODE_DEVICE = 1;
    /**
     * Static, so the chosen sub mode is shared by every use of the class and survives view
     * recreation; both updateFragment and the update button handler branch on it.
     */
    public static int subMode = SUB_MODE_WA;
    /**
     * Mode handed to parent.setWAMode when Cancel is tapped.
     */
    public static int modePrev = SUB_MODE_DEVICE;

    /**
     * Single shared instance, created lazily by newInstance and returned by getFragment; null
     * until newInstance first runs.
     */
    private static FragmentWAFirmwareUpdate fragment;

    public FragmentMainWifiAccessory parent;

    LinearLayout linearLayout;

    TextView tvCurrentVersion, tvLatestVersion, tvCancel, tvUpdate;

    ImageView ivUpdateHeadsetLanguage;
    TextView tvHeadsetLanguageTitle;
    LinearLayout llHeadsetLanguage, llUpdateHeadsetLanguage;
    TextView tvCurrentHeadsetLanguage, tvUpdateHeadsetLanguage;

    public static FragmentWAFirmwareUpdate getFragment() {
        return fragment;
    }

    /**
     * Creates the instance on the first call only; later calls return the same object but replace
     * parent, so the last caller's FragmentMainWifiAccessory receives every callback.
     */
    public static FragmentWAFirmwareUpdate newInstance(FragmentMainWifiAccessory parent) {
        if(fragment == null) {
            fragment = new FragmentWAFirmwareUpdate();
        }
        fragment.parent = parent;
        return fragment;
    }

    /**
     * Refreshes the parent first, then fills the version and language views from the selected
     * entry and sets tvUpdate's enabled state. Any exception, such as an index outside waWifiModes
     * or views not yet inflated, disables tvUpdate if it exists instead of propagating.
     */
    public void updateFragment() {
        try {
            parent.updateFragment();

            SenaNeoData data = SenaNeoData.getData();
            // Starts true and only the SUB_MODE_DEVICE branch can change it, so in SUB_MODE_WA the
            // button depends on getActionEnabled alone.
            boolean update = true;
            if(subMode == SUB_MODE_WA) {
                String wa_Version_Current = data.waWifiModes.get(data.waWifiModeSelectedIndex).waVersionCurrent;
                String wa_Version_Video = data.waWifiModes.get(data.waWifiModeSelectedIndex).waVersionLatest;

                // Null or empty version strings show the empty_text resource instead.
                if(wa_Version_Current != null && wa_Version_Current.length() > 0) {
                    tvCurrentVersion.setText(wa_Version_Current);
                } else {
                    tvCurrentVersion.setText(getContext().getResources().getString(R.string.empty_text));
                }
                if(wa_Version_Video != null && wa_Version_Video.length() > 0) {
                    tvLatestVersion.setText(wa_Version_Video);
                } else {
                    tvLatestVersion.setText(getContext().getResources().getString(R.string.empty_text));
                }
                // Both language rows get the same WA language name here, and the block is then
                // hidden with INVISIBLE, which keeps its layout space.
                String language = data.getWALanguageName();
                if(language == null) {
                    tvCurrentHeadsetLanguage.setText(getContext().getResources().getString(R.string.empty_text));
                    tvUpdateHeadsetLanguage.setText(getContext().getResources().getString(R.string.empty_text));
                } else {

                    tvCurrentHeadsetLanguage.setText(data.getWALanguageName());
                    tvUpdateHeadsetLanguage.setText(data.getWALanguageName());

                }
                tvHeadsetLanguageTitle.setVisibility(View.INVISIBLE);
                llHeadsetLanguage.setVisibility(View.INVISIBLE);

            } else {
                String language = data.getWALanguageName();
                String hs_Version_Current = data.waWifiModes.get(data.waWifiModeSelectedIndex).hsVersionCurrent;
                String hs_Version_Video = data.waWifiModes.get(data.waWifiModeSelectedIndex).hsVersionLatest;

                if(hs_Version_Current != null && hs_Version_Current.length() > 0) {
                    tvCurrentVersion.setText(hs_Version_Current);
                } else {
                    tvCurrentVersion.setText(getContext().getResources().getString(R.string.empty_text));
                }
                if(hs_Version_Video != null && hs_Version_Video.length() > 0) {
                    tvLatestVersion.setText(hs_Version_Video);
                } else {
                    tvLatestVersion.setText(getContext().getResources().getString(R.string.empty_text));
                }
                // True only when a latest hs version is present and
                // SenaNeoSenaDeviceVersion.compare(current, latest) returns a value below zero.
                boolean versionUpdate = data.waWifiModes.get(data.waWifiModeSelectedIndex).hsVersionLatest != null && SenaNeoSenaDeviceVersion.compare(data.waWifiModes.get(data.waWifiModeSelectedIndex).hsVersionCurrent, data.waWifiModes.get(data.waWifiModeSelectedIndex).hsVersionLatest) < 0;

                // The null check is on the WA language name, but when it is present the current
                // row shows getCurrentHSLanguageName and the target row the WA language.
                if(language == null) {
                    tvCurrentHeadsetLanguage.setText(getContext().getResources().getString(R.string.empty_text));
                    tvUpdateHeadsetLanguage.setText(getContext().getResources().getString(R.string.empty_text));
                } else {

                    tvCurrentHeadsetLanguage.setText(data.getCurrentHSLanguageName());
                    tvUpdateHeadsetLanguage.setText(data.getWALanguageName());

                }

                // A language mismatch the unit cannot handle itself always allows an update
                if(data.waLanguage == data.waWifiModes.get(data.waWifiModeSelectedIndex).hsLanguage || data.waWifiModes.get(data.waWifiModeSelectedIndex).supportUnitLanguage()) {
                    // Reached when the two languages already match or the entry reports
                    // supportUnitLanguage; then the version comparison alone decides, e.g. a
                    // compare result of -1 enables the button and 0 disables it. In the other case
                    // update keeps its initial true.
                    update = versionUpdate;
                }

                // Unlike SUB_MODE_WA, the language rows are visible in this mode.
                tvHeadsetLanguageTitle.setVisibility(View.VISIBLE);
                llHeadsetLanguage.setVisibility(View.VISIBLE);
            }

            // getActionEnabled overrides the version check: when it is false the button is
            // disabled whatever update holds.
            if(!data.getActionEnabled()) {
                tvUpdate.setEnabled(false);
            } else {
                tvUpdate.setEnabled(update);
            }
        } catch (Exception ex) {
            if(tvUpdate != null) {
                tvUpdate.setEnabled(false);
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to container; the lookups below rely on this layout holding
        // every id they use.
        linearLayout = (LinearLayout)inflater.inflate(R.layout.fragment_wa_firmware_update, container, false);

        tvCurrentVersion = linearLayout.findViewById(R.id.tv_wa_firmware_update_current_version);
        tvLatestVersion = linearLayout.findViewById(R.id.tv_wa_firmware_update_latest_version);

        tvHeadsetLanguageTitle = linearLayout.findViewById(R.id.tv_wa_firmware_update_headset_language_title);
        llHeadsetLanguage = linearLayout.findViewById(R.id.ll_wa_firmware_update_headset_language);
        tvCurrentHeadsetLanguage = linearLayout.findViewById(R.id.tv_wa_firmware_update_current_headset_language);
        tvUpdateHeadsetLanguage = linearLayout.findViewById(R.id.tv_wa_firmware_update_update_headset_language);

        llUpdateHeadsetLanguage = linearLayout.findViewById(R.id.ll_wa_firmware_update_update_headset_language);
        // Tapping the target language row opens the parent's WA language setting screen.
        llUpdateHeadsetLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.moveToWASettingsWALanguage();
            }
        });
        ivUpdateHeadsetLanguage = linearLayout.findViewById(R.id.iv_wa_firmware_update_headset_language_button);

        tvCancel = linearLayout.findViewById(R.id.tv_wa_firmware_update_cancel_button);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is set before replaceSubFragment so the replacement runs after the
                // parent's mode has changed.
                parent.setWAMode(modePrev);
                parent.replaceSubFragment();
            }
        });

        tvUpdate = linearLayout.findViewById(R.id.tv_wa_firmware_update_update_button);
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button's enabled state is only refreshed in updateFragment, so actions are
                // checked again at tap time before anything starts.
                SenaNeoData data = SenaNeoData.getData();
                if(!data.getActionEnabled()) {
                    return;
                }

                if(subMode == SUB_MODE_WA) {
                    // The entry's ssid becomes the device name stored on FragmentWAUpdateComplete,
                    // with empty_text used when it is null or empty.
                    String WAName = data.waWifiModes.get(data.waWifiModeSelectedIndex).ssid;
                    if (WAName != null && WAName.length() > 0) {
                        FragmentWAUpdateComplete.deviceName = WAName;
                    } else {
                        FragmentWAUpdateComplete.deviceName = getContext().getResources().getString(R.string.empty_text);
                    }
                    // The entry type is stored and written to preferences before any request is
                    // sent.
                    data.waTypeUpdateWA = data.waWifiModes.get(data.waWifiModeSelectedIndex).type;
                    data.savePreferences();
                    // Keeps the screen on during the update; nothing in this class clears the
                    // flag.
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

                    // With connectionType 1 the request goes over the open wifiData link: the
                    // expected status, update state and receive type are set, and the input-stream
                    // check thread is started before the delayed write. Any other connection type
                    // sends an AsyncTaskWARequest of type 113 instead.
                    if (data.waWifiModeSelectedIndex >= 0 && data.waWifiModes.size() > data.waWifiModeSelectedIndex && data.waWifiModes.get(data.waWifiModeSelectedIndex).connectionType == 1) {
                        data.waUpdateStatusExpected = SenaNeoWiFiBLEData.WA_UPDATE_STATUS_UPDATE_CRADLE;
                        data.wifiData.updateState = SenaNeoWiFiBLEData.OTA_STATUS_UPDATE_WIFI_ACCESSORY;
                        data.wifiData.dataReceiveType = 10;
                        data.wifiData.startThreadInputStreamCheck();
                        data.wifiData.writeDataDelayed(10);
                    } else {
                        data.waUpdateStatusExpected = 3;
                        AsyncTaskWARequest asyncTaskWARequest = new AsyncTaskWARequest();
                        asyncTaskWARequest.setType(113);
                        asyncTaskWARequest.execute();
                    }

                } else {
                    // The hs path stores the entry type and hs product id for the BT update, saves
                    // them, and follows the same screen-on and progress steps.
                    data.waTypeUpdateBT = data.waWifiModes.get(data.waWifiModeSelectedIndex).type;
                    data.hsProductIDUpdateBT = data.waWifiModes.get(data.waWifiModeSelectedIndex).hsProductID;
                    data.savePreferences();
                    getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

                    // Same split as the WA path, but the wifiData branch sets no updateState, and
                    // the fallback request uses type 112 with expected status 2.
                    if (data.waWifiModeSelectedIndex >= 0 && data.waWifiModes.size() > data.waWifiModeSelectedIndex && data.waWifiModes.get(data.waWifiModeSelectedIndex).connectionType == 1) {
                        data.waUpdateStatusExpected = SenaNeoWiFiBLEData.WA_UPDATE_STATUS_UPDATE_BT;
                        data.wifiData.dataReceiveType = 10;
                        data.wifiData.startThreadInputStreamCheck();
                        data.wifiData.writeDataDelayed(10);
                    } else {
                        data.waUpdateStatusExpected = 2;
                        AsyncTaskWARequest asyncTaskWARequest = new AsyncTaskWARequest();
                        asyncTaskWARequest.setType(112);
                        asyncTaskWARequest.execute();
                    }

                }
            }
        });

        return linearLayout;
    }

    @Override
    public void onResume() {
        // Runs updateFragment on every resume, so data changed while the fragment was away is
        // shown again.
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops only the root view reference; the other view fields keep pointing at the old views
        // until the next onCreateView.
        linearLayout = null;
    }
}
