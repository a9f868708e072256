/*
 * Drives the mesh intercom panel of the home menu. One inflated layout holds two parallel control
 * sets, one used when the intercom tab strip is shown and one when it is not, and both are kept in
 * step with the shared state from SenaNeoData.getData(). updateFragment refreshes everything in a
 * fixed order: it computes intercomTabStatus first, which later passes read, and applies the
 * action-enabled override last. Click listeners mostly forward to the data object. Channel taps
 * are committed after a quiet period through the handler, which also serves popup requests from
 * triggerHandler.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoHandler;
import com.cyteno.neo.data.SenaNeoProgressHandler;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;

/**
 * Implements InterfaceForFragment, whose updateFragment is the refresh hook. The view fields are
 * assigned only in onCreateView, so every set... method below must run after the view exists;
 * before that they dereference null fields.
 */
public class FragmentHomeMenuMeshIntercom extends Fragment implements InterfaceForFragment {
    /**
     * Shared instance kept in a static field. It stays null until newInstance is first called, so
     * getFragment can return null before then.
     */
    private static FragmentHomeMenuMeshIntercom fragment = null;
    /**
     * Used twice: as the what code of the delayed channel-commit message and as its delay in
     * milliseconds. The popup codes handled in the subclass switch (0, 1, 3, 4, 5, 22) do not
     * include 500, so a commit message is acted on only by the callback.
     */
    public final static int CHANGE_CHANNEL_TIMEOUT = 500;
    LinearLayout linearLayout, llTab, llTabMesh, llTabBluetooth, llTabContent, llMeshOffTabContent,
            llMeshOffNoneTabContent, llNoneTabContent, llTabNoneSwitch, llTabSwitch,
            llTabSwitchSelector, llNoneTabNoneSwitch, llNoneTabSwitch, llNoneTabSwitchSelector,
            llOpenMeshTabMidButton, llGroupMeshTabMidButton, llOpenMeshNoneTabMidButton,
            llGroupMeshNoneTabMidButton, llMusicShare, llGrouping;
    ConstraintLayout rlOpenMeshTabChannel, llOpenMeshTabChannel, rlOpenMeshNoneTabChannel, llOpenMeshNoneTabChannel;
    RelativeLayout rlGroupMeshTabInviteGroup, rlGroupMeshNoneTabInviteGroup;
    FrameLayout flTabSwitchOpenMesh, flNoneTabSwitchOpenMesh, flTabSwitchGroup, flNoneTabSwitchGroup;
    TextView tvOpenMeshTabChannel, tvOpenMeshNoneTabChannel, tvTabSwitchOpenMesh, tvNoneTabSwitchOpenMesh,
            tvTabSwitchGroup, tvNoneTabSwitchGroup, tvTabBluetooth, tvMusicShare, tvGrouping;
    ImageView ivOpenMeshTabPrev, ivOpenMeshTabNext, ivOpenMeshTabReset, ivOpenMeshTabMic,
            ivOpenMeshNoneTabPrev, ivOpenMeshNoneTabNext, ivOpenMeshNoneTabReset, ivOpenMeshNoneTabMic,
            ivMusicShare, ivPower, ivGrouping, ivNoneTabNoneSwitchMeshReachOut,
            ivNoneTabSwitchMeshReachOut,ivTabSwitchMeshReachOut,ivTabNoneSwitchMeshReachOut;

    /**
     * True when the tabbed layout is in use; false until first computed. Only
     * setIntercomTabVisibility writes it, and setContentLayerVisibility and setContent read it, so
     * it must be computed before they run.
     */
    boolean intercomTabStatus;


    /**
     * Built with both a Callback and an overridden handleMessage. Android's
     * Handler.dispatchMessage calls the Callback first and, because that returns false, then calls
     * the overridden method as well, so every message passes through both. The constructor without
     * a Looper binds to the looper of the thread that constructs the fragment.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Commit step of the channel debounce: writes the locally edited meshIntercomChannel
            // back through the setter. Example: from stored channel 3, two quick next taps make it
            // 5 locally, leave only one pending message, and setMeshIntercomChannel(5) runs 500 ms
            // after the last tap.
            if (msg.what == CHANGE_CHANNEL_TIMEOUT) {
                SenaNeoData data = SenaNeoData.getData();
                data.setMeshIntercomChannel(data.meshIntercomChannel);
            }
            // Returning false lets the overridden handleMessage run too. If this returned true,
            // popup messages would never reach the switch below.
            return false;
        }
    }) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            // Any exception is swallowed here, including a ClassCastException if msg.obj were not
            // a String. A null obj casts fine and is passed on to showPopup as null, which is what
            // the channel tap does for code 5.
            try {
                SenaNeoData data = SenaNeoData.getData();
                switch (msg.what) {
                    // These codes forward the code and the optional string in obj to showPopup.
                    // Codes not listed here, including the 500 channel-commit code, do nothing in
                    // this method.
                    case 0:
                    case 1:
                    case 3:
                    case 4:
                    case 5:
                        String type = (String) msg.obj;
                        data.showPopup(msg.what, type);
                        break;
                    // Code 22 is the only code that closes a popup; it always passes 0 to
                    // hidePopup and ignores msg.obj.
                    case 22:
                        data.hidePopup(0);
                        break;
                }

            } catch (Exception e) {

            }
        }
    };

    /**
     * Returns the shared instance without creating it, so the result is null until newInstance has
     * run.
     */
    public static FragmentHomeMenuMeshIntercom getFragment() {
        return fragment;
    }

    /**
     * Creates the instance on the first call and returns that same object on every later call.
     */
    public static FragmentHomeMenuMeshIntercom newInstance() {
        if (fragment == null) fragment = new FragmentHomeMenuMeshIntercom();
        return fragment;
    }

    /**
     * Lets callers test for the instance without creating it as a side effect.
     */
    public static boolean isNull() {
        return fragment == null;
    }

    /**
     * With remote control support, the tab shows when both mesh and Bluetooth intercom entries
     * have a nonzero type, or when the mesh entry's url is "99" whatever the Bluetooth type is.
     * Example: mesh type 2, Bluetooth type 0, url null gives false; the same values with url "99"
     * give true. Without remote control support the result is false. The method also shows or
     * hides llTab and sets the second tab's label.
     */
    public void setIntercomTabVisibility() {
        SenaNeoData data = SenaNeoData.getData();
        if (data.isSupportedRemoteControl()) {
            boolean meshStatus = data.getTypeURLSizeMeshIntercomForIndexSenaProduct().type != 0;
            boolean bluetoothStatus = data.getTypeURLSizeBluetoothIntercomForIndexSenaProduct().type != 0;
            // The null check comes first, so equals is never called on a null url.
            boolean supportedMesstationIntercom = (data.getTypeURLSizeMeshIntercomForIndexSenaProduct().url != null)
                    && (data.getTypeURLSizeMeshIntercomForIndexSenaProduct().url.equals("99"));
            intercomTabStatus = (meshStatus && bluetoothStatus) || supportedMesstationIntercom;
        } else {
            intercomTabStatus = false;
        }

        // The second tab label uses the same url test: "99" picks the hm_intercom_mesh_station
        // string and any other value picks hm_intercom_bluetooth. When the tab is hidden the label
        // is left unchanged.
        if (intercomTabStatus) {
            llTab.setVisibility(View.VISIBLE);
            if ((data.getTypeURLSizeMeshIntercomForIndexSenaProduct().url != null)
                    && (data.getTypeURLSizeMeshIntercomForIndexSenaProduct().url.equals("99"))) {
                tvTabBluetooth.setText(getResources().getString(R.string.hm_intercom_mesh_station));
            } else {
                tvTabBluetooth.setText(getResources().getString(R.string.hm_intercom_bluetooth));
            }
        } else {
            llTab.setVisibility(View.GONE);
        }
    }

    /**
     * Shows exactly one of four content containers, chosen by mesh power status and
     * intercomTabStatus. On with tab shows llTabContent; on without tab shows llNoneTabContent;
     * off with tab shows llMeshOffTabContent; off without tab shows llMeshOffNoneTabContent. It
     * relies on intercomTabStatus already being computed.
     */
    public void setContentLayerVisibility() {
        SenaNeoData data = SenaNeoData.getData();
        if (data.getMeshIntercomStatus()) {
            if (intercomTabStatus) {
                llTabContent.setVisibility(View.VISIBLE);
                llNoneTabContent.setVisibility(View.GONE);
                llMeshOffTabContent.setVisibility(View.GONE);
                llMeshOffNoneTabContent.setVisibility(View.GONE);
            } else {
                llTabContent.setVisibility(View.GONE);
                llNoneTabContent.setVisibility(View.VISIBLE);
                llMeshOffTabContent.setVisibility(View.GONE);
                llMeshOffNoneTabContent.setVisibility(View.GONE);
            }
        } else {
            if (intercomTabStatus) {
                llTabContent.setVisibility(View.GONE);
                llNoneTabContent.setVisibility(View.GONE);
                llMeshOffTabContent.setVisibility(View.VISIBLE);
                llMeshOffNoneTabContent.setVisibility(View.GONE);
            } else {
                llTabContent.setVisibility(View.GONE);
                llNoneTabContent.setVisibility(View.GONE);
                llMeshOffTabContent.setVisibility(View.GONE);
                llMeshOffNoneTabContent.setVisibility(View.VISIBLE);
            }
        }

        // setContent runs even when an off container is shown, so the hidden on-state controls are
        // already filled when power comes back on.
        setContent();
    }

    /**
     * Fills the controls inside the content containers. It first sets the grouping button's
     * enabled state and text colour. It then picks the tabbed or untabbed control set by
     * intercomTabStatus and fills that set's mic, switch row, mid buttons and channel label. Views
     * of the other set keep their previous state, except the four mid-button rows and the channel
     * enable states, which are written for both sets in either branch.
     */
    public void setContent() {
        SenaNeoData data = SenaNeoData.getData();

        // With group intercom support, the grouping button's enabled state follows
        // getMeshGroupingAvailable. With only music sharing, it follows getResetMeshAvailable.
        // With neither, the button is enabled, and in that case its click listener toggles the
        // mic. The text colour mirrors the result: text_main when enabled and text_sub when not.
        if (data.isSupportedMusicSharing() || data.isSupportedGroupIntercom()) {
            if (data.isSupportedGroupIntercom()) {
                boolean enabled = data.getMeshGroupingAvailable();
                llGrouping.setEnabled(enabled);
                tvGrouping.setTextColor(enabled ?
                                getContext().getResources().getColor(R.color.text_main, null) :
                                getContext().getResources().getColor(R.color.text_sub, null)
                );
            } else {
                boolean enabled = data.getResetMeshAvailable();
                llGrouping.setEnabled(enabled);
                tvGrouping.setTextColor(enabled ?
                                getContext().getResources().getColor(R.color.text_main, null) :
                                getContext().getResources().getColor(R.color.text_sub, null)
                );
            }
        } else {
            llGrouping.setEnabled(true);
            tvGrouping.setTextColor(getContext().getResources().getColor(R.color.text_main, null));
        }

        // When grouping or music sharing is supported, the mic status goes to the tab mic icon and
        // the grouping button is deselected. Otherwise the grouping button stands in for the mic:
        // it carries the mic status, and below the tab mic icon is hidden and the button gets the
        // mic label.
        if (intercomTabStatus) {
            ivGrouping.setImageDrawable(data.getDrawableGroupIntercom());
            if (data.isSupportedGroupIntercom() || data.isSupportedMusicSharing()) {
                ivOpenMeshTabMic.setSelected(data.getMeshIntercomMicStatus());
                llGrouping.setSelected(false);
            } else {
                llGrouping.setSelected(data.getMeshIntercomMicStatus());
            }


            // Group intercom with a group available shows the open/group switch row and the
            // new-grouping text. Group intercom without one shows the no-switch row. Music sharing
            // alone gives the reset-mesh text. Neither gives the mic text. llTabNoneSwitch is made
            // INVISIBLE rather than GONE in the last two cases, so its space stays in the layout.
            if (data.isSupportedGroupIntercom()) {
                if (data.getMeshGroupAvailable()) {
                    ivOpenMeshTabMic.setVisibility(View.VISIBLE);
                    llTabSwitch.setVisibility(View.VISIBLE);
                    llTabNoneSwitch.setVisibility(View.GONE);
                    tvGrouping.setText(getContext().getResources().getString(R.string.hm_intercom_new_grouping));
                } else {
                    ivOpenMeshTabMic.setVisibility(View.VISIBLE);
                    llTabSwitch.setVisibility(View.GONE);
                    llTabNoneSwitch.setVisibility(View.VISIBLE);
                    tvGrouping.setText(getContext().getResources().getString(R.string.hm_intercom_grouping));
                }
            } else if (data.isSupportedMusicSharing()) {
                tvGrouping.setText(getContext().getResources().getString(R.string.hm_intercom_reset_mesh));
                ivOpenMeshTabMic.setVisibility(View.VISIBLE);
                llTabSwitch.setVisibility(View.GONE);
                llTabNoneSwitch.setVisibility(View.INVISIBLE);
            } else {
                ivOpenMeshTabMic.setVisibility(View.GONE);
                tvGrouping.setText(getContext().getResources().getString(R.string.connected_home_power_on_mic));
                llTabSwitch.setVisibility(View.GONE);
                llTabNoneSwitch.setVisibility(View.INVISIBLE);
            }

            // The open-mesh status picks which mid-button row and which switch frame show. The
            // channel is stored zero-based and shown one-based, so stored 0 appears as "1" and
            // stored 8 as "9".
            llTabSwitch.setSelected(data.getOpenMeshStatus());
            if (data.getOpenMeshStatus()) {
                tvOpenMeshTabChannel.setText("" + (data.getMeshIntercomChannel() + 1));
                llOpenMeshTabMidButton.setVisibility(View.VISIBLE);
                llGroupMeshTabMidButton.setVisibility(View.GONE);
                llOpenMeshNoneTabMidButton.setVisibility(View.GONE);
                llGroupMeshNoneTabMidButton.setVisibility(View.GONE);

                // The enable state is written to both the tabbed and the untabbed channel
                // controls, so the set not on screen stays in step. updateFragment may later force
                // all of them off when actions are disabled.
                boolean channelEnabled = data.getMeshIntercomChannelAvailable();
                if (channelEnabled) {
                    ivOpenMeshNoneTabPrev.setEnabled(true);
                    ivOpenMeshNoneTabNext.setEnabled(true);
                    rlOpenMeshNoneTabChannel.setEnabled(true);
                    ivOpenMeshTabPrev.setEnabled(true);
                    ivOpenMeshTabNext.setEnabled(true);
                    rlOpenMeshTabChannel.setEnabled(true);
                    llOpenMeshTabChannel.setEnabled(true);
                    llOpenMeshNoneTabChannel.setEnabled(true);
                } else {
                    ivOpenMeshNoneTabPrev.setEnabled(false);
                    ivOpenMeshNoneTabNext.setEnabled(false);
                    rlOpenMeshNoneTabChannel.setEnabled(false);
                    ivOpenMeshTabPrev.setEnabled(false);
                    ivOpenMeshTabNext.setEnabled(false);
                    rlOpenMeshTabChannel.setEnabled(false);
                    llOpenMeshTabChannel.setEnabled(false);
                    llOpenMeshNoneTabChannel.setEnabled(false);
                }

                // Only the frame for the current mode is visible; its click listener switches to
                // the other mode.
                flTabSwitchOpenMesh.setVisibility(View.VISIBLE);
                flTabSwitchGroup.setVisibility(View.GONE);
            } else {
                llOpenMeshTabMidButton.setVisibility(View.GONE);
                llGroupMeshTabMidButton.setVisibility(View.VISIBLE);
                llOpenMeshNoneTabMidButton.setVisibility(View.GONE);
                llGroupMeshNoneTabMidButton.setVisibility(View.GONE);


                flTabSwitchOpenMesh.setVisibility(View.GONE);
                flTabSwitchGroup.setVisibility(View.VISIBLE);

                // In group mode the grouping button is disabled, given the sub colour and the
                // plain grouping text, replacing what was set above in this method.
                llGrouping.setEnabled(false);
                tvGrouping.setTextColor(getContext().getResources().getColor(R.color.text_sub, null));
                tvGrouping.setText(getContext().getResources().getString(R.string.hm_intercom_grouping));
            }
        } else {
            // Untabbed mirror of the branch above, writing to the NoneTab views. The grouping
            // image and the rules for the mic's selected state are the same.
            ivGrouping.setImageDrawable(data.getDrawableGroupIntercom());
            if (data.isSupportedGroupIntercom() || data.isSupportedMusicSharing()) {
                ivOpenMeshNoneTabMic.setSelected(data.getMeshIntercomMicStatus());
                llGrouping.setSelected(false);
            } else {
                llGrouping.setSelected(data.getMeshIntercomMicStatus());
            }


            // Same three-way choice as the tabbed branch, applied to llNoneTabSwitch and
            // llNoneTabNoneSwitch.
            if (data.isSupportedGroupIntercom()) {
                // MESH_GROUP
                if (data.getMeshGroupAvailable()) {
                    ivOpenMeshNoneTabMic.setVisibility(View.VISIBLE);
                    llNoneTabSwitch.setVisibility(View.VISIBLE);
                    llNoneTabNoneSwitch.setVisibility(View.GONE);
                    tvGrouping.setText(getContext().getResources().getString(R.string.hm_intercom_new_grouping));
                } else {
                    ivOpenMeshNoneTabMic.setVisibility(View.VISIBLE);
                    llNoneTabSwitch.setVisibility(View.GONE);
                    llNoneTabNoneSwitch.setVisibility(View.VISIBLE);
                    tvGrouping.setText(getContext().getResources().getString(R.string.hm_intercom_grouping));
                }
            } else if (data.isSupportedMusicSharing()) {
                tvGrouping.setText(getContext().getResources().getString(R.string.hm_intercom_reset_mesh));
                ivOpenMeshNoneTabMic.setVisibility(View.VISIBLE);
                llNoneTabSwitch.setVisibility(View.GONE);
                llNoneTabNoneSwitch.setVisibility(View.INVISIBLE);
            } else {
                ivOpenMeshNoneTabMic.setVisibility(View.GONE);
                tvGrouping.setText(getContext().getResources().getString(R.string.connected_home_power_on_mic));
                llNoneTabSwitch.setVisibility(View.GONE);
                llNoneTabNoneSwitch.setVisibility(View.INVISIBLE);
            }
            // The no-tab branch marks llNoneTabSwitch selected by the open-mesh state, as the tab
            // branch marks llTabSwitch.
            llNoneTabSwitch.setSelected(data.getOpenMeshStatus());
            // Same channel display and enablement as the tabbed branch, but the text goes to
            // tvOpenMeshNoneTabChannel.
            if (data.getOpenMeshStatus()) {
                tvOpenMeshNoneTabChannel.setText("" + (data.getMeshIntercomChannel() + 1));
                llOpenMeshTabMidButton.setVisibility(View.GONE);
                llGroupMeshTabMidButton.setVisibility(View.GONE);
                llOpenMeshNoneTabMidButton.setVisibility(View.VISIBLE);
                llGroupMeshNoneTabMidButton.setVisibility(View.GONE);

                boolean channelEnabled = data.getMeshIntercomChannelAvailable();
                if (channelEnabled) {
                    ivOpenMeshNoneTabPrev.setEnabled(true);
                    ivOpenMeshNoneTabNext.setEnabled(true);
                    rlOpenMeshNoneTabChannel.setEnabled(true);
                    ivOpenMeshTabPrev.setEnabled(true);
                    ivOpenMeshTabNext.setEnabled(true);
                    rlOpenMeshTabChannel.setEnabled(true);
                    llOpenMeshTabChannel.setEnabled(true);
                    llOpenMeshNoneTabChannel.setEnabled(true);
                } else {
                    ivOpenMeshNoneTabPrev.setEnabled(false);
                    ivOpenMeshNoneTabNext.setEnabled(false);
                    rlOpenMeshNoneTabChannel.setEnabled(false);
                    ivOpenMeshTabPrev.setEnabled(false);
                    ivOpenMeshTabNext.setEnabled(false);
                    rlOpenMeshTabChannel.setEnabled(false);
                    llOpenMeshTabChannel.setEnabled(false);
                    llOpenMeshNoneTabChannel.setEnabled(false);
                }

                flNoneTabSwitchOpenMesh.setVisibility(View.VISIBLE);
                flNoneTabSwitchGroup.setVisibility(View.GONE);
            } else {
                // This group-mode path changes only the grouping text. The grouping button's
                // enabled state and colour stay as set at the top of the method.
                llOpenMeshTabMidButton.setVisibility(View.GONE);
                llGroupMeshTabMidButton.setVisibility(View.GONE);
                llOpenMeshNoneTabMidButton.setVisibility(View.GONE);
                llGroupMeshNoneTabMidButton.setVisibility(View.VISIBLE);
                tvGrouping.setText(getContext().getResources().getString(R.string.hm_intercom_grouping));

                flNoneTabSwitchOpenMesh.setVisibility(View.GONE);
                flNoneTabSwitchGroup.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The power icon is selected while mesh intercom is on. When it is off, the music-share and
     * grouping buttons become INVISIBLE rather than GONE, so the row keeps its layout space.
     */
    public void setPowerContent() {
        SenaNeoData data = SenaNeoData.getData();
        if (data.getMeshIntercomStatus()) {

            ivPower.setSelected(true);
            llMusicShare.setVisibility(View.VISIBLE);
            llGrouping.setVisibility(View.VISIBLE);
        } else {
            ivPower.setSelected(false);
            llMusicShare.setVisibility(View.INVISIBLE);
            llGrouping.setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The image and text of the music-share button always come from the data object. The reset
     * icons show only when both music sharing and group intercom are supported. While sharing, the
     * button's enabled state follows getBluetoothMusicSharingEnabled and the progress bar is
     * hidden. While not sharing, it follows getMeshMusicSharingEnabled, and the progress bar is
     * shown when musicSharingProgressStatus is set.
     */
    public void setMusicSharingContent() {
        SenaNeoData data = SenaNeoData.getData();
        ivMusicShare.setImageDrawable(data.getDrawableMusicSharing());
        tvMusicShare.setText(data.getTextMusicSharing());
        if (data.isSupportedMusicSharing()) {
            if (data.isSupportedGroupIntercom()) {
                ivOpenMeshNoneTabReset.setVisibility(View.VISIBLE);
                ivOpenMeshTabReset.setVisibility(View.VISIBLE);
            } else {
                ivOpenMeshNoneTabReset.setVisibility(View.GONE);
                ivOpenMeshTabReset.setVisibility(View.GONE);
            }

            llMusicShare.setSelected(data.getMusicSharingStatus());
            if (data.getMusicSharingStatus()) {
                llMusicShare.setEnabled(data.getBluetoothMusicSharingEnabled());
                ivMusicShare.setVisibility(View.VISIBLE);
                // Progress bar requests go through the separate SenaNeoProgressHandler, not this
                // fragment's handler.
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
            } else {
                llMusicShare.setEnabled(data.getMeshMusicSharingEnabled());
                // When a sharing change is in progress, ivMusicShare's visibility is left as it
                // was; every other path in this method sets it VISIBLE.
                if (data.musicSharingProgressStatus) {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                } else {
                    ivMusicShare.setVisibility(View.VISIBLE);
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                }
            }
        } else {
            // Without music sharing support, the button's enabled state follows
            // getResetMeshAvailable and it is never shown selected. Its click listener opens popup
            // 25 in this case.
            llMusicShare.setEnabled(data.getResetMeshAvailable());
            llMusicShare.setSelected(false);
            ivMusicShare.setVisibility(View.VISIBLE);

            ivOpenMeshNoneTabReset.setVisibility(View.GONE);
            ivOpenMeshTabReset.setVisibility(View.GONE);
        }
    }

    /**
     * Posts a popup request to the handler. Any pending message with the same code is removed
     * first, so repeated requests made before delivery collapse into one. obj is set only when str
     * is non-null; otherwise it stays null, as obtainMessage returns a message with obj null.
     * Example: two quick channel-area taps call triggerHandler(5, null) twice, and the first
     * message is dropped if it has not run yet.
     */
    public void triggerHandler(int event, String str) {
        if (handler.hasMessages(event)) handler.removeMessages(event);
        Message msg = handler.obtainMessage();
        msg.what = event;
        if (str != null) msg.obj = str;
        handler.sendMessage(msg);

    }


    /**
     * Full refresh in a fixed order. Tab status comes first because the next two calls read
     * intercomTabStatus. Then come the content layers (which call setContent), power and music
     * sharing. The reach-out icons follow, and the action-enabled override runs last because it
     * rewrites enabled states set by the earlier steps.
     */
    @Override
    public void updateFragment() {
        SenaNeoData data = SenaNeoData.getData();
        setIntercomTabVisibility();
        setContentLayerVisibility();
        setPowerContent();
        setMusicSharingContent();

        // The reach-out icons exist in all four layout variants. They are shown only when the mesh
        // type is 30 or 31, and their enabled state follows getMeshReachOutAvailable. Any other
        // type makes them INVISIBLE, which keeps their space.
        if((data.getTypeURLSizeMeshIntercomForIndexSenaProduct().type == 30)||(data.getTypeURLSizeMeshIntercomForIndexSenaProduct().type == 31)){

            ivTabSwitchMeshReachOut.setVisibility(View.VISIBLE);
            ivTabSwitchMeshReachOut.setEnabled(data.getMeshReachOutAvailable());

            ivTabNoneSwitchMeshReachOut.setVisibility(View.VISIBLE);
            ivTabNoneSwitchMeshReachOut.setEnabled(data.getMeshReachOutAvailable());

            ivNoneTabSwitchMeshReachOut.setVisibility(View.VISIBLE);
            ivNoneTabSwitchMeshReachOut.setEnabled(data.getMeshReachOutAvailable());

            ivNoneTabNoneSwitchMeshReachOut.setVisibility(View.VISIBLE);
            ivNoneTabNoneSwitchMeshReachOut.setEnabled(data.getMeshReachOutAvailable());
        }else{
            ivTabSwitchMeshReachOut.setVisibility(View.INVISIBLE);
            ivTabNoneSwitchMeshReachOut.setVisibility(View.INVISIBLE);
            ivNoneTabSwitchMeshReachOut.setVisibility(View.INVISIBLE);
            ivNoneTabNoneSwitchMeshReachOut.setVisibility(View.INVISIBLE);
        }

        // When actions are disabled, every interactive control is disabled, overriding earlier
        // enables. When enabled, only some are restored here: invite and power are fully enabled,
        // and reset and mic follow their availability flags. Channel, music-share and grouping
        // controls keep the states set by setContent and setMusicSharingContent.
        if (!data.getActionEnabled()) {
            ivOpenMeshNoneTabPrev.setEnabled(false);
            ivOpenMeshNoneTabNext.setEnabled(false);
            rlOpenMeshNoneTabChannel.setEnabled(false);
            ivOpenMeshTabPrev.setEnabled(false);
            ivOpenMeshTabNext.setEnabled(false);
            rlOpenMeshTabChannel.setEnabled(false);
            llOpenMeshTabChannel.setEnabled(false);
            llOpenMeshNoneTabChannel.setEnabled(false);
            rlGroupMeshNoneTabInviteGroup.setEnabled(false);
            ivOpenMeshNoneTabReset.setEnabled(false);
            ivOpenMeshNoneTabMic.setEnabled(false);
            rlGroupMeshTabInviteGroup.setEnabled(false);
            ivOpenMeshTabReset.setEnabled(false);
            ivOpenMeshTabMic.setEnabled(false);
            llMusicShare.setEnabled(false);
            ivPower.setEnabled(false);
            llGrouping.setEnabled(false);
        } else {
            rlGroupMeshNoneTabInviteGroup.setEnabled(true);
            ivOpenMeshNoneTabReset.setEnabled(data.getResetMeshAvailable());
            ivOpenMeshNoneTabMic.setEnabled(data.getMeshIntercomMicAvailable());
            rlGroupMeshTabInviteGroup.setEnabled(true);
            ivOpenMeshTabReset.setEnabled(data.getResetMeshAvailable());
            ivOpenMeshTabMic.setEnabled(data.getMeshIntercomMicAvailable());
            ivPower.setEnabled(true);
        }
    }

    /**
     * Inflates the layout and binds every view field, attaching listeners as it goes. Every
     * listener that acts, except the tab-strip Bluetooth one, returns early when getActionEnabled
     * is false. Listeners fetch the data object on each click rather than holding a copy, so they
     * always see current state.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_home_menu_mesh, container, false);

        llTab = linearLayout.findViewById(R.id.ll_hm_mesh_tab);
        llTabMesh = linearLayout.findViewById(R.id.ll_hm_mesh_tab_mesh);
        llTabMesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        llTabBluetooth = linearLayout.findViewById(R.id.ll_hm_mesh_tab_bluetooth);
        // Calls updateMode on the parent home menu from FragmentMainHomeMenu.getFragment(). It
        // passes 61 when the mesh url is "99" and 62 otherwise, using the same test that chose the
        // tab label. This listener does not check getActionEnabled.
        llTabBluetooth.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (data.getTypeURLSizeMeshIntercomForIndexSenaProduct().url != null
                        && data.getTypeURLSizeMeshIntercomForIndexSenaProduct().url.equals("99"))
                    FragmentMainHomeMenu.getFragment().updateMode(61);
                else
                    FragmentMainHomeMenu.getFragment().updateMode(62);
            }
        });
        tvTabBluetooth = linearLayout.findViewById(R.id.tv_hm_mesh_tab_bluetooth);

        llNoneTabContent = linearLayout.findViewById(R.id.ll_hm_mesh_on_none_tab_content);
        llNoneTabNoneSwitch = linearLayout.findViewById(R.id.ll_hm_mesh_none_tab_none_switch);
        llNoneTabSwitch = linearLayout.findViewById(R.id.ll_hm_mesh_none_tab_switch);
        llNoneTabSwitchSelector = linearLayout.findViewById(R.id.ll_hm_mesh_none_tab_switch_selector);
        llNoneTabSwitchSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tvNoneTabSwitchOpenMesh = linearLayout.findViewById(R.id.tv_hm_mesh_none_tab_switch_open_mesh);
        flNoneTabSwitchOpenMesh = linearLayout.findViewById(R.id.fl_hm_mesh_none_tab_switch_open_mesh);
        // Open-mesh frame of the untabbed mode switch. It calls changeMeshIntercomMode only while
        // the group-mesh flag is clear; otherwise the tap does nothing.
        flNoneTabSwitchOpenMesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) return;
                if (!data.getGroupMeshStatus())
                    data.changeMeshIntercomMode();
            }
        });
        tvNoneTabSwitchGroup = linearLayout.findViewById(R.id.tv_hm_mesh_none_tab_switch_group);
        flNoneTabSwitchGroup = linearLayout.findViewById(R.id.fl_hm_mesh_none_tab_switch_group);
        // Group frame of the untabbed switch. It toggles the mode only while the open-mesh flag is
        // clear.
        flNoneTabSwitchGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) return;
                if (!data.getOpenMeshStatus())
                    data.changeMeshIntercomMode();
            }
        });

        llOpenMeshNoneTabMidButton = linearLayout.findViewById(R.id.ll_hm_mesh_open_mesh_none_tab_mid_button);
        llGroupMeshNoneTabMidButton = linearLayout.findViewById(R.id.ll_hm_mesh_group_mesh_none_tab_mid_button);
        ivOpenMeshNoneTabPrev = linearLayout.findViewById(R.id.iv_hm_mesh_open_mesh_none_tab_prev);
        // Steps the channel down with wraparound over stored values 0 to 8 (shown as 1 to 9); from
        // 0 it jumps to 8, shown as "9". The new value is written straight into
        // data.meshIntercomChannel and the label. The commit is debounced: the pending
        // CHANGE_CHANNEL_TIMEOUT message is removed and a new one is posted 500 ms later, so only
        // the last tap of a burst reaches setMeshIntercomChannel.
        ivOpenMeshNoneTabPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) return;

                if (data.meshIntercomChannel > 0) {
                    handler.removeMessages(CHANGE_CHANNEL_TIMEOUT);
                    data.meshIntercomChannel--;
                    tvOpenMeshNoneTabChannel.setText("" + (data.meshIntercomChannel + 1));
                    Message msg = handler.obtainMessage(CHANGE_CHANNEL_TIMEOUT);
                    handler.sendMessageDelayed(msg, CHANGE_CHANNEL_TIMEOUT);
                } else {
                    handler.removeMessages(CHANGE_CHANNEL_TIMEOUT);
                    data.meshIntercomChannel = 8;
                    tvOpenMeshNoneTabChannel.setText("" + (data.meshIntercomChannel + 1));
                    Message msg = handler.obtainMessage(CHANGE_CHANNEL_TIMEOUT);
                    handler.sendMessageDelayed(msg, CHANGE_CHANNEL_TIMEOUT);
                }
            }
        });
        ivOpenMeshNoneTabNext = linearLayout.findViewById(R.id.iv_hm_mesh_open_mesh_none_tab_next);
        // Steps up with wraparound: 8 goes to 0, shown as "1", using the same debounce as the prev
        // button. The tabbed and untabbed buttons share one handler and one message code, so a tap
        // on either set restarts the same pending commit.
        ivOpenMeshNoneTabNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) return;

                if (data.meshIntercomChannel < 8) {
                    handler.removeMessages(CHANGE_CHANNEL_TIMEOUT);
                    data.meshIntercomChannel++;
                    tvOpenMeshNoneTabChannel.setText("" + (data.meshIntercomChannel + 1));
                    Message msg = handler.obtainMessage(CHANGE_CHANNEL_TIMEOUT);
                    handler.sendMessageDelayed(msg, CHANGE_CHANNEL_TIMEOUT);
                } else {
                    handler.removeMessages(CHANGE_CHANNEL_TIMEOUT);
                    data.meshIntercomChannel = 0;
                    tvOpenMeshNoneTabChannel.setText("" + (data.meshIntercomChannel + 1));
                    Message msg = handler.obtainMessage(CHANGE_CHANNEL_TIMEOUT);
                    handler.sendMessageDelayed(msg, CHANGE_CHANNEL_TIMEOUT);
                }

            }
        });
        rlOpenMeshNoneTabChannel = linearLayout.findViewById(R.id.rl_hm_mesh_open_mesh_none_tab_channel);
        llOpenMeshNoneTabChannel = linearLayout.findViewById(R.id.ll_hm_mesh_open_mesh_none_tab_channel);
        // Tapping the channel area requests popup 5 through triggerHandler unless group mesh is
        // active. The popup receives a null string.
        rlOpenMeshNoneTabChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) return;

                if (!data.getGroupMeshStatus())
                    triggerHandler(5, null);
            }
        });
        tvOpenMeshNoneTabChannel = linearLayout.findViewById(R.id.tv_hm_mesh_open_mesh_none_tab_channel);
        rlGroupMeshNoneTabInviteGroup = linearLayout.findViewById(R.id.rl_hm_mesh_group_mesh_none_tab_invite_group);
        // Starts mesh grouping directly on the data object; the panel changes only on a later
        // refresh.
        rlGroupMeshNoneTabInviteGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) return;

                data.startMeshGrouping();
            }
        });
        ivOpenMeshNoneTabReset = linearLayout.findViewById(R.id.iv_hm_mesh_none_tab_reset);
        // Calls showPopup(25) on the data object directly rather than through triggerHandler, so
        // this request is not merged with pending handler messages.
        ivOpenMeshNoneTabReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) return;

                data.showPopup(25, null);
            }
        });
        ivOpenMeshNoneTabMic = linearLayout.findViewById(R.id.iv_hm_mesh_none_tab_mic);
        // Toggles the mesh mic through the data object. The listener does not change the icon
        // itself; setContent sets its selected state on the next refresh.
        ivOpenMeshNoneTabMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) return;

                data.changeMeshIntercomMicStatus();
            }
        });

        llMeshOffNoneTabContent = linearLayout.findViewById(R.id.ll_hm_mesh_mesh_off_none_tab_content);


        // The tabbed control set below repeats the untabbed listeners one for one, writing to the
        // tabbed views instead.
        llTabContent = linearLayout.findViewById(R.id.ll_hm_mesh_mesh_on_content);
        llTabNoneSwitch = linearLayout.findViewById(R.id.ll_hm_mesh_tab_none_switch);
        llTabSwitch = linearLayout.findViewById(R.id.ll_hm_mesh_tab_switch);
        llTabSwitchSelector = linearLayout.findViewById(R.id.ll_hm_mesh_tab_switch_selector);
        llTabSwitchSelector.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        tvTabSwitchOpenMesh = linearLayout.findViewById(R.id.tv_hm_mesh_tab_switch_open_mesh);
        flTabSwitchOpenMesh = linearLayout.findViewById(R.id.fl_hm_mesh_tab_switch_open_mesh);
        flTabSwitchOpenMesh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) return;

                if (!data.getGroupMeshStatus())
                    data.changeMeshIntercomMode();
            }
        });
        tvTabSwitchGroup = linearLayout.findViewById(R.id.tv_hm_mesh_tab_switch_group);
        flTabSwitchGroup = linearLayout.findViewById(R.id.fl_hm_mesh_tab_switch_group);
        flTabSwitchGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) return;

                if (!data.getOpenMeshStatus())
                    data.changeMeshIntercomMode();

            }
        });

        llOpenMeshTabMidButton = linearLayout.findViewById(R.id.ll_hm_mesh_open_mesh_tab_mid_button);
        llGroupMeshTabMidButton = linearLayout.findViewById(R.id.ll_hm_mesh_group_mesh_tab_mid_button);
        ivOpenMeshTabPrev = linearLayout.findViewById(R.id.iv_hm_mesh_open_mesh_tab_prev);
        // Same wraparound and debounce as the untabbed prev button, but it updates
        // tvOpenMeshTabChannel. The untabbed label catches up only when setContent next runs.
        ivOpenMeshTabPrev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) return;

                if (data.meshIntercomChannel > 0) {
                    handler.removeMessages(CHANGE_CHANNEL_TIMEOUT);
                    data.meshIntercomChannel--;
                    tvOpenMeshTabChannel.setText("" + (data.meshIntercomChannel + 1));
                    Message msg = handler.obtainMessage(CHANGE_CHANNEL_TIMEOUT);
                    handler.sendMessageDelayed(msg, CHANGE_CHANNEL_TIMEOUT);
                } else {
                    handler.removeMessages(CHANGE_CHANNEL_TIMEOUT);
                    data.meshIntercomChannel = 8;
                    tvOpenMeshTabChannel.setText("" + (data.meshIntercomChannel + 1));
                    Message msg = handler.obtainMessage(CHANGE_CHANNEL_TIMEOUT);
                    handler.sendMessageDelayed(msg, CHANGE_CHANNEL_TIMEOUT);
                }

            }
        });
        ivOpenMeshTabNext = linearLayout.findViewById(R.id.iv_hm_mesh_open_mesh_tab_next);
        // Same wraparound and debounce as the untabbed next button, writing the tabbed label.
        ivOpenMeshTabNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) return;

                if (data.meshIntercomChannel < 8) {
                    handler.removeMessages(CHANGE_CHANNEL_TIMEOUT);
                    data.meshIntercomChannel++;
                    tvOpenMeshTabChannel.setText("" + (data.meshIntercomChannel + 1));
                    Message msg = handler.obtainMessage(CHANGE_CHANNEL_TIMEOUT);
                    handler.sendMessageDelayed(msg, CHANGE_CHANNEL_TIMEOUT);
                } else {
                    handler.removeMessages(CHANGE_CHANNEL_TIMEOUT);
                    data.meshIntercomChannel = 0;
                    tvOpenMeshTabChannel.setText("" + (data.meshIntercomChannel + 1));
                    Message msg = handler.obtainMessage(CHANGE_CHANNEL_TIMEOUT);
                    handler.sendMessageDelayed(msg, CHANGE_CHANNEL_TIMEOUT);
                }
            }
        });
        rlOpenMeshTabChannel = linearLayout.findViewById(R.id.rl_hm_mesh_open_mesh_tab_channel);
        llOpenMeshTabChannel = linearLayout.findViewById(R.id.ll_hm_mesh_open_mesh_tab_channel);
        // As in the untabbed set, opens popup 5 through triggerHandler unless group mesh is
        // active.
        rlOpenMeshTabChannel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) return;

                if (!data.getGroupMeshStatus())
                    triggerHandler(5, null);
            }
        });
        tvOpenMeshTabChannel = linearLayout.findViewById(R.id.tv_hm_mesh_open_mesh_tab_channel);
        rlGroupMeshTabInviteGroup = linearLayout.findViewById(R.id.rl_hm_mesh_group_mesh_tab_invite_group);
        rlGroupMeshTabInviteGroup.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) return;

                data.startMeshGrouping();
            }
        });
        ivOpenMeshTabReset = linearLayout.findViewById(R.id.iv_hm_mesh_tab_reset);
        ivOpenMeshTabReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) return;

                data.showPopup(25, null);
            }
        });
        ivOpenMeshTabMic = linearLayout.findViewById(R.id.iv_hm_mesh_tab_mic);
        ivOpenMeshTabMic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) return;

                data.changeMeshIntercomMicStatus();
            }
        });

        llMeshOffTabContent = linearLayout.findViewById(R.id.ll_hm_mesh_mesh_off_content_tab);

        llMusicShare = linearLayout.findViewById(R.id.ll_hm_mesh_music_share);
        // With music sharing support, the click starts or stops sharing depending on the current
        // status. Without it, the click opens popup 25 like the reset icons. In both cases it then
        // posts HANDLER_UPDATE_FRAGMENT to the shared SenaNeoHandler.
        llMusicShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) return;
                if (data.isSupportedMusicSharing()) {
                    if (data.getMusicSharingStatus()) {
                        data.stopMusicSharing();
                    } else {
                        data.startMusicSharing();
                    }
                } else {
                    data.showPopup(25, null);
                }
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
            }
        });
        ivMusicShare = linearLayout.findViewById(R.id.iv_hm_mesh_music_share);
        tvMusicShare = linearLayout.findViewById(R.id.tv_hm_mesh_music_share);
        ivPower = linearLayout.findViewById(R.id.iv_hm_mesh_power);
        // Toggles mesh intercom power. setPowerContent sets the icon's selected state on the next
        // refresh.
        ivPower.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) return;

                data.changeMeshIntercomStatus();
            }
        });
        llGrouping = linearLayout.findViewById(R.id.ll_hm_mesh_grouping);
        // The action depends on support, matching the label setContent chose. With group intercom
        // the click starts grouping. With music sharing alone it opens popup 25, under the
        // reset-mesh label. With neither it toggles the mic, under the mic label.
        llGrouping.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) return;

                if (data.isSupportedGroupIntercom() || data.isSupportedMusicSharing()) {
                    if (data.isSupportedGroupIntercom()) {
                        data.startMeshGrouping();
                    } else {
                        data.showPopup(25, null);
                    }
                } else {
                    data.changeMeshIntercomMicStatus();
                }
            }
        });
        ivGrouping = linearLayout.findViewById(R.id.iv_hm_mesh_grouping);
        tvGrouping = linearLayout.findViewById(R.id.tv_hm_mesh_grouping);

        ivNoneTabNoneSwitchMeshReachOut = linearLayout.findViewById(R.id.iv_hm_mesh_none_tab_non_switch_mesh_reach);
        // Each of the four reach-out icons shows popup 29 through the host activity, which must
        // implement InterfaceForActivity or the cast throws ClassCastException. The availability
        // check is repeated at click time, in addition to the enabled state set by updateFragment.
        ivNoneTabNoneSwitchMeshReachOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) return;
                if(data.getMeshReachOutAvailable())
                    ((InterfaceForActivity) getActivity()).showPopup(29, null);
            }
        });

        ivNoneTabSwitchMeshReachOut = linearLayout.findViewById(R.id.iv_hm_mesh_none_tab_switch_mesh_reach);
        // Same reach-out behaviour, for the untabbed layout with the switch row.
        ivNoneTabSwitchMeshReachOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) return;
                if(data.getMeshReachOutAvailable())
                    ((InterfaceForActivity) getActivity()).showPopup(29, null);
            }
        });

        ivTabNoneSwitchMeshReachOut = linearLayout.findViewById(R.id.iv_hm_mesh_tab_non_switch_mesh_reach);
        // Same reach-out behaviour, for the tabbed layout without the switch row.
        ivTabNoneSwitchMeshReachOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) return;
                if(data.getMeshReachOutAvailable())
                    ((InterfaceForActivity) getActivity()).showPopup(29, null);
            }
        });
        ivTabSwitchMeshReachOut = linearLayout.findViewById(R.id.iv_hm_mesh_tab_switch_mesh_reach);
        // Same reach-out behaviour, for the tabbed layout with the switch row.
        ivTabSwitchMeshReachOut.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SenaNeoData data = SenaNeoData.getData();
                if (!data.getActionEnabled()) return;
                if(data.getMeshReachOutAvailable())
                    ((InterfaceForActivity) getActivity()).showPopup(29, null);
            }
        });
        return linearLayout;
    }

    /**
     * Refreshes all views from current data before calling super.onResume, so state changed while
     * the fragment was paused is shown when it returns.
     */
    @Override
    public void onResume() {
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }


}
