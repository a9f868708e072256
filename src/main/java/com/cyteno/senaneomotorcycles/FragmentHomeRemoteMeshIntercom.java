/*
 * Drives the mesh intercom card of the connected home screen from the shared SenaNeoData
 * singleton. onCreateView inflates the layout, caches its views and attaches click listeners. Each
 * listener returns early while actions are disabled, and otherwise asks SenaNeoData for a status
 * or mode change or requests a popup. updateFragment reads the state back and redraws the power,
 * channel, mic and group/open controls. It runs from onResume and can also be called through
 * InterfaceForFragment. Popups go either through the local Handler, which forwards to
 * SenaNeoData.showPopup, or straight to the hosting activity's showPopup.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

public class FragmentHomeRemoteMeshIntercom extends Fragment implements InterfaceForFragment {
    /**
     * Holds the one instance handed out by newInstance. It stays null until newInstance is first
     * called, so getFragment returns null before then.
     */
    public static FragmentHomeRemoteMeshIntercom fragment;

    public static FragmentHomeRemoteMeshIntercom getFragment() {
        return fragment;
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call, so
     * all callers share its view fields and handler.
     */
    public static FragmentHomeRemoteMeshIntercom newInstance() {
        if (fragment == null) {
            fragment = new FragmentHomeRemoteMeshIntercom();
        }

        return fragment;
    }

    public LinearLayout linearLayout;
    public TextView tvMeshTitleChannel;
    public LinearLayout llPowerOffContent, llPowerOnContent;
    public ImageView ivMeshOnOff;
    public TextView tvMeshOnOff;
    public LinearLayout llMeshMic;
    public LinearLayout llOpenMeshChannel;
    public TextView tvOpenMeshChannelNum;
    public TextView tvOpenMeshChannel;
    public LinearLayout llGroupMesh;
    public TextView tvGroupMesh;

    /**
     * Bound to the looper of the thread that constructs the fragment, so messages posted through
     * triggerHandler run there. Only what == 5 is acted on, and any exception thrown while
     * handling, including a failed String cast of obj, is caught and dropped.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            try {
                SenaNeoData data = SenaNeoData.getData();

                switch (msg.what) {
                    case 5: {
                        // obj is null when triggerHandler received a null value, and that null is
                        // passed on to showPopup unchanged.
                        String value = (String)msg.obj;

                        data.showPopup(msg.what, value);
                        break;
                    }
                }
            }
            catch (Exception e) {

            }
        }
    };

    /**
     * Removes any still-queued message with the same what before sending a new one. Rapid repeated
     * calls with one code therefore leave a single pending message, which carries the latest
     * value.
     */
    public void triggerHandler(int what, String value) {
        if (handler.hasMessages(what)) {
            handler.removeMessages(what);
        }

        Message message = handler.obtainMessage();

        message.what = what;
        if (value != null) {
            message.obj = value;
        }

        handler.sendMessage(message);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment manager, not the inflater, adds the returned view
        // to container.
        linearLayout = (LinearLayout)inflater.inflate(R.layout.fragment_home_remote_mesh_intercom, container, false);

        tvMeshTitleChannel = (TextView)linearLayout.findViewById(R.id.tv_connected_home_mesh_title_channel);
        ivMeshOnOff = (ImageView)linearLayout.findViewById(R.id.iv_connected_home_mesh_power);
        tvMeshOnOff = (TextView)linearLayout.findViewById(R.id.tv_connected_home_mesh_power);
        llPowerOffContent = (LinearLayout)linearLayout.findViewById(R.id.ll_connected_home_power_off_content);
        llPowerOnContent = (LinearLayout)linearLayout.findViewById(R.id.ll_connected_home_power_on_content);
        llMeshMic = (LinearLayout)linearLayout.findViewById(R.id.ll_connected_home_mesh_mic);
        llOpenMeshChannel = (LinearLayout)linearLayout.findViewById(R.id.ll_connected_home_open_mesh_channel);
        tvOpenMeshChannelNum = (TextView)linearLayout.findViewById(R.id.tv_connected_home_open_mesh_channel_num);
        tvOpenMeshChannel = (TextView)linearLayout.findViewById(R.id.tv_connected_home_open_mesh_channel);
        llGroupMesh = (LinearLayout)linearLayout.findViewById(R.id.ll_connected_home_group_mesh);
        tvGroupMesh = (TextView)linearLayout.findViewById(R.id.tv_connected_home_group_mesh);

        // A tap on the channel title requests the popup only when group mesh is off and a channel
        // can be chosen. It goes through the handler, unlike the open channel row below.
        tvMeshTitleChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();

                if (!data.getActionEnabled()) {
                    return;
                }

                if (!data.getGroupMeshStatus()) {
                    if (data.getMeshIntercomChannelAvailable()) {
                        triggerHandler(5, null);
                    }
                }
            }
        });

        // Each listener fetches SenaNeoData at click time and rechecks getActionEnabled, even
        // though updateFragment also disables the views. A tap that lands before the next redraw
        // is therefore still ignored.
        ivMeshOnOff.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();

                if (!data.getActionEnabled()) {
                    return;
                }

                data.changeMeshIntercomStatus();
            }
        });

        llMeshMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();

                if (!data.getActionEnabled()) {
                    return;
                }

                data.changeMeshIntercomMicStatus();
            }
        });

        // Calls the hosting activity synchronously, which requires getActivity() to be non-null
        // and to implement InterfaceForActivity; otherwise the cast throws.
        llOpenMeshChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();

                if (!data.getActionEnabled()) {
                    return;
                }

                ((InterfaceForActivity)getActivity()).showPopup(5, null);
            }
        });

        llGroupMesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SenaNeoData data = SenaNeoData.getData();

                if (!data.getActionEnabled()) {
                    return;
                }

                data.changeMeshIntercomMode();
            }
        });

        return linearLayout;
    }

    @Override
    public void onResume() {
        // Redraws from SenaNeoData before super.onResume. This works because onCreateView has
        // already assigned every view field by this point.
        updateFragment();

        super.onResume();
    }

    /**
     * Sets state in two passes: first from the power, mic, group and channel status, then the
     * getActionEnabled block at the end overrides the enabled flags, so that block must stay last.
     * View fields are used without null checks, so this must only run after onCreateView.
     */
    @Override
    public void updateFragment() {
        SenaNeoData data = SenaNeoData.getData();

        if (data.getMeshIntercomStatus()) {
            llPowerOffContent.setVisibility(View.GONE);
            llPowerOnContent.setVisibility(View.VISIBLE);

            ivMeshOnOff.setSelected(true);
            tvMeshOnOff.setTextColor(getContext().getResources().getColor(R.color.text_mesh_power_on, null));
            tvMeshOnOff.setText(getContext().getResources().getString(R.string.connected_home_power_on));
            // The label shows the stored channel plus one, so a stored 0 appears as "1" both here
            // and in the open channel number.
            tvMeshTitleChannel.setText(getContext().getResources().getString(R.string.connected_home_mesh_ch) + " " + (data.getMeshIntercomChannel() + 1));
            tvOpenMeshChannelNum.setText("" + (data.getMeshIntercomChannel() + 1));
            llMeshMic.setEnabled(data.getMeshIntercomMicAvailable());

            if (data.getMeshIntercomMicStatus()) {
                llMeshMic.setSelected(true);
            }
            else {
                llMeshMic.setSelected(false);
            }

            // When grouping is supported, the group/open toggle replaces the open channel row, and
            // the channel title is visible only in open mesh mode.
            if (data.getMeshGroupAvailable()) {
                boolean meshGroupingAvailable = data.getMeshGroupingAvailable();

                llGroupMesh.setEnabled(meshGroupingAvailable);
                llGroupMesh.setVisibility(View.VISIBLE);
                llOpenMeshChannel.setVisibility(View.GONE);

                if (data.getOpenMeshStatus()) {
                    llGroupMesh.setSelected(true);
                    tvGroupMesh.setText(getContext().getResources().getString(R.string.hm_intercom_tab_open));
                    tvMeshTitleChannel.setVisibility(View.VISIBLE);
                }
                else {
                    llGroupMesh.setSelected(false);
                    tvGroupMesh.setText(getContext().getResources().getString(R.string.hm_intercom_group));
                    tvMeshTitleChannel.setVisibility(View.INVISIBLE);
                }
            }
            else {
                // Without grouping, the open channel row is shown and is enabled only while a
                // channel is available; the title stays hidden.
                llGroupMesh.setVisibility(View.GONE);
                llOpenMeshChannel.setVisibility(View.VISIBLE);
                if (data.getMeshIntercomChannelAvailable()) {
                    llOpenMeshChannel.setEnabled(true);
                }
                else {
                    llOpenMeshChannel.setEnabled(false);
                }
                tvMeshTitleChannel.setVisibility(View.INVISIBLE);
            }
        }
        else {
            // Power off hides the channel title and the power-on controls. The mic, group and open
            // channel rows keep whatever enabled and selected state they had last.
            tvMeshTitleChannel.setVisibility(View.INVISIBLE);
            llPowerOffContent.setVisibility(View.VISIBLE);
            llPowerOnContent.setVisibility(View.GONE);

            ivMeshOnOff.setSelected(false);
            tvMeshOnOff.setTextColor(getContext().getResources().getColor(R.color.text_mesh_power_off, null));
            tvMeshOnOff.setText(getContext().getResources().getString(R.string.connected_home_power_off));
        }

        if (!data.getActionEnabled()) {
            tvMeshTitleChannel.setEnabled(false);
            ivMeshOnOff.setEnabled(false);
            tvMeshOnOff.setEnabled(false);
            // Overrides the power on/off color set above, so a disabled card draws its label in
            // the sub-text color whatever the power state.
            tvMeshOnOff.setTextColor(getContext().getResources().getColor(R.color.text_sub, null));
            llMeshMic.setEnabled(false);
            llOpenMeshChannel.setEnabled(false);
            llGroupMesh.setEnabled(false);
        }
        else {
            tvMeshTitleChannel.setEnabled(true);
            ivMeshOnOff.setEnabled(true);
            tvMeshOnOff.setEnabled(true);

            llMeshMic.setEnabled(data.getMeshIntercomMicAvailable());
            // llGroupMesh follows grouping availability here. llOpenMeshChannel is
            // not touched in this branch and keeps the state set above.
            llGroupMesh.setEnabled(data.getMeshGroupingAvailable());
        }
    }

}
