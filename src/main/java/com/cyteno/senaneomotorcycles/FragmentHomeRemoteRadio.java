/*
 * Shows the FM radio card: a title, the current station, and seek-down, power and seek-up buttons
 * whose taps go to SenaNeoData. updateFragment runs from onResume and through
 * InterfaceForFragment. It picks the title from the sharing flag, shows the station only while the
 * radio is on, and sets the enabled and selected states of the buttons. The getActionEnabled check
 * comes last, so it can only disable buttons.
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
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentHomeRemoteRadio extends Fragment implements InterfaceForFragment {
    public static FragmentHomeRemoteRadio fragment;

    public static FragmentHomeRemoteRadio getFragment() {
        return fragment;
    }

    public static FragmentHomeRemoteRadio newInstance() {
        if (fragment == null) {
            fragment = new FragmentHomeRemoteRadio();
        }

        return fragment;
    }

    public LinearLayout linearLayout;
    public TextView tvTitle;
    public TextView tvTitleChannel;
    public ImageView ivPrev, ivPower, ivNext;

    boolean radioPlayStatus = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        linearLayout = (LinearLayout)inflater.inflate(R.layout.fragment_home_remote_radio, container, false);

        tvTitle = (TextView)linearLayout.findViewById(R.id.tv_connected_home_radio_title);

        tvTitleChannel = (TextView)linearLayout.findViewById(R.id.tv_connected_home_radio_title_channel);
        ivPrev = (ImageView)linearLayout.findViewById(R.id.iv_connected_home_radio_prev);
        // The listeners check only getActionEnabled. Seek and switch availability are applied
        // solely through the enabled states that updateFragment sets.
        ivPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();

                if (!data.getActionEnabled()) {
                    return;
                }

                data.seekDownFMRadio();
            }
        });

        ivPower = (ImageView)linearLayout.findViewById(R.id.iv_connected_home_radio_power);
        ivPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();

                if (!data.getActionEnabled()) {
                    return;
                }

                data.changeFMRadioStatus();
            }
        });

        ivNext = (ImageView)linearLayout.findViewById(R.id.iv_connected_home_radio_next);
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();

                if (!data.getActionEnabled()) {
                    return;
                }

                data.seekUpFMRadio();
            }
        });

        return linearLayout;
    }

    @Override
    public void onResume() {
        updateFragment();

        super.onResume();
    }

    @Override
    public void updateFragment() {
        SenaNeoData data = SenaNeoData.getData();


        if (data.getFMRadioSharingStatus()) {
            tvTitle.setText(getContext().getResources().getString(R.string.hm_audio_fm_sharing));
        }
        else {
            tvTitle.setText(getContext().getResources().getString(R.string.hm_audio_radio));
        }

        if (data.isFMRadioOn()) {
            tvTitleChannel.setVisibility(View.VISIBLE);
            // The frequency is multiplied by 0.01f before formatting, so a stored 10170 reaches
            // the format string as the float 101.7. The format string must therefore accept a
            // floating-point argument.
            tvTitleChannel.setText(String.format(getContext().getResources().getString(R.string.format_fmradio_station), data.getFMRadioCurrentFrequency() * 0.01f));
        }
        else {
            // INVISIBLE rather than GONE keeps the channel line's space, so the layout does not
            // shift when the radio turns on or off.
            tvTitleChannel.setVisibility(View.INVISIBLE);
        }

        // The power button shows as selected exactly while the radio is on, and is enabled only
        // while switching is available.
        ivPower.setSelected(data.isFMRadioOn());

        ivPower.setEnabled(data.getFMRadioSwitchAvailable());

        // While scanning, both seek buttons are off regardless of getFMRadioSeekAvailable.
        if (data.isFMRadioScanning()) {
            ivPrev.setEnabled(false);
            ivNext.setEnabled(false);
        }
        else {
            ivPrev.setEnabled(data.getFMRadioSeekAvailable());
            ivNext.setEnabled(data.getFMRadioSeekAvailable());
        }

        if (!data.getActionEnabled()) {
            ivPrev.setEnabled(false);
            ivPower.setEnabled(false);
            ivNext.setEnabled(false);
        }
    }
}
