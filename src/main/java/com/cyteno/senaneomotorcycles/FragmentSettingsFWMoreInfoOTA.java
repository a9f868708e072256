/*
 * Shows the OTA page of the firmware information pager, with an info icon that asks the host
 * activity to open popup 38. Its update step reads the shared device data on every resume but uses
 * nothing from it.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentSettingsFWMoreInfoOTA extends Fragment implements InterfaceForFragment {

    /**
     * Shared instance set by newInstance and never cleared in this class. The parent pager creates
     * its page with the constructor, so that path leaves this field unchanged.
     */
    public static FragmentSettingsFWMoreInfoOTA fragment;
    public static FragmentSettingsFWMoreInfoOTA getFragment() {
        return fragment;
    }
    public static FragmentSettingsFWMoreInfoOTA newInstance() {
        if(fragment == null){
            fragment = new FragmentSettingsFWMoreInfoOTA();
        }
        return fragment;
    }

    public ConstraintLayout linearLayout;

    ImageView ivInfo;

    @Override
    public void updateFragment() {
        // Fetches the data holder and discards the result, so this updates no view.
        SenaNeoData.getData();
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (ConstraintLayout) inflater.inflate(R.layout.fragment_about_remote_ota, container, false);

        ivInfo = linearLayout.findViewById(R.id.iv_info);
        // A tap sends popup code 38 with a null argument to the host; the cast fails if the host
        // does not implement InterfaceForActivity.
        ivInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InterfaceForActivity)getActivity()).showPopup(38, null);
            }
        });
        return linearLayout;
    }

    @Override
    public void onResume() {
        updateFragment();
        super.onResume();
    }
}
