/*
 * Feeds a RecyclerView list of device settings from the shared SenaNeoData singleton: one row per
 * item of the first settings category, plus one FM radio row when the data asks for it. Each row
 * inflates a single layout that holds every possible section. bind hides all sections, then shows
 * the one picked by the item's viewType. Click listeners read the row position back from the
 * clicked view's tag, write selection indexes into the shared data, and either apply the change or
 * switch the app to an editor mode. getItemCount both counts rows and normalises the shared
 * category indexes, so it runs before any bind reads indexDeviceSettingCategory.
 */
package com.cyteno.senaneomotorcycles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoDeviceSettingItem;
import com.cyteno.senaneomotorcycles.FragmentDeviceSettingsSubmenu;
import com.cyteno.senaneomotorcycles.R;

/**
 * Keeps no item list of its own; counts and row contents are read from SenaNeoData each time the
 * layout manager asks, so the list follows whatever the shared data holds at that moment.
 */
public class SenaNeoArrayAdapterDeviceSetting extends RecyclerView.Adapter<SenaNeoArrayAdapterDeviceSetting.DeviceSettingViewHolder> {

    private LayoutInflater inflater = null;
    private Context context = null;
    /**
     * Cached singleton reference; getItemCount reassigns it on every call, while helpers and
     * listeners fetch the singleton themselves.
     */
    private SenaNeoData data = null;
    /**
     * -1 means no submenu is open; otherwise holds the position of the most recently bound submenu
     * row (viewType 12), and a viewType 13 row resets it to -1.
     */
    private int submenuItemIndex;
    /**
     * Position of the first visible item row seen in the current layout pass, or -1 before one is
     * found; binding row 0 resets it, so only that first visible row decides the top spacer.
     */
    public int preVisibilityViewPosition;

    /**
     * Sets both indexes to -1 so nothing counts as an open submenu or a first visible row until
     * bind sets them.
     */
    public SenaNeoArrayAdapterDeviceSetting(Context context) {
        data = SenaNeoData.getData();
        inflater = LayoutInflater.from(context);
        submenuItemIndex = -1;
        preVisibilityViewPosition = -1;
        this.context = context;
    }

    // Create new views (invoked by the layout manager)
    @Override
    public DeviceSettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = inflater.inflate(R.layout.row_device_settings, parent, false);
        // The holder looks up every subview once, so bind only toggles visibility and text.
        DeviceSettingViewHolder vh = new DeviceSettingViewHolder(v);
        return vh;
    }

    // Replace the contents of a view (invoked by the layout manager)
    @Override
    public void onBindViewHolder(DeviceSettingViewHolder holder, final int position) {
        // Asks RecyclerView not to recycle this holder for other positions while it is marked;
        // bind still resets every section so no state from a previous bind shows through.
        holder.setIsRecyclable(false);
        holder.bind(position);
    }

    // Return the size of your dataset (invoked by the layout manager)
    @Override
    public int getItemCount() {
        // Refreshes the reference because the singleton may have been replaced or updated since
        // construction.
        this.data = SenaNeoData.getData();

        if (data.deviceSettingCategories.size() > 0) {
            // -1 means no category was ever chosen: select the first one and clear the submenu and
            // item view indexes so later screens start from a clean selection.
            if(data.indexDeviceSettingCategory == -1) {
                data.indexDeviceSettingCategory = 0;
                data.indexDeviceSettingCategoryOld = 0;
                data.indexSubMenuDeviceSettingsView = -1;
                data.indexItemDeviceSettingsView = -1;
            } else {
                // Restores the category saved in indexDeviceSettingCategoryOld; the FM region
                // listener saves it there before pointing the index at the FM category, e.g. old
                // 0, FM index 2, restored to 0 on the next count.
                data.indexDeviceSettingCategory = data.indexDeviceSettingCategoryOld;
            }

            // The extra row is the FM settings row: with 7 items the count is 8, and bind treats
            // position 7 (>= items.size()) as the FM row. Both branches pin the category index to
            // 0, so only the first category's items are listed.
            if(data.needFMRadioSettingsAtBottom() == true) {
                data.indexDeviceSettingCategory = 0;
                return data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.size() + 1;
            } else {
                data.indexDeviceSettingCategory = 0;
                return data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.size();
            }
        }
        else return 0;
    }

    /**
     * Drops the inflater and context references when the adapter is collected.
     */
    @Override
    protected void finalize() throws Throwable {
        free();
        super.finalize();
    }


    /**
     * With no category selected every item counts as disabled; otherwise the item decides from the
     * shared data and its position.
     */
    private boolean isItemDisabled(SenaNeoDeviceSettingItem item, int position) {

        if (data.indexDeviceSettingCategory == -1) return true;
        return !item.checkEnabled(data, position);
    }

    /**
     * Yields null when no category is selected, otherwise the item's display name.
     */
    private String getOnOffSwitchItemName(SenaNeoDeviceSettingItem item) {
        if (data.indexDeviceSettingCategory == -1) return null;
        return item.name;
    }

    /**
     * True only for a selected category and a non-null, non-empty description; it controls whether
     * the info icon appears on switch rows.
     */
    private boolean isDescriptionAvailable(SenaNeoDeviceSettingItem item) {
        if (data.indexDeviceSettingCategory == -1) return false;
        return item.description != null && item.description.length() > 0;
    }

    /**
     * Items with fewer than two reference values always read as off; e.g. reference values 0 and 1
     * with current value 1 read as on.
     */
    private boolean getOnOffStatus(SenaNeoDeviceSettingItem item) {

        // On when the current value equals the second reference value
        return item.referenceValues.size() >= 2 && item.intCurrentValue == item.referenceValues.get(1).intValue;
    }

    /**
     * Returns the item's userPSKey, with 0 both when no category is selected and when the key is
     * -1.
     */
    private int getItemSubmenuUserPSKey(int position) {

        SenaNeoData data = SenaNeoData.getData();
        if (data.indexDeviceSettingCategory == -1) return 0;

        SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(position);
        if (item.userPSKey != -1) return item.userPSKey;
        else return 0;
    }

    /**
     * Submenu items never get their own row; any other item is hidden only when it is disabled and
     * its constraintType is 1. E.g. disabled with constraintType 2 gives (false || true), so the
     * item stays visible.
     */
    private boolean isItemVisible(int position) {

        SenaNeoData data = SenaNeoData.getData();
        if (data.indexDeviceSettingCategory == -1) return false;

        SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(position);
        if (item.isSubMenuItem) return false;
        else {
            if ((item.checkEnabled(data, position) || item.constraintType != 1) == false) return false;
            else return true;
        }
    }

    /**
     * Drives the selected state of the FM RDS AF switch in bind.
     */
    private boolean isRdsOn() {

        // FM RDS ON ?
        return data.isFMRadioRdsAFOn();
    }

    /**
     * Releases the references so the inflater and context are not held past the adapter's life.
     */
    private void free() {
        this.inflater = null;
        this.context = null;
    }

    /**
     * Holds every section of one row layout; bind turns on just the section for its item type.
     */
    public class DeviceSettingViewHolder extends RecyclerView.ViewHolder {

        /**
         * Captured when the holder is created; bind reads categories and action state through this
         * reference.
         */
        SenaNeoData data = SenaNeoData.getData();
        LinearLayout llDivider, llTitleTopDivider, llTitleBottomDivider, llDescription, llTitle, llTitleContent,
                llSwitch, llSwitchButton, llRadio,
                llRadioSubTitle, llRadioSubTitleTitle, llArrow, llFM, llFMTitle,llFMTitleContent,
                llFMRegionArrow, llFMDivider, llFMRdsSwitch, llFMRdsSwitchButton;

        TextView tvDescription, tvTitleContent,
                 tvSwitchTitle,
                tvRadioSubTitleTitle, tvRadioSubTitleSubTitle, tvArrowTitle,
                tvArrowContent,tvFMTitleContent, tvFMRegionArrowTitle, tvFMRegionArrowContent, tvFMRdsSwitchTitle,
                tvRadioTitle, tvTopSpace, tvBottomSpace;
        ImageView ivSwitchInfo, ivSwitchButton, ivRadioButton, ivRadioSubTitleButton, ivArrow,
                ivFMRegionArrow, ivFMRdsSwitchInfo, ivFMRdsSwitchButton;

        public DeviceSettingViewHolder(View v) {
            super(v);

            llDivider = (LinearLayout) v.findViewById(R.id.ll_row_device_setting_divider);
            llTitleTopDivider = (LinearLayout) v.findViewById(R.id.ll_row_device_setting_title_top_divider);
            llTitleBottomDivider = (LinearLayout) v.findViewById(R.id.ll_row_device_setting_title_bottom_divider);
            llDescription = (LinearLayout) v.findViewById(R.id.ll_row_device_setting_description);
            tvDescription = (TextView) v.findViewById(R.id.tv_row_device_setting_description);
            llTitle = (LinearLayout) v.findViewById(R.id.ll_row_device_setting_title);
            llTitleContent = (LinearLayout) v.findViewById(R.id.ll_row_device_setting_title_content);
            tvTitleContent = (TextView) v.findViewById(R.id.tv_row_device_setting_title_content);
            llSwitch = (LinearLayout) v.findViewById(R.id.ll_row_device_setting_switch);
            tvSwitchTitle = (TextView) v.findViewById(R.id.tv_row_device_setting_switch_title);
            ivSwitchInfo = (ImageView) v.findViewById(R.id.iv_row_device_setting_switch_info);
            llSwitchButton = (LinearLayout) v.findViewById(R.id.ll_row_device_setting_switch_button);
            ivSwitchButton = (ImageView) v.findViewById(R.id.iv_row_device_setting_switch_button);

            // Radio sections are looked up here, though bind shows radio-type items through the
            // arrow section.
            llRadio = (LinearLayout) v.findViewById(R.id.ll_row_device_setting_radio);
            ivRadioButton = (ImageView) v.findViewById(R.id.iv_row_device_setting_radio_button);
            tvRadioTitle = (TextView) v.findViewById(R.id.tv_row_device_setting_radio_title);

            llRadioSubTitle = (LinearLayout) v.findViewById(R.id.ll_row_device_setting_radio_sub_title);
            ivRadioSubTitleButton = (ImageView) v.findViewById(R.id.iv_row_device_setting_radio_sub_title_button);
            llRadioSubTitleTitle = (LinearLayout) v.findViewById(R.id.ll_row_device_setting_radio_sub_title_title);
            tvRadioSubTitleTitle = (TextView) v.findViewById(R.id.tv_row_device_setting_radio_sub_title_title);
            tvRadioSubTitleSubTitle = (TextView) v.findViewById(R.id.tv_row_device_setting_radio_sub_title_sub_title);

            llArrow = (LinearLayout) v.findViewById(R.id.ll_row_device_setting_arrow);
            tvArrowTitle = (TextView) v.findViewById(R.id.tv_row_device_setting_arrow_title);
            tvArrowContent = (TextView) v.findViewById(R.id.tv_row_device_setting_arrow_content);
            ivArrow = (ImageView) v.findViewById(R.id.iv_row_device_setting_arrow);

            // FM section: a region row that opens the radio-button editor and an RDS AF on/off
            // switch with an info icon.
            llFM = (LinearLayout) v.findViewById(R.id.ll_row_device_setting_fm);
            llFMTitle = (LinearLayout) v.findViewById(R.id.ll_row_device_setting_fm_title);
            llFMTitleContent = (LinearLayout) v.findViewById(R.id.ll_row_device_setting_fm_title_content);
            tvFMTitleContent = (TextView) v.findViewById(R.id.tv_row_device_setting_fm_title_content);
            llFMRegionArrow = (LinearLayout) v.findViewById(R.id.ll_row_device_setting_fm_region_arrow);
            tvFMRegionArrowTitle = (TextView) v.findViewById(R.id.tv_row_device_setting_fm_region_arrow_title);
            tvFMRegionArrowContent = (TextView) v.findViewById(R.id.tv_row_device_setting_fm_region_arrow_content);
            ivFMRegionArrow = (ImageView) v.findViewById(R.id.iv_row_device_setting_region_fm_arrow);
            llFMDivider = (LinearLayout) v.findViewById(R.id.ll_row_device_setting_fm_divider);
            llFMRdsSwitch = (LinearLayout) v.findViewById(R.id.ll_row_device_setting_fm_rds_switch);
            tvFMRdsSwitchTitle = (TextView) v.findViewById(R.id.tv_row_device_setting_fm_rds_switch_title);
            ivFMRdsSwitchInfo = (ImageView) v.findViewById(R.id.iv_row_device_setting_fm_rds_switch_info);
            llFMRdsSwitchButton = (LinearLayout) v.findViewById(R.id.ll_row_device_setting_fm_rds_switch_button);
            ivFMRdsSwitchButton = (ImageView) v.findViewById(R.id.iv_row_device_setting_fm_rds_switch_button);

            // Spacer views, shown only above the first visible row and below the last row.
            tvTopSpace = (TextView) v.findViewById(R.id.tv_row_device_setting_top_space);
            tvBottomSpace = (TextView) v.findViewById(R.id.tv_row_device_setting_bottom_space);
        }

        /**
         * Works from getAdapterPosition() rather than the position parameter, so list positions
         * and tags follow the holder's current adapter position.
         */
        public void bind(final int position) {
            int protocolType = 0;

            // Every section starts hidden, so an item type with no branch below, or an invisible
            // item, leaves the row collapsed.
            llDivider.setVisibility(View.GONE);
            llTitleTopDivider.setVisibility(View.GONE);
            llTitleBottomDivider.setVisibility(View.GONE);
            llDescription.setVisibility(View.GONE);
            llTitle.setVisibility(View.GONE);
            llSwitch.setVisibility(View.GONE);
            llRadio.setVisibility(View.GONE);
            llRadioSubTitle.setVisibility(View.GONE);
            llArrow.setVisibility(View.GONE);
            llFM.setVisibility(View.GONE);
            tvTopSpace.setVisibility(View.GONE);
            tvBottomSpace.setVisibility(View.GONE);

            protocolType = SenaNeoData.getData().getTypeURLSizeProtocolForIndexSenaProduct().type;


            // Calls the outer getItemCount, which also re-pins the shared category index to 0
            // before the item lookups below.
            if (this.getAdapterPosition() == getItemCount() - 1) tvBottomSpace.setVisibility(View.VISIBLE);
            // Row 0 starts a new pass, so the next visible row is again treated as the first one.
            if (this.getAdapterPosition() == 0) preVisibilityViewPosition= -1;

            // Rows past the setting items hold the FM radio settings
            if (this.getAdapterPosition() >= data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.size()) {
                // Every FM control is enabled only while actions are enabled; each FM listener
                // checks the same flag again on click.
                llFM.setVisibility(View.VISIBLE);

                llFMRegionArrow.setEnabled(data.getActionEnabled());
                llFMRegionArrow.setOnClickListener(fmArrowButtonClickListener);
                ivFMRdsSwitchInfo.setEnabled(data.getActionEnabled());
                ivFMRdsSwitchInfo.setOnClickListener(fmInfoButtonClickListener);
                llFMRdsSwitchButton.setEnabled(data.getActionEnabled());
                llFMRdsSwitchButton.setOnClickListener(fmOnOffButtonClickListener);
                llFMRdsSwitch.setEnabled(data.getActionEnabled());
                // The selected state shows whether RDS AF is on.
                llFMRdsSwitch.setSelected(isRdsOn());

                // Labels come from the shared data's context resources, not from the adapter's own
                // context.
                tvFMRegionArrowTitle.setText(data.getContext().getResources().getString(R.string.ds_fmradio_region));
                tvFMRegionArrowContent.setText(data.getFMRadioRegionValueString());
                tvFMRdsSwitchTitle.setText(data.getContext().getResources().getString(R.string.ds_fmradio_rdsaf));

            } else {

                // Reads from the category that getItemCount pinned to 0; the position is below
                // items.size(), so the lookup stays in range.
                final SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(this.getAdapterPosition());

                // An invisible item shows no section, giving a zero-height row while positions
                // still match the item list.
                if (isItemVisible(getAdapterPosition())) {

                    // Only the first visible row gets a top spacer, and only when it is not a
                    // group title (viewType 0).
                    if(preVisibilityViewPosition == -1) {
                        // group title
                        if(item.viewType == 0) {
                            tvTopSpace.setVisibility(View.GONE);
                        } else {
                            tvTopSpace.setVisibility(View.VISIBLE);
                        }
                        preVisibilityViewPosition = this.getAdapterPosition();
                    }

                    // submenu
                    if (item.viewType == 12) {

                        // Records which row is the open submenu until a viewType 13 row closes it.
                        submenuItemIndex = this.getAdapterPosition();

                        llArrow.setVisibility(View.VISIBLE);
                        // The tag carries the row position; each listener parses it back with
                        // Integer.parseInt on its string form.
                        llArrow.setTag(this.getAdapterPosition());
                        // Clickable only when actions are enabled and the item is not disabled; a
                        // disabled row stays visible but inert.
                        llArrow.setEnabled(false == data.getActionEnabled() ? false : !isItemDisabled(item, this.getAdapterPosition()));
                        llArrow.setOnClickListener(submenuButtonClickListener);
                        tvArrowTitle.setText(item.name);
                        // INVISIBLE rather than GONE keeps the value slot's space, so submenu
                        // titles line up with value rows.
                        tvArrowContent.setVisibility(View.INVISIBLE);

                        /*
                         * To check previous sibling's viewType
                         */
                        if(item.needPreviousDivider(this.getAdapterPosition())) {
                            llDivider.setVisibility(View.VISIBLE);
                        } else {
                            llDivider.setVisibility(View.GONE);
                        }
                    } else if (item.viewType == 13) {

                        // close current submenu
                        submenuItemIndex = -1;

                    } else if(item.viewType == 0) {
                        llTitle.setVisibility(View.VISIBLE);
                        tvTitleContent.setText(item.name);

                        if(item.needPreviousDivider(this.getAdapterPosition())) {
                            llDivider.setVisibility(View.VISIBLE);
                        } else {
                            llDivider.setVisibility(View.GONE);
                        }

                        llDivider.setVisibility(View.GONE);
                        // Title rows are framed by their own top and bottom dividers instead of
                        // the shared divider above.
                        llTitleTopDivider.setVisibility(View.VISIBLE);
                        llTitleBottomDivider.setVisibility(View.VISIBLE);

                    } else if (item.viewType == 1 || item.viewType == 17) {

                        // on/off switch
                        llSwitch.setVisibility(View.VISIBLE);
                        tvSwitchTitle.setText(item.name);

                        // The row and the button share one enabled rule: actions enabled and the
                        // item not disabled.
                        llSwitch.setEnabled(data.getActionEnabled() && !isItemDisabled(item, this.getAdapterPosition()));
                        // Selected state mirrors getOnOffStatus, i.e. whether the current value
                        // equals the second reference value.
                        llSwitch.setSelected(getOnOffStatus(item));

                        ivSwitchButton.setTag(this.getAdapterPosition());
                        ivSwitchButton.setEnabled(false == data.getActionEnabled() ? false : !isItemDisabled(item, this.getAdapterPosition()));
                        ivSwitchButton.setOnClickListener(onOffButtonClickListener);

                        // The info icon gets a tag and listener only when there is a description
                        // to show; otherwise it is removed from the layout.
                        if (isDescriptionAvailable(item)) {
                            ivSwitchInfo.setTag(this.getAdapterPosition());
                            ivSwitchInfo.setVisibility(View.VISIBLE);
                            ivSwitchInfo.setOnClickListener(infoButtonClickListener);
                        } else {
                            ivSwitchInfo.setVisibility(View.GONE);
                        }

                        /*
                         * To check previous sibling's viewType
                         */
                        if(item.needPreviousDivider(this.getAdapterPosition())) {
                            llDivider.setVisibility(View.VISIBLE);
                        } else {
                            llDivider.setVisibility(View.GONE);
                        }

                    } else if (item.viewType == 11 || item.viewType == 14) {

                        // viewTypes 11 and 14 open the seekbar editor through
                        // arrowButtonClickListener and show the current value on the right.
                        llArrow.setVisibility(View.VISIBLE);
                        llArrow.setTag(this.getAdapterPosition());
                        llArrow.setEnabled(false == data.getActionEnabled() ? false : !isItemDisabled(item, this.getAdapterPosition()));
                        llArrow.setOnClickListener(arrowButtonClickListener);
                        tvArrowTitle.setText(item.name);
                        tvArrowContent.setVisibility(View.VISIBLE);

                        // Under the SMAI protocol the label is looked up from the current integer
                        // value; otherwise the item formats it with
                        // getReferenceValueStringWithIntValue.
                        if(data.isSMAIProtocol()) {
                            tvArrowContent.setText(item.getReferenceValueString(item.intCurrentValue));
                        } else {
                            tvArrowContent.setText(item.getReferenceValueStringWithIntValue());
                        }

                        /*
                         * To check previous sibling's viewType
                         */
                        if(item.needPreviousDivider(this.getAdapterPosition())) {
                            llDivider.setVisibility(View.VISIBLE);
                        } else {
                            llDivider.setVisibility(View.GONE);
                        }

                    } else if (item.viewType == 3 || item.viewType == 8) {

                        // radio selection
                        llArrow.setVisibility(View.VISIBLE);
                        // Radio items reuse the arrow section; only the listener differs, and it
                        // opens the radio-button editor.
                        llArrow.setTag(this.getAdapterPosition());
                        llArrow.setEnabled(false == data.getActionEnabled() ? false : !isItemDisabled(item, this.getAdapterPosition()));
                        llArrow.setOnClickListener(radioButtonClickListener);
                        tvArrowTitle.setText(item.name);
                        tvArrowContent.setVisibility(View.VISIBLE);

                        if(data.isSMAIProtocol()) {
                            tvArrowContent.setText(item.getReferenceValueString(item.intCurrentValue));
                        } else {
                            tvArrowContent.setText(item.getReferenceValueStringWithIntValue());
                        }

                        /*
                         * To check previous sibling's viewType
                         */
                        if(item.needPreviousDivider(this.getAdapterPosition())) {
                            llDivider.setVisibility(View.VISIBLE);
                        } else {
                            llDivider.setVisibility(View.GONE);
                        }

                    } else if (item.viewType == 10) {

                        // wheel picker
                        llArrow.setVisibility(View.VISIBLE);
                        // Wheel-picker items also reuse the arrow section, with a listener that
                        // opens the wheel picker editor.
                        llArrow.setTag(this.getAdapterPosition());
                        llArrow.setEnabled(false == data.getActionEnabled() ? false : !isItemDisabled(item, this.getAdapterPosition()));
                        llArrow.setOnClickListener(wheelPickerButtonClickListener);
                        tvArrowTitle.setText(item.name);
                        tvArrowContent.setVisibility(View.VISIBLE);

                        if(data.isSMAIProtocol()) {
                            tvArrowContent.setText(item.getReferenceValueString(item.intCurrentValue));
                        } else {
                            tvArrowContent.setText(item.getReferenceValueStringWithIntValue());
                        }

                        /*
                         * To check previous sibling's viewType
                         */
                        if(item.needPreviousDivider(this.getAdapterPosition())) {
                            llDivider.setVisibility(View.VISIBLE);
                        } else {
                            llDivider.setVisibility(View.GONE);
                        }
                    }
                }
            }
        }
    }

    // View Listener

    // On/off switch listener
    private View.OnClickListener onOffButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            SenaNeoData data = SenaNeoData.getData();
            // Every listener returns early while actions are disabled, matching the enabled states
            // set in bind.
            if(!data.getActionEnabled()) return;

            // The tag was set in bind, so it holds this row's position in the first category.
            int itemPosition = Integer.parseInt((v.getTag()).toString());

            // Pins the category to 0 to match the list, then records the tapped item as the
            // current one for the shared data.
            data.indexDeviceSettingCategory = 0;
            SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(itemPosition);
            data.indexDeviceSettingItem = itemPosition;

            // Popups are tried in order: the first change message if its check passes; otherwise
            // the second, only when it is non-empty and its own check passes. The switch is
            // toggled in every case.
            if(item.changeMessage != null && item.changeMessage.length() > 0) {
                if(item.checkOpenChangeMessage()) {
                    data.showPopup(8, item.getDescriptionWithReplaceSlash(item.changeMessage));
                } else if(item.changeMessage2 != null && item.changeMessage2.length() > 0) {
                    if(item.checkOpenChangeMessage2()) {
                        data.showPopup(8, item.getDescriptionWithReplaceSlash(item.changeMessage2));
                    }
                }
            }

            // The shared data performs the actual toggle for the recorded item.
            data.performOnOffSwitch(itemPosition);
        }
    };

    // Info button listener
    private View.OnClickListener infoButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            SenaNeoData data = SenaNeoData.getData();
            if(!data.getActionEnabled()) return;

            int itemPosition = Integer.parseInt((v.getTag()).toString());

            // Without a selected category there is no item to describe, so the tap is ignored.
            if (data.indexDeviceSettingCategory > -1) {
                data.indexDeviceSettingItem = itemPosition;

                SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(itemPosition);
                // Shows the item name as title and its description, after
                // getDescriptionWithReplaceSlash, as the body.
                data.showPopup(8, item.name, item.getDescriptionWithReplaceSlash(item.description));
            }
        }
    };

    // Sub menu button click listener
    private View.OnClickListener submenuButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            SenaNeoData data = SenaNeoData.getData();
            if (!data.getActionEnabled()) return;

            /*
             *  Set menu index
             */
            int itemPosition = Integer.parseInt((v.getTag()).toString());
            // The submenu fragment reads the tapped position from its static field, so the field
            // is set before the mode switch.
            data.indexDeviceSettingCategory = 0;
            FragmentDeviceSettingsSubmenu.indexSubmenuItem = itemPosition;

            /*
             *  Switch mode
             */
            data.switchMode(SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_SUBMENU);
        }
    };

    // Arrow button listener
    private View.OnClickListener arrowButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            SenaNeoData data = SenaNeoData.getData();
            if(!data.getActionEnabled()) return;

            int itemPosition = Integer.parseInt((v.getTag()).toString());

            data.indexDeviceSettingCategory = 0;
            data.indexDeviceSettingItem = itemPosition;
            // The seekbar screen edits the item recorded in indexDeviceSettingItem, so that index
            // is set before the switch.
            data.switchMode(SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_SEEKBAR);
        }
    };

    // FM RDS AF on/off button listener
    private View.OnClickListener fmOnOffButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            SenaNeoData data = SenaNeoData.getData();
            if(!data.getActionEnabled()) return;

            // Toggling RDS AF is left entirely to the shared data; the row refreshes on its next
            // bind.
            data.performRDSAfOnOffSwitch();
        }
    };

    // FM RDS AF info button listener
    private View.OnClickListener fmInfoButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            SenaNeoData data = SenaNeoData.getData();
            if(!data.getActionEnabled()) return;

            // Title and description for the RDS AF info popup both come from the shared data.
            data.showPopup(8, data.getFMRadioRDSAFTitleValue(), data.getFMRadioRDSAFDescription());
        }
    };

    // FM Region button listener
    private View.OnClickListener fmArrowButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            SenaNeoData data = SenaNeoData.getData();
            if(!data.getActionEnabled()) return;

            data.indexItemDeviceSettingsView = 1001;
            // Saves the current category so getItemCount can restore it later, then points the
            // index at the FM category: FM type minus one, e.g. type 3 gives index 2.
            data.indexDeviceSettingCategoryOld = data.indexDeviceSettingCategory;
            data.indexDeviceSettingCategory = data.getTypeURLSizeFMRadioForIndexSenaProduct().type - 1;
            // The radio editor starts at the first item of the FM category.
            data.indexDeviceSettingItem = 0;

            data.switchMode(SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_RADIO_BUTTON);
        }
    };

    // Wheel picker button listener
    private View.OnClickListener wheelPickerButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            SenaNeoData data = SenaNeoData.getData();
            if(!data.getActionEnabled()) return;

            int itemPosition = Integer.parseInt((v.getTag()).toString());

            data.indexDeviceSettingCategory = 0;
            data.indexDeviceSettingItem = itemPosition;
            // Records the tapped item before switching, since the wheel picker edits the item at
            // indexDeviceSettingItem.
            data.switchMode(SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_WHEEL_PICKER);
        }
    };

    // Radio button listener
    private View.OnClickListener radioButtonClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            SenaNeoData data = SenaNeoData.getData();
            if(!data.getActionEnabled()) return;

            int itemPosition = Integer.parseInt((v.getTag()).toString());

            /*
             *  Set menu index
             */
            data.indexDeviceSettingCategory = 0;
            // Same selection steps as the arrow listener, but the mode switch opens the
            // radio-button editor.
            data.indexDeviceSettingItem = itemPosition;

            /*
             *  Switch mode
             */
            data.switchMode(SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_RADIO_BUTTON);
        }
    };
}
