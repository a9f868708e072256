/*
 * Feeds a list widget with the rows of one device-setting submenu, built from the shared
 * SenaNeoData singleton. The constructor captures the parent setting item, getCount sizes the list
 * from that item's submenu, and getView inflates a fresh row for each position, choosing its
 * layout and listeners by the child item's viewType. Clickable views carry as their tag the
 * child's index in the current category's item list. The click listeners read that tag back to
 * flip a switch, show a description popup, or set an item index and call switchMode to open a
 * picker screen. Each listener first checks getActionEnabled and does nothing while actions are
 * disabled; when the parent's submenu user PS key is 1 and FM radio is supported, an FM layout is
 * used instead.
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
import com.cyteno.senaneomotorcycles.FragmentDeviceSettingsSubmenu;
import com.cyteno.senaneomotorcycles.R;

/**
 * getItem returns null, so callers work with positions and the shared SenaNeoData state rather
 * than row objects, and each row is rebuilt from that state on every getView call.
 */
public class SenaNeoListAdapterDeviceSettingSubmenu extends BaseAdapter {
    /**
     * Set to -1 by the constructor; this class writes it nowhere else, so any later value comes
     * from code that holds the adapter.
     */
    public int preVisibilityViewPosition;
    /**
     * The setting item that owns the submenu, looked up once in the constructor; getCount and
     * getView ask it for the submenu size and for the category-level index of each row.
     */
    private SenaNeoDeviceSettingItem parentItem;

    private LayoutInflater inflater = null;
    private Context context = null;
    /**
     * Shared SenaNeoData instance captured at construction; the click listeners fetch it again
     * through SenaNeoData.getData() instead of using this field.
     */
    private SenaNeoData data = null;
    private int submenuItemIndex;

    /**
     * Handles a tap on a switch button: the tag holds the child's index in the current category's
     * item list, and the switch is flipped through performOnOffSwitch after any change warning has
     * been requested.
     */
    private View.OnClickListener onOffButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();
            if (!data.getActionEnabled()) {
                return;
            }

            // The tag was set in getView as an Integer and is parsed back from its string form, so
            // it must hold a plain decimal integer.
            int index = Integer.parseInt(v.getTag().toString());
            SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(index);
            // The first warning message takes priority; changeMessage2 is only tried when
            // checkOpenChangeMessage returns false, and never when changeMessage is null or empty,
            // so at most one popup is requested per tap.
            if (item.changeMessage != null && item.changeMessage.length() > 0) {
                if (item.checkOpenChangeMessage()) {
                    data.showPopup(8, item.getDescriptionWithReplaceSlash(item.changeMessage));
                } else if (item.changeMessage2 != null && item.changeMessage2.length() > 0) {
                    if (item.checkOpenChangeMessage2()) {
                        data.showPopup(8, item.getDescriptionWithReplaceSlash(item.changeMessage2));
                    }
                }
            }
            // The switch is performed whether or not a popup was requested; the popup neither
            // blocks nor cancels the change in this code.
            data.performOnOffSwitch(index);
        }
    };

    /**
     * Shows the tapped item's name and description in a popup, using the same category-level index
     * that the switch and arrow rows put in their tags.
     */
    private View.OnClickListener infoButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();
            if (!data.getActionEnabled()) {
                return;
            }

            int index = Integer.parseInt(v.getTag().toString());
            // Guards against the -1 value meaning no category is selected, which would otherwise
            // be used as a list index.
            if (data.indexDeviceSettingCategory > -1) {
                SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(index);
                data.showPopup(8, item.name, item.getDescriptionWithReplaceSlash(item.description));
            }
        }
    };

    /**
     * Used for viewType 11 and 14 rows: records which item was tapped in indexDeviceSettingItem,
     * then moves to the seekbar mode.
     */
    private View.OnClickListener arrowButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();
            if (!data.getActionEnabled()) {
                return;
            }

            // The index is stored before switchMode so it is already in place when the mode
            // changes.
            data.indexDeviceSettingItem = Integer.parseInt(v.getTag().toString());

            data.switchMode(SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_SEEKBAR);
        }
    };

    /**
     * Toggles the FM radio RDS/AF setting; no tag is read because there is a single such switch,
     * on the first FM row.
     */
    private View.OnClickListener fmOnOffButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();
            if (!data.getActionEnabled()) {
                return;
            }

            data.performRDSAfOnOffSwitch();
        }
    };

    /**
     * The popup text comes from SenaNeoData's FM radio title and description getters, not from a
     * setting item.
     */
    private View.OnClickListener fmInfoButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();
            if (!data.getActionEnabled()) {
                return;
            }

            data.showPopup(8, data.getFMRadioRDSAFTitleValue(), data.getFMRadioRDSAFDescription());
        }
    };

    /**
     * Opens the FM region choice as a radio-button screen by pointing the shared indices at the FM
     * radio category, keeping the current category in indexDeviceSettingCategoryOld.
     */
    private View.OnClickListener fmArrowButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();
            if (!data.getActionEnabled()) {
                return;
            }

            // These indices are all assigned before switchMode(SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_RADIO_BUTTON), so they are in place when the
            // mode changes.
            data.indexItemDeviceSettingsView = 1001;
            data.indexDeviceSettingCategoryOld = data.indexDeviceSettingCategory;
            // The FM radio type is turned into a zero-based category index; for example, a type of
            // 3 selects deviceSettingCategories entry 2.
            data.indexDeviceSettingCategory = data.getTypeURLSizeFMRadioForIndexSenaProduct().type - 1;
            // Starts at item 0 of that category.
            data.indexDeviceSettingItem = 0;

            data.switchMode(SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_RADIO_BUTTON);
        }
    };

    /**
     * Used for viewType 10 rows; the tag is the item's category-level index, stored before
     * switching to the wheel-picker mode.
     */
    private View.OnClickListener wheelPickerButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();
            if (!data.getActionEnabled()) {
                return;
            }

            data.indexDeviceSettingItem = Integer.parseInt(v.getTag().toString());

            data.switchMode(SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_WHEEL_PICKER);
        }
    };

    /**
     * Used for viewType 3 and 8 rows; same flow as the wheel picker, but it opens the radio-button
     * mode.
     */
    private View.OnClickListener radioButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();
            if (!data.getActionEnabled()) {
                return;
            }

            data.indexDeviceSettingItem = Integer.parseInt(v.getTag().toString());

            data.switchMode(SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_RADIO_BUTTON);
        }
    };

    /**
     * Requires data.indexDeviceSettingCategory and FragmentDeviceSettingsSubmenu.indexSubmenuItem
     * to point at an existing category and item when called, because parentItem is looked up at
     * once with both values.
     */
    public SenaNeoListAdapterDeviceSettingSubmenu(Context context) {
        this.data = SenaNeoData.getData();
        this.inflater = LayoutInflater.from(context);

        submenuItemIndex = -1;

        // parentItem is captured once, while getCount and getView reread the static
        // indexSubmenuItem on every call, so the two agree only as long as that static keeps the
        // value it had here.
        parentItem = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(FragmentDeviceSettingsSubmenu.indexSubmenuItem);
        preVisibilityViewPosition = -1;

        this.context = context;
    }

    @Override
    public int getCount() {
        // Returns submenuItems.size() only when getSubmenuCount for the current submenu index is
        // positive; a submenu count of 0 gives an empty list even if submenuItems holds entries.
        if (parentItem.getSubmenuCount(FragmentDeviceSettingsSubmenu.indexSubmenuItem) > 0) {
            return parentItem.submenuItems.size();
        }
        return 0;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    /**
     * The position doubles as the id, so an id follows the row's place in the list rather than a
     * particular setting.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Ignores convertView and inflates a new row on every call. Each list position is mapped
     * through parentItem.getSubmenuIndex to the child's index in the current category's items, and
     * that index drives lookups, enabled checks and view tags; if position 2 maps to category item
     * 7, tapping that row's switch acts on item 7.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Default row: kept as the result when the item fails isItemVisible or its viewType
        // matches none of the branches below.
        View rowView = inflater.inflate(R.layout.row_device_settings, null);
        int protocolType = SenaNeoData.getData().getTypeURLSizeProtocolForIndexSenaProduct().type;

        // The FM layout is used for every position when the submenu's user PS key is 1 and FM
        // radio is supported; only position 0 fills in the FM region and RDS/AF controls.
        if ((parentItem.getItemSubmenuUserPSKey() == 1) && (data.isFMRadioSupported())) {
            rowView = inflater.inflate(R.layout.row_device_settings_none_bottom_fm, null);
            if (position == 0) {
                LinearLayout llRowDeviceSettingNoneBottomFm = (LinearLayout) rowView.findViewById(R.id.ll_row_device_setting_none_bottom_fm);
                LinearLayout llRowDeviceSettingNoneBottomFmTitle = (LinearLayout) rowView.findViewById(R.id.ll_row_device_setting_none_bottom_fm_title);
                LinearLayout llRowDeviceSettingNoneBottomFmTitleContent = (LinearLayout) rowView.findViewById(R.id.ll_row_device_setting_none_bottom_fm_title_content);
                TextView tvRowDeviceSettingNoneBottomFmTitleContent = (TextView) rowView.findViewById(R.id.tv_row_device_setting_none_bottom_fm_title_content);
                llRowDeviceSettingNoneBottomFmTitle.setVisibility(View.GONE);

                LinearLayout llRowDeviceSettingNoneBottomFmRegionArrow = (LinearLayout) rowView.findViewById(R.id.ll_row_device_setting_none_bottom_fm_region_arrow);
                TextView tvRowDeviceSettingNoneBottomFmRegionArrowTitle = (TextView) rowView.findViewById(R.id.tv_row_device_setting_none_bottom_fm_region_arrow_title);
                TextView tvRowDeviceSettingNoneBottomFmRegionArrowContent = (TextView) rowView.findViewById(R.id.tv_row_device_setting_none_bottom_fm_region_arrow_content);
                ImageView ivRowDeviceSettingNoneBottomFmArrow = (ImageView) rowView.findViewById(R.id.iv_row_device_setting_region_none_bottom_fm_arrow);

                LinearLayout llRowDeviceSettingNoneBottomFmDivider = (LinearLayout) rowView.findViewById(R.id.ll_row_device_setting_none_bottom_fm_divider);

                LinearLayout llRowDeviceSettingNoneBottomFmRdsSwitch = (LinearLayout) rowView.findViewById(R.id.ll_row_device_setting_none_bottom_fm_rds_switch);
                TextView tvRowDeviceSettingNoneBottomFmRdsSwitchTitle = (TextView) rowView.findViewById(R.id.tv_row_device_setting_none_bottom_fm_rds_switch_title);
                ImageView ivRowDeviceSettingNoneBottomFmRdsSwitchTitleInfo = (ImageView) rowView.findViewById(R.id.iv_row_device_setting_none_bottom_fm_rds_switch_info);
                LinearLayout llRowDeviceSettingNoneBottomFmBottomFmRdsSwitchButton = (LinearLayout) rowView.findViewById(R.id.ll_row_device_setting_none_bottom_fm_rds_switch_button);
                ImageView ivRowDeviceSettingNoneBottomFmRdsSwitchButton = (ImageView) rowView.findViewById(R.id.iv_row_device_setting_none_bottom_fm_rds_switch_button);

                TextView tvRowDeviceSettingTopSpace = (TextView) rowView.findViewById(R.id.tv_row_device_setting_top_space);
                TextView tvRowDeviceSettingBottomSpace = (TextView) rowView.findViewById(R.id.tv_row_device_setting_bottom_space);

                // The FM block is made visible on the first row only; later rows of this layout
                // fill in just their switch part further down.
                llRowDeviceSettingNoneBottomFm.setVisibility(View.VISIBLE);

                // Enabled state mirrors getActionEnabled at the time the row is built, and the
                // listeners check it again on tap, since a row keeps the state it was built with
                // until the list redraws.
                llRowDeviceSettingNoneBottomFmRegionArrow.setEnabled(data.getActionEnabled());
                llRowDeviceSettingNoneBottomFmRegionArrow.setOnClickListener(fmArrowButtonClickListener);
                ivRowDeviceSettingNoneBottomFmRdsSwitchTitleInfo.setEnabled(data.getActionEnabled());
                ivRowDeviceSettingNoneBottomFmRdsSwitchTitleInfo.setOnClickListener(fmInfoButtonClickListener);

                llRowDeviceSettingNoneBottomFmBottomFmRdsSwitchButton.setEnabled(data.getActionEnabled());
                llRowDeviceSettingNoneBottomFmBottomFmRdsSwitchButton.setOnClickListener(fmOnOffButtonClickListener);
                llRowDeviceSettingNoneBottomFmRdsSwitch.setEnabled(data.getActionEnabled());
                llRowDeviceSettingNoneBottomFmRdsSwitch.setSelected(isRdsOn());

                // Labels come from string resources through data.getContext(), not through the
                // adapter's own context field.
                tvRowDeviceSettingNoneBottomFmRegionArrowTitle.setText(data.getContext().getResources().getString(R.string.ds_fmradio_region));
                tvRowDeviceSettingNoneBottomFmRegionArrowContent.setText(data.getFMRadioRegionValueString());
                tvRowDeviceSettingNoneBottomFmRdsSwitchTitle.setText(data.getContext().getResources().getString(R.string.ds_fmradio_rdsaf));
            }

            // In the FM layout only switch items (viewType 1 or 17) get item content; any other
            // type leaves the row with no item content filled in, apart from the FM block on
            // position 0.
            SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position));
            if ((item.viewType == 1) || (item.viewType == 17)) {
                LinearLayout llRowDeviceSettingDivider = (LinearLayout) rowView.findViewById(R.id.ll_row_device_setting_divider);
                LinearLayout llRowDeviceSettingSwitch = (LinearLayout) rowView.findViewById(R.id.ll_row_device_setting_switch);
                TextView tvRowDeviceSettingSwitchTitle = (TextView) rowView.findViewById(R.id.tv_row_device_setting_switch_title);
                ImageView ivRowDeviceSettingSwitchInfo = (ImageView) rowView.findViewById(R.id.iv_row_device_setting_switch_info);
                ImageView ivRowDeviceSettingSwitchButton = (ImageView) rowView.findViewById(R.id.iv_row_device_setting_switch_button);
                TextView tvRowDeviceSettingTopSpace = (TextView) rowView.findViewById(R.id.tv_row_device_setting_top_space);
                TextView tvRowDeviceSettingBottomSpace = (TextView) rowView.findViewById(R.id.tv_row_device_setting_bottom_space);

                llRowDeviceSettingSwitch.setVisibility(View.VISIBLE);

                tvRowDeviceSettingSwitchTitle.setText(item.name);
                // Enabled is the inverse of isItemDisabled, which is given the category-level
                // index, not the list position.
                llRowDeviceSettingSwitch.setEnabled(!isItemDisabled(item, parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position)));
                llRowDeviceSettingSwitch.setSelected(getOnOffStatus(item));
                ivRowDeviceSettingSwitchButton.setEnabled(!isItemDisabled(item, parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position)));
                // The tag is the category-level index that onOffButtonClickListener parses back
                // into an item index.
                ivRowDeviceSettingSwitchButton.setTag(parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position));
                ivRowDeviceSettingSwitchButton.setOnClickListener(onOffButtonClickListener);
                // The info icon appears only for items with a non-empty description, and it gets
                // the same index as its tag so the popup shows this item.
                if (isDescriptionAvailable(item)) {
                    ivRowDeviceSettingSwitchInfo.setTag(parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position));
                    ivRowDeviceSettingSwitchInfo.setVisibility(View.VISIBLE);
                    ivRowDeviceSettingSwitchInfo.setOnClickListener(infoButtonClickListener);
                } else {
                    ivRowDeviceSettingSwitchInfo.setVisibility(View.GONE);
                }

                // needPreviousDivider is given the category-level index here; this code only ever
                // turns the divider on, so otherwise the layout's own visibility applies.
                if (item.needPreviousDivider(parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position))) {
                    llRowDeviceSettingDivider.setVisibility(View.VISIBLE);
                }

                // Top spacing marks the first visible submenu row. In a one-row submenu, position
                // 0 matches both this check and the last-row check: the bottom space is hidden
                // here and shown again below, so that row gets both spaces.
                if (position == item.getFirstSubmenuVisibleItemIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem)) {
                    tvRowDeviceSettingTopSpace.setVisibility(View.VISIBLE);
                    tvRowDeviceSettingBottomSpace.setVisibility(View.GONE);
                }

                if (position == (getCount() - 1)) {
                    tvRowDeviceSettingBottomSpace.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Non-FM path: the row layout is chosen by the child's viewType, and rows that fail
            // isItemVisible keep the default layout inflated at the top.
            SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position));

            if (isItemVisible(parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position))) {

                // viewType 0 is a section title row with no click handling.
                if (item.viewType == 0) {
                    rowView = inflater.inflate(R.layout.row_device_settings_title, null);
                    LinearLayout llRowDeviceSettingTitleTopDivider = (LinearLayout) rowView.findViewById(R.id.ll_row_device_setting_title_top_divider);
                    LinearLayout llRowDeviceSettingTitleBottomDivider = (LinearLayout) rowView.findViewById(R.id.ll_row_device_setting_title_bottom_divider);
                    LinearLayout llRowDeviceSettingDivider = (LinearLayout) rowView.findViewById(R.id.ll_row_device_setting_divider);
                    LinearLayout llRowDeviceSettingTitle = (LinearLayout) rowView.findViewById(R.id.ll_row_device_setting_title);
                    TextView tvRowDeviceSettingTitleContent = (TextView) rowView.findViewById(R.id.tv_row_device_setting_title_content);
                    TextView tvRowDeviceSettingTopSpace = (TextView) rowView.findViewById(R.id.tv_row_device_setting_top_space);
                    TextView tvRowDeviceSettingBottomSpace = (TextView) rowView.findViewById(R.id.tv_row_device_setting_bottom_space);

                    llRowDeviceSettingTitle.setVisibility(View.VISIBLE);
                    tvRowDeviceSettingTitleContent.setText(item.name);

                    if (item.needPreviousDivider(position)) {
                        llRowDeviceSettingDivider.setVisibility(View.VISIBLE);
                    } else {
                        llRowDeviceSettingDivider.setVisibility(View.GONE);
                    }
                    llRowDeviceSettingDivider.setVisibility(View.GONE);
                    // Title rows always show both their top and bottom divider lines.
                    llRowDeviceSettingTitleTopDivider.setVisibility(View.VISIBLE);

                    llRowDeviceSettingTitleBottomDivider.setVisibility(View.VISIBLE);
                } else if ((item.viewType == 1) || (item.viewType == 17)) {
                    rowView = inflater.inflate(R.layout.row_device_settings_switch, null);
                    LinearLayout llRowDeviceSettingDivider = (LinearLayout) rowView.findViewById(R.id.ll_row_device_setting_divider);
                    LinearLayout llRowDeviceSettingSwitch = (LinearLayout) rowView.findViewById(R.id.ll_row_device_setting_switch);
                    TextView tvRowDeviceSettingSwitchTitle = (TextView) rowView.findViewById(R.id.tv_row_device_setting_switch_title);
                    ImageView ivRowDeviceSettingSwitchInfo = (ImageView) rowView.findViewById(R.id.iv_row_device_setting_switch_info);
                    ImageView ivRowDeviceSettingSwitchButton = (ImageView) rowView.findViewById(R.id.iv_row_device_setting_switch_button);
                    TextView tvRowDeviceSettingTopSpace = (TextView) rowView.findViewById(R.id.tv_row_device_setting_top_space);
                    TextView tvRowDeviceSettingBottomSpace = (TextView) rowView.findViewById(R.id.tv_row_device_setting_bottom_space);

                    llRowDeviceSettingSwitch.setVisibility(View.VISIBLE);

                    tvRowDeviceSettingSwitchTitle.setText(item.name);
                    llRowDeviceSettingSwitch.setEnabled(!isItemDisabled(item, parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position)));
                    llRowDeviceSettingSwitch.setSelected(getOnOffStatus(item));
                    ivRowDeviceSettingSwitchButton.setEnabled(!isItemDisabled(item, parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position)));
                    ivRowDeviceSettingSwitchButton.setTag(parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position));
                    ivRowDeviceSettingSwitchButton.setOnClickListener(onOffButtonClickListener);

                    if (isDescriptionAvailable(item)) {
                        ivRowDeviceSettingSwitchInfo.setTag(parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position));
                        ivRowDeviceSettingSwitchInfo.setVisibility(View.VISIBLE);
                        ivRowDeviceSettingSwitchInfo.setOnClickListener(infoButtonClickListener);
                    } else {
                        ivRowDeviceSettingSwitchInfo.setVisibility(View.GONE);
                    }

                    if (item.needPreviousDivider(parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position))) {
                        llRowDeviceSettingDivider.setVisibility(View.VISIBLE);
                    }

                    if (position == item.getFirstSubmenuVisibleItemIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem)) {
                        tvRowDeviceSettingTopSpace.setVisibility(View.VISIBLE);
                        tvRowDeviceSettingBottomSpace.setVisibility(View.GONE);
                    }

                    if (position == (getCount() - 1)) {
                        tvRowDeviceSettingBottomSpace.setVisibility(View.VISIBLE);
                    }
                } else if (item.viewType == 10) {
                    // viewType 10 is an arrow row that shows the current value text and opens the
                    // wheel picker on tap.
                    rowView = inflater.inflate(R.layout.row_device_settings_arrow, null);
                    LinearLayout llRowDeviceSettingDivider = (LinearLayout) rowView.findViewById(R.id.ll_row_device_setting_divider);
                    LinearLayout llRowDeviceSettingArrow = (LinearLayout) rowView.findViewById(R.id.ll_row_device_setting_arrow);
                    TextView tvRowDeviceSettingArrowTitle = (TextView) rowView.findViewById(R.id.tv_row_device_setting_arrow_title);
                    TextView tvRowDeviceSettingArrowContent = (TextView) rowView.findViewById(R.id.tv_row_device_setting_arrow_content);
                    LinearLayout llRowDeviceSettingArrowInfo = (LinearLayout) rowView.findViewById(R.id.ll_row_device_setting_arrow_info);
                    ImageView ivRowDeviceSettingArrowInfo = (ImageView) rowView.findViewById(R.id.iv_row_device_setting_arrow_info);
                    TextView tvRowDeviceSettingTopSpace = (TextView) rowView.findViewById(R.id.tv_row_device_setting_top_space);
                    TextView tvRowDeviceSettingBottomSpace = (TextView) rowView.findViewById(R.id.tv_row_device_setting_bottom_space);

                    llRowDeviceSettingArrow.setVisibility(View.VISIBLE);
                    llRowDeviceSettingArrow.setTag(parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position));
                    llRowDeviceSettingArrow.setEnabled(!isItemDisabled(item, parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position)));
                    llRowDeviceSettingArrow.setOnClickListener(wheelPickerButtonClickListener);

                    tvRowDeviceSettingArrowTitle.setText(item.name);
                    tvRowDeviceSettingArrowContent.setVisibility(View.VISIBLE);
                    // For the SMAI protocol the value text is looked up from intCurrentValue
                    // through getReferenceValueString; otherwise
                    // getReferenceValueStringWithIntValue builds it from the item.
                    if (data.isSMAIProtocol()) {
                        tvRowDeviceSettingArrowContent.setText(item.getReferenceValueString(item.intCurrentValue));
                    } else {
                        tvRowDeviceSettingArrowContent.setText(item.getReferenceValueStringWithIntValue());
                    }

                    if (item.needPreviousDivider(parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position))) {
                        llRowDeviceSettingDivider.setVisibility(View.VISIBLE);
                    }

                    if (position == item.getFirstSubmenuVisibleItemIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem)) {
                        tvRowDeviceSettingTopSpace.setVisibility(View.VISIBLE);
                        tvRowDeviceSettingBottomSpace.setVisibility(View.GONE);
                    }

                    if (position == (getCount() - 1)) {
                        tvRowDeviceSettingBottomSpace.setVisibility(View.VISIBLE);
                    }

                    if (isDescriptionAvailable(item)) {
                        llRowDeviceSettingArrowInfo.setTag(parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position));
                        llRowDeviceSettingArrowInfo.setVisibility(View.VISIBLE);
                        llRowDeviceSettingArrowInfo.setOnClickListener(infoButtonClickListener);
                    } else {
                        llRowDeviceSettingArrowInfo.setVisibility(View.GONE);
                    }
                } else if ((item.viewType == 3)
                        || (item.viewType == 8)) {
                    // viewType 3 and 8 are arrow rows that open the radio-button mode; their info
                    // icon is hidden whatever the item's description.
                    rowView = inflater.inflate(R.layout.row_device_settings_arrow, null);
                    LinearLayout llRowDeviceSettingDivider = (LinearLayout) rowView.findViewById(R.id.ll_row_device_setting_divider);
                    LinearLayout llRowDeviceSettingArrow = (LinearLayout) rowView.findViewById(R.id.ll_row_device_setting_arrow);
                    TextView tvRowDeviceSettingArrowTitle = (TextView) rowView.findViewById(R.id.tv_row_device_setting_arrow_title);
                    TextView tvRowDeviceSettingArrowContent = (TextView) rowView.findViewById(R.id.tv_row_device_setting_arrow_content);
                    LinearLayout llRowDeviceSettingArrowInfo = (LinearLayout) rowView.findViewById(R.id.ll_row_device_setting_arrow_info);
                    ImageView ivRowDeviceSettingArrowInfo = (ImageView) rowView.findViewById(R.id.iv_row_device_setting_arrow_info);
                    TextView tvRowDeviceSettingTopSpace = (TextView) rowView.findViewById(R.id.tv_row_device_setting_top_space);
                    TextView tvRowDeviceSettingBottomSpace = (TextView) rowView.findViewById(R.id.tv_row_device_setting_bottom_space);

                    llRowDeviceSettingArrow.setVisibility(View.VISIBLE);
                    llRowDeviceSettingArrow.setTag(parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position));
                    llRowDeviceSettingArrow.setEnabled(!isItemDisabled(item, parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position)));
                    llRowDeviceSettingArrow.setOnClickListener(radioButtonClickListener);

                    tvRowDeviceSettingArrowTitle.setText(item.name);

                    tvRowDeviceSettingArrowContent.setVisibility(View.VISIBLE);
                    if (data.isSMAIProtocol()) {
                        tvRowDeviceSettingArrowContent.setText(item.getReferenceValueString(item.intCurrentValue));
                    } else {
                        tvRowDeviceSettingArrowContent.setText(item.getReferenceValueStringWithIntValue());
                    }

                    if (item.needPreviousDivider(parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position))) {
                        llRowDeviceSettingDivider.setVisibility(View.VISIBLE);
                    }

                    if (position == item.getFirstSubmenuVisibleItemIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem)) {
                        tvRowDeviceSettingTopSpace.setVisibility(View.VISIBLE);
                        tvRowDeviceSettingBottomSpace.setVisibility(View.GONE);
                    }

                    if (position == (getCount() - 1)) {
                        tvRowDeviceSettingBottomSpace.setVisibility(View.VISIBLE);
                    }

                    llRowDeviceSettingArrowInfo.setVisibility(View.GONE);
                } else if ((item.viewType == 11)
                        || (item.viewType == 14)) {
                    // viewType 11 and 14 are arrow rows that open the seekbar mode through
                    // arrowButtonClickListener, with an info icon when a description exists.
                    rowView = inflater.inflate(R.layout.row_device_settings_arrow, null);
                    LinearLayout llRowDeviceSettingDivider = (LinearLayout) rowView.findViewById(R.id.ll_row_device_setting_divider);
                    LinearLayout llRowDeviceSettingArrow = (LinearLayout) rowView.findViewById(R.id.ll_row_device_setting_arrow);
                    TextView tvRowDeviceSettingArrowTitle = (TextView) rowView.findViewById(R.id.tv_row_device_setting_arrow_title);
                    TextView tvRowDeviceSettingArrowContent = (TextView) rowView.findViewById(R.id.tv_row_device_setting_arrow_content);
                    LinearLayout llRowDeviceSettingArrowInfo = (LinearLayout) rowView.findViewById(R.id.ll_row_device_setting_arrow_info);
                    ImageView ivRowDeviceSettingArrowInfo = (ImageView) rowView.findViewById(R.id.iv_row_device_setting_arrow_info);
                    TextView tvRowDeviceSettingTopSpace = (TextView) rowView.findViewById(R.id.tv_row_device_setting_top_space);
                    TextView tvRowDeviceSettingBottomSpace = (TextView) rowView.findViewById(R.id.tv_row_device_setting_bottom_space);

                    llRowDeviceSettingArrow.setVisibility(View.VISIBLE);
                    llRowDeviceSettingArrow.setTag(parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position));
                    llRowDeviceSettingArrow.setOnClickListener(arrowButtonClickListener);
                    llRowDeviceSettingArrow.setEnabled(!isItemDisabled(item, parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position)));

                    tvRowDeviceSettingArrowTitle.setText(item.name);
                    tvRowDeviceSettingArrowContent.setVisibility(View.VISIBLE);

                    if(data.isSMAIProtocol()) {
                        tvRowDeviceSettingArrowContent.setText(item.getReferenceValueString(item.intCurrentValue));
                    } else {
                        tvRowDeviceSettingArrowContent.setText(item.getReferenceValueStringWithIntValue());
                    }

                    if (item.needPreviousDivider(parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position))) {
                        llRowDeviceSettingDivider.setVisibility(View.VISIBLE);
                    }

                    if (position == item.getFirstSubmenuVisibleItemIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem)) {
                        tvRowDeviceSettingTopSpace.setVisibility(View.VISIBLE);
                        tvRowDeviceSettingBottomSpace.setVisibility(View.GONE);
                    }

                    if (position == (getCount() - 1)) {
                        tvRowDeviceSettingBottomSpace.setVisibility(View.VISIBLE);
                    }

                    if (isDescriptionAvailable(item)) {
                        llRowDeviceSettingArrowInfo.setTag(parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position));
                        llRowDeviceSettingArrowInfo.setVisibility(View.VISIBLE);
                        llRowDeviceSettingArrowInfo.setOnClickListener(infoButtonClickListener);
                    } else {
                        llRowDeviceSettingArrowInfo.setVisibility(View.GONE);
                    }
                }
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
     * Treats every item as disabled while no category is selected (-1); otherwise defers to
     * item.checkEnabled with the shared data and the item's category-level index.
     */
    private boolean isItemDisabled(SenaNeoDeviceSettingItem item, int index) {
        if (data.indexDeviceSettingCategory == -1) {
            return true;
        }

        return !item.checkEnabled(data, index);
    }


    /**
     * Returns null while no category is selected, else the item's name.
     */
    private String getOnOffSwitchItemName(SenaNeoDeviceSettingItem item) {
        if (data.indexDeviceSettingCategory == -1) {
            return null;
        }

        return item.name;
    }

    /**
     * A description counts as available only when a category is selected and the text is non-null
     * and non-empty.
     */
    private boolean isDescriptionAvailable(SenaNeoDeviceSettingItem item) {
        if (data.indexDeviceSettingCategory == -1) {
            return false;
        }

        return item.description != null && item.description.length() > 0;
    }

    /**
     * The second reference value is taken as the on value: with reference values 0 and 1 and
     * intCurrentValue 1 the switch shows on, and an item with fewer than two reference values
     * always shows off.
     */
    private boolean getOnOffStatus(SenaNeoDeviceSettingItem item) {
        return item.referenceValues.size() >= 2 && item.intCurrentValue == item.referenceValues.get(1).intValue;
    }

    /**
     * Reads an item's userPSKey from the current category, returning 0 both when no category is
     * selected and when the key is -1.
     */
    private int getItemSubmenuUserPSKey(int myIndex) {
        SenaNeoData data = SenaNeoData.getData();

        if (data.indexDeviceSettingCategory == -1) return 0;

        SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(myIndex);

        if (item.userPSKey != -1) {
            return item.userPSKey;
        }

        return 0;
    }


    /**
     * Hidden only when no category is selected, or when the item is not enabled and its
     * constraintType is 1; a disabled item with constraintType 2 is still listed, only shown
     * disabled.
     */
    private boolean isItemVisible(int index) {
        SenaNeoData data = SenaNeoData.getData();
        if (data.indexDeviceSettingCategory == -1) {
            return false;
        }

        SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(index);
        return item.checkEnabled(data, index) || item.constraintType != 1;
    }

    private boolean isRdsOn() {
        return data.isFMRadioRdsAFOn();
    }

    /**
     * Called from finalize; once it has run, inflater is null and a later getView call would throw
     * a NullPointerException at the first inflate.
     */
    private void free() {
        this.inflater = null;
        this.context = null;
    }
}
