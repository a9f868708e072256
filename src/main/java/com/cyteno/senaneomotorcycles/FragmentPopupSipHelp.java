/*
 * Inflates a fixed help popup with a guide image and two close controls, both of which only hide
 * the popup through SenaNeoData. One instance is kept in a static field and reused by newInstance,
 * and updateFragment is empty, so nothing is refreshed on resume.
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

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentPopupSipHelp extends Fragment implements InterfaceForFragment {
    public static FragmentPopupSipHelp fragment;
    public LinearLayout linearLayout;

    TextView tvClose;
    ImageView ivClose;
    ImageView ivGuide;

    public static FragmentPopupSipHelp getFragment() {
        return fragment;
    }
    public static FragmentPopupSipHelp newInstance() {
        // Creates the instance only on the first call; later calls return the cached object.
        return fragment==null?(fragment=new FragmentPopupSipHelp()):fragment;
    }

    @Override
    public void onResume() {
        updateFragment();
        super.onResume();
    }

    @Override
    public void updateFragment() { }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot means the Fragment attaches the returned view itself.
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_popup_mode_sip_help, container,false);

        //set content
        tvClose = linearLayout.findViewById(R.id.tv_popup_mode_sip_help_close); tvClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                SenaNeoData.getData().hidePopup();
            }
        });
        // This close control does the same thing as the text close control above it.
        ivClose = linearLayout.findViewById(R.id.iv_popup_mode_sip_help_close); ivClose.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                SenaNeoData.getData().hidePopup();
            }
        });

        // The guide image is only looked up; nothing in this class changes it.
        ivGuide = linearLayout.findViewById(R.id.iv_popup_mode_sip_help_guide);

        return linearLayout;
    }
}
