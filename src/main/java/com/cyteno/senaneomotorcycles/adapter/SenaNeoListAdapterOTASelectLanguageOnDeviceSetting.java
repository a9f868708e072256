/*
 * Shows OTA language choices inside a device-setting screen, reading everything from the
 * SenaNeoData singleton. getCount refills otaLanguages for the current product and firmware
 * version, and getView and the click listener rely on that list. Languages in the device's current
 * package are applied directly through performRadioButton. Languages from another package show a
 * download marker; tapping one stores a pending destination and shows popup 23, or shows popup 24
 * when the product's OTA type is neither 1 nor 2.
 */
package com.cyteno.senaneomotorcycles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoDeviceSettingItem;
import com.cyteno.neo.data.SenaNeoOtaLanguages;
import com.cyteno.senaneomotorcycles.R;

public class SenaNeoListAdapterOTASelectLanguageOnDeviceSetting extends BaseAdapter
{
    private LayoutInflater inflater = null;
    private Context context = null;
    private SenaNeoData data = null;
    /**
     * Overwritten by each getCount call and read by getView and the click listener at the same
     * positions.
     */
    public SenaNeoOtaLanguages otaLanguages = null;

    public SenaNeoListAdapterOTASelectLanguageOnDeviceSetting(Context context)
    {
        data = SenaNeoData.getData();

        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount()
    {
        data = SenaNeoData.getData();
        // The lookup uses the same product and firmware version as the OTA language adapter, so
        // both lists show the same entries.
        otaLanguages = data.senaProducts.get(data.indexSenaProduct).getOTALanguages(data.bluetoothDeviceVersion);
        if (otaLanguages != null) {
            if (otaLanguages.otaLanguages.size() > 0) {
                return otaLanguages.otaLanguages.size();
            } else {
                return 0;
            }
        } else {
            return 0;
        }
    }

    @Override
    public Object getItem(int position)
    {
        return null;
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    /**
     * The row's tag gives the index into otaLanguages; clicks are ignored while actions are
     * disabled.
     */
    private View.OnClickListener radioButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            SenaNeoData data = SenaNeoData.getData();
            if (!data.getActionEnabled()) return;

            int clickIndex = Integer.parseInt(view.getTag().toString());

            int packageIndex = otaLanguages.otaLanguages.get(clickIndex).packageIdx;
            // A negative packageIdx means the language belongs to the current package. For
            // example, -1 with a unitLanguageType of 3 resolves to 3, which takes the direct-apply
            // branch.
            packageIndex = (packageIndex < 0 ? data.unitLanguageType : packageIndex);

            if (packageIndex == data.unitLanguageType) {
                // The language is already on the device, so the parsed id is passed straight to
                // performRadioButton.
                data.performRadioButton(Integer.parseInt(otaLanguages.otaLanguages.get(clickIndex).id));
            } else {
                // The destination fields are written only for OTA types 1 and 2, before popup 23
                // is shown; other types leave them untouched.
                if (data.getTypeURLSizeOTAForIndexSenaProduct().type == 1 || data.getTypeURLSizeOTAForIndexSenaProduct().type == 2) {
                    data.destBasicConfigurationUnitLanguage = Integer.parseInt(otaLanguages.otaLanguages.get(clickIndex).id);
                    data.destUnitLanguageType = (otaLanguages.otaLanguages.get(clickIndex).packageIdx < 0 ? data.unitLanguageType : otaLanguages.otaLanguages.get(clickIndex).packageIdx);
                    data.showPopup(23, null);
                } else {
                    data.showPopup(24, null);
                }
            }
        }
    };

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view = inflater.inflate(R.layout.row_device_settings_radio, null);

        final LinearLayout linearLayoutDivider = (LinearLayout)view.findViewById(R.id.ll_row_device_setting_divider);
        final LinearLayout linearLayoutDescription = (LinearLayout)view.findViewById(R.id.ll_row_device_setting_description);
        final TextView textViewDescription = (TextView)view.findViewById(R.id.tv_row_device_setting_description);
        final LinearLayout linearLayoutRadioButton = (LinearLayout)view.findViewById(R.id.ll_row_device_setting_radio);
        final ImageView imageViewRadioButton = (ImageView)view.findViewById(R.id.iv_row_device_setting_radio_button);
        final TextView textViewRadioButtonTitle = (TextView)view.findViewById(R.id.tv_row_device_setting_radio_title);
        final LinearLayout linearLayoutDownloadGroup = (LinearLayout)view.findViewById(R.id.ll_row_device_setting_radio_download);
        final TextView textViewTopSpace = (TextView)view.findViewById(R.id.tv_row_device_setting_top_space);
        final TextView textViewBottomSpace = (TextView)view.findViewById(R.id.tv_row_device_setting_bottom_space);

        // The setting item is chosen by the current category and item indexes; its intCurrentValue
        // decides which row is selected.
        SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(data.indexDeviceSettingItem);

        if (position == 0) {
            textViewTopSpace.setVisibility(View.VISIBLE);
        } else if (position == getCount() - 1) {
            textViewBottomSpace.setVisibility(View.VISIBLE);
        }

        linearLayoutRadioButton.setVisibility(View.VISIBLE);
        linearLayoutRadioButton.setTag(position);
        linearLayoutRadioButton.setEnabled(data.getActionEnabled());
        linearLayoutRadioButton.setOnClickListener(radioButtonClickListener);

        // The package is resolved the same way as in the click listener, so what a row shows
        // matches what a tap does.
        int packageIndex = otaLanguages.otaLanguages.get(position).packageIdx;
        packageIndex = (packageIndex < 0 ? data.unitLanguageType : packageIndex);
        textViewRadioButtonTitle.setText(otaLanguages.otaLanguages.get(position).name);
        if (packageIndex == data.unitLanguageType) {
            // The download marker is hidden but still takes up space, which keeps row widths
            // aligned.
            linearLayoutDownloadGroup.setVisibility(View.INVISIBLE);

            boolean radioSelected = false;
            // Only a language already installed on the device can appear selected, and only when
            // its parsed id equals the setting's current value.
            if (Integer.parseInt(otaLanguages.otaLanguages.get(position).id) == item.intCurrentValue) {
                radioSelected = true;
            }
            linearLayoutRadioButton.setSelected(radioSelected);
        } else {
            linearLayoutDownloadGroup.setVisibility(View.VISIBLE);
            // Languages from other packages never show as selected.
            linearLayoutRadioButton.setSelected(false);
        }

        if (position != 0)
            linearLayoutDivider.setVisibility(View.VISIBLE);
        else
            linearLayoutDivider.setVisibility(View.GONE);

        return view;
    }

    /**
     * Drops the inflater and context references when the adapter is finalized.
     */
    @Override
    protected void finalize() throws Throwable
    {
        free();
        super.finalize();
    }

    private void free()
    {
        inflater = null;
        context = null;
    }
}
