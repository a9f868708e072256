/*
 * Drives a mesh intercom settings screen that is steered by directional input: callers invoke
 * moveUp, moveDown, moveNext, movePrevious and doOk, which change idxFocused or toggle state in
 * the shared SenaNeoData object, then call updateFragment to redraw. updateFragment reads all
 * shown state from SenaNeoData, picks the day or dark resource set, may correct idxFocused, and
 * finally marks one control as selected. Channel editing is a separate focus state, entered from
 * the mode control when group mode is unavailable; while in it, every move call steps the channel
 * instead of moving focus. A channel change is shown at once but passed to SenaNeoData only after
 * a 500 ms pause, through the handler.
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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForMySpinActivity;
import com.cyteno.neo.ui.InterfaceForMySpinFragment;

/**
 * A single instance is kept in the static field and reused by newInstance, so idxFocused survives
 * between displays while the view fields are set in onCreateView and cleared in onDestroyView.
 */
public class FragmentMySpinMesh extends Fragment implements InterfaceForMySpinFragment {
    private static FragmentMySpinMesh fragment;
    public static FragmentMySpinMesh getFragment() { return fragment; }
    /**
     * Creates the shared instance on the first call only; later calls return the same object.
     */
    public static FragmentMySpinMesh newInstance() {
        if(fragment == null) {
            fragment = new FragmentMySpinMesh();
        }
        // Each call resets focus to the on/off control when mesh is available; otherwise the focus
        // from the previous display is kept.
        if(SenaNeoData.getData().getMeshAvailable()) fragment.idxFocused = 1;
        return fragment;
    }

    /**
     * The focus scan in getNextIdxFocused only returns indices 0 to 3, so CHANNEL (4) is reached
     * only through doOk on the mode control.
     */
    public static final int INDEX_FOCUS_BACK = 0;
    public static final int INDEX_FOCUS_ON = 1;
    public static final int INDEX_FOCUS_MIC = 2;
    public static final int INDEX_FOCUS_MODE = 3;
    public static final int INDEX_FOCUS_CHANNEL = 4;
    /**
     * Message 500 is the delayed channel commit posted by meshChannelIncrease and
     * meshChannelDecrease.
     */
    Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            if(msg.what == 500) {
                SenaNeoData data = SenaNeoData.getData();
                // While stepping, only the field meshIntercomChannel is written; passing it to
                // setMeshIntercomChannel here applies the final value.
                data.setMeshIntercomChannel(data.meshIntercomChannel);
            }
            // Returning false lets Handler.handleMessage run as well, which does nothing in the
            // base Handler.
            return false;
        }
    });
    /**
     * Changed by newInstance, the move methods, doOk, and the corrections inside updateFragment.
     */
    public int idxFocused = INDEX_FOCUS_BACK;
    /**
     * isReverse true scans upward from the next index up to MODE; false scans downward towards
     * BACK. The first index that getIdxAvailable accepts wins. Example: from MODE upward, idx
     * becomes 4, the loop ends at once and 0 is returned, so focus wraps to BACK.
     */
    public int getNextIdxFocused(boolean isReverse) {
        int idx = idxFocused;
        if(isReverse) {
            while(++idx <= INDEX_FOCUS_MODE) {
                if(getIdxAvailable(idx)) return idx;
            }
        } else {
            // Starting at CHANNEL makes MODE the first index checked, so moving down from BACK
            // wraps to the highest available control. Example: with the intercom on, 3 is accepted
            // at once.
            if(idx == 0) idx = INDEX_FOCUS_CHANNEL;
            while(--idx >= 0) {
                if(getIdxAvailable(idx)) return idx;
            }
        }
        // Fallback when nothing qualifies; BACK always accepts focus, so it is a valid target.
        return 0;
    }
    /**
     * Decides from SenaNeoData whether a control may take focus. CHANNEL and unknown indices fall
     * to the default and count as available.
     */
    public boolean getIdxAvailable(int target) {
        SenaNeoData data = SenaNeoData.getData();
        switch (target) {
            case INDEX_FOCUS_BACK : {
                return true;
            }
            case INDEX_FOCUS_ON : {
                return data.getMeshAvailable();
            }
            case INDEX_FOCUS_MIC : {
                // MIC needs both the intercom switched on and the mic reported available.
                if(!data.getMeshIntercomStatus()) return false;
                else {
                    return data.getMeshIntercomMicAvailable();
                }
            }
            // With the intercom on, MODE is available whether or not group mode is available; only
            // the intercom status matters.
            case INDEX_FOCUS_MODE : {
                if(!data.getMeshIntercomStatus()) return false;
                else if(data.getMeshGroupAvailable()) return true;
                else return true;
            }
            default : {
                return true;
            }
        }
    }

    /**
     * Steps the channel index within 0 to 8 and shows it one-based, so index 8 shows 9 and the
     * next step shows 1. Any pending commit is removed and a new one posted 500 ms later, so a
     * quick run of steps sends only the last value to setMeshIntercomChannel. Nothing happens
     * while actions are disabled.
     */
    public void meshChannelIncrease() {
        SenaNeoData data = SenaNeoData.getData();
        if(data.getActionEnabled() == false) return;
        // A value already at 8, or above, takes the wrap branch and becomes 0.
        if(data.meshIntercomChannel < 8) {
            handler.removeMessages(500);
            data.meshIntercomChannel++;
            tvChannel.setText("" + (data.meshIntercomChannel + 1));
            Message msg = handler.obtainMessage(500);
            handler.sendMessageDelayed(msg, 500);
        } else {
            handler.removeMessages(500);
            data.meshIntercomChannel = 0;
            tvChannel.setText("" + (data.meshIntercomChannel + 1));
            Message msg = handler.obtainMessage(500);
            handler.sendMessageDelayed(msg, 500);
        }
    }
    /**
     * Mirror of meshChannelIncrease: index 0 wraps to 8, shown as 9, and the commit is delayed and
     * replaced the same way.
     */
    public void meshChannelDecrease() {
        SenaNeoData data = SenaNeoData.getData();
        if(data.getActionEnabled() == false) return;
        if(data.meshIntercomChannel > 0) {
            handler.removeMessages(500);
            data.meshIntercomChannel--;
            tvChannel.setText("" + (data.meshIntercomChannel + 1));
            Message msg = handler.obtainMessage(500);
            handler.sendMessageDelayed(msg, 500);
        } else {
            handler.removeMessages(500);
            data.meshIntercomChannel = 8;
            tvChannel.setText("" + (data.meshIntercomChannel + 1));
            Message msg = handler.obtainMessage(500);
            handler.sendMessageDelayed(msg, 500);
        }
    }

    /**
     * In channel editing the up key raises the channel; otherwise movePrevious moves focus towards
     * lower indices.
     */
    @Override
    public void moveUp() {
        if(idxFocused == INDEX_FOCUS_CHANNEL) meshChannelIncrease();
        else movePrevious();
    }
    /**
     * In channel editing the down key lowers the channel; otherwise moveNext moves focus towards
     * higher indices.
     */
    @Override
    public void moveDown() {
        if(idxFocused == INDEX_FOCUS_CHANNEL) meshChannelDecrease();
        else moveNext();
    }
    /**
     * Channel editing routes this to the channel step as well, so both key pairs adjust the
     * channel there. Otherwise focus goes to the next available higher index, wrapping to BACK
     * after MODE.
     */
    @Override
    public void moveNext() {
        if(idxFocused == INDEX_FOCUS_CHANNEL) meshChannelIncrease();
        else {
            idxFocused = getNextIdxFocused(true);
            updateFragment();
        }
    }
    /**
     * Otherwise focus goes to the next available lower index, wrapping from BACK to the highest
     * available control.
     */
    @Override
    public void movePrevious() {
        if(idxFocused == INDEX_FOCUS_CHANNEL) meshChannelDecrease();
        else {
            idxFocused = getNextIdxFocused(false);
            updateFragment();
        }
    }
    /**
     * Acts on the focused control and redraws. When actions are disabled, the ON, MIC and MODE
     * cases return before updateFragment, so neither data nor screen changes.
     */
    @Override
    public void doOk() {
        SenaNeoData data = SenaNeoData.getData();
        switch (idxFocused) {
            case INDEX_FOCUS_BACK :
            // BACK and any unknown index hand over to the activity's doBack, then still fall
            // through to updateFragment below.
            default : {
                ((InterfaceForMySpinActivity)getActivity()).doBack();
                break;
            }
            case INDEX_FOCUS_ON : {
                if(!data.getActionEnabled()) return;
                // Toggles only when the feature is available; focus stays on the control either
                // way.
                if(data.getMeshAvailable()) {
                    data.changeMeshIntercomStatus();
                }
                break;
            }
            case INDEX_FOCUS_MIC : {
                if(!data.getActionEnabled()) return;
                if(data.getMeshIntercomMicAvailable()) {
                    data.changeMeshIntercomMicStatus();
                }
                break;
            }
            case INDEX_FOCUS_MODE : {
                if(!data.getActionEnabled()) return;
                // With group mode available, OK switches the intercom mode.
                if(data.getMeshGroupAvailable()) {
                    data.changeMeshIntercomMode();
                } else {
                    // Without group mode, OK enters channel editing, after which the move methods
                    // step the channel.
                    idxFocused = INDEX_FOCUS_CHANNEL;
                }
                break;
            }
            case INDEX_FOCUS_CHANNEL : {
                // OK in channel editing leaves it and puts focus back on the mode control; there
                // is no actionEnabled check, so leaving is never blocked.
                idxFocused = INDEX_FOCUS_MODE;
                break;
            }
        }
        updateFragment();
    }
    /**
     * Rebuilds the whole screen from SenaNeoData and idxFocused. Any exception, for example from a
     * null activity or context, or from view fields that are null after onDestroyView, ends the
     * update silently and leaves the earlier changes in place.
     */
    @Override
    public void updateFragment() {
        try {
            ((MySpinMainActivity)getActivity()).updateActivity();
            SenaNeoData data = SenaNeoData.getData();
            int colorBackgroundActivity, colorBackgroundActivityTitle, iconTitle;
            int colorTextActivityTitle, resIconBack, resIconOn, resIconOff, resIconMic, resIconMicOff;
            int resIconOpen, resIconGroup, resIconChannel, resIconSelectedChannel;
            int colorSelectorTextMesh, colorSelectorTextChannel, colorSelectorTextSelectedChannel;
            // isDarkModeDay true selects the plain resource set and false the set with the dm
            // prefix; only resource ids differ, and the logic below is shared.
            if(data.isDarkModeDay()) {
                colorBackgroundActivity = R.color.myspin_background_activity;
                colorBackgroundActivityTitle = R.color.myspin_background_activity_title;
                iconTitle = R.drawable.my_li_ic_indi_mesh;
                colorTextActivityTitle = R.color.myspin_text_activity_title;
                resIconBack = R.drawable.myspin_selector_back;
                resIconOn = R.drawable.myspin_selector_mesh_on;
                resIconOff = R.drawable.myspin_selector_mesh_off;
                resIconMic = R.drawable.myspin_selector_mesh_mic_on;
                resIconMicOff = R.drawable.myspin_selector_mesh_mic_off;
                resIconOpen = R.drawable.myspin_selector_mesh_open;
                resIconGroup = R.drawable.myspin_selector_mesh_group;
                resIconChannel = R.drawable.myspin_selector_channel;
                resIconSelectedChannel = R.drawable.myspin_selector_channel_selected;
                colorSelectorTextMesh = R.color.myspin_selector_text_mesh;
                colorSelectorTextChannel = R.color.myspin_selector_text_channel;
                colorSelectorTextSelectedChannel = R.color.myspin_selector_text_channel_selected;
            } else {
                colorBackgroundActivity = R.color.myspin_dm_background_activity;
                colorBackgroundActivityTitle = R.color.myspin_dm_background_activity_title;
                iconTitle = R.drawable.my_dk_ic_indi_mesh;
                colorTextActivityTitle = R.color.myspin_dm_text_activity_title;
                resIconBack = R.drawable.myspin_dm_selector_back;
                resIconOn = R.drawable.myspin_dm_selector_mesh_on;
                resIconOff = R.drawable.myspin_dm_selector_mesh_off;
                resIconMic = R.drawable.myspin_dm_selector_mesh_mic_on;
                resIconMicOff = R.drawable.myspin_dm_selector_mesh_mic_off;
                resIconOpen = R.drawable.myspin_dm_selector_mesh_open;
                resIconGroup = R.drawable.myspin_dm_selector_mesh_group;
                resIconChannel = R.drawable.myspin_dm_selector_channel;
                resIconSelectedChannel = R.drawable.myspin_dm_selector_channel_selected;
                colorSelectorTextMesh = R.color.myspin_dm_selector_text_mesh;
                colorSelectorTextChannel = R.color.myspin_dm_selector_text_channel;
                colorSelectorTextSelectedChannel = R.color.myspin_dm_selector_text_channel_selected;
            }
            linearLayout.setBackgroundColor(ResourcesCompat.getColor(getContext().getResources(), colorBackgroundActivity, null));
            llTitle.setBackgroundColor(ResourcesCompat.getColor(getContext().getResources(), colorBackgroundActivityTitle, null));
            ivTitle.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), iconTitle, null));
            tvTitle.setTextColor(ResourcesCompat.getColor(getContext().getResources(), colorTextActivityTitle, null));
            ivBack.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), resIconBack, null));

            // The three labels share one color state list, so each label's color is resolved
            // against its own view's enabled and selected state.
            tvOn.setTextColor(getContext().getResources().getColorStateList(colorSelectorTextMesh, null));
            tvMic.setTextColor(getContext().getResources().getColorStateList(colorSelectorTextMesh, null));
            tvMode.setTextColor(getContext().getResources().getColorStateList(colorSelectorTextMesh, null));

            if(data.getMeshIntercomStatus()) { //MESH 켜진 상태
                tvTitleOn.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.myspin_background_on, null));
                tvTitleOn.setText(getContext().getResources().getString(R.string.myspin_on));
                // The channel appears in the title only when both open mesh status and group
                // availability are reported; it is shown one-based.
                if(data.getOpenMeshStatus() && data.getMeshGroupAvailable()) {
                    tvTitleChannel.setText(String.format(getContext().getResources().getString(R.string.myspin_channel_value), data.getMeshIntercomChannel() + 1));
                    tvTitleChannel.setVisibility(View.VISIBLE);
                } else {
                    tvTitleChannel.setVisibility(View.INVISIBLE);
                }

                ivOn.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), resIconOn, null));
                if(data.getMeshIntercomMicStatus()) {   //MIC 켜진 상태
                    ivMic.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), resIconMic, null));
                } else {
                    ivMic.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), resIconMicOff, null));
                }
                // The mic frame's enabled state comes from mic availability in every call and is
                // not re-enabled further down.
                if(data.getMeshIntercomMicAvailable()) {
                    flMic.setEnabled(true);
                } else {
                    flMic.setEnabled(false);
                    if(data.isSMAIProtocol()) {
                        // On the SMAI protocol, focus leaves an unusable MIC through the downward
                        // scan, landing on ON when mesh is available and otherwise on BACK.
                        if(idxFocused == INDEX_FOCUS_MIC) idxFocused = getNextIdxFocused(false);
                    }
                }
                flMic.setVisibility(View.VISIBLE);
                // With group mode available, the mode frame shows group or open by group status,
                // and the channel number is hidden.
                if(data.getMeshGroupAvailable()) {
                    if(data.getGroupMeshStatus()) {   //그룹 상태
                        ivMode.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), resIconGroup, null));
                        tvMode.setText(getContext().getResources().getString(R.string.hm_intercom_group));
                    } else {
                        ivMode.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), resIconOpen, null));
                        tvMode.setText(getContext().getResources().getString(R.string.hm_intercom_tab_open));
                    }
                    tvChannel.setVisibility(View.INVISIBLE);
                } else {    //OPEN 상태면 채널 표시
                    // In channel editing, the selected channel icon replaces the label, which is
                    // hidden; the number stays visible in tvChannel.
                    if(idxFocused == INDEX_FOCUS_CHANNEL) {
                        ivMode.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), resIconSelectedChannel, null));
                        tvMode.setVisibility(View.INVISIBLE);
                    } else {
                        ivMode.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), resIconChannel, null));
                        tvMode.setVisibility(View.VISIBLE);
                    }
                    tvMode.setText(getContext().getResources().getString(R.string.connected_home_power_on_Channel));
                    tvChannel.setTextColor(getContext().getResources().getColorStateList(colorSelectorTextChannel, null));
                    tvChannel.setText("" + (data.getMeshIntercomChannel() + 1));
                    tvChannel.setVisibility(View.VISIBLE);
                }
                flMode.setVisibility(View.VISIBLE);
                // Channel editing disables back, ON and MIC and leaves only the mode frame
                // enabled. Leaving channel editing re-enables ON and back here.
                if(idxFocused == INDEX_FOCUS_CHANNEL) {
                    tvChannel.setTextColor(getContext().getResources().getColorStateList(colorSelectorTextSelectedChannel, null));
                    ivBack.setEnabled(false);
                    flOn.setEnabled(false);
                    flMic.setEnabled(false);
                    flMode.setEnabled(true);
                } else {
                    flOn.setEnabled(true);
                    ivBack.setEnabled(true);
                }
            } else {    //MESH 꺼진 상태
                // With the intercom off, back is enabled and the mic and mode frames are hidden,
                // which matches getIdxAvailable refusing MIC and MODE.
                ivBack.setEnabled(true);
                tvTitleOn.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.myspin_background_off, null));
                tvTitleOn.setText(getContext().getResources().getString(R.string.myspin_off));
                tvTitleChannel.setVisibility(View.INVISIBLE);
                ivOn.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), resIconOff, null));
                flMic.setVisibility(View.INVISIBLE);
                flMode.setVisibility(View.INVISIBLE);
            }

            // ON is enabled only while mesh is available and channel editing is not active; this
            // overrides the earlier flOn settings.
            if(data.getMeshAvailable()) {
                if(idxFocused == INDEX_FOCUS_CHANNEL) flOn.setEnabled(false);
                else flOn.setEnabled(true);
            } else {
                // Without mesh on the SMAI protocol, any focus other than BACK is reset to BACK
                // before the highlight is drawn.
                if ((data.isSMAIProtocol()) && (idxFocused != INDEX_FOCUS_BACK)) {
                    idxFocused = INDEX_FOCUS_BACK;
                }
                flOn.setEnabled(false);
            }

            // Selection is cleared on all four controls and then set on one below, so the
            // highlight follows idxFocused; CHANNEL highlights the mode frame.
            ivBack.setSelected(false);
            flOn.setSelected(false);
            flMic.setSelected(false);
            flMode.setSelected(false);

            switch (idxFocused) {
                case INDEX_FOCUS_BACK : {
                    ivBack.setSelected(true);
                    return;
                }
                case INDEX_FOCUS_ON : {
                    flOn.setSelected(true);
                    return;
                }
                case INDEX_FOCUS_MIC : {
                    flMic.setSelected(true);
                    return;
                }
                case INDEX_FOCUS_MODE : {
                    flMode.setSelected(true);
                    return;
                }
                case INDEX_FOCUS_CHANNEL : {
                    flMode.setSelected(true);
                    return;
                }
                default : {
                    ivBack.setSelected(true);
                    return;
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * View references are set in onCreateView and nulled in onDestroyView; outside that span they
     * are null, and updateFragment relies on its catch block then.
     */
    LinearLayout linearLayout;
    LinearLayout llTitle;
    ImageView ivTitle;
    TextView tvTitle;
    TextView tvTitleChannel;
    TextView tvTitleOn;
    ImageView ivBack;

    FrameLayout flOn;
    ImageView ivOn;
    TextView tvOn;

    FrameLayout flMic;
    ImageView ivMic;
    TextView tvMic;

    FrameLayout flMode;
    ImageView ivMode;
    TextView tvMode;
    TextView tvChannel;
    /**
     * Inflates the layout without attaching it to the container and caches every view
     * updateFragment touches; no data is drawn until onResume.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_myspin_mesh, container, false);
        llTitle = (LinearLayout) linearLayout.findViewById(R.id.myspin_ll_mesh_title);
        ivTitle = (ImageView) linearLayout.findViewById(R.id.myspin_iv_mesh_title);
        tvTitle = (TextView) linearLayout.findViewById(R.id.myspin_tv_mesh_title);
        tvTitleChannel = (TextView) linearLayout.findViewById(R.id.myspin_tv_mesh_title_channel);
        tvTitleOn = (TextView) linearLayout.findViewById(R.id.myspin_tv_mesh_title_on);
        ivBack = (ImageView) linearLayout.findViewById(R.id.myspin_iv_mesh_back);

        flOn = (FrameLayout) linearLayout.findViewById(R.id.myspin_fl_mesh_on);
        ivOn = (ImageView) linearLayout.findViewById(R.id.myspin_iv_mesh_on);
        tvOn = (TextView) linearLayout.findViewById(R.id.myspin_tv_mesh_on);

        flMic = (FrameLayout) linearLayout.findViewById(R.id.myspin_fl_mesh_mic);
        ivMic = (ImageView) linearLayout.findViewById(R.id.myspin_iv_mesh_mic);
        tvMic = (TextView) linearLayout.findViewById(R.id.myspin_tv_mesh_mic);

        flMode = (FrameLayout) linearLayout.findViewById(R.id.myspin_fl_mesh_mode);
        ivMode = (ImageView) linearLayout.findViewById(R.id.myspin_iv_mesh_mode);
        tvMode = (TextView) linearLayout.findViewById(R.id.myspin_tv_mesh_mode);
        tvChannel = (TextView) linearLayout.findViewById(R.id.myspin_tv_mesh_channel);

        return linearLayout;
    }

    @Override
    public void onResume() {
        // Redraws before super.onResume so the screen shows current SenaNeoData and focus each
        // time the fragment returns.
        updateFragment();
        super.onResume();
    }


    /**
     * Drops the view references: the fragment stays reachable through the static field, so keeping
     * them would hold the destroyed view tree in memory.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.linearLayout = null;
        this.llTitle = null;
        this.ivTitle = null;
        this.tvTitle = null;
        this.tvTitleChannel = null;
        this.tvTitleOn = null;
        this.ivBack = null;

        this.flOn = null;
        this.ivOn = null;
        this.tvOn = null;

        this.flMic = null;
        this.ivMic = null;
        this.tvMic = null;

        this.flMode = null;
        this.ivMode = null;
        this.tvMode = null;
        this.tvChannel = null;
    }

}
