/*
 * Shows three speed-dial slots and a back button, and keeps one focus index (idxFocused) that the
 * host activity moves and acts on through the InterfaceForMySpinFragment callbacks. newInstance
 * hands out a single static instance and picks a starting focus. moveNext and movePrevious ask
 * getNextIdxFocused for a new index, which skips slots that getIdxAvailable rejects. doOk either
 * dials the focused slot or goes back. updateFragment redraws everything from SenaNeoData and
 * corrects the focus when a slot has become empty or unusable. Views are bound in onCreateView and
 * released in onDestroyView, so a redraw only takes effect between those two calls.
 */
package com.cyteno.senaneomotorcycles;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForMySpinActivity;
import com.cyteno.neo.ui.InterfaceForMySpinFragment;

public class FragmentMySpinPhone extends Fragment implements InterfaceForMySpinFragment {

    /**
     * One instance is shared by every caller; getFragment returns null until newInstance has run
     * at least once.
     */
    private static FragmentMySpinPhone fragment = null;

    public static FragmentMySpinPhone getFragment() {
        return fragment;
    }

    /**
     * Reuses the shared instance but recomputes its focus on every call, even if it was already
     * created. It focuses the first filled slot only when phone control is available. For example,
     * with slot 0 empty, slot 1 filled and phone control on, focus starts at INDEX_FOCUS_2; with
     * phone control off it falls to INDEX_FOCUS_BACK.
     */
    public static FragmentMySpinPhone newInstance() {
        if( fragment == null ) fragment = new FragmentMySpinPhone();
        SenaNeoData data = SenaNeoData.getData();
        boolean pcAvailable = data.getPhoneControlAvailable();
        // With no speed dial stored, the back button is the only thing that can hold focus.
        if( data.isSpeedDialAllEmpty() ) {
            fragment.idxFocused = INDEX_FOCUS_BACK;
        } else if( !data.isSpeedDialEmpty( 0 ) &&
                pcAvailable ) {
            fragment.idxFocused = INDEX_FOCUS_1;
        } else if( !data.isSpeedDialEmpty( 1 ) &&
                pcAvailable ) {
            fragment.idxFocused = INDEX_FOCUS_2;
        } else if( !data.isSpeedDialEmpty( 2 ) &&
                pcAvailable ) {
            fragment.idxFocused = INDEX_FOCUS_3;
        } else {
            fragment.idxFocused = INDEX_FOCUS_BACK;
        }
        return fragment;
    }

    // UI components
    LinearLayout linearLayout;

    LinearLayout llTitle;
    ImageView ivTitle;
    TextView tvTitle;
    ImageView ivBack;

    LinearLayout llNone;
    TextView tvNoneTitle;
    TextView tvNoneContent;

    LinearLayout llSome;
    FrameLayout flPhone1;
    ImageView ivPhone1;
    ImageView ivPhone1Number;
    TextView tvPhone1Name;
    FrameLayout flPhone2;
    ImageView ivPhone2;
    ImageView ivPhone2Number;
    TextView tvPhone2Name;
    FrameLayout flPhone3;
    ImageView ivPhone3;
    ImageView ivPhone3Number;
    TextView tvPhone3Name;

    // Variables
    public int idxFocused = INDEX_FOCUS_BACK;
    /**
     * Focus indices: 0 is the back button and 1 to 3 are the speed-dial slots, where slot index =
     * focus index minus one (INDEX_FOCUS_2 maps to slot 1).
     */
    public static final int INDEX_FOCUS_BACK = 0;
    public static final int INDEX_FOCUS_1 = 1;
    public static final int INDEX_FOCUS_2 = 2;
    public static final int INDEX_FOCUS_3 = 3;

    // Functions
    public int getNextIdxFocused( boolean toDown ) {
        // Walks from the current focus to the next usable index. Going down, it stops at the first
        // available slot above the current one; past INDEX_FOCUS_3 it breaks out and returns the
        // back index. For example, from 1 with only slot index 2 filled, it tries 2 (rejected) and
        // then 3 (accepted). From 3 it tries 4, breaks, and returns 0.
        int idxTarget = idxFocused;
        if( toDown ) {
            do {
                idxTarget++;
                if( idxTarget > INDEX_FOCUS_3 ) break;
                if( getIdxAvailable( idxTarget ) ) return idxTarget;
            } while( true );
        } else {
            do {
                // Going up from the back button wraps to the last slot: the index is set to 4 and
                // then decremented to 3. From any slot, moving up reaches 0 at worst, which
                // getIdxAvailable always accepts, so the result is the back button.
                if( idxTarget == INDEX_FOCUS_BACK ) idxTarget = INDEX_FOCUS_3 + 1;
                idxTarget--;
                if( idxTarget < INDEX_FOCUS_BACK ) break;
                if( getIdxAvailable( idxTarget ) ) return idxTarget;
            } while( true );
        }
        // Reached when moving down runs past the last slot, so focus wraps to the back button.
        return INDEX_FOCUS_BACK;
    }

    /**
     * A slot index is usable only when its speed dial is filled and phone control is available.
     * Every other value, including INDEX_FOCUS_BACK and out-of-range numbers, takes the default
     * branch and is reported as usable.
     */
    public boolean getIdxAvailable( int idxTarget ) {
        SenaNeoData data = SenaNeoData.getData();
        boolean pcAvailable = data.getPhoneControlAvailable();
        switch( idxTarget ) {
            default :
                return true;
            case INDEX_FOCUS_1 :
                if( !data.isSpeedDialEmpty( 0 ) &&
                        pcAvailable ) {
                    return true;
                }
                // A rejected slot breaks out of the switch and falls through to the final false.
                break;
            case INDEX_FOCUS_2 :
                if( !data.isSpeedDialEmpty( 1 ) &&
                        pcAvailable ) {
                    return true;
                }
                break;
            case INDEX_FOCUS_3 :
                if( !data.isSpeedDialEmpty( 2 ) &&
                        pcAvailable ) {
                    return true;
                }
                break;
        }
        return false;
    }

    /**
     * Takes a zero-based slot index (0 to 2), not a focus index.
     */
    public void doSpeedDial( int idxSpeedDial ) {
        SenaNeoData data = SenaNeoData.getData();
        data.callSpeedDial( idxSpeedDial );
    }

    /**
     * Used by InterfaceForMySpinFragment
     */
    @Override
    public void moveUp() {
        // Up and down map onto previous and next, so both key pairs move focus the same way.
        movePrevious();
    }

    @Override
    public void moveDown() {
        moveNext();
    }

    @Override
    public void moveNext() {
        // Focus is recomputed before the redraw, and updateFragment may still move it if the data
        // has changed since.
        idxFocused = getNextIdxFocused( true );
        updateFragment();
    }

    @Override
    public void movePrevious() {
        idxFocused = getNextIdxFocused( false );
        updateFragment();
    }

    @Override
    public void doOk() {

        // Focus on a slot dials it unless actions are disabled. In that case it returns at once,
        // without going back and without redrawing. Any other focus value goes back through the
        // activity, which must implement InterfaceForMySpinActivity.
        SenaNeoData data = SenaNeoData.getData();

        switch( idxFocused ) {
            case INDEX_FOCUS_1 :
                if( !data.getActionEnabled() ) return;
                doSpeedDial( 0 );
                break;
            case INDEX_FOCUS_2 :
                if( !data.getActionEnabled() ) return;
                doSpeedDial( 1 );
                break;
            case INDEX_FOCUS_3 :
                if( !data.getActionEnabled() ) return;
                doSpeedDial( 2 );
                break;
            default :
                ((InterfaceForMySpinActivity)getActivity()).doBack();
                break;
        }

        // Redraws after a dial or a back request so the selection state matches idxFocused.
        updateFragment();

    }

    @Override
    public void updateFragment() {
        // Everything below, including the cast to MySpinMainActivity, runs inside this try. A null
        // activity or views that are not bound (before onCreateView or after onDestroyView) raise
        // an exception that is silently dropped, which can leave the screen partly updated.
        try {
            ((MySpinMainActivity)getActivity()).updateActivity();

            SenaNeoData data = SenaNeoData.getData();

            int idBackGround;
            int idLLTitleBackGround;
            int idIVTitle;
            int idTVTitle;
            int idIVBack;
            int idTVNoneTitle;
            int idTVNoneContent;
            int idIVPhone;
            int idEmptyPhone;
            int idIVPhoneNumber1;
            int idIVPhoneNumber2;
            int idIVPhoneNumber3;
            int idColorPhone;

            // Read once here so every slot below is judged against the same phone-control state.
            boolean pcAvailable = data.getPhoneControlAvailable();
            boolean isAllEmpty = data.isSpeedDialAllEmpty();

            // A true value selects the resource set without the dm prefix; false selects the dm
            // and dk set. Both branches assign every id, so all of them are set before use.
            if( data.isDarkModeDay() ) {
                idBackGround = R.color.myspin_background_activity;
                idLLTitleBackGround = R.color.myspin_background_activity_title;
                idIVTitle = R.drawable.my_li_ic_indi_phone;
                idTVTitle = R.color.myspin_text_activity_title;
                idIVBack = R.drawable.myspin_selector_back;
                idTVNoneTitle = R.color.myspin_text_dialog_title;
                idTVNoneContent = R.color.myspin_text_dialog_content;
                idIVPhone = R.drawable.myspin_selector_phone;
                idEmptyPhone = R.drawable.my_li_btn_add_nor;
                idIVPhoneNumber1 = R.drawable.myspin_selector_number_1_off;
                idIVPhoneNumber2 = R.drawable.myspin_selector_number_2_off;
                idIVPhoneNumber3 = R.drawable.myspin_selector_number_3_off;
                idColorPhone = R.color.myspin_selector_text_phone;
            } else {
                idBackGround = R.color.myspin_dm_background_activity;
                idLLTitleBackGround = R.color.myspin_dm_background_activity_title;
                idIVTitle = R.drawable.my_dk_ic_indi_phone;
                idTVTitle = R.color.myspin_dm_text_activity_title;
                idIVBack = R.drawable.myspin_dm_selector_back;
                idTVNoneTitle = R.color.myspin_dm_text_dialog_title;
                idTVNoneContent = R.color.myspin_dm_text_dialog_content;
                idIVPhone = R.drawable.myspin_dm_selector_phone;
                idEmptyPhone = R.drawable.my_dk_btn_add_nor;
                idIVPhoneNumber1 = R.drawable.myspin_dm_selector_number_1_off;
                idIVPhoneNumber2 = R.drawable.myspin_dm_selector_number_2_off;
                idIVPhoneNumber3 = R.drawable.myspin_dm_selector_number_3_off;
                idColorPhone = R.color.myspin_dm_selector_text_phone;
            }

            // Support colors
            linearLayout.setBackgroundColor( ResourcesCompat.getColor( getContext().getResources(), idBackGround, null ) );

            llTitle.setBackgroundColor( ResourcesCompat.getColor( getContext().getResources(), idLLTitleBackGround, null ) );
            ivTitle.setImageDrawable( ResourcesCompat.getDrawable( getContext().getResources(), idIVTitle, null ) );
            tvTitle.setTextColor( ResourcesCompat.getColor( getContext().getResources(), idTVTitle, null ) );

            ivBack.setImageDrawable( ResourcesCompat.getDrawable( getContext().getResources(), idIVBack, null ) );

            // Both panels are hidden first so that exactly one of them is visible when this method
            // ends.
            llNone.setVisibility( View.GONE );
            llSome.setVisibility( View.GONE );

            // With every slot empty, only the "none" panel is shown and focus is forced to the
            // back button.
            if( isAllEmpty ) {
                tvNoneTitle.setTextColor( ResourcesCompat.getColor( getContext().getResources(), idTVNoneTitle, null ) );
                tvNoneContent.setTextColor( ResourcesCompat.getColor( getContext().getResources(), idTVNoneContent, null ) );

                idxFocused = INDEX_FOCUS_BACK;
                llNone.setVisibility( View.VISIBLE );
            } else {
                // An empty slot shows the add icon and number badge. Its name is made INVISIBLE
                // rather than GONE, so the layout keeps its space. If the slot held focus, focus
                // moves forward to the next usable slot or wraps to back.
                if( data.isSpeedDialEmpty( 0 ) ) {
                    if( idxFocused == INDEX_FOCUS_1 ) {
                        idxFocused = getNextIdxFocused( true );
                    }
                    ivPhone1.setImageDrawable( ResourcesCompat.getDrawable( getContext().getResources(), idEmptyPhone, null ) );
                    ivPhone1Number.setImageDrawable( ResourcesCompat.getDrawable( getContext().getResources(), idIVPhoneNumber1, null ) );
                    ivPhone1Number.setVisibility( View.VISIBLE );
                    tvPhone1Name.setVisibility( View.INVISIBLE );
                } else {
                    ivPhone1.setImageDrawable( ResourcesCompat.getDrawable( getContext().getResources(), idIVPhone, null ) );
                    ivPhone1Number.setImageDrawable( ResourcesCompat.getDrawable( getContext().getResources(), idIVPhoneNumber1, null ) );
                    // Uses a color state list rather than a single color, so the name color can
                    // follow the view's enabled and selected states.
                    tvPhone1Name.setTextColor( getContext().getResources().getColorStateList( idColorPhone, null ) );

                    /**
                     * Speed dial is enabled only if phone control is available
                     */
                    if( pcAvailable ) {
                        // Enabled only when phone control is available, matching the check in
                        // getIdxAvailable.
                        ivPhone1.setEnabled( true );
                        ivPhone1Number.setEnabled( true );
                        tvPhone1Name.setEnabled( true );
                    } else {
                        // The slot is filled but cannot be dialled, so focus must leave it. With
                        // phone control off, every later slot is rejected too, so this always ends
                        // on the back button.
                        if( idxFocused == INDEX_FOCUS_1 ) {
                            idxFocused = getNextIdxFocused( true );
                        }
                        ivPhone1.setEnabled( false );
                        ivPhone1Number.setEnabled( false );
                        tvPhone1Name.setEnabled( false );
                    }

                    // The label comes from getSpeedDialNameForEmpty applied to the stored number
                    // for slot 0.
                    tvPhone1Name.setText( data.getSpeedDialNameForEmpty( data.getSpeedDialPhoneNumber( 0 ) ) );
                    ivPhone1Number.setVisibility( View.VISIBLE );
                    tvPhone1Name.setVisibility( View.VISIBLE );
                }

                // Same handling as slot 0, for slot index 1 and focus INDEX_FOCUS_2. Because the
                // slots are checked in order, a focus that moved forward from slot 0 onto this
                // slot is checked again here.
                if( data.isSpeedDialEmpty( 1 ) ) {
                    if( idxFocused == INDEX_FOCUS_2 ) {
                        idxFocused = getNextIdxFocused( true );
                    }
                    ivPhone2.setImageDrawable( ResourcesCompat.getDrawable( getContext().getResources(), idEmptyPhone, null ) );
                    ivPhone2Number.setImageDrawable( ResourcesCompat.getDrawable( getContext().getResources(), idIVPhoneNumber2, null ) );
                    ivPhone2Number.setVisibility( View.VISIBLE );
                    tvPhone2Name.setVisibility( View.INVISIBLE );
                } else {
                    ivPhone2.setImageDrawable( ResourcesCompat.getDrawable( getContext().getResources(), idIVPhone, null ) );
                    ivPhone2Number.setImageDrawable( ResourcesCompat.getDrawable( getContext().getResources(), idIVPhoneNumber2, null ) );
                    tvPhone2Name.setTextColor( getContext().getResources().getColorStateList( idColorPhone, null ) );

                    /**
                     * Speed dial is enabled only if phone control is available
                     */
                    if( pcAvailable ) {
                        ivPhone2.setEnabled( true );
                        ivPhone2Number.setEnabled( true );
                        tvPhone2Name.setEnabled( true );
                    } else {
                        if( idxFocused == INDEX_FOCUS_2 ) {
                            idxFocused = getNextIdxFocused( true );
                        }
                        ivPhone2.setEnabled( false );
                        ivPhone2Number.setEnabled( false );
                        tvPhone2Name.setEnabled( false );
                    }

                    tvPhone2Name.setText( data.getSpeedDialNameForEmpty( data.getSpeedDialPhoneNumber( 1 ) ) );
                    ivPhone2Number.setVisibility( View.VISIBLE );
                    tvPhone2Name.setVisibility( View.VISIBLE );
                }

                // Same handling for the last slot. If focus moves forward from here, it wraps to
                // the back button.
                if( data.isSpeedDialEmpty( 2 ) ) {
                    if( idxFocused == INDEX_FOCUS_3 ) {
                        idxFocused = getNextIdxFocused( true );
                    }
                    ivPhone3.setImageDrawable( ResourcesCompat.getDrawable( getContext().getResources(), idEmptyPhone, null ) );
                    ivPhone3Number.setImageDrawable( ResourcesCompat.getDrawable( getContext().getResources(), idIVPhoneNumber3, null ) );
                    ivPhone3Number.setVisibility( View.VISIBLE );
                    tvPhone3Name.setVisibility( View.INVISIBLE );
                } else {
                    ivPhone3.setImageDrawable( ResourcesCompat.getDrawable( getContext().getResources(), idIVPhone, null ) );
                    ivPhone3Number.setImageDrawable( ResourcesCompat.getDrawable( getContext().getResources(), idIVPhoneNumber3, null ) );
                    tvPhone3Name.setTextColor( getContext().getResources().getColorStateList( idColorPhone, null ) );

                    /**
                     * Speed dial is enabled only if phone control is available
                     */
                    if( pcAvailable ) {
                        ivPhone3.setEnabled( true );
                        ivPhone3Number.setEnabled( true );
                        tvPhone3Name.setEnabled( true );
                    } else {
                        if( idxFocused == INDEX_FOCUS_3 ) {
                            idxFocused = getNextIdxFocused( true );
                        }
                        ivPhone3.setEnabled( false );
                        ivPhone3Number.setEnabled( false );
                        tvPhone3Name.setEnabled( false );
                    }

                    tvPhone3Name.setText( data.getSpeedDialNameForEmpty( data.getSpeedDialPhoneNumber( 2 ) ) );
                    ivPhone3Number.setVisibility( View.VISIBLE );
                    tvPhone3Name.setVisibility( View.VISIBLE );
                }

                llSome.setVisibility( View.VISIBLE );
            }

            // Clears the selection on all four targets so only the one picked below stays
            // selected.
            ivBack.setSelected( false );
            flPhone1.setSelected( false );
            flPhone2.setSelected( false );
            flPhone3.setSelected( false );

            // The focused slot's frame is selected and its name drawn bold, with the other names
            // set to normal. Back, or any other value, selects the back button and leaves every
            // name normal.
            switch( idxFocused ) {
                case INDEX_FOCUS_1 :
                    flPhone1.setSelected( true );
                    tvPhone1Name.setTypeface( null, Typeface.BOLD );
                    tvPhone2Name.setTypeface( null, Typeface.NORMAL );
                    tvPhone3Name.setTypeface( null, Typeface.NORMAL );
                    break;
                case INDEX_FOCUS_2 :
                    flPhone2.setSelected( true );
                    tvPhone1Name.setTypeface( null, Typeface.NORMAL );
                    tvPhone2Name.setTypeface( null, Typeface.BOLD );
                    tvPhone3Name.setTypeface( null, Typeface.NORMAL );
                    break;
                case INDEX_FOCUS_3 :
                    flPhone3.setSelected( true );
                    tvPhone1Name.setTypeface( null, Typeface.NORMAL );
                    tvPhone2Name.setTypeface( null, Typeface.NORMAL );
                    tvPhone3Name.setTypeface( null, Typeface.BOLD );
                    break;
                default:
                    ivBack.setSelected( true );
                    tvPhone1Name.setTypeface( null, Typeface.NORMAL );
                    tvPhone2Name.setTypeface( null, Typeface.NORMAL );
                    tvPhone3Name.setTypeface( null, Typeface.NORMAL );
                    break;
            }
        } catch( Exception e ) {
        }
    }

    @Override
    public View onCreateView( LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState ) {

        // Inflates without attaching to the container, which only supplies layout parameters.
        // Every view field used by updateFragment is bound here.
        linearLayout = (LinearLayout)inflater.inflate(
                R.layout.fragment_myspin_phone, container, false );

        llTitle = linearLayout.findViewById( R.id.myspin_ll_phone_title );
        ivTitle = linearLayout.findViewById( R.id.myspin_iv_phone_title );
        tvTitle = linearLayout.findViewById( R.id.myspin_tv_phone_title );
        ivBack = linearLayout.findViewById( R.id.myspin_iv_phone_back );

        llNone = linearLayout.findViewById( R.id.myspin_ll_phone_none );
        tvNoneTitle = linearLayout.findViewById( R.id.myspin_tv_phone_none_title );
        tvNoneContent = linearLayout.findViewById( R.id.myspin_tv_phone_none_content );

        llSome = linearLayout.findViewById( R.id.myspin_ll_phone_some );
        flPhone1 = linearLayout.findViewById( R.id.myspin_fl_phone_1 );
        ivPhone1 = linearLayout.findViewById( R.id.myspin_iv_phone_1 );
        ivPhone1Number = linearLayout.findViewById( R.id.myspin_iv_phone_1_number );
        tvPhone1Name = linearLayout.findViewById( R.id.myspin_tv_phone_1_name );
        flPhone2 = linearLayout.findViewById( R.id.myspin_fl_phone_2 );
        ivPhone2 = linearLayout.findViewById( R.id.myspin_iv_phone_2 );
        ivPhone2Number = linearLayout.findViewById( R.id.myspin_iv_phone_2_number );
        tvPhone2Name = linearLayout.findViewById( R.id.myspin_tv_phone_2_name );
        flPhone3 = linearLayout.findViewById( R.id.myspin_fl_phone_3 );
        ivPhone3 = linearLayout.findViewById( R.id.myspin_iv_phone_3 );
        ivPhone3Number = linearLayout.findViewById( R.id.myspin_iv_phone_3_number );
        tvPhone3Name = linearLayout.findViewById( R.id.myspin_tv_phone_3_name );

        return linearLayout;
    }

    @Override
    public void onResume() {
        // Redraws each time the fragment resumes, so speed-dial, phone-control or day/dark changes
        // made while it was hidden are shown.
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Drops every view reference once the view is destroyed, because the static instance
        // outlives its views. A later updateFragment then throws inside its try and changes
        // nothing.
        super.onDestroyView();

        linearLayout = null;

        llTitle = null;
        ivTitle = null;
        tvTitle = null;
        ivBack = null;

        llNone = null;
        tvNoneTitle = null;
        tvNoneContent = null;

        llSome = null;
        flPhone1 = null;
        ivPhone1 = null;
        ivPhone1Number = null;
        tvPhone1Name = null;
        flPhone2 = null;
        ivPhone2 = null;
        ivPhone2Number = null;
        tvPhone2Name = null;
        flPhone3 = null;
        ivPhone3 = null;
        ivPhone3Number = null;
        tvPhone3Name = null;
    }

}
