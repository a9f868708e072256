/*
 * Shows the myspin display's no-headset screen and reacts to the Bluetooth auto-connect status
 * held in SenaNeoData on each refresh. Depending on that status, it either leaves for the previous
 * mode or restarts the connection attempt. All input is ignored. updateFragment, run from
 * onResume, then refreshes the activity and applies the day or dm colours.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForMySpinActivity;
import com.cyteno.neo.ui.InterfaceForMySpinFragment;

/**
 * The display's screen while no headset is connected, saying so; it has no controls, all navigation
 * and OK input is ignored.
 */
public class FragmentMySpinNone extends Fragment implements InterfaceForMySpinFragment {

    /**
     * Single instance reused by newInstance; getFragment returns null until newInstance has run.
     */
    private static FragmentMySpinNone fragment;

    public static FragmentMySpinNone getFragment() {
        return FragmentMySpinNone.fragment;
    }

    public static FragmentMySpinNone newInstance() {
        if (FragmentMySpinNone.fragment == null)
            FragmentMySpinNone.fragment = new FragmentMySpinNone();
        return FragmentMySpinNone.fragment;
    }

    LinearLayout linearLayout;

    LinearLayout llTitle;
    TextView tvTitle;
    TextView tvContent;


    @Override
    public void moveUp() {
        // nothing
    }

    @Override
    public void moveDown() {
        // nothing
    }

    @Override
    public void moveNext() {
        // nothing
    }

    @Override
    public void movePrevious() {
        // nothing
    }

    @Override
    public void doOk() {
        // nothing
    }

    @Override
    public void updateFragment() {
        // Status 16 hands control back to the activity's previous mode. The rest of this refresh
        // still runs afterwards on this fragment.
        final SenaNeoData data = SenaNeoData.getData();
        if ( data.bluetoothAutoConnectStatus == 16 )
            ((InterfaceForMySpinActivity) getActivity()).switchMode( data.getModePrev() );
        // A try that ended (8) starts afresh, as on the phone's home: the retry thread tries after 5 s.
        if ( data.bluetoothAutoConnectStatus == 8 ) {
            // The data is reset to the not-selected state before the retry thread starts, so the
            // new attempt begins from that state.
            data.initializeAsDeviceNotSelected();
            data.startThreadTryToConnectToBluetoothDeviceForMySpin();
        }
        ((MySpinMainActivity)getActivity()).updateActivity();

        // Day mode keeps these home colours; otherwise their dm variants are used. Nothing in this
        // method catches exceptions, so it must run only while the fragment is attached and its
        // views exist.
        int resId_linearLayout_backgroundColor = R.color.myspin_background_home;
        int resId_llTitle_backgroundColor = R.color.myspin_background_home_title;
        int resId_tvTitle_textColor = R.color.myspin_text_dialog_title;
        int resId_tvContent_textColor = R.color.myspin_text_dialog_content;
        if ( !data.isDarkModeDay() ) {
            resId_linearLayout_backgroundColor = R.color.myspin_dm_background_home;
            resId_llTitle_backgroundColor = R.color.myspin_dm_background_home_title;
            resId_tvTitle_textColor = R.color.myspin_dm_text_dialog_title;
            resId_tvContent_textColor = R.color.myspin_dm_text_dialog_content;
        }
        this.linearLayout.setBackgroundColor( ResourcesCompat.getColor(getContext().getResources(), resId_linearLayout_backgroundColor, null) );
        this.llTitle.setBackgroundColor( ResourcesCompat.getColor(getContext().getResources(), resId_llTitle_backgroundColor, null) );
        this.tvTitle.setTextColor( ResourcesCompat.getColor(getContext().getResources(), resId_tvTitle_textColor, null) );
        this.tvContent.setTextColor( ResourcesCompat.getColor(getContext().getResources(), resId_tvContent_textColor, null) );
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_myspin_none, container, false);

        this.llTitle = this.linearLayout.findViewById( R.id.myspin_ll_none_title );
        this.tvTitle = this.linearLayout.findViewById( R.id.myspin_tv_none_title );
        this.tvContent = this.linearLayout.findViewById( R.id.myspin_tv_none_content );

        return this.linearLayout;
    }

    @Override
    public void onResume() {
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Views are released because the static instance outlives them; updateFragment must not
        // run again until onCreateView has recreated them.
        super.onDestroyView();
        this.linearLayout = null;
        this.llTitle = null;
        this.tvTitle = null;
        this.tvContent = null;
    }
}
