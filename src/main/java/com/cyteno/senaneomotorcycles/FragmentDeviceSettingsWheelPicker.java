/*
 * Shows one device setting as a scrolling wheel of its reference values and sends the chosen value
 * when scrolling stops. onResume runs updateFragment, which either leaves for main settings when
 * bluetoothStatus is not 1, or runs composeAdapter and then setContent. composeAdapter builds the
 * wheel adapter once per view, moves the wheel to the item's current value and adds the one scroll
 * listener. setContent fills the title. The item is looked up from data.indexDeviceSettingCategory
 * and data.indexDeviceSettingItem each time, and one static instance is reused.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoDeviceSettingItem;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoDSWheelAdapter;

import kankan.wheel.widget.OnWheelScrollListener;
import kankan.wheel.widget.WheelView;

public class FragmentDeviceSettingsWheelPicker extends Fragment implements InterfaceForFragment {
    LinearLayout linearLayout;
    ImageView ivBack;
    ImageView ivClose;
    SenaNeoDSWheelAdapter wheelAdapter;
    TextView tvTitle;
    TextView tvTopSpace;
    TextView tvBottomSpace;
    LinearLayout llDescription;
    TextView tvDescription;
    WheelView wvWheelPicker;
    public static int modePrev;
    private static FragmentDeviceSettingsWheelPicker fragment;

    public static FragmentDeviceSettingsWheelPicker getFragment() {
        return fragment;
    }

    public static FragmentDeviceSettingsWheelPicker newInstance() {
        if (fragment == null) {
            fragment = new FragmentDeviceSettingsWheelPicker();
        }
        return fragment;
    }

    public static boolean isNull() {
        return fragment == null;
    }

    public FragmentDeviceSettingsWheelPicker() {
    }

    public void composeAdapter() {
        SenaNeoData data = SenaNeoData.getData();

        wvWheelPicker.setVisibleItems(5);
        // Indexed without range checks here, so both indices must be valid whenever composeAdapter
        // runs.
        SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(data.indexDeviceSettingItem);

        // wheelAdapter is null after onDestroyView, so this is true once for each created view.
        boolean newWheel = wheelAdapter == null;
        if (wheelAdapter == null) {
            // The adapter gets 0 and the last index of referenceValues, giving one wheel position
            // per value.
            wheelAdapter = new SenaNeoDSWheelAdapter(getActivity(), 0, item.referenceValues.size() - 1, 1);
        }
        wvWheelPicker.setViewAdapter(wheelAdapter);
        // Wraps around only for long lists: 60 entries make the wheel cyclic, while 10 make it
        // stop at both ends.
        wvWheelPicker.setCyclic(wvWheelPicker.getViewAdapter().getItemsCount() > 50);
        // Runs on every refresh, so the wheel moves back to the item's current value each time
        // updateFragment runs.
        wvWheelPicker.setCurrentItem(item.getReferenceValuesIndexWithIntCurrentValue());

        // The wheel keeps its listeners: only the first build for this view adds one, else each
        // refresh would send the choice once more.
        if (!newWheel) {
            return;
        }
        wvWheelPicker.addScrollingListener(new OnWheelScrollListener() {
           @Override
           public void onScrollingStarted(WheelView wheel) {

           }

           @Override
           public void onScrollingFinished(WheelView wheel) {
                SenaNeoData data = SenaNeoData.getData();
                if (data.indexItemDeviceSettingsView == 1001) {
                    data.performFMRadioRegion(data.getFMRadioRegionReferenceValue(wheel.getCurrentItem()));
                } else {
                    data.performRadioButton(data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(data.indexDeviceSettingItem).referenceValues.get(wheel.getCurrentItem()).intValue);
                }
           }
        });
    }

    public void setContent() {
        SenaNeoData data = SenaNeoData.getData();
        if (data.indexDeviceSettingCategory > -1 && data.indexDeviceSettingCategory < data.deviceSettingCategories.size()) {
            if (data.indexDeviceSettingItem > -1 && data.indexDeviceSettingItem < data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.size()) {
                SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(data.indexDeviceSettingItem);

                tvTitle.setText(item.name);
                llDescription.setVisibility(View.INVISIBLE);
                tvTopSpace.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void updateFragment() {
        SenaNeoData data = SenaNeoData.getData();

        if (data.bluetoothStatus != 1) {
            data.switchMode(SenaNeoData.MODE_MAIN_SETTINGS);
        }
        else {
            // The adapter must be in place before setContent, and the wheel position is reset on
            // every refresh.
            composeAdapter();
            setContent();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        linearLayout = (LinearLayout)inflater.inflate(R.layout.fragment_device_setting_wheel_picker, container, false);
        ivBack = linearLayout.findViewById(R.id.iv_device_settings_wheel_picker_back);
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InterfaceForActivity)getActivity()).switchMode(modePrev);
            }
        });
        ivClose = linearLayout.findViewById(R.id.iv_device_settings_wheel_picker_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((InterfaceForActivity)getActivity()).switchMode(SenaNeoData.MODE_MAIN_SETTINGS);
            }
        });

        tvTitle = linearLayout.findViewById(R.id.tv_device_settings_wheel_picker_title);
        tvTopSpace = linearLayout.findViewById(R.id.tv_device_settings_wheel_picker_top_space);
        tvBottomSpace = linearLayout.findViewById(R.id.tv_device_settings_wheel_picker_bottom_space);
        llDescription = linearLayout.findViewById(R.id.ll_device_settings_wheel_picker_description);
        tvDescription = linearLayout.findViewById(R.id.tv_device_settings_wheel_picker_description);
        wvWheelPicker = linearLayout.findViewById(R.id.wv_device_settings_wheel_picker);
        return linearLayout;
    }

    @Override
    public void onResume() {
        updateFragment();
        super.onResume();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        linearLayout = null;
        // Clearing the adapter makes the next composeAdapter treat the new WheelView as new and
        // give it its own listener.
        wheelAdapter = null;
        ivBack = null;
    }
}
