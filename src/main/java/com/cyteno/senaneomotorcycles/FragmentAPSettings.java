/*
 * Shows a summary of the accessory's settings: the SSID, the headset language, and toggles for
 * automatic firmware update and multiple-accessory support. All of it is read from and written to
 * the SenaNeoData singleton. updateFragment paints these values and runs on resume and after the
 * multi-support toggle. The auto-update toggle is sent to the accessory, either by a direct unit
 * write or by an AsyncTaskWARequest, while the multi-support toggle is only saved to preferences.
 * A single private static instance is reused, with parent rebound on each newInstance call.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.comm.AsyncTaskWARequest;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoProgressHandler;
import com.cyteno.neo.ui.InterfaceForFragment;

import java.net.URL;

public class FragmentAPSettings extends Fragment implements InterfaceForFragment
{
    private static FragmentAPSettings fragment;
    public static FragmentAPSettings getFragment() { return fragment; }
    public static FragmentAPSettings newInstance(FragmentMainWifiAccessory parent) {

        if (fragment == null)
        {
            fragment = new FragmentAPSettings();
        }

        FragmentAPSettings.fragment.parent = parent;

        return FragmentAPSettings.fragment;
    }

    LinearLayout linearLayout;
    public FragmentMainWifiAccessory parent;
    /**
     * Static, so it is shared across instances. It starts at 1, and the close button passes it to
     * parent.setWAMode to restore that mode.
     */
    public static int modePrev = 1;

    ImageView ivClose;
    LinearLayout llDeviceName;
    TextView tvDeviceNameTitle;
    TextView tvDeviceName;
    ImageView ivDeviceNameRightArrow;
    LinearLayout llHeadsetLanguage;
    TextView tvHeadsetLanguageTitle;
    TextView tvHeadsetLanguage;
    ImageView ivHeadsetLanguageRightArrow;
    LinearLayout llAutoFirmwareUpdate;
    TextView tvAutoFirmwareUpdateTitle;
    ImageView ivAutoFirmwareUpdateInfo;
    ImageView ivAutoFirmwareUpdateButton;
    LinearLayout llSupportMultipleAccessories;
    TextView tvSupportMultipleAccessoriesTitle;
    ImageView ivSupportMultipleAccessoriesInfo;
    ImageView ivSupportMultipleAccessoriesButton;
    TextView tvNext;

    /**
     * Paints the current flags as the selected state of each row. A null language name shows the
     * empty_text string. The method is not wrapped in a try, so any exception from the views
     * propagates.
     */
    @Override
    public void updateFragment()
    {

        SenaNeoData senaNeoData = SenaNeoData.getData();


        llSupportMultipleAccessories.setSelected(senaNeoData.waMultiSupport);
        llAutoFirmwareUpdate.setSelected(senaNeoData.waAutoUpdate);

        tvDeviceName.setText(senaNeoData.waSSID);

        String language = senaNeoData.getWALanguageName();
        if(language == null)
        {
                tvHeadsetLanguage.setText(getContext().getResources().getString(R.string.empty_text));

        }
        else
            tvHeadsetLanguage.setText(senaNeoData.getWALanguageName());

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {

        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_ap_setting, container, false);

        ivClose = (ImageView)linearLayout.findViewById(R.id.iv_ap_setting_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The mode is set before replaceSubFragment so the replacement is chosen for the
                // restored mode.
                parent.setWAMode(modePrev);
                parent.replaceSubFragment();
            }
        });

        llDeviceName = (LinearLayout)linearLayout.findViewById(R.id.ll_ap_setting_wifi_name);

        tvDeviceNameTitle = (TextView)linearLayout.findViewById(R.id.tv_ap_setting_wifi_name_title);
        tvDeviceName = (TextView)linearLayout.findViewById(R.id.tv_ap_setting_wifi_name_content);

        ivDeviceNameRightArrow = (ImageView)linearLayout.findViewById(R.id.iv_ap_setting_wifi_name);
        ivDeviceNameRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SenaNeoData senaNeoData = SenaNeoData.getData();
                if(!senaNeoData.getActionEnabled())
                    return;

                // Opens popup 17 with no argument. The SSID itself is not changed in this handler.
                senaNeoData.showPopup(17, null);

            }
        });

        llHeadsetLanguage = (LinearLayout)linearLayout.findViewById(R.id.ll_ap_setting_headset_language);

        tvHeadsetLanguageTitle = (TextView)linearLayout.findViewById(R.id.tv_ap_setting_headset_language_title);
        tvHeadsetLanguage = (TextView)linearLayout.findViewById(R.id.tv_ap_setting_headset_language_content);

        ivHeadsetLanguageRightArrow = (ImageView)linearLayout.findViewById(R.id.iv_ap_setting_headset_language);
        ivHeadsetLanguageRightArrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Language changes happen on a separate screen, reached through the parent.
                parent.moveToWASettingsWALanguage();
            }
        });

        llAutoFirmwareUpdate = (LinearLayout)linearLayout.findViewById(R.id.ll_ap_setting_auto_firmware_update);

        tvAutoFirmwareUpdateTitle = (TextView)linearLayout.findViewById(R.id.tv_ap_setting_auto_firmware_update_title);
        ivAutoFirmwareUpdateInfo = (ImageView)linearLayout.findViewById(R.id.iv_ap_setting_auto_firmware_update_info);
        ivAutoFirmwareUpdateInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SenaNeoData senaNeoData = SenaNeoData.getData();
                if(!senaNeoData.getActionEnabled())
                    return;

                // Info buttons open popup type 8 with a title string and a body string from
                // resources. They are blocked while actions are disabled.
                senaNeoData.showPopup(8,
                        senaNeoData.getContext().getResources().getString(R.string.wa_setting_auto_firmware_update),
                        senaNeoData.getContext().getResources().getString(R.string.popup_wa_settings_auto_firmware_update));

            }
        });


        ivAutoFirmwareUpdateButton = (ImageView) linearLayout.findViewById(R.id.iv_ap_setting_auto_firmware_update_button);
        ivAutoFirmwareUpdateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if(!senaNeoData.getActionEnabled())
                    return;

                // The flag is flipped before sending, so the value sent is the new one. For
                // example, false becomes true and the request carries "1". This handler does not
                // call updateFragment, so the row's selected state changes only on the next
                // refresh.
                senaNeoData.waAutoUpdate = !senaNeoData.waAutoUpdate;



                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                boolean sendAutoFWUpdateToUnit = false;
                if(senaNeoData.waWifiModeSelectedIndex < 0 ||
                        senaNeoData.waWifiModes.size() <= senaNeoData.waWifiModeSelectedIndex)
                    sendAutoFWUpdateToUnit = false;
                else if(senaNeoData.waWifiModes.get(senaNeoData.waWifiModeSelectedIndex).connectionType == 1)
                    sendAutoFWUpdateToUnit = true;

                if(sendAutoFWUpdateToUnit)
                {

                    senaNeoData.wifiData.writeDataDelayed(9);


                }
                else
                {

                    AsyncTaskWARequest request = new AsyncTaskWARequest();
                    // Request type 110 carries the new auto-update state as "1" or "0" in strArg1.
                    request.setType(110);
                    request.strArg1 = (senaNeoData.waAutoUpdate)?"1":"0";
                    request.execute(new URL[0]);
                }



            }
        });


        llSupportMultipleAccessories = (LinearLayout)linearLayout.findViewById(R.id.ll_ap_setting_support_multiple_accessories);

        tvSupportMultipleAccessoriesTitle = (TextView)linearLayout.findViewById(R.id.tv_ap_setting_support_multiple_accessories_title);
        ivSupportMultipleAccessoriesInfo = (ImageView)linearLayout.findViewById(R.id.iv_ap_setting_support_multiple_accessories_info);
        ivSupportMultipleAccessoriesInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SenaNeoData senaNeoData = SenaNeoData.getData();
                if(!senaNeoData.getActionEnabled())
                    return;

                senaNeoData.showPopup(8,
                        senaNeoData.getContext().getResources().getString(R.string.wa_setting_support_multiple_accessories),
                        senaNeoData.getContext().getResources().getString(R.string.popup_wa_settings_support_multiple_accesories));

            }
        });
        ivSupportMultipleAccessoriesButton = (ImageView) linearLayout.findViewById(R.id.iv_ap_setting_support_multiple_accessories_button);
        ivSupportMultipleAccessoriesButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData senaNeoData = SenaNeoData.getData();
                if(!senaNeoData.getActionEnabled())
                    return;

                // Multi-support stays on the phone: it is saved with savePreferences and repainted
                // at once, with nothing sent to the accessory.
                senaNeoData.waMultiSupport = !senaNeoData.waMultiSupport;
                senaNeoData.savePreferences();

                updateFragment();

            }
        });


        tvNext = (TextView)linearLayout.findViewById(R.id.tv_ap_setting_button);
        tvNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                SenaNeoData senaNeoData = SenaNeoData.getData();
                if(!senaNeoData.getActionEnabled())
                    return;

                // Completion is blocked while actions are disabled, like the other buttons.
                parent.moveToNetworkConnectComplete();

            }
        });

        return linearLayout;

    }

    @Override
    public void onResume()
    {
        // The summary is refreshed before super.onResume runs.
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        linearLayout = null;
    }
}
