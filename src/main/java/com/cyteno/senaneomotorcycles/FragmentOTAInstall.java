/*
 * Drives the firmware install page. It starts the download thread when its view is created and
 * redraws progress every time updateFragment runs. When the shared smaiData reports a finished
 * package, updateFragment decides whether to fetch the next package, push the next firmware block,
 * or switch to MODE_OTA_FINISHED. The screen is kept on while the page exists. The wake lock in
 * smaiData is released on resume and taken again on pause.
 */
package com.cyteno.senaneomotorcycles;

import android.content.Context;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoBluetoothDevice;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoHandler;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentOTAInstall extends Fragment implements InterfaceForFragment {
    /**
     * The single shared instance, created on the first newInstance call and reused afterwards.
     */
    private static FragmentOTAInstall fragment;
    public static FragmentOTAInstall getFragment() { return fragment; }

    public static FragmentOTAInstall newInstance() {
        if(fragment==null) fragment = new FragmentOTAInstall();
        return fragment;
    }

    LinearLayout linearLayout;

    ProgressBar pbMain;
    ProgressBar pbSub;
    TextView tvProgress;
    TextView tvStep;

    @Override
    public void updateFragment() { try {
        SenaNeoData data = SenaNeoData.getData();
        // Success path: nothing happens until bluetoothAutoConnectStatus equals 16. Then the popup
        // is hidden and the next step is chosen from the product's OTA type.
        if(data.smaiData.otaSucceeded) {
            if(data.bluetoothAutoConnectStatus == 16) {
                data.hidePopup();
                // If the device now connected is not the one the update started on, the flow ends
                // with MODE_OTA_FINISHED.
                if(data.otaConnectedDeviceBDAddress.equals(data.bluetoothDevice.deviceBDAddress)) {
                    // Type 1 with a non-empty URL list: the success flag is cleared before
                    // otaIndex is advanced and the next download starts, so the same success is
                    // not handled twice.
                    if(data.getTypeURLSizeOTAForIndexSenaProduct().type == 1 && data.otaUrlList != null && !data.otaUrlList.isEmpty() && data.otaUrlList.size()>0) {
                        data.smaiData.otaSucceeded = false;
                        ++data.otaIndex;
                        data.smaiData.startThreadDownload();
                    } else if(data.getTypeURLSizeOTAForIndexSenaProduct().type == 2) {
                        if(data.smaiData.fwData == null) {
                            data.smaiData.otaSucceeded = false;
                            ++data.otaIndex;
                            data.smaiData.startThreadDownload();
                        } else {
                            // No firmware blocks left means the update is done. Otherwise the
                            // progress counters and the OTA device are reset for the next block,
                            // and the downloaded size is taken from the first block's length.
                            if(data.smaiData.fwData.blocks == null || data.smaiData.fwData.blocks.isEmpty()) {
                                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_OTA_FINISHED);
                            } else {
                                data.smaiData.otaProgress = 0;
                                data.smaiData.otaDownloadedProgress = 0;
                                data.smaiData.otaSucceeded = false;
                                if (data.smaiData.otaBluetoothDevice == null)
                                    data.smaiData.otaBluetoothDevice = new SenaNeoBluetoothDevice();
                                data.smaiData.otaBluetoothDevice.initialize();
                                ++data.otaIndex;
                                data.smaiData.otaProgressDownloadedSize = data.smaiData.fwData.blocks.get(0).length;
                                // If the first block has type 1 and the unit's language differs
                                // from the destination language, the unit language is set to the
                                // destination first. Then the input-stream check thread starts,
                                // and request 9 is sent with dataReceiveType set to the same
                                // value. Otherwise the download-succeeded handler fires straight
                                // away.
                                if (data.smaiData.fwData.blocks.get(0).type == 1 && data.smaiData.basicConfigurationUnitLanguage != data.destBasicConfigurationUnitLanguage) {
                                    data.smaiData.basicConfigurationUnitLanguage = data.destBasicConfigurationUnitLanguage;
                                    data.smaiData.startThreadInputStreamCheck();
                                    data.smaiData.dataReceiveType = 9;
                                    data.smaiData.writeData(9);
                                } else {
                                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DOWNLOAD_SUCCEEDED, null);
                                }
                            }
                        }
                    } else ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_OTA_FINISHED);
                } else ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_OTA_FINISHED);
            }
        } else {
            // Recovery path. When status is 16 and no response was seen, the update restarts from
            // otaIndex 1. With a fetched URL and type 1, the size is refreshed first; otherwise it
            // restarts only if needToDoOTA says so. isNoResponse is cleared in every case, so each
            // no-response flag causes at most one restart.
            if(data.bluetoothAutoConnectStatus == 16 && data.isNoResponse) {
                if(data.getOTAUrl() && data.getTypeURLSizeOTAForIndexSenaProduct().type == 1) {
                    data.getOTASize();
                    data.otaIndex = 1;
                    data.smaiData.startThreadDownload();
                } else if(data.needToDoOTA()) {
                    data.otaIndex = 1;
                    data.smaiData.startThreadDownload();
                }
                data.isNoResponse = false;
            }
            pbMain.setProgress(data.smaiData.otaProgress);
            // The number and the % sign get separate pixel sizes. For example, otaProgress 42
            // becomes "42" at font_size_wa_progress followed by "%" at
            // font_size_wa_progress_percentage, shown as 42%.
            String str1 = "%";
            String str2 = data.smaiData.otaProgress+"";
            SpannableString spannableStringPercentage = new SpannableString(str1);
            SpannableString spannableStringInstall = new SpannableString(str2);
            spannableStringPercentage.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.font_size_wa_progress_percentage)), 0, spannableStringPercentage.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            spannableStringInstall.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelSize(R.dimen.font_size_wa_progress)), 0, spannableStringInstall.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            tvProgress.setText(TextUtils.concat(spannableStringInstall, spannableStringPercentage));
            // The step counter appears only for multi-package updates. For example, otaIndex 2
            // with otaSize 3 shows "2 / 3"; with otaSize 1 the text stays hidden but keeps its
            // space.
            if(data.otaSize>1) {
                tvStep.setVisibility(View.VISIBLE);
                String strStep = (data.otaIndex) + " / " + data.otaSize;
                tvStep.setText(strStep);
            } else {
                tvStep.setVisibility(View.INVISIBLE);
            }
        }
    } catch (Exception ignored) {} }

    @Nullable @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SenaNeoData data = SenaNeoData.getData();
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_ota_install, container, false);
        pbMain = (ProgressBar) linearLayout.findViewById(R.id.pb_ota_install_progress);
        pbSub = (ProgressBar) linearLayout.findViewById(R.id.pb_ota_install_progress_sub);
        tvProgress = (TextView) linearLayout.findViewById(R.id.tv_ota_install_progress);
        tvStep = (TextView) linearLayout.findViewById(R.id.tv_ota_install_step);

        // Keeps the display on while this page is attached, so the install is not interrupted by
        // the screen timing out.
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Stored for the wake lock calls made in onResume and onPause.
        data.smaiData.powerManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
        // The download starts each time the view is created, not only on first use of the
        // singleton.
        data.smaiData.startThreadDownload();

        return linearLayout;
    }

    /**
     * The wake lock is released while the page is in the foreground, where the screen-on flag
     * applies, and taken again in onPause once the page leaves the foreground.
     */
    @Override public void onResume() { updateFragment(); SenaNeoData.getData().smaiData.turnOffWakeLock(); super.onResume(); }
    @Override public void onPause() { SenaNeoData.getData().smaiData.turnOnWakeLock(); super.onPause(); }

    @Override public void onDestroyView() { super.onDestroyView(); linearLayout = null; }
}
