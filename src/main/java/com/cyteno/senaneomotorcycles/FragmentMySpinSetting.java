/*
 * Drives a theme setting screen with four focus slots: back, dark, light and automatic. moveNext
 * and movePrevious cycle focus through all slots with wraparound. doOk either goes back or writes
 * the chosen mode into SenaNeoData, asks MySpinMainActivity to apply it and saves preferences.
 * updateFragment runs after each move, action and resume; it repaints in the day or dark palette,
 * marks the stored mode with the selected icon and color, and shows focus by selecting the focused
 * frame and bolding its label. One static instance is reused, and each newInstance call resets
 * focus to the stored mode.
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

public class FragmentMySpinSetting extends Fragment implements InterfaceForMySpinFragment {
    /**
     * Shared instance reused by newInstance and getFragment. Its view references are cleared in
     * onDestroyView because it outlives them.
     */
    private static FragmentMySpinSetting fragment = null;
    public static FragmentMySpinSetting getFragment() {
        return fragment;
    }

    /**
     * Focused slot among the INDEX_FOCUS_ constants. Every slot here is always focusable, so moves
     * never skip one.
     */
    public int idxFocused = 0;
    public static final int INDEX_FOCUS_BACK = 0;
    public static final int INDEX_FOCUS_DARK = 1;
    public static final int INDEX_FOCUS_LIGHT = 2;
    public static final int INDEX_FOCUS_AUTO = 3;

    /**
     * Creates the instance once, and on every call points focus at the mode now stored. Automatic
     * wins over the day flag, so automatic with day true gives AUTO, not LIGHT; day false without
     * automatic gives DARK.
     */
    public static FragmentMySpinSetting newInstance() {
        if (fragment == null) {
            fragment = new FragmentMySpinSetting();
        }

        SenaNeoData data = SenaNeoData.getData();
        if (data.getDarkModeAutomatic()) {
            fragment.idxFocused = INDEX_FOCUS_AUTO;
        } else if (data.getDarkModeDay()) {
            fragment.idxFocused = INDEX_FOCUS_LIGHT;
        } else {
            fragment.idxFocused = INDEX_FOCUS_DARK;
        }

        return fragment;
    }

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
        // Wraps past AUTO to BACK, so from 3 the next slot is 0.
        if (++idxFocused > INDEX_FOCUS_AUTO) {
            idxFocused = INDEX_FOCUS_BACK;
        }
        updateFragment();
    }

    @Override
    public void movePrevious() {
        // Wraps below BACK to AUTO, so from 0 the previous slot is 3.
        if (--idxFocused < INDEX_FOCUS_BACK) {
            idxFocused = INDEX_FOCUS_AUTO;
        }
        updateFragment();
    }

    /**
     * Each mode choice first sets the flags, then has the activity apply them, then saves, so an
     * exception in the activity call skips the save. Dark and light both clear automatic mode
     * before setting the day flag. Automatic leaves the day flag as it was.
     */
    @Override
    public void doOk() {
        SenaNeoData data = SenaNeoData.getData();

        switch (idxFocused) {
            case INDEX_FOCUS_BACK: ((InterfaceForMySpinActivity)getActivity()).doBack(); break;
            case INDEX_FOCUS_DARK:
                try {
                    data.setDarkModeAutomatic(false);
                    data.setDarkModeDay(false);
                    ((MySpinMainActivity) getActivity()).setDarkModeAutomatic();
                    data.savePreferences();
                } catch (Exception e) {
                }
                break;
            case INDEX_FOCUS_LIGHT:
                try {
                    data.setDarkModeAutomatic(false);
                    data.setDarkModeDay(true);
                    ((MySpinMainActivity) getActivity()).setDarkModeAutomatic();
                    data.savePreferences();
                } catch (Exception e) {
                }
                break;
            case INDEX_FOCUS_AUTO:
                try {
                    data.setDarkModeAutomatic(true);
                    ((MySpinMainActivity) getActivity()).setDarkModeAutomatic();
                    data.savePreferences();
                } catch (Exception e) {
                    // If applying automatic mode throws, only the automatic flag is turned back
                    // off. The day flag is untouched, so the repaint marks whichever manual mode
                    // is already stored.
                    data.setDarkModeAutomatic(false);
                }
                break;
            default: ((InterfaceForMySpinActivity)getActivity()).doBack(); break;
        }
        // Repaints even after BACK or a failed apply, so the marks follow whatever state
        // SenaNeoData now holds.
        updateFragment();
    }

    @Override
    public void updateFragment() {
        // Refreshes the activity first, then repaints. Any exception, such as a null activity or
        // views cleared by onDestroyView, ends the repaint silently.
        try {
            // main update
            ((MySpinMainActivity) getActivity()).updateActivity();

            // update data
            SenaNeoData data = SenaNeoData.getData();

            // set for changing dark mode
            int rIdBackgroundMySpinColor = 0;
            int rIdBackgroundMySpinTitleColor = 0;
            int rIdIcIndicatorRadioDrawable = 0;
            int rIdTextMySpinTitleColor = 0;
            int rIdBackSelector = 0;
            int rIdSettingSelector = 0;
            int rIdSettingSelectedSelector = 0;
            int rIdSettingColor = 0;
            int rIdSettingOnColor = 0;
            // isDarkModeDay picks the palette, while the mode marks below use getDarkModeDay and
            // getDarkModeAutomatic, so palette and marked option are read separately.
            if (data.isDarkModeDay()) {
                rIdBackgroundMySpinColor = R.color.myspin_background_activity;
                rIdBackgroundMySpinTitleColor = R.color.myspin_background_activity_title;
                rIdIcIndicatorRadioDrawable = R.drawable.my_li_ic_indi_setting;
                rIdTextMySpinTitleColor = R.color.myspin_text_activity_title;
                rIdBackSelector = R.drawable.myspin_selector_back;
                rIdSettingSelector = R.drawable.myspin_selector_setting;
                rIdSettingSelectedSelector = R.drawable.myspin_selector_setting_selected;
                rIdSettingColor = R.color.myspin_selector_text_setting;
                rIdSettingOnColor = R.color.myspin_selector_text_setting_on;
            } else {
                rIdBackgroundMySpinColor = R.color.myspin_dm_background_activity;
                rIdBackgroundMySpinTitleColor = R.color.myspin_dm_background_activity_title;
                rIdIcIndicatorRadioDrawable = R.drawable.my_dk_ic_indi_setting;
                rIdTextMySpinTitleColor = R.color.myspin_dm_text_activity_title;
                rIdBackSelector = R.drawable.myspin_dm_selector_back;
                rIdSettingSelector = R.drawable.myspin_dm_selector_setting;
                rIdSettingSelectedSelector = R.drawable.myspin_dm_selector_setting_selected;
                rIdSettingColor = R.color.myspin_dm_selector_text_setting;
                rIdSettingOnColor = R.color.myspin_dm_selector_text_setting_on;
            }

            // set for changing dark mode
            linearLayout.setBackgroundColor(ResourcesCompat.getColor(getContext().getResources(), rIdBackgroundMySpinColor, null));
            llTitle.setBackgroundColor(ResourcesCompat.getColor(getContext().getResources(), rIdBackgroundMySpinTitleColor, null));
            ivTitle.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), rIdIcIndicatorRadioDrawable, null));
            tvTitle.setTextColor(ResourcesCompat.getColor(getContext().getResources(), rIdTextMySpinTitleColor, null));
            ivBack.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), rIdBackSelector, null));

            // set selected
            if (data.getDarkModeAutomatic()) {
                ivDark.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), rIdSettingSelector, null));
                ivLight.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), rIdSettingSelector, null));
                ivAuto.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), rIdSettingSelectedSelector, null));
                tvDark.setTextColor(getContext().getResources().getColorStateList(rIdSettingColor, null));
                tvLight.setTextColor(getContext().getResources().getColorStateList(rIdSettingColor, null));
                tvAuto.setTextColor(getContext().getResources().getColorStateList(rIdSettingOnColor, null));
            } else if (data.getDarkModeDay()) {
                ivDark.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), rIdSettingSelector, null));
                ivLight.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), rIdSettingSelectedSelector, null));
                ivAuto.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), rIdSettingSelector, null));
                tvDark.setTextColor(getContext().getResources().getColorStateList(rIdSettingColor, null));
                tvLight.setTextColor(getContext().getResources().getColorStateList(rIdSettingOnColor, null));
                tvAuto.setTextColor(getContext().getResources().getColorStateList(rIdSettingColor, null));
            } else {
                ivDark.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), rIdSettingSelectedSelector, null));
                ivLight.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), rIdSettingSelector, null));
                ivAuto.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), rIdSettingSelector, null));
                tvDark.setTextColor(getContext().getResources().getColorStateList(rIdSettingOnColor, null));
                tvLight.setTextColor(getContext().getResources().getColorStateList(rIdSettingColor, null));
                tvAuto.setTextColor(getContext().getResources().getColorStateList(rIdSettingColor, null));
            }

            // set focused
            ivBack.setSelected(false);
            flDark.setSelected(false);
            flLight.setSelected(false);
            flAuto.setSelected(false);

            switch (idxFocused) {
                case INDEX_FOCUS_BACK:
                    ivBack.setSelected(true);
                    tvDark.setTypeface(null, Typeface.NORMAL);
                    tvLight.setTypeface(null, Typeface.NORMAL);
                    tvAuto.setTypeface(null, Typeface.NORMAL);
                    break;
                case INDEX_FOCUS_DARK:
                    flDark.setSelected(true);
                    tvDark.setTypeface(null, Typeface.BOLD);
                    tvLight.setTypeface(null, Typeface.NORMAL);
                    tvAuto.setTypeface(null, Typeface.NORMAL);
                    break;
                case INDEX_FOCUS_LIGHT:
                    flLight.setSelected(true);
                    tvDark.setTypeface(null, Typeface.NORMAL);
                    tvLight.setTypeface(null, Typeface.BOLD);
                    tvAuto.setTypeface(null, Typeface.NORMAL);
                    break;
                case INDEX_FOCUS_AUTO:
                    flAuto.setSelected(true);
                    tvDark.setTypeface(null, Typeface.NORMAL);
                    tvLight.setTypeface(null, Typeface.NORMAL);
                    tvAuto.setTypeface(null, Typeface.BOLD);
                    break;
                default:
                    ivBack.setSelected(true);
                    tvDark.setTypeface(null, Typeface.NORMAL);
                    tvLight.setTypeface(null, Typeface.NORMAL);
                    tvAuto.setTypeface(null, Typeface.NORMAL);
                    break;
            }
        } catch (Exception e) {
        }
    }

    LinearLayout linearLayout;
    LinearLayout llTitle;
    ImageView ivTitle;
    TextView tvTitle;
    ImageView ivBack;
    FrameLayout flDark;
    ImageView ivDark;
    TextView tvDark;
    FrameLayout flLight;
    ImageView ivLight;
    TextView tvLight;
    FrameLayout flAuto;
    ImageView ivAuto;
    TextView tvAuto;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and caches the views updateFragment uses; the first repaint happens
        // in onResume.
        linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_myspin_setting, container, false);
        llTitle = linearLayout.findViewById(R.id.myspin_ll_setting_title);
        ivTitle = linearLayout.findViewById(R.id.myspin_iv_setting_title);
        tvTitle = linearLayout.findViewById(R.id.myspin_tv_setting_title);
        ivBack = linearLayout.findViewById(R.id.myspin_iv_setting_back);
        flDark = linearLayout.findViewById(R.id.myspin_fl_setting_dark);
        ivDark = linearLayout.findViewById(R.id.myspin_iv_setting_dark);
        tvDark = linearLayout.findViewById(R.id.myspin_tv_setting_dark);
        flLight = linearLayout.findViewById(R.id.myspin_fl_setting_light);
        ivLight = linearLayout.findViewById(R.id.myspin_iv_setting_light);
        tvLight = linearLayout.findViewById(R.id.myspin_tv_setting_light);
        flAuto = linearLayout.findViewById(R.id.myspin_fl_setting_auto);
        ivAuto = linearLayout.findViewById(R.id.myspin_iv_setting_auto);
        tvAuto = linearLayout.findViewById(R.id.myspin_tv_setting_auto);

        return linearLayout;
    }

    @Override
    public void onResume() {
        // Repaints on each resume so the marks, palette and focus reflect any change made while
        // the screen was away.
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        // Clears cached views because the static instance outlives its view hierarchy; a later
        // onCreateView fills them again.
        super.onDestroyView();
        linearLayout = null;
        llTitle = null;
        ivTitle = null;
        tvTitle = null;
        ivBack = null;
        flDark = null;
        ivDark = null;
        tvDark = null;
        flLight = null;
        ivLight = null;
        tvLight = null;
        flAuto = null;
        ivAuto = null;
        tvAuto = null;
    }

}
