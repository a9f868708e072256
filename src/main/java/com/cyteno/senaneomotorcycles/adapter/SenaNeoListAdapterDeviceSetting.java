/*
 * Builds the rows of a device-settings list from the first category in SenaNeoData's
 * deviceSettingCategories, plus an optional FM radio row after the last item, and picks each row's
 * layout from the item's viewType. getCount resets the shared category indices in SenaNeoData
 * every time it runs. getView reads indexDeviceSettingCategory from that same shared object and
 * also calls getCount for each row it fills. Each clickable widget carries its list position as a
 * tag. On a click, a listener reads that tag back, checks that actions are enabled, writes the
 * selection indices into SenaNeoData and then flips a switch, shows a popup or calls switchMode to
 * open another settings view.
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
import com.cyteno.senaneomotorcycles.FragmentDeviceSettingsSubmenu;
import com.cyteno.senaneomotorcycles.R;

/**
 * getItem exposes no item objects, so a row is known only by its position. That position is also
 * the index into the category's items list and the tag that the click listeners parse.
 */
public class SenaNeoListAdapterDeviceSetting extends BaseAdapter {
    /**
     * Inflates every row layout. free sets it to null, so getView cannot run after finalize.
     */
    private LayoutInflater inflater = null;
    private Context context = null;
    /**
     * Captured once in the constructor. The click listeners call SenaNeoData.getData() again at
     * click time instead of using this field.
     */
    private SenaNeoData data = null;

    /**
     * Set to the position of the last viewType 12 row that getView filled in, and back to -1 by a
     * viewType 13 row. Rows are built in scroll order, so the value depends on which row was drawn
     * last, not on a fixed item.
     */
    private int submenuItemIndex;

    /**
     * Handles the switch button on on/off rows. The tag holds the row position, which is also the
     * item index in category 0, and that position is passed straight to performOnOffSwitch.
     */
    private View.OnClickListener onOffButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();
            // Widgets get their enabled state when the row is drawn, and that state can be out of
            // date. This runtime check keeps a tap from doing anything while SenaNeoData reports
            // actions as disabled.
            if (data.getActionEnabled() == false)
                return;

            // getView stores the tag with setTag(position), so toString gives the decimal
            // position. A widget without a tag would throw a NullPointerException here.
            int position = Integer.parseInt(v.getTag().toString());

            // Points the shared selection at category 0, the only category that getCount and
            // getView build rows from.
            data.indexDeviceSettingCategory = 0;
            SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(position);

            data.performOnOffSwitch(position);
        }
    };

    /**
     * Opens the info popup for the row's item. The popup gets the item name and the text returned
     * by getDescriptionWithReplaceSlash for its description.
     */
    private View.OnClickListener infoButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();
            if (data.getActionEnabled() == false)
                return;

            int position = Integer.parseInt(v.getTag().toString());

            // A category index of -1 means no category is selected. In that case no popup is shown
            // and the index is left alone.
            if (data.indexDeviceSettingCategory > -1) {
                data.indexDeviceSettingCategory = 0;
                SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(position);
                data.showPopup(8, item.name, item.getDescriptionWithReplaceSlash(item.description));
            }
        }
    };

    /**
     * Opens the submenu view for a viewType 12 row.
     */
    private View.OnClickListener submenuButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();
            if (data.getActionEnabled() == false)
                return;

            int position = Integer.parseInt(v.getTag().toString());

            data.indexDeviceSettingCategory = 0;

            // This static field is written before switchMode runs, so any code that switchMode
            // triggers already sees the chosen row.
            FragmentDeviceSettingsSubmenu.indexSubmenuItem = position;
            data.switchMode(SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_SUBMENU);
        }
    };

    /**
     * Opens the seekbar view for viewType 11 and 14 rows. The item index is stored before the mode
     * switch so the new view can read it.
     */
    private View.OnClickListener arrowButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();
            if (data.getActionEnabled() == false)
                return;

            int position = Integer.parseInt(v.getTag().toString());

            data.indexDeviceSettingCategory = 0;
            data.indexDeviceSettingItem = position;
            data.switchMode(SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_SEEKBAR);
        }
    };
    /**
     * The FM RDS switch needs no tag because there is at most one FM row, and it is always after
     * the last item.
     */
    private View.OnClickListener fmOnOffButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();
            if (data.getActionEnabled() == false)
                return;

            data.performRDSAfOnOffSwitch();
        }
    };
    /**
     * Fills the info popup from SenaNeoData's FM RDS AF title and description instead of from a
     * category item.
     */
    private View.OnClickListener fmInfoButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();
            if (data.getActionEnabled() == false)
                return;

            data.showPopup(8, data.getFMRadioRDSAFTitleValue(), data.getFMRadioRDSAFDescription());
        }
    };
    /**
     * Opens the radio-button view for the FM region. The FM row has no item in category 0, so the
     * selection is built differently from the other arrow rows.
     */
    private View.OnClickListener fmArrowButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();
            if (data.getActionEnabled() == false)
                return;

            // Uses the fixed value 1001 instead of a row position, because the FM row has no index
            // in the category's item list.
            data.indexItemDeviceSettingsView = 1001;
            // Saves the current category. On its next call, getCount restores
            // indexDeviceSettingCategory from this saved value before forcing it back to 0.
            data.indexDeviceSettingCategoryOld = data.indexDeviceSettingCategory;
            // When the product's protocol type is 0, the category comes from the FM radio type
            // minus one: an FM type of 3 selects category 2. Any other protocol type selects
            // category 0.
            if (SenaNeoData.getData().getTypeURLSizeProtocolForIndexSenaProduct().type == 0) {
                data.indexDeviceSettingCategory = data.getTypeURLSizeFMRadioForIndexSenaProduct().type - 1;
            } else {
                data.indexDeviceSettingCategory = 0;
            }
            data.indexDeviceSettingItem = 0;
            data.switchMode(SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_RADIO_BUTTON);
        }
    };

    /**
     * Opens the wheel picker for viewType 10 rows, storing the tagged position as the selected
     * item before the mode switch.
     */
    private View.OnClickListener wheelPickerButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();
            if (data.getActionEnabled() == false)
                return;

            int position = Integer.parseInt(v.getTag().toString());

            data.indexDeviceSettingCategory = 0;
            data.indexDeviceSettingItem = position;
            data.switchMode(SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_WHEEL_PICKER);
        }
    };

    /**
     * Opens the radio-button view for viewType 3 and 8 rows, storing the tagged position as the
     * selected item before the mode switch.
     */
    private View.OnClickListener radioButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();
            if (data.getActionEnabled() == false)
                return;

            int position = Integer.parseInt(v.getTag().toString());

            data.indexDeviceSettingCategory = 0;
            data.indexDeviceSettingItem = position;
            data.switchMode(SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_RADIO_BUTTON);
        }
    };

    /**
     * Only sets up fields. Nothing in SenaNeoData changes until the list first calls getCount.
     */
    public SenaNeoListAdapterDeviceSetting(Context c) {
        super();

        data = SenaNeoData.getData();
        inflater = LayoutInflater.from(c);
        submenuItemIndex = -1;
        context = c;
    }

    /**
     * With no categories, returns 0 and touches no index. Otherwise, an index of -1 (nothing
     * chosen yet) sets both the current and saved category indices to 0 and the submenu and item
     * view indices to -1. Any other value is replaced by the saved one. Both paths then leave
     * indexDeviceSettingCategory at 0 and count the items of category 0. Example: 7 items with the
     * FM row gives 8 rows, where positions 0 to 6 are items and position 7 is the FM row.
     */
    public int getCount() {
        if (data.deviceSettingCategories.size() > 0) {
            if (data.indexDeviceSettingCategory == -1) {
                data.indexDeviceSettingCategory = 0;
                data.indexDeviceSettingCategoryOld = 0;
                data.indexSubMenuDeviceSettingsView = -1;
                data.indexItemDeviceSettingsView = -1;
            } else {
                data.indexDeviceSettingCategory = data.indexDeviceSettingCategoryOld;
            }

            // One extra row at the bottom for the FM radio settings
            if (data.needFMRadioSettingsAtBottom() == true) {
                data.indexDeviceSettingCategory = 0;
                return data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.size() + 1;
            } else {
                data.indexDeviceSettingCategory = 0;
                return data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.size();
            }
        }

        return 0;
    }

    /**
     * Returns no object, so callers must work from the position and read the item in SenaNeoData
     * themselves.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * The id is just the position, so ids change when items are added or removed.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates a new layout on every call and never reuses convertView. The row is chosen by
     * position first: positions past the items become the FM row. For an item row, isItemVisible
     * decides whether it is filled in, and the viewType decides which layout is used.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A hidden item, or a viewType that matches none of the branches below, returns this plain
        // layout unfilled.
        View v = inflater.inflate(R.layout.row_device_settings, null);

        int version = SenaNeoData.getData().getTypeURLSizeProtocolForIndexSenaProduct().type;

        // getCount adds at most one row past the items, so only position == items.size() reaches
        // this branch. With 7 items, that is position 7.
        if (position >= data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.size()) {
            v = inflater.inflate(R.layout.row_device_settings_bottom_fm, null);

            LinearLayout llDevSettingFM = (LinearLayout)v.findViewById(R.id.ll_row_device_setting_fm);

            LinearLayout llDevSettingFMRegionArrow = (LinearLayout)v.findViewById(R.id.ll_row_device_setting_fm_region_arrow);
            TextView tvDevSettingFMRegionArrowTitle = (TextView)v.findViewById(R.id.tv_row_device_setting_fm_region_arrow_title);
            TextView tvDevSettingFMRegionArrowContent = (TextView)v.findViewById(R.id.tv_row_device_setting_fm_region_arrow_content);

            LinearLayout llDevSettingFMRDSSwitch = (LinearLayout)v.findViewById(R.id.ll_row_device_setting_fm_rds_switch);
            TextView tvDevSettingFMRDSSwitchTitle = (TextView)v.findViewById(R.id.tv_row_device_setting_fm_rds_switch_title);
            ImageView ivDevSettingFMRDSSwitchInfo = (ImageView)v.findViewById(R.id.iv_row_device_setting_fm_rds_switch_info);
            LinearLayout llDevSettingFMRDSSwitchButton = (LinearLayout)v.findViewById(R.id.ll_row_device_setting_fm_rds_switch_button);

            TextView tvDevSettingTopSpace = (TextView)v.findViewById(R.id.tv_row_device_setting_top_space);
            TextView tvDevSettingBottomSpace = (TextView)v.findViewById(R.id.tv_row_device_setting_bottom_space);

            // The FM row's listeners read nothing from tags, so no tag is set on its widgets.
            llDevSettingFM.setVisibility(View.VISIBLE);

            // Each FM widget is enabled only if actions are enabled at draw time. The listeners
            // check the flag again on click.
            llDevSettingFMRegionArrow.setEnabled(data.getActionEnabled());
            llDevSettingFMRegionArrow.setOnClickListener(fmArrowButtonClickListener);

            ivDevSettingFMRDSSwitchInfo.setEnabled(data.getActionEnabled());
            ivDevSettingFMRDSSwitchInfo.setOnClickListener(fmInfoButtonClickListener);

            llDevSettingFMRDSSwitchButton.setEnabled(data.getActionEnabled());
            llDevSettingFMRDSSwitchButton.setOnClickListener(fmOnOffButtonClickListener);

            llDevSettingFMRDSSwitch.setEnabled(data.getActionEnabled());
            // The selected state shows whether RDS AF is currently on, as reported by SenaNeoData.
            llDevSettingFMRDSSwitch.setSelected(isRdsOn());

            // Titles come from string resources through SenaNeoData's context, not the adapter's.
            // The region text is the current value string taken from SenaNeoData.
            tvDevSettingFMRegionArrowTitle.setText(data.getContext().getResources().getString(R.string.ds_fmradio_region));
            tvDevSettingFMRegionArrowContent.setText(data.getFMRadioRegionValueString());

            tvDevSettingFMRDSSwitchTitle.setText(data.getContext().getResources().getString(R.string.ds_fmradio_rdsaf));
        }
        else {
            // getCount has just left indexDeviceSettingCategory at 0, so the item comes from
            // category 0.
            final SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(position);

            if (isItemVisible(position) == true) {

                // Submenu entry rows use the arrow layout, with no value text and no info button.
                if (item.viewType == 12) {
                    v = inflater.inflate(R.layout.row_device_settings_arrow, null);

                    LinearLayout llDevSettingDivider = (LinearLayout)v.findViewById(R.id.ll_row_device_setting_divider);
                    LinearLayout llDevSettingArrow = (LinearLayout)v.findViewById(R.id.ll_row_device_setting_arrow);
                    TextView tvDevSettingArrowTitle = (TextView)v.findViewById(R.id.tv_row_device_setting_arrow_title);
                    TextView tvDevSettingArrowContent = (TextView)v.findViewById(R.id.tv_row_device_setting_arrow_content);
                    LinearLayout llDevSettingArrowInfo = (LinearLayout)v.findViewById(R.id.ll_row_device_setting_arrow_info);
                    ImageView ivDevSettingArrowInfo = (ImageView)v.findViewById(R.id.iv_row_device_setting_arrow_info);
                    TextView tvDevSettingTopSpace = (TextView)v.findViewById(R.id.tv_row_device_setting_top_space);
                    TextView tvDevSettingBottomSpace = (TextView)v.findViewById(R.id.tv_row_device_setting_bottom_space);

                    llDevSettingArrowInfo.setVisibility(View.GONE);

                    // When the item's submenu user PS key is 1, the row is filled in only if FM
                    // radio is supported. Otherwise the arrow layout is returned with its default
                    // visibility and no title or listener.
                    if (item.getItemSubmenuUserPSKey() == 1) {
                        if (data.isFMRadioSupported() == true) {
                            submenuItemIndex = position;

                            llDevSettingArrow.setVisibility(View.VISIBLE);
                            llDevSettingArrow.setTag(position);
                            // A row is clickable only when both the global action flag allows it
                            // and the item's own checkEnabled passes for this position.
                            llDevSettingArrow.setEnabled(data.getActionEnabled() && (isItemDisabled(item, position) == false));
                            llDevSettingArrow.setOnClickListener(submenuButtonClickListener);

                            tvDevSettingArrowTitle.setText(item.name);
                            // INVISIBLE rather than GONE, so the title keeps the same layout space
                            // it has in the value-showing arrow rows.
                            tvDevSettingArrowContent.setVisibility(View.INVISIBLE);

                            if (item.needPreviousDivider(position) == true)
                                llDevSettingDivider.setVisibility(View.VISIBLE);
                            else
                                llDevSettingDivider.setVisibility(View.GONE);

                            // The first visible item gets top padding and no bottom padding.
                            if (position == item.getFirstVisibleItemIndex()) {
                                tvDevSettingTopSpace.setVisibility(View.VISIBLE);
                                tvDevSettingBottomSpace.setVisibility(View.GONE);
                            }

                            // This getCount call runs the index reset again. With a single row,
                            // that row is both first and last: the bottom space is hidden above
                            // and then shown here, so it ends up visible.
                            if (position == getCount() - 1) {
                                tvDevSettingBottomSpace.setVisibility(View.VISIBLE);
                            }
                        }
                    } else {
                        // Same setup as the FM-supported case above, for items whose submenu key
                        // is anything other than 1.
                        submenuItemIndex = position;

                        llDevSettingArrow.setVisibility(View.VISIBLE);
                        llDevSettingArrow.setTag(position);
                        llDevSettingArrow.setEnabled(data.getActionEnabled() && (isItemDisabled(item, position) == false));
                        llDevSettingArrow.setOnClickListener(submenuButtonClickListener);

                        tvDevSettingArrowTitle.setText(item.name);
                        tvDevSettingArrowContent.setVisibility(View.INVISIBLE);

                        if (item.needPreviousDivider(position) == true)
                            llDevSettingDivider.setVisibility(View.VISIBLE);
                        else
                            llDevSettingDivider.setVisibility(View.GONE);

                        if (position == item.getFirstVisibleItemIndex()) {
                            tvDevSettingTopSpace.setVisibility(View.VISIBLE);
                            tvDevSettingBottomSpace.setVisibility(View.GONE);
                        }

                        if (position == getCount() - 1) {
                            tvDevSettingBottomSpace.setVisibility(View.VISIBLE);
                        }
                    }
                }

                else if (item.viewType == 13) {
                    // viewType 13 rows use the arrow layout for spacing only. They get no title,
                    // no tag and no listener, and the widgets keep their layout defaults.
                    v = inflater.inflate(R.layout.row_device_settings_arrow, null);

                    LinearLayout llDevSettingDivider = (LinearLayout)v.findViewById(R.id.ll_row_device_setting_divider);
                    LinearLayout llDevSettingArrow = (LinearLayout)v.findViewById(R.id.ll_row_device_setting_arrow);
                    TextView tvDevSettingArrowTitle = (TextView)v.findViewById(R.id.tv_row_device_setting_arrow_title);
                    TextView tvDevSettingArrowContent = (TextView)v.findViewById(R.id.tv_row_device_setting_arrow_content);
                    TextView tvDevSettingTopSpace = (TextView)v.findViewById(R.id.tv_row_device_setting_top_space);
                    TextView tvDevSettingBottomSpace = (TextView)v.findViewById(R.id.tv_row_device_setting_bottom_space);

                    submenuItemIndex = -1;

                    if (position == item.getFirstVisibleItemIndex()) {
                        tvDevSettingTopSpace.setVisibility(View.VISIBLE);
                        tvDevSettingBottomSpace.setVisibility(View.GONE);
                    }

                    if (position == getCount() - 1) {
                        tvDevSettingBottomSpace.setVisibility(View.VISIBLE);
                    }
                }

                else if (item.viewType == 0) {
                    // Section title rows are not clickable and carry only the item name.
                    v = inflater.inflate(R.layout.row_device_settings_title, null);

                    LinearLayout llDevSettingTitleTopDivider = (LinearLayout)v.findViewById(R.id.ll_row_device_setting_title_top_divider);
                    LinearLayout llDevSettingTitleBottomDivider = (LinearLayout)v.findViewById(R.id.ll_row_device_setting_title_bottom_divider);
                    LinearLayout llDevSettingDivider = (LinearLayout)v.findViewById(R.id.ll_row_device_setting_divider);
                    LinearLayout llDevSettingTitle = (LinearLayout)v.findViewById(R.id.ll_row_device_setting_title);
                    TextView tvDevSettingTitleContent = (TextView)v.findViewById(R.id.tv_row_device_setting_title_content);
                    TextView tvDevSettingTopSpace = (TextView)v.findViewById(R.id.tv_row_device_setting_top_space);
                    TextView tvDevSettingBottomSpace = (TextView)v.findViewById(R.id.tv_row_device_setting_bottom_space);

                    llDevSettingTitle.setVisibility(View.VISIBLE);

                    tvDevSettingTitleContent.setText(item.name);

                    if (item.needPreviousDivider(position) == true)
                        llDevSettingDivider.setVisibility(View.VISIBLE);
                    else
                        llDevSettingDivider.setVisibility(View.GONE);

                    // Title rows always end with the plain divider hidden and both title dividers
                    // shown, whatever needPreviousDivider returned just above.
                    llDevSettingDivider.setVisibility(View.GONE);
                    llDevSettingTitleTopDivider.setVisibility(View.VISIBLE);
                    llDevSettingTitleBottomDivider.setVisibility(View.VISIBLE);
                } else if ((item.viewType == 1) || (item.viewType == 17)) {
                    v = inflater.inflate(R.layout.row_device_settings_switch, null);

                    LinearLayout llDevSettingDivider = (LinearLayout)v.findViewById(R.id.ll_row_device_setting_divider);
                    LinearLayout llDevSettingSwitch = (LinearLayout)v.findViewById(R.id.ll_row_device_setting_switch);
                    TextView tvDevSettingSwitchTitle = (TextView)v.findViewById(R.id.tv_row_device_setting_switch_title);
                    ImageView ivDevSettingSwitchInfo = (ImageView)v.findViewById(R.id.iv_row_device_setting_switch_info);
                    ImageView ivDevSettingSwitchButton = (ImageView)v.findViewById(R.id.iv_row_device_setting_switch_button);
                    TextView tvDevSettingTopSpace = (TextView)v.findViewById(R.id.tv_row_device_setting_top_space);
                    TextView tvDevSettingBottomSpace = (TextView)v.findViewById(R.id.tv_row_device_setting_bottom_space);

                    llDevSettingSwitch.setVisibility(View.VISIBLE);
                    tvDevSettingSwitchTitle.setText(item.name);

                    llDevSettingSwitch.setEnabled(data.getActionEnabled() && (isItemDisabled(item, position) == false));
                    // Shown as on when getOnOffStatus matches the item's current value to its
                    // second reference value.
                    llDevSettingSwitch.setSelected(getOnOffStatus(item));

                    // The tag carries the position that onOffButtonClickListener parses back into
                    // an item index.
                    ivDevSettingSwitchButton.setTag(position);
                    ivDevSettingSwitchButton.setEnabled(data.getActionEnabled() && (isItemDisabled(item, position) == false));
                    ivDevSettingSwitchButton.setOnClickListener(onOffButtonClickListener);

                    // The info icon is shown only for a non-empty description, so
                    // infoButtonClickListener is never attached to a row without text to display.
                    if (isDescriptionAvailable(item) == true) {
                        ivDevSettingSwitchInfo.setTag(position);
                        ivDevSettingSwitchInfo.setVisibility(View.VISIBLE);
                        ivDevSettingSwitchInfo.setOnClickListener(infoButtonClickListener);
                    } else {
                        ivDevSettingSwitchInfo.setVisibility(View.GONE);
                    }

                    if (item.needPreviousDivider(position) == true)
                        llDevSettingDivider.setVisibility(View.VISIBLE);
                    else
                        llDevSettingDivider.setVisibility(View.GONE);

                    if (position == item.getFirstVisibleItemIndex()) {
                        tvDevSettingTopSpace.setVisibility(View.VISIBLE);
                        tvDevSettingBottomSpace.setVisibility(View.GONE);
                    }

                    if (position == getCount() - 1) {
                        tvDevSettingBottomSpace.setVisibility(View.VISIBLE);
                    }

                }
                else if ((item.viewType == 11) || (item.viewType == 14)) {
                    v = inflater.inflate(R.layout.row_device_settings_arrow, null);

                    LinearLayout llDevSettingDivider = (LinearLayout)v.findViewById(R.id.ll_row_device_setting_divider);
                    LinearLayout llDevSettingArrow = (LinearLayout)v.findViewById(R.id.ll_row_device_setting_arrow);
                    TextView tvDevSettingArrowTitle = (TextView)v.findViewById(R.id.tv_row_device_setting_arrow_title);
                    TextView tvDevSettingArrowContent = (TextView)v.findViewById(R.id.tv_row_device_setting_arrow_content);
                    LinearLayout llDevSettingArrowInfo = (LinearLayout)v.findViewById(R.id.ll_row_device_setting_arrow_info);
                    ImageView ivDevSettingArrowInfo = (ImageView)v.findViewById(R.id.iv_row_device_setting_arrow_info);
                    TextView tvDevSettingTopSpace = (TextView)v.findViewById(R.id.tv_row_device_setting_top_space);
                    TextView tvDevSettingBottomSpace = (TextView)v.findViewById(R.id.tv_row_device_setting_bottom_space);

                    llDevSettingArrow.setVisibility(View.VISIBLE);
                    llDevSettingArrow.setTag(position);
                    llDevSettingArrow.setEnabled(data.getActionEnabled() && (isItemDisabled(item, position) == false));
                    llDevSettingArrow.setOnClickListener(arrowButtonClickListener);

                    tvDevSettingArrowTitle.setText(item.name);

                    tvDevSettingArrowContent.setVisibility(View.VISIBLE);
                    // Under the SMAI protocol, the value text is looked up from intCurrentValue.
                    // Otherwise the item formats it itself with
                    // getReferenceValueStringWithIntValue.
                    if (data.isSMAIProtocol() == true) {
                        tvDevSettingArrowContent.setText(item.getReferenceValueString(item.intCurrentValue));
                    } else {
                        tvDevSettingArrowContent.setText(item.getReferenceValueStringWithIntValue());
                    }

                    if (item.needPreviousDivider(position) == true)
                        llDevSettingDivider.setVisibility(View.VISIBLE);
                    else
                        llDevSettingDivider.setVisibility(View.GONE);

                    if (position == item.getFirstVisibleItemIndex()) {
                        tvDevSettingTopSpace.setVisibility(View.VISIBLE);
                        tvDevSettingBottomSpace.setVisibility(View.GONE);
                    }

                    if (position == getCount() - 1) {
                        tvDevSettingBottomSpace.setVisibility(View.VISIBLE);
                    }

                    if (isDescriptionAvailable(item) == true) {
                        llDevSettingArrowInfo.setTag(position);
                        llDevSettingArrowInfo.setVisibility(View.VISIBLE);
                        llDevSettingArrowInfo.setOnClickListener(infoButtonClickListener);
                    } else {
                        llDevSettingArrowInfo.setVisibility(View.GONE);
                    }
                }
                else if ((item.viewType == 3) || (item.viewType == 8)) {
                    v = inflater.inflate(R.layout.row_device_settings_arrow, null);

                    LinearLayout llDevSettingDivider = (LinearLayout)v.findViewById(R.id.ll_row_device_setting_divider);
                    LinearLayout llDevSettingArrow = (LinearLayout)v.findViewById(R.id.ll_row_device_setting_arrow);
                    TextView tvDevSettingArrowTitle = (TextView)v.findViewById(R.id.tv_row_device_setting_arrow_title);
                    TextView tvDevSettingArrowContent = (TextView)v.findViewById(R.id.tv_row_device_setting_arrow_content);
                    LinearLayout llDevSettingArrowInfo = (LinearLayout)v.findViewById(R.id.ll_row_device_setting_arrow_info);
                    ImageView ivDevSettingArrowInfo = (ImageView)v.findViewById(R.id.iv_row_device_setting_arrow_info);
                    TextView tvDevSettingTopSpace = (TextView)v.findViewById(R.id.tv_row_device_setting_top_space);
                    TextView tvDevSettingBottomSpace = (TextView)v.findViewById(R.id.tv_row_device_setting_bottom_space);

                    llDevSettingArrow.setVisibility(View.VISIBLE);
                    llDevSettingArrow.setTag(position);
                    llDevSettingArrow.setEnabled(data.getActionEnabled() && (isItemDisabled(item, position) == false));
                    llDevSettingArrow.setOnClickListener(radioButtonClickListener);

                    tvDevSettingArrowTitle.setText(item.name);

                    tvDevSettingArrowContent.setVisibility(View.VISIBLE);
                    if (data.isSMAIProtocol() == true) {
                        // For the headset-language item, names come from the product's OTA
                        // language list for the connected firmware version, but only when that
                        // list exists and has entries. Otherwise the item's reference value string
                        // is used.
                        if(data.isItemHeadsetLanguage(item) == true){
                            SenaNeoOtaLanguages otaLanguages = data.senaProducts.get(data.indexSenaProduct).getOTALanguages(data.bluetoothDeviceVersion);
                            if (otaLanguages != null && otaLanguages.otaLanguages.size() > 0) {
                                tvDevSettingArrowContent.setText(data.senaProducts.get(data.indexSenaProduct).getOTALanguageString(item.intCurrentValue, data.unitLanguageType));

                            }
                            else {
                                tvDevSettingArrowContent.setText(item.getReferenceValueString(item.intCurrentValue));
                            }
                        }else {
                            tvDevSettingArrowContent.setText(item.getReferenceValueString(item.intCurrentValue));
                        }
                    } else {
                        tvDevSettingArrowContent.setText(item.getReferenceValueStringWithIntValue());
                    }

                    if (item.needPreviousDivider(position) == true)
                        llDevSettingDivider.setVisibility(View.VISIBLE);
                    else
                        llDevSettingDivider.setVisibility(View.GONE);

                    if (position == item.getFirstVisibleItemIndex()) {
                        tvDevSettingTopSpace.setVisibility(View.VISIBLE);
                        tvDevSettingBottomSpace.setVisibility(View.GONE);
                    }

                    if (position == getCount() - 1) {
                        tvDevSettingBottomSpace.setVisibility(View.VISIBLE);
                    }

                    llDevSettingArrowInfo.setVisibility(View.GONE);
                }
                else if (item.viewType == 10) {
                    v = inflater.inflate(R.layout.row_device_settings_arrow, null);

                    LinearLayout llDevSettingDivider = (LinearLayout)v.findViewById(R.id.ll_row_device_setting_divider);
                    LinearLayout llDevSettingArrow = (LinearLayout)v.findViewById(R.id.ll_row_device_setting_arrow);
                    TextView tvDevSettingArrowTitle = (TextView)v.findViewById(R.id.tv_row_device_setting_arrow_title);
                    TextView tvDevSettingArrowContent = (TextView)v.findViewById(R.id.tv_row_device_setting_arrow_content);
                    LinearLayout llDevSettingArrowInfo = (LinearLayout)v.findViewById(R.id.ll_row_device_setting_arrow_info);
                    ImageView ivDevSettingArrowInfo = (ImageView)v.findViewById(R.id.iv_row_device_setting_arrow_info);
                    TextView tvDevSettingTopSpace = (TextView)v.findViewById(R.id.tv_row_device_setting_top_space);
                    TextView tvDevSettingBottomSpace = (TextView)v.findViewById(R.id.tv_row_device_setting_bottom_space);

                    llDevSettingArrow.setVisibility(View.VISIBLE);
                    llDevSettingArrow.setTag(position);
                    llDevSettingArrow.setEnabled(data.getActionEnabled() && (isItemDisabled(item, position) == false));
                    llDevSettingArrow.setOnClickListener(wheelPickerButtonClickListener);

                    tvDevSettingArrowTitle.setText(item.name);

                    tvDevSettingArrowContent.setVisibility(View.VISIBLE);
                    if (data.isSMAIProtocol() == true) {
                        tvDevSettingArrowContent.setText(item.getReferenceValueString(item.intCurrentValue));
                    } else {
                        tvDevSettingArrowContent.setText(item.getReferenceValueStringWithIntValue());
                    }

                    if (item.needPreviousDivider(position) == true)
                        llDevSettingDivider.setVisibility(View.VISIBLE);
                    else
                        llDevSettingDivider.setVisibility(View.GONE);

                    if (position == item.getFirstVisibleItemIndex()) {
                        tvDevSettingTopSpace.setVisibility(View.VISIBLE);
                        tvDevSettingBottomSpace.setVisibility(View.GONE);
                    }

                    if (position == getCount() - 1) {
                        tvDevSettingBottomSpace.setVisibility(View.VISIBLE);
                    }

                    if (isDescriptionAvailable(item) == true) {
                        llDevSettingArrowInfo.setTag(position);
                        llDevSettingArrowInfo.setVisibility(View.VISIBLE);
                        llDevSettingArrowInfo.setOnClickListener(infoButtonClickListener);
                    } else {
                        llDevSettingArrowInfo.setVisibility(View.GONE);
                    }

                }
            }
        }

        // This is the FM row, a filled-in item row, or the unfilled default or arrow layout.
        return v;
    }

    /**
     * Runs only when the garbage collector finalizes the adapter, and Java gives no guarantee of
     * when that happens.
     */
    @Override
    protected void finalize() throws Throwable {
        free();
        super.finalize();
    }

    /**
     * With no category selected, every item counts as disabled. Otherwise the item's own
     * checkEnabled decides, given the shared data and the position.
     */
    private boolean isItemDisabled(SenaNeoDeviceSettingItem item, int position) {
        if (data.indexDeviceSettingCategory == -1)
            return true;

        return !item.checkEnabled(data, position);
    }

    /**
     * Returns null when no category is selected, otherwise the item's name.
     */
    private String getOnOffSwitchItemName(SenaNeoDeviceSettingItem item) {
        if (data.indexDeviceSettingCategory == -1)
            return null;

        return item.name;
    }

    /**
     * True only when a category is selected and the description is non-null and non-empty. An
     * empty string counts as no description.
     */
    private boolean isDescriptionAvailable(SenaNeoDeviceSettingItem item) {
        if (data.indexDeviceSettingCategory == -1)
            return false;

        return item.description != null && item.description.length() > 0;
    }

    /**
     * Needs at least two reference values, and is on only when the current value equals the second
     * one. With references 0 and 1, a current value of 1 is on and 0 is off. With a single
     * reference value, it is always off.
     */
    private boolean getOnOffStatus(SenaNeoDeviceSettingItem item) {
        return (item.referenceValues.size() >= 2) && (item.intCurrentValue == item.referenceValues.get(1).intValue);
    }

    /**
     * Returns 0 both when no category is selected and when the item's userPSKey is -1. Any other
     * key is returned as is.
     */
    private int getItemSubmenuUserPSKey(int index) {
        SenaNeoData data = SenaNeoData.getData();

        if (data.indexDeviceSettingCategory == -1) {
            return 0;
        }

        SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(index);

        return item.userPSKey == -1 ? 0 : item.userPSKey;
    }

    /**
     * Submenu items never get a row in this list. Any other item is shown if checkEnabled passes
     * for its position or if its constraintType is not 1. So a disabled item with constraintType 1
     * is hidden, while a disabled item with constraintType 2 is still drawn.
     */
    private boolean isItemVisible(int index) {
        SenaNeoData data = SenaNeoData.getData();

        if (data.indexDeviceSettingCategory == -1) {
            return false;
        }

        SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(index);

        if (item.isSubMenuItem) {
            return false;
        } else {
            return item.checkEnabled(data, index) || (item.constraintType != 1);
        }
    }

    /**
     * Reads the live RDS AF state from SenaNeoData each time a row is drawn; nothing is cached
     * here.
     */
    private boolean isRdsOn() {
        return data.isFMRadioRdsAFOn();
    }

    /**
     * Clears only the inflater and context. The data field still points to SenaNeoData.
     */
    private void free() {
        inflater = null;
        context = null;
    }
}
