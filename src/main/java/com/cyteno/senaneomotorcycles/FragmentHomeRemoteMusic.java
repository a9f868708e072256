/*
 * Shows the music playback controls of the connected home screen and sends previous, play and next
 * taps to the shared SenaNeoData. onCreateView caches the title and the three buttons and attaches
 * their listeners. updateFragment runs from onResume and through InterfaceForFragment, and redraws
 * the enabled and selected state from SenaNeoData. newInstance keeps one shared instance in the
 * static field.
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

public class FragmentHomeRemoteMusic extends Fragment implements InterfaceForFragment {
    public static final int CONTROL_TRACK_FORWARD = 0;
    public static final int CONTROL_TRACK_BACKWARD = 1;

    public static FragmentHomeRemoteMusic fragment;

    public static FragmentHomeRemoteMusic getFragment() {
        return fragment;
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards.
     */
    public static FragmentHomeRemoteMusic newInstance() {
        if (fragment == null) {
            fragment = new FragmentHomeRemoteMusic();
        }

        return fragment;
    }

    public LinearLayout linearLayout;
    public TextView tvTitle;
    public ImageView ivPrev, ivPlay, ivNext;
    public static int musicCommand;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        linearLayout = (LinearLayout)inflater.inflate(R.layout.fragment_home_remote_music, container, false);

        tvTitle = (TextView)linearLayout.findViewById(R.id.tv_connected_home_music_title);
        ivPrev = (ImageView)linearLayout.findViewById(R.id.iv_connected_home_music_prev);
        ivPlay = (ImageView)linearLayout.findViewById(R.id.iv_connected_home_music_play);
        ivNext = (ImageView)linearLayout.findViewById(R.id.iv_connected_home_music_next);

        // Each tap checks getActionEnabled and getMusicControlAvailable again at click time. A
        // button still drawn as enabled therefore sends nothing once control has become
        // unavailable.
        ivPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();

                if (!data.getActionEnabled()) {
                    return;
                }

                if (data.getMusicControlAvailable()) {
                    data.changeMusicBackward();
                }
            }
        });

        ivPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();

                if (!data.getActionEnabled()) {
                    return;
                }

                if (data.getMusicControlAvailable()) {
                    data.changeMusicStatus();
                }
            }
        });

        ivNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();

                if (!data.getActionEnabled()) {
                    return;
                }

                if (data.getMusicControlAvailable()) {
                    data.changeMusicForward();
                }
            }
        });

        return linearLayout;
    }

    @Override
    public void onResume() {
        updateFragment();

        super.onResume();
    }

    /**
     * Must run after onCreateView, because the view fields are used without null checks. The final
     * getActionEnabled block comes after the availability logic, so it can only turn buttons off,
     * never on.
     */
    @Override
    public void updateFragment() {
        SenaNeoData data = SenaNeoData.getData();

        if (data.getMusicControlAvailable()) {
            // Play stays usable whenever control is available, while previous and next also need
            // back/forward support. When only control is available, play alone is enabled.
            ivPrev.setEnabled(data.getMusicBackFowardControlAvailable());
            ivPlay.setEnabled(true);
            ivNext.setEnabled(data.getMusicBackFowardControlAvailable());

            // Sharing is checked before plain playback, so the title reads as sharing when both
            // report true. When neither is true, the title is not rewritten and keeps its last
            // text.
            if (data.getMusicSharingStatus()) {
                ivPlay.setSelected(true);
                tvTitle.setText(getContext().getResources().getString(R.string.hm_audio_music_sharing));
            }
            else if (data.getMusicPlayStatus()) {
                ivPlay.setSelected(true);
                tvTitle.setText(getContext().getResources().getString(R.string.hm_audio_music));
            }
            else {
                ivPlay.setSelected(false);
            }
        }
        else {
            // Without control, all three buttons are disabled and play is deselected, and the
            // title is left unchanged.
            ivPlay.setSelected(false);

            ivPrev.setEnabled(false);
            ivPlay.setEnabled(false);
            ivNext.setEnabled(false);
        }

        if (!data.getActionEnabled()) {
            ivPrev.setEnabled(false);
            ivPlay.setEnabled(false);
            ivNext.setEnabled(false);
        }
    }

}
