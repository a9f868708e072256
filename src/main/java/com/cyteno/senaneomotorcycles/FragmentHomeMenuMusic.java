/*
 * Draws the music page from SenaNeoData and turns its buttons into headset commands.
 * updateFragment runs on resume and on each refresh; it sets the Music/FM tab row first, then
 * setContent derives the title, the status text, which buttons are enabled and the sharing row
 * from the connection, play, sharing and control flags. Each button click checks getActionEnabled
 * and getMusicControlAvailable again before sending its command.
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

/**
 * Music page of the audio tab (mode 64), beside FragmentHomeMenuFM: previous / play-pause / next
 * on the headset's music and whether music is shared. The Music/FM tab row shows on the same
 * terms as on the FM page.
 */
public class FragmentHomeMenuMusic extends Fragment implements InterfaceForFragment {
    /**
     * newInstance returns this one instance after the first call, so every visit to mode 64 reuses
     * it.
     */
    private static FragmentHomeMenuMusic fragment;

    public static FragmentHomeMenuMusic getFragment() {
        return fragment;
    }

    public static FragmentHomeMenuMusic newInstance() {
        if (fragment == null) {
            fragment = new FragmentHomeMenuMusic();
        }
        return fragment;
    }

    LinearLayout linearLayout;
    LinearLayout llTab;
    TextView tvTitle;
    TextView tvStatus;
    ImageView ivPrev, ivPlay, ivNext;
    LinearLayout llMusicSharing;
    TextView tvMusicSharingStatus;

    /**
     * Same rule as FragmentHomeMenuFM.setAudioTabVisibility: remote control, music and FM radio.
     */
    public void setAudioTabVisibility() {
        SenaNeoData data = SenaNeoData.getData();
        // All three checks must pass; a music type of 0 or either false flag hides the whole tab
        // row, so the FM page cannot be reached from here.
        boolean audioTabStatus = data.isSupportedRemoteControl()
                && data.getTypeURLSizeMusicForIndexSenaProduct().type != 0
                && data.isFMRadioSupported();
        llTab.setVisibility(audioTabStatus ? View.VISIBLE : View.GONE);
    }

    public void setContent() {
        SenaNeoData data = SenaNeoData.getData();
        // Only status 16 counts as connected. When it is not 16, sharing, playing and control are
        // all false, so every button is disabled and the sharing row is hidden.
        boolean connected = data.bluetoothAutoConnectStatus == 16;
        boolean sharing = connected && data.getMusicSharingStatus();
        boolean playing = connected && data.getMusicPlayStatus();

        tvTitle.setText(getContext().getResources().getString(sharing ? R.string.hm_audio_music_sharing : R.string.hm_audio_music));
        // Sharing counts as playing: with sharing true and playing false the status still reads
        // playing, and with control the button shows pause.
        tvStatus.setText(getContext().getResources().getString(playing || sharing ? R.string.myspin_music_playing : R.string.myspin_music_not_playing));

        // Prev and next also need the back/forward flag; play needs music control only.
        boolean control = connected && data.getMusicControlAvailable();
        // Example: control true with the back/forward flag false enables play only.
        ivPrev.setEnabled(control && data.getMusicBackFowardControlAvailable());
        ivPlay.setEnabled(control);
        ivNext.setEnabled(control && data.getMusicBackFowardControlAvailable());
        // Selected only when control is on, and the icon follows the selected state, so a
        // disconnected page shows the play icon.
        ivPlay.setSelected(control && (playing || sharing));
        ivPlay.setImageResource(ivPlay.isSelected() ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);

        if (connected && data.isSupportedMusicSharing()) {
            llMusicSharing.setVisibility(View.VISIBLE);
            llMusicSharing.setSelected(sharing);
            // The sharing row shows its state with the power on/off strings.
            tvMusicSharingStatus.setText(getContext().getResources().getString(sharing ? R.string.connected_home_power_on : R.string.connected_home_power_off));
        } else {
            llMusicSharing.setVisibility(View.GONE);
        }

        // Applied last so it overrides the enabling above; the play icon and the sharing row keep
        // what was set.
        if (!data.getActionEnabled()) {
            ivPrev.setEnabled(false);
            ivPlay.setEnabled(false);
            ivNext.setEnabled(false);
        }
    }

    @Override
    public void updateFragment() {
        setAudioTabVisibility();
        setContent();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_home_menu_music, container, false);

        llTab = linearLayout.findViewById(R.id.ll_hm_music_tab);
        // No action: this page already is the music tab.
        linearLayout.findViewById(R.id.ll_hm_music_tab_music).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        linearLayout.findViewById(R.id.ll_hm_music_tab_fm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 63: FM radio, opened on its home panel
                FragmentHomeMenuFM.subMode = FragmentHomeMenuFM.SUB_MODE_FM_HOME;
                // subMode is set before updateMode(63), so the FM page reads the home panel when
                // it shows.
                FragmentMainHomeMenu.getFragment().updateMode(63);
            }
        });

        tvTitle = linearLayout.findViewById(R.id.tv_hm_music_title);
        tvStatus = linearLayout.findViewById(R.id.tv_hm_music_status);

        ivPrev = linearLayout.findViewById(R.id.iv_hm_music_prev);
        ivPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) {
                    return;
                }
                // Checked at tap time as well, so a tap that lands before the next refresh still
                // respects the current flag.
                if (data.getMusicControlAvailable()) {
                    data.changeMusicBackward();
                }
            }
        });
        ivPlay = linearLayout.findViewById(R.id.iv_hm_music_play);
        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) {
                    return;
                }
                if (data.getMusicControlAvailable()) {
                    data.changeMusicStatus();
                }
            }
        });
        ivNext = linearLayout.findViewById(R.id.iv_hm_music_next);
        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) {
                    return;
                }
                if (data.getMusicControlAvailable()) {
                    data.changeMusicForward();
                }
            }
        });

        llMusicSharing = linearLayout.findViewById(R.id.ll_hm_music_sharing);
        tvMusicSharingStatus = linearLayout.findViewById(R.id.tv_hm_music_sharing_status);

        return linearLayout;
    }

    @Override
    public void onResume() {
        // updateFragment runs before super.onResume, on views that onCreateView has just set.
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Only linearLayout is cleared; the button and text fields keep the old views until
        // onCreateView reassigns them.
        super.onDestroyView();
        linearLayout = null;
    }
}
