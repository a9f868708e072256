/*
 * Shows and sends the auto firmware update setting of the Wi-Fi accessory. The radio button flips
 * SenaNeoData.waAutoUpdate, and updateFragment redraws the selection state and description from
 * that flag. Done shows a progress bar and sends the flag in one of two ways. When the selected
 * Wi-Fi mode has connectionType 1 it goes through wifiData.writeDataDelayed(9); otherwise an
 * AsyncTaskWARequest of type 110 carries "1" or "0". Skip and back hand navigation to the parent.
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

public class FragmentAPSetAutoUpdate extends Fragment implements InterfaceForFragment {
    /**
     * Cached instance reused by newInstance; unlike the sibling screens, this field is public.
     */
    public static FragmentAPSetAutoUpdate fragment = null;
    public FragmentMainWifiAccessory parent;
    public LinearLayout linearLayout;

    public TextView tvSkip;

    public TextView tvBack;
    public TextView tvDone;

    public ImageView ivAutoUpdate;
    public ImageView ivRadioButton;
    public TextView tvContent;

    public static FragmentAPSetAutoUpdate getFragment() { return fragment; }
    public static FragmentAPSetAutoUpdate newInstance(FragmentMainWifiAccessory parent) {
        if(fragment == null) {fragment = new FragmentAPSetAutoUpdate();}
        fragment.parent = parent;
        return fragment;
    }
    @Override
    public void updateFragment() {
        // Every refresh hides the progress bar, so a bar shown by Done is cleared at the next
        // refresh, such as a resume or a radio tap.
        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
        SenaNeoData data = SenaNeoData.getData();
        // Both image views share the selected state, so their drawables always match the flag.
        if(data.waAutoUpdate){
            ivRadioButton.setSelected(true);
            ivAutoUpdate.setSelected(true);
            tvContent.setText(getResources().getText(R.string.wa_setting_auto_firmware_update_content_enable));
        }else{
            ivRadioButton.setSelected(false);
            ivAutoUpdate.setSelected(false);
            tvContent.setText(getResources().getText(R.string.wa_setting_auto_firmware_update_content_disable));
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_ap_set_auto_update, container, false);

        tvSkip = linearLayout.findViewById(R.id.tv_ap_set_auto_update_skip);
        tvSkip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.moveToWAConnect();
            }
        });

        tvBack = linearLayout.findViewById(R.id.tv_ap_set_auto_update_back);
        tvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                parent.moveToAPSetLanguage();
            }
        });

        tvDone = linearLayout.findViewById(R.id.tv_ap_set_auto_update_done);
        tvDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                // The bounds check guards get(); for example, index 2 with 2 modes fails it and
                // falls to the HTTP request branch.
                if(data.waWifiModeSelectedIndex >= 0
                        && data.waWifiModes.size() > data.waWifiModeSelectedIndex
                        && data.waWifiModes.get(data.waWifiModeSelectedIndex).connectionType == 1) data.wifiData.writeDataDelayed(9);
                else{
                    AsyncTaskWARequest request = new AsyncTaskWARequest();
                    request.setType(110);
                    // The flag is sent as text: true becomes "1" and false becomes "0".
                    request.strArg1 = data.waAutoUpdate? "1":"0";
                    // Runs with an empty URL array; the request is described only by the type and
                    // strArg1 set above.
                    request.execute(new URL[0]);

                }
            }
        });

        ivAutoUpdate = linearLayout.findViewById(R.id.iv_ap_set_auto_update);

        ivRadioButton = linearLayout.findViewById(R.id.iv_ap_set_auto_update_radio);
        ivRadioButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                // Only the shared flag changes here; nothing is sent until Done is tapped.
                data.waAutoUpdate = !data.waAutoUpdate;
                updateFragment();
            }
        });
        tvContent = linearLayout.findViewById(R.id.tv_ap_set_auto_update_content);
        return linearLayout;
    }
    @Override
    public void onResume() {
        updateFragment();
        super.onResume();
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        linearLayout = null;
    }

}
