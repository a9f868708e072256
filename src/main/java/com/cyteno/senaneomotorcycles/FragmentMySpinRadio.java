/*
 * Drives a radio control screen through a four-slot focus index: back, seek down, on/off and seek
 * up. moveNext and movePrevious skip slots that the current radio state marks unavailable, and
 * doOk runs the focused slot's action on the shared SenaNeoData state. After every move or action,
 * and on resume, updateFragment does several things: it asks the hosting MySpinMainActivity to
 * refresh, repaints colors and icons for the day or dark palette, shows the on/off state and
 * frequency, and may pull focus off controls that became unavailable. One static instance is
 * reused, so idxFocused survives across showings while the views are rebuilt.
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

public class FragmentMySpinRadio extends Fragment implements InterfaceForMySpinFragment {
    /**
     * Single shared instance handed out by newInstance and getFragment. It outlives its views,
     * which is why onDestroyView drops every view reference.
     */
    private static FragmentMySpinRadio fragment = null;
    public static FragmentMySpinRadio getFragment() {
        return fragment;
    }

    /**
     * Focused slot, one of the four INDEX_FOCUS_ constants. Moves, doOk and the focus corrections
     * in updateFragment all read and rewrite it, and it keeps its value across reuses of the
     * instance.
     */
    public int idxFocused = 0;
    public static final int INDEX_FOCUS_BACK = 0;
    public static final int INDEX_FOCUS_SEEK_DOWN = 1;
    public static final int INDEX_FOCUS_ON = 2;
    public static final int INDEX_FOCUS_SEEK_UP = 3;

    /**
     * Creates the instance on the first call only; later calls return the same one. Focus is reset
     * to the on/off slot only when switching is supported; otherwise the previous focus is kept,
     * and updateFragment later moves it if it points at an unavailable slot.
     */
    public static FragmentMySpinRadio newInstance() {
        if (fragment == null) {
            fragment = new FragmentMySpinRadio();
        }
        if (SenaNeoData.getData().getFMRadioSwitchAvailable()) {
            fragment.idxFocused = INDEX_FOCUS_ON;
        }
        return fragment;
    }

    /**
     * Returns the next focusable slot without changing idxFocused. Forward, it scans upward and
     * falls back to BACK when nothing above is available: from ON (2) with the radio off, slot 3
     * fails, so 0 is returned. Backward, BACK restarts the scan from SEEK_UP, and because slot 0
     * is always available the downward scan ends there at worst. For example, from 0 with
     * switching supported and the radio off, slot 3 fails and 2 is returned.
     */
    public int getNextIdxFocused(boolean isNext) {
        int currentIdx = idxFocused;

        if (isNext) {
            while (++currentIdx <= INDEX_FOCUS_SEEK_UP) {
                if (getIdxAvailable(currentIdx)) {
                    return currentIdx;
                }
            }
        } else {
            // Moves BACK to just past the last slot so the pre-decrement below begins the scan at
            // SEEK_UP.
            if (currentIdx == 0) {
                currentIdx = INDEX_FOCUS_SEEK_UP + 1;
            }
            while (--currentIdx >= 0) {
                if (getIdxAvailable(currentIdx)) {
                    return currentIdx;
                }
            }
        }

        // Reached only by the forward scan, which wraps to BACK when no higher slot qualifies.
        return 0;
    }

    /**
     * Seek slots need the radio on and seek support, and the on/off slot needs switch support.
     * BACK, or any other index, is always focusable. State is read fresh from SenaNeoData on each
     * call.
     */
    public boolean getIdxAvailable(int idx) {
        SenaNeoData data = SenaNeoData.getData();
        boolean fmSt = data.isFMRadioOn();
        boolean resS = data.getFMRadioSwitchAvailable();
        boolean resB = data.getFMRadioSeekAvailable();

        switch (idx) {
            case 1:
            case 3:
                return fmSt && resB;
            case 2:
                return resS;
            default:
                return true;
        }
    }

    /**
     * Up maps to the previous slot and down to the next.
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
        // Stores the chosen slot and repaints; updateFragment may still move focus if the support
        // flags changed meanwhile.
        idxFocused = getNextIdxFocused(true);
        updateFragment();
    }

    @Override
    public void movePrevious() {
        idxFocused = getNextIdxFocused(false);
        updateFragment();
    }

    /**
     * Runs the focused slot's action. BACK, and any unexpected index, hands control to the
     * activity's doBack. The three radio actions return early without a repaint when actions are
     * disabled. Each also re-checks support before calling SenaNeoData, so confirming a slot whose
     * support has vanished only repaints.
     */
    @Override
    public void doOk() {
        SenaNeoData data = SenaNeoData.getData();

        switch (idxFocused) {
            case INDEX_FOCUS_BACK:      ((InterfaceForMySpinActivity)getActivity()).doBack(); break;
            case INDEX_FOCUS_SEEK_DOWN: if (!data.getActionEnabled()) return;
                if (data.getFMRadioSeekAvailable()) {
                    data.seekDownFMRadio();
                }
                break;
            case INDEX_FOCUS_ON:        if (!data.getActionEnabled()) return;
                if (data.getFMRadioSwitchAvailable()) {
                    data.changeFMRadioStatus();
                }
                break;
            case INDEX_FOCUS_SEEK_UP:   if (!data.getActionEnabled()) return;
                if (data.getFMRadioSeekAvailable()) {
                    data.seekUpFMRadio();
                }
                break;
            default:                    ((InterfaceForMySpinActivity)getActivity()).doBack(); break;
        }
        updateFragment();
    }

    @Override
    public void updateFragment() {
        // Refreshes the activity first, then reads the on/off state and the two support flags once
        // and uses these snapshots for the whole repaint. Any exception ends the repaint silently
        // and leaves the rest of the screen as it was. Examples are getActivity returning null
        // when detached, or views being null after onDestroyView.
        try {
            // main update
            ((MySpinMainActivity) getActivity()).updateActivity();

            // update data
            SenaNeoData data = SenaNeoData.getData();
            boolean fmSt = data.isFMRadioOn();
            boolean resS = data.getFMRadioSwitchAvailable();
            boolean resB = data.getFMRadioSeekAvailable();

            // set for changing dark mode
            int rIdBackgroundMySpinColor = 0;
            int rIdBackgroundMySpinTitleColor = 0;
            int rIdIcIndicatorRadioDrawable = 0;
            int rIdTextMySpinTitleColor = 0;
            int rIdBackSelector = 0;
            int rIdFMRadioTextColor = 0;
            int rIdFrequencyTextColor = 0;
            int rIdFMTextColor = 0;
            int rIdIcMusicPlayRadioOnSelector = 0;
            int rIdIcMusicPlayRadioOffSelector = 0;
            int rIdIcBackwardSelector = 0;
            int rIdIcForwardSelector = 0;
            // Picks each resource id once here so the apply calls below are shared by both
            // palettes; isDarkModeDay true selects the day set.
            if (data.isDarkModeDay()) {
                rIdBackgroundMySpinColor = R.color.myspin_background_activity;
                rIdBackgroundMySpinTitleColor = R.color.myspin_background_activity_title;
                rIdIcIndicatorRadioDrawable = R.drawable.my_li_ic_indi_radio;
                rIdTextMySpinTitleColor = R.color.myspin_text_activity_title;
                rIdBackSelector = R.drawable.myspin_selector_back;
                rIdFMRadioTextColor = R.color.myspin_text_radio_fmradio;
                rIdFrequencyTextColor = R.color.myspin_text_radio_frequency;
                rIdFMTextColor = R.color.myspin_text_radio_fm;
                rIdIcMusicPlayRadioOnSelector = R.drawable.myspin_selector_radio_on;
                rIdIcMusicPlayRadioOffSelector = R.drawable.myspin_selector_radio_off;
                rIdIcBackwardSelector = R.drawable.myspin_selector_music_backward;
                rIdIcForwardSelector = R.drawable.myspin_selector_music_forward;
            } else {
                rIdBackgroundMySpinColor = R.color.myspin_dm_background_activity;
                rIdBackgroundMySpinTitleColor = R.color.myspin_dm_background_activity_title;
                rIdIcIndicatorRadioDrawable = R.drawable.my_dk_ic_indi_radio;
                rIdTextMySpinTitleColor = R.color.myspin_dm_text_activity_title;
                rIdBackSelector = R.drawable.myspin_dm_selector_back;
                rIdFMRadioTextColor = R.color.myspin_dm_text_radio_fmradio;
                rIdFrequencyTextColor = R.color.myspin_dm_text_radio_frequency;
                rIdFMTextColor = R.color.myspin_dm_text_radio_fm;
                rIdIcMusicPlayRadioOnSelector = R.drawable.myspin_dm_selector_radio_on;
                rIdIcMusicPlayRadioOffSelector = R.drawable.myspin_dm_selector_radio_off;
                rIdIcBackwardSelector = R.drawable.myspin_dm_selector_music_backward;
                rIdIcForwardSelector = R.drawable.myspin_dm_selector_music_forward;
            }

            // set for changing dark mode
            linearLayout.setBackgroundColor(ResourcesCompat.getColor(getContext().getResources(), rIdBackgroundMySpinColor, null));
            llTitle.setBackgroundColor(ResourcesCompat.getColor(getContext().getResources(), rIdBackgroundMySpinTitleColor, null));
            ivTitle.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), rIdIcIndicatorRadioDrawable, null));
            tvTitle.setTextColor(ResourcesCompat.getColor(getContext().getResources(), rIdTextMySpinTitleColor, null));
            ivBack.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), rIdBackSelector, null));
            tvFMRadio.setTextColor(ResourcesCompat.getColor(getContext().getResources(), rIdFMRadioTextColor, null));
            tvFrequency.setTextColor(ResourcesCompat.getColor(getContext().getResources(), rIdFrequencyTextColor, null));
            tvFM.setTextColor(ResourcesCompat.getColor(getContext().getResources(), rIdFMTextColor, null));
            ivSeekDown.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), rIdIcBackwardSelector, null));
            ivSeekUp.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), rIdIcForwardSelector, null));

            // set main frequency
            if (fmSt) {
                tvTitleOn.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.myspin_background_on, null));
                tvTitleOn.setText(getContext().getResources().getString(R.string.myspin_on));
                llFMRadio.setVisibility(View.INVISIBLE);
                llFrequency.setVisibility(View.VISIBLE);
                // A frequency is shown only when channel data is available and positive; otherwise
                // the FM label is hidden and the empty placeholder text is shown. The stored
                // integer is scaled by 0.01, so 10150 is passed as 101.5f to the station format
                // string.
                if (data.getFMRadioChannelSetAvailable()) {
                    if (data.getFMRadioCurrentFrequency() > 0) {
                        tvFM.setVisibility(View.VISIBLE);
                        tvFrequency.setText(String.format(getContext().getResources().getString(R.string.format_fmradio_station), data.getFMRadioCurrentFrequency() * 0.01f));
                    } else {
                        tvFM.setVisibility(View.INVISIBLE);
                        tvFrequency.setText(getContext().getResources().getString(R.string.home_menu_fm_empty_hz));
                    }
                } else {
                    tvFM.setVisibility(View.INVISIBLE);
                    tvFrequency.setText(getContext().getResources().getString(R.string.home_menu_fm_empty_hz));
                }
                ivOn.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), rIdIcMusicPlayRadioOnSelector, null));
                ivSeekDown.setVisibility(View.VISIBLE);
                ivSeekUp.setVisibility(View.VISIBLE);
            } else {
                tvTitleOn.setBackground(ResourcesCompat.getDrawable(getContext().getResources(), R.drawable.myspin_background_off, null));
                tvTitleOn.setText(getContext().getResources().getString(R.string.myspin_off));
                llFMRadio.setVisibility(View.VISIBLE);
                llFrequency.setVisibility(View.INVISIBLE);
                ivOn.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), rIdIcMusicPlayRadioOffSelector, null));
                ivSeekDown.setVisibility(View.INVISIBLE);
                ivSeekUp.setVisibility(View.INVISIBLE);
            }

            // check enabled
            if (resS) {
                ivOn.setEnabled(true);
            } else {
                // If on/off is unsupported, focus on it is moved to BACK. Seek focus is kept.
                if (idxFocused == INDEX_FOCUS_ON) {
                    idxFocused = INDEX_FOCUS_BACK;
                }
                ivOn.setEnabled(false);
            }

            if (resB) {
                ivSeekDown.setEnabled(true);
                ivSeekUp.setEnabled(true);
            } else {
                ivSeekDown.setEnabled(false);
                ivSeekUp.setEnabled(false);

                // When seek is unsupported, focus on a seek slot is moved only under the SMAI
                // protocol: to ON if switching is supported, else to BACK. Under other protocols
                // the focus stays on the disabled button.
                if (data.isSMAIProtocol() && (idxFocused == INDEX_FOCUS_SEEK_DOWN || idxFocused == INDEX_FOCUS_SEEK_UP)) {
                    if (resS) {
                        idxFocused = INDEX_FOCUS_ON;
                    } else {
                        idxFocused = INDEX_FOCUS_BACK;
                    }
                }
            }

            // All highlights are cleared before one is set, so exactly one control shows focus; an
            // index outside 0..3 highlights BACK.
            ivBack.setSelected(false);
            ivOn.setSelected(false);
            ivSeekDown.setSelected(false);
            ivSeekUp.setSelected(false);

            switch (idxFocused) {
                case INDEX_FOCUS_BACK:      ivBack.setSelected(true); break;
                case INDEX_FOCUS_SEEK_DOWN: ivSeekDown.setSelected(true); break;
                case INDEX_FOCUS_ON:        ivOn.setSelected(true); break;
                case INDEX_FOCUS_SEEK_UP:   ivSeekUp.setSelected(true); break;
                default:                    ivBack.setSelected(true); break;
            }
        } catch (Exception e) {
        }
    }

    LinearLayout linearLayout;
    LinearLayout llTitle;
    ImageView ivTitle;
    TextView tvTitle;
    TextView tvTitleOn;
    ImageView ivBack;
    LinearLayout llFMRadio;
    TextView tvFMRadio;
    LinearLayout llFrequency;
    TextView tvFM;
    TextView tvFrequency;
    ImageView ivOn;
    ImageView ivSeekDown;
    ImageView ivSeekUp;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and caches each view that updateFragment touches. No content is
        // filled here; onResume performs the first repaint.
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_myspin_radio, container, false);
        llTitle = linearLayout.findViewById(R.id.myspin_ll_radio_title);
        ivTitle = linearLayout.findViewById(R.id.myspin_iv_radio_title);
        tvTitle = linearLayout.findViewById(R.id.myspin_tv_radio_title);
        tvTitleOn = linearLayout.findViewById(R.id.myspin_tv_radio_title_on);
        ivBack = linearLayout.findViewById(R.id.myspin_iv_radio_back);
        llFMRadio = linearLayout.findViewById(R.id.myspin_ll_radio_fmradio);
        tvFMRadio = linearLayout.findViewById(R.id.myspin_tv_radio_fmradio);
        llFrequency = linearLayout.findViewById(R.id.myspin_ll_radio_frequency);
        tvFM = linearLayout.findViewById(R.id.myspin_tv_radio_fm);
        tvFrequency = linearLayout.findViewById(R.id.myspin_tv_radio_frequency);
        ivOn = linearLayout.findViewById(R.id.myspin_iv_radio_on);
        ivSeekDown = linearLayout.findViewById(R.id.myspin_iv_radio_seek_down);
        ivSeekUp = linearLayout.findViewById(R.id.myspin_iv_radio_seek_up);

        return linearLayout;
    }

    @Override
    public void onResume() {
        // Repaints before the superclass call so the screen shows current radio data and any focus
        // correction each time it returns.
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Drops the cached views because the static instance outlives the view hierarchy.
        // updateFragment calls made while they are null end in its catch block.
        super.onDestroyView();
        linearLayout = null;
        llTitle = null;
        ivTitle = null;
        tvTitle = null;
        tvTitleOn = null;
        ivBack = null;
        llFMRadio = null;
        tvFMRadio = null;
        llFrequency = null;
        tvFM = null;
        tvFrequency = null;
        ivOn = null;
        ivSeekDown = null;
        ivSeekUp = null;
    }
}
