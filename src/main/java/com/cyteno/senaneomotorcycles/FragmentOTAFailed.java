/*
 * Shows the update-failed page in one of two forms, chosen from the current SenaNeoData mode. With
 * MODE_OTA_FAILED the button reads Retry; with MODE_OTA_FAILED_BATTERY_LOWED it reads OK.
 * onCreateView sets the texts once from the mode at that moment. updateFragment, called from
 * onResume, only switches whether the Retry/OK button is enabled. Both buttons hand a mode to the
 * host activity through InterfaceForActivity.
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

public class FragmentOTAFailed extends Fragment implements InterfaceForFragment {
    /**
     * The single shared instance, created on the first newInstance call and returned on every
     * later call.
     */
    private static FragmentOTAFailed fragment;
    public static FragmentOTAFailed getFragment() { return fragment; }
    public static FragmentOTAFailed newInstance() {
        if(fragment==null) fragment = new FragmentOTAFailed();
        return fragment;
    }

    LinearLayout linearLayout;
    TextView tvTitle;
    TextView tvContent;
    ImageView ivCancel;
    TextView tvRetry;

    @Override
    public void updateFragment() { try {
        SenaNeoData data = SenaNeoData.getData();
        // Retry is enabled only when the auto-connect status is 16; the battery-low page (52)
        // stays, its OK enabled, until the user taps it.
        if(data.bluetoothAutoConnectStatus == 16 || data.getMode() == SenaNeoData.MODE_OTA_FAILED_BATTERY_LOWED) {
            tvRetry.setEnabled(true);
        } else {
            tvRetry.setEnabled(false);
        }
    } catch (Exception ignored) {} }

    /**
     * The mode is read once here. If the mode is neither failure mode, the content and button
     * texts keep their values from the layout.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        SenaNeoData data = SenaNeoData.getData();
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_ota_failed, container, false);
        tvContent = (TextView) linearLayout.findViewById(R.id.tv_ota_failed_content);
        ivCancel = (ImageView) linearLayout.findViewById(R.id.iv_ota_failed_cancel_button);
        ivCancel.setOnClickListener(new View.OnClickListener() {
            // Cancel returns to FragmentOTAStart.modePrev, the same target the complete page uses.
            @Override public void onClick(View view) { ((InterfaceForActivity) getActivity()).switchMode(FragmentOTAStart.modePrev); }
        });
        tvRetry = (TextView) linearLayout.findViewById(R.id.tv_ota_failed_update_button);
        // Whichever label the button shows, Retry or OK, tapping it always switches to
        // MODE_OTA_START.
        tvRetry.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) { ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_OTA_START); }
        });

        // getMode is called again for each check rather than cached, so both checks see the
        // current mode.
        if(data.getMode()==SenaNeoData.MODE_OTA_FAILED) {
            tvContent.setText(getResources().getString(R.string.wa_update_failed_content));
            tvRetry.setText(getResources().getString(R.string.btn_retry));
        } else if(data.getMode() == SenaNeoData.MODE_OTA_FAILED_BATTERY_LOWED) {
            tvContent.setText(getResources().getString(R.string.ota_failed_battery_low));
            tvRetry.setText(getResources().getString(R.string.btn_ok));

        }

        return linearLayout;
    }

    @Override public void onResume() { updateFragment(); super.onResume(); }

    @Override public void onDestroyView() { super.onDestroyView(); linearLayout = null; }
}
