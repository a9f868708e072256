/*
 * Renders the myspin display's music screen and moves a focus cursor across four items: back,
 * previous track, play/stop and next track. The activity drives it through the move methods and
 * doOk. One instance is kept in a static field and newInstance reuses it, so idxFocused carries
 * over between showings. Navigation and most OK presses end in updateFragment. It first asks
 * MySpinMainActivity to update, then reads theme, play, sharing and control-availability state
 * from SenaNeoData, restyles the views and marks the focused item as selected. View references
 * exist only between onCreateView and onDestroyView.
 */
package com.cyteno.senaneomotorcycles;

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

public class FragmentMySpinMusic extends Fragment implements InterfaceForMySpinFragment {

    /**
     * Focus positions in navigation order. getNextIdxFocused walks them by stepping the int, so
     * the four values must stay consecutive from INDEX_FOCUS_BACK to INDEX_FOCUS_FORWARD.
     */
    public static final int INDEX_FOCUS_BACK = 0;
    public static final int INDEX_FOCUS_BACKWARD = 1;
    public static final int INDEX_FOCUS_PLAY = 2;
    public static final int INDEX_FOCUS_FORWARD = 3;

    /**
     * Single shared instance, created lazily by newInstance and returned unchanged by getFragment,
     * which gives null until newInstance has run once.
     */
    private static FragmentMySpinMusic fragment;

    public static FragmentMySpinMusic getFragment() {
        return FragmentMySpinMusic.fragment;
    }

    /**
     * Returns the shared instance and puts focus on play when music control is available.
     * Otherwise the earlier focus is kept, and updateFragment later forces it to INDEX_FOCUS_BACK
     * if it points at a media control.
     */
    public static FragmentMySpinMusic newInstance() {
        if (FragmentMySpinMusic.fragment == null)
            FragmentMySpinMusic.fragment = new FragmentMySpinMusic();

        if (SenaNeoData.getData().getMusicControlAvailable())
            FragmentMySpinMusic.fragment.idxFocused = INDEX_FOCUS_PLAY;

        return FragmentMySpinMusic.fragment;
    }

    /**
     * Current focus position, one of the INDEX_FOCUS_ values; it starts on back, the only item
     * that is always available.
     */
    public int idxFocused = INDEX_FOCUS_BACK;
    /**
     * Finds the next available position in the given direction, wrapping around. Going forward
     * from INDEX_FOCUS_FORWARD (3), idx becomes 4, the loop breaks and INDEX_FOCUS_BACK (0) is
     * returned. With music control off, positions 1 to 3 are all skipped, so the result is 0
     * again.
     */
    public int getNextIdxFocused( boolean plus ) {
        int idx = idxFocused;
        if ( plus ) {
            do {
                if ( ++idx > INDEX_FOCUS_FORWARD )
                    break;
                if ( getIdxAvailable(idx) )
                    return idx;
            } while ( true );
        } else {
            // Going backward, position 0 is first turned into 4 so the decrement lands on 3,
            // giving the cycle 0, 3, 2, 1, 0. Because back is always available, the walk stops at
            // 0 at the latest.
            do {
                if ( idx == INDEX_FOCUS_BACK )
                    idx = INDEX_FOCUS_FORWARD + 1;
                idx = idx - 1;
                if ( idx < INDEX_FOCUS_BACK )
                    break;
                if ( getIdxAvailable(idx) )
                    return idx;
            } while ( true );
        }
        return INDEX_FOCUS_BACK;
    }
    /**
     * Back is always reachable; the three media controls are reachable only while SenaNeoData
     * reports music control as available.
     */
    public boolean getIdxAvailable( int idx ) {
        final SenaNeoData data = SenaNeoData.getData();
        switch ( idx ) {
            case INDEX_FOCUS_BACKWARD:
            case INDEX_FOCUS_PLAY:
            case INDEX_FOCUS_FORWARD:
                return data.getMusicControlAvailable();
            default:
                return true;
        }
    }

    /**
     * Root of the inflated layout. This field and the view fields below are set in onCreateView
     * and cleared in onDestroyView.
     */
    LinearLayout linearLayout;

    LinearLayout llTitle;
    ImageView ivTitle;
    TextView tvTitle;

    ImageView ivBack;
    TextView tvStatus;
    ImageView ivPlay;
    ImageView ivBackward;
    ImageView ivForward;

    /**
     * Vertical input is treated like horizontal input: up goes to the previous item and down to
     * the next.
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
        idxFocused = getNextIdxFocused( true );
        updateFragment();
    }

    @Override
    public void movePrevious() {
        idxFocused = getNextIdxFocused( false );
        updateFragment();
    }

    /**
     * Acts on the focused item. While actions are disabled, media presses are ignored outright,
     * with no refresh. Otherwise they are sent only when music control is available. Any other
     * focus value, including back, asks the activity to go back.
     */
    @Override
    public void doOk() {
        final SenaNeoData data = SenaNeoData.getData();
        switch ( idxFocused ) {
            case INDEX_FOCUS_BACKWARD:
                if ( !data.getActionEnabled() )
                    return;
                if ( data.getMusicControlAvailable() )
                    data.changeMusicBackward();
                break;
            case INDEX_FOCUS_PLAY:
                if ( !data.getActionEnabled() )
                    return;
                if ( data.getMusicControlAvailable() )
                    data.changeMusicStatus();
                break;
            case INDEX_FOCUS_FORWARD:
                if ( !data.getActionEnabled() )
                    return;
                if ( data.getMusicControlAvailable() )
                    data.changeMusicForward();
                break;
            default:
                ((InterfaceForMySpinActivity) getActivity()).doBack();
                break;
        }
        // Redraws so the play icon and status text show whatever state SenaNeoData now reports
        // after the request.
        updateFragment();
    }

    @Override
    public void updateFragment() {
        // The hosting MySpinMainActivity refreshes its own views first. The casts, resource
        // lookups and view calls in this block can throw when the fragment is detached or its
        // views were released. Any such exception is caught and ignored, and the rest of the
        // update is skipped.
        try {
            ((MySpinMainActivity)getActivity()).updateActivity();

            final SenaNeoData data = SenaNeoData.getData();
            final boolean musicControlAvailable = data.getMusicControlAvailable();
            final boolean musicPlayStatus = data.getMusicPlayStatus();

            int resId_linearLayout_backgroundColor = R.color.myspin_background_activity;
            int resId_llTitle_backgroundColor = R.color.myspin_background_activity_title;
            int resId_ivTitle_image = R.drawable.my_li_ic_indi_music;
            int resId_tvTitle_textColor = R.color.myspin_text_activity_title;

            int resId_ivBack_image = R.drawable.myspin_selector_back;
            int resId_tvStatus_textColor = R.color.myspin_text_music_status;
            int resId_ivPlay_image_play = R.drawable.myspin_selector_music_play;
            int resId_ivPlay_image_stop = R.drawable.myspin_selector_music_stop;

            int resId_ivBackward_image = R.drawable.myspin_selector_music_backward;
            int resId_ivForward_image = R.drawable.myspin_selector_music_forward;
            // Day mode keeps the defaults above; otherwise every resource is switched to its dm
            // variant.
            if ( !data.isDarkModeDay() ) {
                resId_linearLayout_backgroundColor = R.color.myspin_dm_background_activity;
                resId_llTitle_backgroundColor = R.color.myspin_dm_background_activity_title;
                resId_ivTitle_image = R.drawable.my_dk_ic_indi_music;
                resId_tvTitle_textColor = R.color.myspin_dm_text_activity_title;

                resId_ivBack_image = R.drawable.myspin_dm_selector_back;
                resId_tvStatus_textColor = R.color.myspin_dm_text_music_status;
                resId_ivPlay_image_play = R.drawable.myspin_dm_selector_music_play;
                resId_ivPlay_image_stop = R.drawable.myspin_dm_selector_music_stop;

                resId_ivBackward_image = R.drawable.myspin_dm_selector_music_backward;
                resId_ivForward_image = R.drawable.myspin_dm_selector_music_forward;
            }
            this.linearLayout.setBackgroundColor( ResourcesCompat.getColor(getContext().getResources(), resId_linearLayout_backgroundColor, null) );
            this.llTitle.setBackgroundColor( ResourcesCompat.getColor(getContext().getResources(), resId_llTitle_backgroundColor, null) );
            this.ivTitle.setImageDrawable( ResourcesCompat.getDrawable(getContext().getResources(), resId_ivTitle_image, null) );
            this.tvTitle.setTextColor( ResourcesCompat.getColor(getContext().getResources(), resId_tvTitle_textColor, null) );

            this.ivBack.setImageDrawable( ResourcesCompat.getDrawable(getContext().getResources(), resId_ivBack_image, null) );
            this.tvStatus.setTextColor( ResourcesCompat.getColor(getContext().getResources(), resId_tvStatus_textColor, null) );
            this.ivBackward.setImageDrawable( ResourcesCompat.getDrawable(getContext().getResources(), resId_ivBackward_image, null) );
            this.ivForward.setImageDrawable( ResourcesCompat.getDrawable(getContext().getResources(), resId_ivForward_image, null) );

            // Status text priority is music sharing, then playing, then not playing. Both sharing
            // and playing put the stop image on the play button; only the not-playing case shows
            // the play image.
            if (data.getMusicSharingStatus()) {
                tvStatus.setText( getContext().getResources().getString(R.string.hm_audio_music_sharing) );
                this.ivPlay.setImageDrawable( ResourcesCompat.getDrawable(getContext().getResources(), resId_ivPlay_image_stop, null) );
            } else if ( musicPlayStatus ) {
                this.tvStatus.setText( getContext().getResources().getString(R.string.myspin_music_playing) );
                this.ivPlay.setImageDrawable( ResourcesCompat.getDrawable(getContext().getResources(), resId_ivPlay_image_stop, null) );
            } else {
                this.tvStatus.setText( getContext().getResources().getString(R.string.myspin_music_not_playing) );
                this.ivPlay.setImageDrawable( ResourcesCompat.getDrawable(getContext().getResources(), resId_ivPlay_image_play, null) );
            }

            // Without music control, focus is forced to INDEX_FOCUS_BACK and the media buttons are
            // disabled. This way a focus left on a media button by newInstance or by earlier
            // navigation never stays on a disabled control.
            if ( !musicControlAvailable ) {
                if (idxFocused != INDEX_FOCUS_BACK)
                    idxFocused = INDEX_FOCUS_BACK;
                ivPlay.setEnabled(false);
            } else
                ivPlay.setEnabled(true);
            if ( !musicControlAvailable ) {
                ivBackward.setEnabled(false);
                ivForward.setEnabled(false);
                if (data.isSMAIProtocol()) {
                    if (idxFocused == INDEX_FOCUS_BACKWARD || idxFocused == INDEX_FOCUS_FORWARD) {
                        if (musicControlAvailable)
                            idxFocused = INDEX_FOCUS_PLAY;
                        else
                            idxFocused = INDEX_FOCUS_BACK;
                    }
                }
            } else {
                ivBackward.setEnabled(true);
                ivForward.setEnabled(true);
            }

            // Selection is cleared on all four buttons before the focused one is set, so exactly
            // one ends up marked; any unknown focus value marks back.
            this.ivBack.setSelected( false );
            this.ivPlay.setSelected( false );
            this.ivBackward.setSelected( false );
            this.ivForward.setSelected( false );
            switch ( idxFocused ) {
                case INDEX_FOCUS_BACKWARD:
                    this.ivBackward.setSelected( true );
                    break;
                case INDEX_FOCUS_PLAY:
                    this.ivPlay.setSelected( true );
                    break;
                case INDEX_FOCUS_FORWARD:
                    this.ivForward.setSelected( true );
                    break;
                default:
                    this.ivBack.setSelected( true );
                    break;
            }
        } catch ( Exception e ) {}
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching to the container, as a Fragment returning its view must do;
        // the child views are looked up once here.
        this.linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_myspin_music, container, false);

        this.llTitle = this.linearLayout.findViewById( R.id.myspin_ll_music_title );
        this.ivTitle = this.linearLayout.findViewById( R.id.myspin_iv_music_title );
        this.tvTitle = this.linearLayout.findViewById( R.id.myspin_tv_music_title );

        this.ivBack = this.linearLayout.findViewById( R.id.myspin_iv_music_back );
        this.tvStatus = this.linearLayout.findViewById( R.id.myspin_tv_music_status );
        this.ivPlay = this.linearLayout.findViewById( R.id.myspin_iv_music_play );
        this.ivBackward = this.linearLayout.findViewById( R.id.myspin_iv_music_backward );
        this.ivForward = this.linearLayout.findViewById( R.id.myspin_iv_music_forward );

        return this.linearLayout;
    }

    @Override
    public void onResume() {
        // Refreshes before super.onResume so colours, status and any focus correction are current
        // as soon as the screen appears.
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Views are dropped because the static instance outlives its view tree; keeping them would
        // hold on to the destroyed layout.
        super.onDestroyView();

        this.linearLayout = null;
        this.llTitle = null;
        this.ivTitle = null;
        this.tvTitle = null;
        this.ivBack = null;
        this.tvStatus = null;
        this.ivPlay = null;
        this.ivBackward = null;
        this.ivForward = null;
    }
}
