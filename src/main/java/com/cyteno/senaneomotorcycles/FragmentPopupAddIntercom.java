/*
 * A popup that offers three ways to add an intercom partner: SIP, a Bluetooth scan and the recent
 * pairing list. Each choice switches the hosting activity's mode and then hides the popup through
 * SenaNeoData.hidePopup, while both close controls only hide it. Which options appear is decided
 * once in onCreateView from the selected product's type values; updateFragment is empty, so
 * resuming does not change them. One instance is shared through a static field and newInstance.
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

public class FragmentPopupAddIntercom extends Fragment implements InterfaceForFragment {
    /**
     * Shared instance created on the first newInstance call; it is public, so other classes can
     * read it directly as well as through getFragment.
     */
    public static FragmentPopupAddIntercom fragment = null;

    public LinearLayout linearLayout;
    ImageView ivClose;
    TextView tvClose;
    LinearLayout llSip;
    LinearLayout llScan;
    LinearLayout llRecent;

    public static FragmentPopupAddIntercom getFragment() {
        return fragment;
    }

    public static FragmentPopupAddIntercom newInstance() {
        if (fragment == null) {
            fragment = new FragmentPopupAddIntercom();
        }
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_popup_mode_add_intercom, container, false);
        tvClose = linearLayout.findViewById(R.id.tv_popup_mode_add_intercom_close);
        tvClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData.getData().hidePopup();
            }
        });
        ivClose = linearLayout.findViewById(R.id.iv_popup_mode_add_intercom_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData.getData().hidePopup();
            }
        });

        llSip = linearLayout.findViewById(R.id.ll_popup_add_intercom_sip);
        llSip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // subMode is set to 3 before the mode switch.
                FragmentMainSip.subMode = 3;
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_SIP);
                SenaNeoData.getData().hidePopup();
            }
        });
        llScan = linearLayout.findViewById(R.id.ll_popup_add_intercom_scan);
        llScan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_INTERCOM_BLUETOOTH_ADD);
                // Runs after the switch and reaches the add screen through its static getFragment,
                // which must already return an instance here.
                FragmentHomeMenuBluetoothIntercomAdd.getFragment().scanBluetoothDevices();
                SenaNeoData.getData().hidePopup();
            }
        });
        llRecent = linearLayout.findViewById(R.id.ll_popup_add_intercom_recent);
        llRecent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_INTERCOM_RECENT_PAIRING_LIST_ADD_DIRECT);
                SenaNeoData.getData().hidePopup();
            }
        });


        SenaNeoData data = SenaNeoData.getData();
            // The scan row is shown only when the protocol type is 2 and isSupportedScan is true;
            // GONE removes its space.
            if(data.getTypeURLSizeProtocolForIndexSenaProduct().type == 2 && data.isSupportedScan()){
                llScan.setVisibility(View.VISIBLE);
            }else{
                llScan.setVisibility(View.GONE);
            }

            // Any nonzero SIP type shows the SIP row; 0 hides it.
            if(data.getTypeURLSizeSIPForIndexSenaProduct().type != 0){
                llSip.setVisibility(View.VISIBLE);
            }else{
                llSip.setVisibility(View.GONE);
            }
        return linearLayout;
    }

    @Override
    public void onResume() {
        updateFragment();
        super.onResume();
    }

    @Override
    public void updateFragment() {

    }
}
