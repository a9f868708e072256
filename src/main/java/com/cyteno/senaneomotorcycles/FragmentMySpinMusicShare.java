/*
 * Renders the myspin display's prompt for an incoming music-sharing invitation, with decline and
 * accept buttons and focus toggling between them. The activity drives it through the move methods
 * and doOk. doOk either goes back, or accepts the share and returns the activity to the previous
 * mode. A single instance lives in a static field. updateFragment refreshes the activity, applies
 * day or dm theme resources, builds the message from INVITER_NAME and marks the focused button.
 */
package com.cyteno.senaneomotorcycles;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForMySpinActivity;
import com.cyteno.neo.ui.InterfaceForMySpinFragment;

public class FragmentMySpinMusicShare extends Fragment implements InterfaceForMySpinFragment {

    public static int MODE_PREV = 1001;

    public static final int INDEX_FOCUS_DECLINE = 0;
    public static final int INDEX_FOCUS_ACCEPT = 1;

    /**
     * Shared instance; getFragment returns null until newInstance has run.
     */
    private static FragmentMySpinMusicShare fragment;

    public static FragmentMySpinMusicShare getFragment() {
        return FragmentMySpinMusicShare.fragment;
    }

    /**
     * Reuses the instance but resets focus to accept on every call, so each new prompt starts on
     * accept.
     */
    public static FragmentMySpinMusicShare newInstance() {
        if (FragmentMySpinMusicShare.fragment == null)
            FragmentMySpinMusicShare.fragment = new FragmentMySpinMusicShare();
        FragmentMySpinMusicShare.fragment.idxFocused = INDEX_FOCUS_ACCEPT;
        return FragmentMySpinMusicShare.fragment;
    }

    public int idxFocused = INDEX_FOCUS_ACCEPT;
    /**
     * With only two items the direction is ignored: accept (1) goes to decline (0), and any other
     * value goes to accept.
     */
    public int getNextIdxFocused(boolean plus) {
        if (idxFocused == INDEX_FOCUS_ACCEPT)
            return INDEX_FOCUS_DECLINE;
        else
            return INDEX_FOCUS_ACCEPT;
    }

    LinearLayout linearLayout;

    LinearLayout llTitle;
    ImageView ivTitle;
    TextView tvTitle;

    TextView tvBodyTitle;
    TextView tvBodyContent;

    LinearLayout llDecline;
    TextView tvDecline;
    LinearLayout llAccept;
    TextView tvAccept;

    /**
     * Up and down act as previous and next, and both of those simply toggle the focus.
     */
    @Override
    public void moveUp() {
        movePrevious();
    }

    @Override
    public void moveDown() {
        moveNext();
    }

    @Override
    public void moveNext() {
        idxFocused = getNextIdxFocused(true);
        updateFragment();
    }

    @Override
    public void movePrevious() {
        idxFocused = getNextIdxFocused(false);
        updateFragment();
    }

    /**
     * While actions are disabled, OK does nothing at all, not even a refresh. Decline only asks
     * the activity to go back. Accept first reports acceptance through responseMusicSharing(true),
     * then switches the activity to the mode SenaNeoData holds as previous.
     */
    @Override
    public void doOk() {
        final SenaNeoData data = SenaNeoData.getData();
        switch (idxFocused) {
            case INDEX_FOCUS_DECLINE:
                if (!data.getActionEnabled())
                    return;
                ((InterfaceForMySpinActivity) getActivity()).doBack();
                break;
            default:
                if (!data.getActionEnabled())
                    return;
                data.responseMusicSharing(true);
                ((InterfaceForMySpinActivity) getActivity()).switchMode( data.getModePrev() );
                break;
        }
        updateFragment();
    }

    /**
     * Name placed in front of the body-content string. It is read on every update, so it must be
     * set before the prompt is shown or refreshed for the message to carry it.
     */
    public static String INVITER_NAME;
    @Override
    public void updateFragment() {
        // Any exception in this block, such as from the cast to MySpinMainActivity or from views
        // already released in onDestroyView, is swallowed, and the rest of the update is skipped.
        try {
            ((MySpinMainActivity) getActivity()).updateActivity();

            int resId_linearLayout_backgroundColor = R.color.myspin_background_activity;
            int resId_llTitle_backgroundColor = R.color.myspin_background_activity_title;
            int resId_ivTitle_image = R.drawable.my_li_ic_indi_music;
            int resId_tvTitle_textColor = R.color.myspin_text_activity_title;
            int resId_tvBodyTitle_textColor = R.color.myspin_text_dialog_title;
            int resId_tvBodyContent_textColor = R.color.myspin_text_dialog_content;
            int resId_llDecline_background = R.drawable.myspin_selector_button;
            int resId_tvDecline_textColor = R.color.myspin_selector_text_button;
            int resId_llAccept_background = R.drawable.myspin_selector_button;
            int resId_tvAccept_textColor = R.color.myspin_selector_text_button;
            // Outside day mode every resource switches to its dm variant.
            if (!SenaNeoData.getData().isDarkModeDay()) {
                resId_linearLayout_backgroundColor = R.color.myspin_dm_background_activity;
                resId_llTitle_backgroundColor = R.color.myspin_dm_background_activity_title;
                resId_ivTitle_image = R.drawable.my_dk_ic_indi_music;
                resId_tvTitle_textColor = R.color.myspin_dm_text_activity_title;
                resId_tvBodyTitle_textColor = R.color.myspin_dm_text_dialog_title;
                resId_tvBodyContent_textColor = R.color.myspin_dm_text_dialog_content;
                resId_llDecline_background = R.drawable.myspin_dm_selector_button;
                resId_tvDecline_textColor = R.color.myspin_dm_selector_text_button;
                resId_llAccept_background = R.drawable.myspin_dm_selector_button;
                resId_tvAccept_textColor = R.color.myspin_dm_selector_text_button;
            }
            this.linearLayout.setBackgroundColor( ResourcesCompat.getColor(getContext().getResources(), resId_linearLayout_backgroundColor, null) );
            this.llTitle.setBackgroundColor( ResourcesCompat.getColor(getContext().getResources(), resId_llTitle_backgroundColor, null) );
            this.ivTitle.setImageDrawable( ResourcesCompat.getDrawable(getContext().getResources(), resId_ivTitle_image, null) );
            this.tvTitle.setTextColor( ResourcesCompat.getColor(getContext().getResources(), resId_tvTitle_textColor, null) );

            this.tvBodyTitle.setTextColor( ResourcesCompat.getColor(getContext().getResources(), resId_tvBodyTitle_textColor, null) );
            this.tvBodyContent.setTextColor( ResourcesCompat.getColor(getContext().getResources(), resId_tvBodyContent_textColor, null) );
            // The inviter name is concatenated directly with the localized string; no separator is
            // added here.
            String message = INVITER_NAME + getResources().getString(R.string.myspin_music_music_share_body_content);
            tvBodyContent.setText(message);

            this.llDecline.setBackground( ResourcesCompat.getDrawable(getContext().getResources(), resId_llDecline_background, null) );
            // Button text takes a colour state list rather than a single colour, so its colour can
            // follow the selected state set below.
            this.tvDecline.setTextColor( getContext().getResources().getColorStateList(resId_tvDecline_textColor, null) );
            this.llAccept.setBackground( ResourcesCompat.getDrawable(getContext().getResources(), resId_llAccept_background, null) );
            this.tvAccept.setTextColor( getContext().getResources().getColorStateList(resId_tvAccept_textColor, null) );

            // Both buttons are deselected first, so only the focused one ends up selected and
            // bold; any focus value other than decline counts as accept.
            this.llDecline.setSelected(false);
            this.llAccept.setSelected(false);
            if (idxFocused != INDEX_FOCUS_DECLINE) {
                this.tvDecline.setTypeface(null, Typeface.NORMAL);
                this.tvAccept.setTypeface(null, Typeface.BOLD);
                this.llAccept.setSelected(true);
            } else {
                this.llDecline.setSelected(true);
                this.tvDecline.setTypeface(null, Typeface.BOLD);
                this.tvAccept.setTypeface(null, Typeface.NORMAL);
            }
        } catch (Exception e) {}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_myspin_music_share, container, false);

        this.llTitle = this.linearLayout.findViewById( R.id.myspin_ll_music_share_title );
        this.ivTitle = this.linearLayout.findViewById( R.id.myspin_iv_music_share_title );
        this.tvTitle = this.linearLayout.findViewById( R.id.myspin_tv_music_share_title );

        this.tvBodyTitle = this.linearLayout.findViewById( R.id.myspin_tv_music_share_body_title );
        this.tvBodyContent = this.linearLayout.findViewById( R.id.myspin_tv_music_share_body_content );

        this.llDecline = this.linearLayout.findViewById( R.id.myspin_ll_music_share_decline );
        this.tvDecline = this.linearLayout.findViewById( R.id.myspin_tv_music_share_decline );
        this.llAccept = this.linearLayout.findViewById( R.id.myspin_ll_music_share_accept );
        this.tvAccept = this.linearLayout.findViewById( R.id.myspin_tv_music_share_accept );

        return this.linearLayout;
    }

    @Override
    public void onResume() {
        // Refreshes before super.onResume so the message and focus are current when the prompt
        // appears.
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // References are cleared because the static instance outlives its views; later updates
        // then fail inside the try and change nothing.
        super.onDestroyView();

        this.linearLayout = null;
        this.llTitle = null;
        this.ivTitle = null;
        this.tvTitle = null;
        this.tvBodyTitle = null;
        this.tvBodyContent = null;
        this.llDecline = null;
        this.tvDecline = null;
        this.llAccept = null;
        this.tvAccept = null;
    }
}
