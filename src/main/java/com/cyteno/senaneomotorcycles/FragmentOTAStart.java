/*
 * Shows the connected headset's current firmware version next to the latest version for the
 * selected product, together with the current and chosen headset language, and decides whether the
 * update button is enabled. updateFragment reads all of this from the shared SenaNeoData singleton
 * and runs on every onResume, after onCreateView has bound the views. The update button either
 * writes only a language change to the device, or starts the install flow by switching the hosting
 * activity to MODE_OTA_INSTALL. The language row and the cancel button also leave this screen
 * through the activity's switchMode. One instance is kept in a static field and handed out by
 * newInstance.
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
import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentOTAStart extends Fragment implements InterfaceForFragment {
    /**
     * Cached shared instance; it stays null until newInstance is first called, so getFragment
     * returns null before that.
     */
    private static FragmentOTAStart fragment = null;
    /**
     * Mode the cancel button returns to when no Alexa intro is needed; it starts at 0 and this
     * class only reads it.
     */
    public static int modePrev = 0;

    TextView tvCurrentVersion;
    TextView tvLatestVersion;
    TextView tvHeadsetLanguageTitle;
    LinearLayout llHeadsetLanguage;
    TextView tvCurrentHeadsetLanguage;
    TextView tvUpdateHeadsetLanguage;
    LinearLayout llUpdateHeadsetLanguage;
    ImageView ivUpdateHeadsetLanguage;
    ImageView ivCancel;
    TextView tvUpdate;
    LinearLayout linearLayout;

    public static FragmentOTAStart getFragment() {
        return fragment;
    }

    /**
     * Lazily creates the shared instance, so repeated calls return the same object and its view
     * fields are reused each time a new view is created.
     */
    public static FragmentOTAStart newInstance() {
        if (fragment == null) {
            fragment = new FragmentOTAStart();
        }
        return fragment;
    }

    @Override
    public void updateFragment() {
        // Any exception thrown during the refresh is caught and ignored, so the views keep
        // whatever the earlier steps had already set.
        try{
            SenaNeoData data = SenaNeoData.getData();
            // 16: device connected
            if(data.bluetoothAutoConnectStatus == 16) {
                // getVersionString(false) can return null; a null version shows the empty
                // placeholder text and disables the button, though the final decision further down
                // sets the button state again.
                String versionCurrent = data.bluetoothDeviceVersion.getVersionString(false);
                String versionLatest = data.senaProducts.get(data.indexSenaProduct).latestVersion.getVersionString(false);
                tvUpdate.setEnabled(true);
                if(versionCurrent != null){
                    tvCurrentVersion.setText("v" + versionCurrent);
                }else{
                    tvUpdate.setEnabled(false);
                    tvCurrentVersion.setText(getContext().getResources().getString(R.string.empty_text));
                }
                if(versionLatest != null){
                    tvLatestVersion.setText("v" + versionLatest);
                }else{
                    tvUpdate.setEnabled(false);
                    tvLatestVersion.setText(getContext().getResources().getString(R.string.empty_text));
                }

                // A compare result of 0 or more means the device is at or past the latest version,
                // so the latest version uses the main color; a lower result uses the point color.
                if(data.bluetoothDeviceVersion.compare(data.senaProducts.get(data.indexSenaProduct).latestVersion, true) >= 0) {
                    tvLatestVersion.setTextColor(getResources().getColor(R.color.text_main, null));
                }else{
                    tvLatestVersion.setTextColor(getResources().getColor(R.color.text_point, null));
                }

                // The language row appears only when the product lists OTA languages; INVISIBLE
                // still keeps its space in the layout, unlike GONE.
                if(data.senaProducts.get(data.indexSenaProduct).otaLanguages.size() > 0){
                    tvHeadsetLanguageTitle.setVisibility(View.VISIBLE);
                    llHeadsetLanguage.setVisibility(View.VISIBLE);
                    tvCurrentHeadsetLanguage.setText(data.senaProducts.get(data.indexSenaProduct).getOTALanguageStringOnLatestVersion(data.smaiData.basicConfigurationUnitLanguage, data.unitLanguageType));
                    tvUpdateHeadsetLanguage.setText(data.senaProducts.get(data.indexSenaProduct).getOTALanguageStringOnLatestVersion(data.destBasicConfigurationUnitLanguage, data.destUnitLanguageType));
                    // The chosen language is drawn in the point color when either the language
                    // value or the language type differs from what the device currently has.
                    if(data.smaiData.basicConfigurationUnitLanguage != data.destBasicConfigurationUnitLanguage || data.unitLanguageType != data.destUnitLanguageType){
                        tvUpdateHeadsetLanguage.setTextColor(getResources().getColor(R.color.text_point, null));
                    }else{
                        tvUpdateHeadsetLanguage.setTextColor(getResources().getColor(R.color.text_main, null));
                    }
                }else{
                    tvHeadsetLanguageTitle.setVisibility(View.INVISIBLE);
                    llHeadsetLanguage.setVisibility(View.INVISIBLE);
                }
                // This sets the final connected-state button state and overrides the null-version
                // checks above. For example, needToDoOTA false with equal language and type
                // disables it, while the same case with only the destination language changed
                // enables it.
                if(!data.needToDoOTA() && (data.smaiData.basicConfigurationUnitLanguage == data.destBasicConfigurationUnitLanguage && data.unitLanguageType == data.destUnitLanguageType)) {
                    tvUpdate.setEnabled(false);
                }else{
                    tvUpdate.setEnabled(true);
                }
            } else {
                // Not connected: clear every text field, reset both colors to main, hide the
                // language row and disable the button.
                tvCurrentVersion.setText(getContext().getResources().getString(R.string.empty_text));
                tvLatestVersion.setText(getContext().getResources().getString(R.string.empty_text));
                tvCurrentHeadsetLanguage.setText(getContext().getResources().getString(R.string.empty_text));
                tvUpdateHeadsetLanguage.setText(getContext().getResources().getString(R.string.empty_text));
                tvUpdateHeadsetLanguage.setTextColor(getResources().getColor(R.color.text_main, null));
                tvLatestVersion.setTextColor(getResources().getColor(R.color.text_main, null));
                tvUpdate.setEnabled(false);
                tvHeadsetLanguageTitle.setVisibility(View.INVISIBLE);
                llHeadsetLanguage.setVisibility(View.INVISIBLE);
            }
            // Runs last for both branches, so a false getActionEnabled always leaves the button
            // disabled.
            if(!data.getActionEnabled()){
                tvUpdate.setEnabled(false);
            }
        }catch (Exception e){}
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Binds every view used by updateFragment; these fields are set only here.
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_ota_start, container, false);
        tvCurrentVersion = linearLayout.findViewById(R.id.tv_ota_start_current_version);
        tvLatestVersion = linearLayout.findViewById(R.id.tv_ota_start_latest_version);
        tvHeadsetLanguageTitle = linearLayout.findViewById(R.id.tv_ota_start_headset_language_title);
        llHeadsetLanguage = linearLayout.findViewById(R.id.ll_ota_start_headset_language);
        tvCurrentHeadsetLanguage = linearLayout.findViewById(R.id.tv_ota_start_current_headset_language);
        tvUpdateHeadsetLanguage = linearLayout.findViewById(R.id.tv_ota_start_update_headset_language);
        llUpdateHeadsetLanguage = linearLayout.findViewById(R.id.ll_ota_start_update_headset_language);
        llUpdateHeadsetLanguage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_OTA_SELECT_LANGUAGE);
            }
        });
        ivUpdateHeadsetLanguage =  linearLayout.findViewById(R.id.iv_ota_start_headset_language_button);
        ivCancel =  linearLayout.findViewById(R.id.iv_ota_start_cancel_button);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel goes to the Alexa intro when needToShowAlexa is true, otherwise back to
                // the stored modePrev.
                if(SenaNeoData.getData().needToShowAlexa()){
                    ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_ALEXA_START_INTRO);
                }else{
                    ((InterfaceForActivity) getActivity()).switchMode(FragmentOTAStart.modePrev);
                }
            }
        });
        tvUpdate = linearLayout.findViewById(R.id.tv_ota_start_update_button);
        tvUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();
                // The same gate as in updateFragment is checked again at click time, because the
                // data can change after the last refresh.
                if(!data.getActionEnabled()){
                    return;
                }
                // First case: only the language value differs and the type is unchanged. The
                // device-side value is set to the destination, the input-stream check starts, the
                // receive type is set, and the write goes out, all without leaving this screen.
                if(data.smaiData.basicConfigurationUnitLanguage != data.destBasicConfigurationUnitLanguage && data.unitLanguageType == data.destUnitLanguageType){
                    data.smaiData.basicConfigurationUnitLanguage = data.destBasicConfigurationUnitLanguage;
                    data.smaiData.startThreadInputStreamCheck();
                    data.smaiData.dataReceiveType = 9;
                    data.smaiData.writeData(9);
                }else if(data.getOTAUrl() && data.getTypeURLSizeOTAForIndexSenaProduct().type == 1) {
                    if(data.smaiData.basicConfigurationUnitLanguage != data.destBasicConfigurationUnitLanguage){
                        data.smaiData.basicConfigurationUnitLanguage = data.destBasicConfigurationUnitLanguage;
                        data.smaiData.startThreadInputStreamCheck();
                        data.smaiData.dataReceiveType = 9;
                        data.smaiData.writeData(9);
                    }
                    data.getOTASize();
                    data.otaIndex = 1;
                    ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_OTA_INSTALL);
                }else{
                    // Otherwise install mode opens only when needToDoOTA is true; when it is
                    // false, the click does nothing.
                    if(data.needToDoOTA()) {
                        data.otaIndex = 1;
                        ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_OTA_INSTALL);
                    }
                }
            }
        });
        return linearLayout;
    }

    @Override
    public void onResume() {
        // Refreshes the views before calling super, so they are current when the fragment resumes.
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Only the root reference is cleared; the other view fields keep their old objects until
        // the next onCreateView binds them again.
        linearLayout = null;
    }
}
