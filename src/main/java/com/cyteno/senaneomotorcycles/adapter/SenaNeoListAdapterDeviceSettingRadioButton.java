/*
 * Builds the radio-button list for one device setting. When data.indexItemDeviceSettingsView is
 * 1001 it lists the FM radio region choices; otherwise it lists the reference values of the item
 * picked by indexDeviceSettingCategory and indexDeviceSettingItem. getView inflates a new row on
 * each call and fills either a plain radio row or a variant with title and subtitle, depending on
 * whether the value has a description. The row position is kept as the clicked view's tag, and the
 * click listener turns it into a call to performFMRadioRegion or performRadioButton on the shared
 * data. getCount also resets the navigation indices when no category is selected.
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
import com.cyteno.senaneomotorcycles.R;

public class SenaNeoListAdapterDeviceSettingRadioButton extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context context = null;
    private SenaNeoData data = null;
    private int submenuItemIndex;
    public int preVisibilityViewPosition;

    public SenaNeoListAdapterDeviceSettingRadioButton(Context context) {
        super();
        this.data = SenaNeoData.getData();
        this.inflater = LayoutInflater.from(context);
        this.submenuItemIndex = -1;
        this.preVisibilityViewPosition = -1;
        this.context = context;
    }

    @Override
    public int getCount() {
        // Re-reads the singleton so the count follows the current screen state.
        data = SenaNeoData.getData();
        // FM radio region view
        if(data.indexItemDeviceSettingsView == 1001)
            return data.getFMRadioRegionReferenceValuesCount();

        // When categories exist but none is selected (-1), category 0 becomes the selection, the
        // old-category copy is synced, and the submenu and item view indices are cleared. This
        // call still reports 0 rows; a later call counts category 0's item.
        if(data.deviceSettingCategories.size() > 0) {
            if (-1 != data.indexDeviceSettingCategory) {
                // Assumes indexDeviceSettingItem is valid for the selected category; an
                // out-of-range index throws here.
                return data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(data.indexDeviceSettingItem).referenceValues.size();
            } else {
                data.indexDeviceSettingCategory = 0;
                data.indexDeviceSettingCategoryOld = data.indexDeviceSettingCategory;
                data.indexSubMenuDeviceSettingsView = -1;
                data.indexItemDeviceSettingsView = -1;
            }
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows are built straight from the shared data, so no item object is exposed.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call builds a fresh row and state from a recycled row
        // cannot carry over between positions.
        View rowView = inflater.inflate(R.layout.row_device_settings_radio, null);

        LinearLayout llDivider                      = null;

        LinearLayout llTitleTopDivider              = null;
        LinearLayout llTitleBottomDivider           = null;

        LinearLayout llDescription                  = null;
        TextView tvDescription                      = null;

        // radio button
        LinearLayout llRadio                        = null;
        ImageView ivRadioButton                     = null;
        TextView tvRadioTitle                       = null;

        // radio button - sub title
        LinearLayout llRadioSubTitle                = null;
        ImageView ivRadioSubTitle                   = null;
        LinearLayout llRadioSubTitleTitle           = null;
        TextView tvRadioSubTitleTitle               = null;
        TextView tvRadioSubTitleSubTitle            = null;

        TextView tvTopSpace                         = null;
        TextView tvBottomSpace                      = null;

        llDivider                                   = (LinearLayout)rowView.findViewById(R.id.ll_row_device_setting_divider);

        llTitleTopDivider                           = (LinearLayout)rowView.findViewById(R.id.ll_row_device_setting_title_top_divider);
        llTitleBottomDivider                        = (LinearLayout)rowView.findViewById(R.id.ll_row_device_setting_title_bottom_divider);

        llDescription                               = (LinearLayout)rowView.findViewById(R.id.ll_row_device_setting_description);
        tvDescription                               = (TextView)rowView.findViewById(R.id.tv_row_device_setting_description);

        // radio button
        llRadio                                     = (LinearLayout)rowView.findViewById(R.id.ll_row_device_setting_radio);
        ivRadioButton                               = (ImageView)rowView.findViewById(R.id.iv_row_device_setting_radio_button);
        tvRadioTitle                                = (TextView)rowView.findViewById(R.id.tv_row_device_setting_radio_title);

        // radio button - sub title
        llRadioSubTitle                             = (LinearLayout)rowView.findViewById(R.id.ll_row_device_setting_radio_sub_title);
        ivRadioSubTitle                             = (ImageView)rowView.findViewById(R.id.iv_row_device_setting_radio_sub_title_button);
        llRadioSubTitleTitle                        = (LinearLayout)rowView.findViewById(R.id.ll_row_device_setting_radio_sub_title_title);
        tvRadioSubTitleTitle                        = (TextView)rowView.findViewById(R.id.tv_row_device_setting_radio_sub_title_title);
        tvRadioSubTitleSubTitle                     = (TextView)rowView.findViewById(R.id.tv_row_device_setting_radio_sub_title_sub_title);

        tvTopSpace                                  = (TextView)rowView.findViewById(R.id.tv_row_device_setting_top_space);
        tvBottomSpace                               = (TextView)rowView.findViewById(R.id.tv_row_device_setting_bottom_space);

        // Looked up even in FM region mode, so the category and item indices must be valid there
        // too.
        final SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(data.indexDeviceSettingItem);

        // Row 0 shows the item description in place of the top space when the item has one. FM
        // region mode always uses the top space instead.
        if(0 == position) {
            if(data.indexItemDeviceSettingsView == 1001){
                llDescription.setVisibility(View.GONE);
                tvTopSpace.setVisibility(View.VISIBLE);
            }
            else if(isDescriptionAvailable(item)) {
                llDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(item.getDescriptionWithReplaceSlash(item.description));
                tvTopSpace.setVisibility(View.GONE);
            }
            else {
                llDescription.setVisibility(View.GONE);
                tvTopSpace.setVisibility(View.VISIBLE);
            }

        }
        else if((getCount() - 1) == position) {
            // Reached only for rows after the first, so a single-row list gets no bottom space;
            // getCount here repeats the data lookups.
            tvBottomSpace.setVisibility(View.VISIBLE);
        }
        else {
            // Middle rows hide the description and both spacers.
            llDescription.setVisibility(View.GONE);
            tvTopSpace.setVisibility(View.GONE);
            tvBottomSpace.setVisibility(View.GONE);
        }

        // Values without a description get the plain radio row, and FM region mode always uses the
        // plain row, even if a value has a description.
        if(data.indexItemDeviceSettingsView == 1001 || !isValuesDescriptionAvailable(item, position)) {
            // radio button
            llRadio.setVisibility(View.VISIBLE);
            llRadio.setTag(position);
            llRadio.setOnClickListener(radioButtonClickListener);
			if(data.indexItemDeviceSettingsView == 1001){
				tvRadioTitle.setText(data.getFMRadioRegionValueString(position));
				// The region row is selected when the current region value equals the reference
				// value at this position.
				llRadio.setSelected((data.getFMRadioRegionValue() != data.getFMRadioRegionReferenceValue(position)) ? false : true);
			}else {
				tvRadioTitle.setText(item.referenceValues.get(position).name);
				// Selection compares the item's current value with this option's intValue, not
				// with the position.
				llRadio.setSelected((item.intCurrentValue != item.referenceValues.get(position).intValue) ? false : true);
			}
            // divider
            if(0 != position) {
                llDivider.setVisibility(View.VISIBLE);
            }
            else {
                llDivider.setVisibility(View.GONE);
            }
        }
        else {
            // radio button - sub title
            llRadioSubTitle.setVisibility(View.VISIBLE);
            // Gets the same tag and listener as the plain radio row, so the click handler treats
            // both row kinds alike.
            llRadioSubTitle.setTag(position);
            tvRadioSubTitleTitle.setText(item.referenceValues.get(position).name);
            tvRadioSubTitleSubTitle.setText(item.referenceValues.get(position).description);
            llRadioSubTitle.setSelected((item.intCurrentValue != item.referenceValues.get(position).intValue) ? false : true);
            llRadioSubTitle.setOnClickListener(radioButtonClickListener);

            // divider
            if(0 != position) {
                llDivider.setVisibility(View.VISIBLE);
            }
            else {
                llDivider.setVisibility(View.GONE);
            }
        }

        return rowView;
    }

    @Override
    protected void finalize() throws Throwable {
        free();
        super.finalize();
    }

    /**
     * Returns false when no category is selected or when the description is null or empty.
     */
    private boolean isDescriptionAvailable(final SenaNeoDeviceSettingItem item) {

        if(data.indexDeviceSettingCategory == -1) {
            return false;
        }

        if(null != item.description && item.description.length() > 0) {
            return true;
        }
        else {
            return false;
        }
    }

    /**
     * Any exception, such as a position past the end of referenceValues, yields false and so
     * selects the plain radio layout.
     */
    private boolean isValuesDescriptionAvailable(final SenaNeoDeviceSettingItem item, final int position) {

        try {
            if(data.indexDeviceSettingCategory == -1) {
                return false;
            }

            if(null != item.referenceValues.get(position).description && item.referenceValues.get(position).description.length() > 0) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Called from finalize to drop the inflater and context.
     */
    private void free() {
        this.inflater = null;
        this.context = null;
    }

    private View.OnClickListener radioButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final SenaNeoData data = SenaNeoData.getData();

            // While actions are disabled a tap changes nothing.
            if(!data.getActionEnabled()) {
                return;
            }

            // Reads back the position stored as the tag in getView.
            int itemIndex = Integer.parseInt(v.getTag().toString());
            // FM region mode passes the row index itself. Other settings pass the option's
            // intValue, so with options whose intValues are 0, 2 and 5, a tap on row 2 sends 5.
            if(data.indexItemDeviceSettingsView == 1001){
                data.performFMRadioRegion(itemIndex);
            }
            else
                data.performRadioButton(data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(data.indexDeviceSettingItem).referenceValues.get(itemIndex).intValue);
        }
    };


}
