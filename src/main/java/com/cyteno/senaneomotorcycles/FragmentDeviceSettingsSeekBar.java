/*
 * Shows one device setting as a stepped seek bar with a five-level picture and a value label, and
 * sends the chosen step back through SenaNeoData. The setting is the item at
 * data.indexDeviceSettingCategory and data.indexDeviceSettingItem, looked up again on every call
 * rather than kept. onResume runs updateFragment, which either leaves for the main settings mode
 * or calls setContent to place the bar. After that, each progress change runs progressChagned to
 * redraw the label and picture. Only the end of a touch drag calls data.performSeekBar, and one
 * static instance is reused across visits.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoDeviceSettingItem;
import com.cyteno.neo.ui.CustomSeekBar;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentDeviceSettingsSeekBar extends Fragment implements InterfaceForFragment {
    LinearLayout linearLayout;
    ImageView ivBack;
    ImageView ivClose;
    TextView tvTitle;
    TextView tvTopSpace;
    TextView tvBottomSpace;
    LinearLayout llDescription;
    TextView tvDescription;
    ImageView ivContent;
    TextView tvContent;
    CustomSeekBar csSeekBar;
    /**
     * Static and read only when the back arrow is tapped, so it must hold the mode to return to by
     * then; all instances share it.
     */
    public static int modePrev;

    /**
     * newInstance fills this on its first call, getFragment returns it (null until then) and
     * isNull reports whether it exists yet.
     */
    private static FragmentDeviceSettingsSeekBar fragment;

    public static FragmentDeviceSettingsSeekBar getFragment() {
        return fragment;
    }

    /**
     * Returns the same object on every call after the first, so values left in its fields carry
     * over to the next visit.
     */
    public static FragmentDeviceSettingsSeekBar newInstance() {
        if (fragment == null) {
            fragment = new FragmentDeviceSettingsSeekBar();
        }
        return fragment;
    }

    public static boolean isNull() {
        return fragment == null;
    }

    public FragmentDeviceSettingsSeekBar() {
    }

    public void setContent() {
        SenaNeoData data = SenaNeoData.getData();
        // Both indices are range-checked before use; if either is out of range the view is left as
        // it was.
        if (data.indexDeviceSettingCategory > -1 && data.indexDeviceSettingCategory < data.deviceSettingCategories.size()) {
            if (data.indexDeviceSettingItem > -1 && data.indexDeviceSettingItem < data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.size()) {
                SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(data.indexDeviceSettingItem);
                // Default picture set; viewType 14 swaps in the bg set below, while 11 and any
                // other value keep these.
                int icon1 = R.drawable.img_setting_level_1;
                int icon2 = R.drawable.img_setting_level_2;
                int icon3 = R.drawable.img_setting_level_3;
                int icon4 = R.drawable.img_setting_level_4;
                int icon5 = R.drawable.img_setting_level_5;

                if (item.viewType == 11) {
                } else if (item.viewType == 14) {
                    icon1 = R.drawable.img_setting_level_bg_1;
                    icon2 = R.drawable.img_setting_level_bg_2;
                    icon3 = R.drawable.img_setting_level_bg_3;
                    icon4 = R.drawable.img_setting_level_bg_4;
                    icon5 = R.drawable.img_setting_level_bg_5;
                }

                llDescription.setVisibility(View.INVISIBLE);
                tvTopSpace.setVisibility(View.VISIBLE);

                tvTitle.setText(item.name);
                // Position as a percentage of the last index. With 6 reference values (indices
                // 0–5) and current index 2, 2/5*100 = 40, so the second picture is shown, and
                // index 3 gives 60 and the third. With a single value the float division is 0/0,
                // the NaN fails every comparison and the fifth picture is chosen.
                float percent = (float)item.getReferenceIndexWithIntValue() / (float)(item.referenceValues.size() - 1) * 100;
                if (percent <= 20.0f) {
                    ivContent.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), icon1, null));
                } else if (percent <= 40.0f) {
                    ivContent.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), icon2, null));
                } else if (percent <= 60.0f) {
                    ivContent.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), icon3, null));
                } else if (percent <= 80.0f) {
                    ivContent.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), icon4, null));
                } else {
                    ivContent.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), icon5, null));
                }

                // The bar runs from 0 to the last index of referenceValues, one step per value; a
                // changed position set here also reaches the change listener and so
                // progressChagned.
                csSeekBar.setMax(item.referenceValues.size() - 1);
                csSeekBar.setProgress(item.getReferenceIndexWithIntValue());
                tvContent.setText(item.getReferenceValueString(item.referenceValues.get(csSeekBar.getProgress()).intValue));
            }
        }
    }

    /**
     * Runs on every progress change, from the user or from code; it only updates the label and
     * picture and sends nothing to the device.
     */
    public void progressChagned(int progress) {
        SenaNeoData data = SenaNeoData.getData();
        if (data.indexDeviceSettingCategory > -1 && data.indexDeviceSettingCategory < data.deviceSettingCategories.size()) {
            if (data.indexDeviceSettingItem > -1 && data.indexDeviceSettingItem < data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.size()) {
                SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(data.indexDeviceSettingItem);

                // A position past the last reference value puts bar and label back on the first
                // value; otherwise the label follows the bar's current position.
                if (csSeekBar.getProgress() < item.referenceValues.size()) {
                    tvContent.setText(item.getReferenceValueString(item.referenceValues.get(csSeekBar.getProgress()).intValue));
                    csSeekBar.setProgress(progress);
                } else {
                    tvContent.setText(item.getReferenceValueString(item.referenceValues.get(0).intValue));
                    csSeekBar.setProgress(0);
                }

                int icon1 = R.drawable.img_setting_level_1;
                int icon2 = R.drawable.img_setting_level_2;
                int icon3 = R.drawable.img_setting_level_3;
                int icon4 = R.drawable.img_setting_level_4;
                int icon5 = R.drawable.img_setting_level_5;

                if (item.viewType == 11) {
                } else if (item.viewType == 14) {
                    icon1 = R.drawable.img_setting_level_bg_1;
                    icon2 = R.drawable.img_setting_level_bg_2;
                    icon3 = R.drawable.img_setting_level_bg_3;
                    icon4 = R.drawable.img_setting_level_bg_4;
                    icon5 = R.drawable.img_setting_level_bg_5;
                }

                // Uses the progress argument with the same 20-point bands as setContent: with 11
                // values (max 10), progress 7 gives 70 and the fourth picture.
                float percent = (float) progress / (float) (item.referenceValues.size() - 1) * 100;
                if (percent <= 20.0f) {
                    ivContent.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), icon1, null));
                } else if (percent <= 40.0f) {
                    ivContent.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), icon2, null));
                } else if (percent <= 60.0f) {
                    ivContent.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), icon3, null));
                } else if (percent <= 80.0f) {
                    ivContent.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), icon4, null));
                } else {
                    ivContent.setImageDrawable(ResourcesCompat.getDrawable(getContext().getResources(), icon5, null));
                }
            }
        }
    }

    @Override
    public void updateFragment() {
        SenaNeoData data = SenaNeoData.getData();

        // Any status other than 1 sends the app to the main settings mode instead of filling this
        // view.
        if (data.bluetoothStatus != 1) {
            data.switchMode(SenaNeoData.MODE_MAIN_SETTINGS);
        }
        else {
            setContent();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout)inflater.inflate(R.layout.fragment_device_setting_seekbar, container, false);
        ivBack = linearLayout.findViewById(R.id.iv_device_settings_seekbar_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InterfaceForActivity)getActivity()).switchMode(modePrev);
            }
        });
        ivClose = linearLayout.findViewById(R.id.iv_device_settings_seekbar_close);
        // Close goes to main settings whatever modePrev holds.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InterfaceForActivity)getActivity()).switchMode(SenaNeoData.MODE_MAIN_SETTINGS);
            }
        });
        tvTitle = linearLayout.findViewById(R.id.tv_device_settings_seekbar_title);
        tvTopSpace = linearLayout.findViewById(R.id.tv_device_settings_seekbar_top_space);
        tvBottomSpace = linearLayout.findViewById(R.id.tv_device_settings_seekbar_bottom_space);
        llDescription = linearLayout.findViewById(R.id.ll_device_settings_seekbar_description);
        tvDescription = linearLayout.findViewById(R.id.tv_device_settings_seekbar_description);
        ivContent = linearLayout.findViewById(R.id.iv_device_settings_seekbar);
        tvContent = linearLayout.findViewById(R.id.tv_device_settings_seekbar_content);
        csSeekBar = linearLayout.findViewById(R.id.cs_device_setting_seekbar);
        // fromUser is ignored, so positions set by setContent and by dragging take the same redraw
        // path.
        csSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                progressChagned(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            // Sends the value once per drag, when the finger lifts, with the current item index
            // and final position; steps passed during the drag are only shown.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                SenaNeoData data = SenaNeoData.getData();
                data.performSeekBar(data.indexDeviceSettingItem, seekBar.getProgress());
            }
        });

        return linearLayout;
    }

    @Override
    public void onResume() {
        // Content is refreshed before super.onResume, so each return to the screen shows current
        // data.
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Only the root layout and back button are cleared; the other view fields are assigned
        // again in the next onCreateView.
        linearLayout = null;
        ivBack = null;
    }
}
