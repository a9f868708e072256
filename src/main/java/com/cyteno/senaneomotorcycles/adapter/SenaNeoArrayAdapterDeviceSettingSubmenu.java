/*
 * Fills a RecyclerView with the child settings of one device-setting entry, taken from the shared
 * SenaNeoData singleton. The constructor fixes that parent entry from the current category index
 * and the static FragmentDeviceSettingsSubmenu.indexSubmenuItem. onBindViewHolder maps each row
 * position through the parent's getSubmenuIndex to an index in the category's item list. The view
 * holder then shows one layout block (title, switch or arrow) chosen by the item's viewType, plus
 * an FM radio block on row 0 for parents whose PS key is 1. Taps never edit views directly:
 * listeners write selection indexes into the singleton and call performOnOffSwitch,
 * performRDSAfOnOffSwitch, showPopup or switchMode, and each does so only while getActionEnabled
 * is true.
 */
package com.cyteno.senaneomotorcycles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoDeviceSettingItem;
import com.cyteno.senaneomotorcycles.FragmentDeviceSettingsSubmenu;
import com.cyteno.senaneomotorcycles.R;

public class SenaNeoArrayAdapterDeviceSettingSubmenu extends RecyclerView.Adapter<SenaNeoArrayAdapterDeviceSettingSubmenu.DeviceSettingViewHolder> {

    private LayoutInflater inflater = null;
    private Context context = null;
    /**
     * Adapter-level reference to the singleton, reassigned on every getItemCount call;
     * isItemDisabled, isDescriptionAvailable and isRdsOn read it rather than the view holder's own
     * field.
     */
    private SenaNeoData data = null;
    /**
     * Starts at -1 and is not changed by any method here.
     */
    private int submenuItemIndex;
    /**
     * The entry whose submenu is listed. It is resolved once in the constructor, so a later change
     * of indexSubmenuItem or of the category index needs a new adapter to take effect.
     */
    private SenaNeoDeviceSettingItem parentItem;
    /**
     * Public so other code can read or set it; the constructor starts it at -1.
     */
    public int preVisibilityViewPosition;

    public SenaNeoArrayAdapterDeviceSettingSubmenu(Context context) {
        // Data
        this.data = SenaNeoData.getData();
        this.inflater = LayoutInflater.from(context);

        this.submenuItemIndex = -1;

        // The category index and FragmentDeviceSettingsSubmenu.indexSubmenuItem must both point at
        // existing entries when the adapter is built, because they are dereferenced here without
        // any -1 check.
        this.parentItem = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(FragmentDeviceSettingsSubmenu.indexSubmenuItem);

        this.preVisibilityViewPosition = -1;
        this.context = context;
    }

    @NonNull
    @Override
    public DeviceSettingViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the RecyclerView's layout
        // params while leaving attachment to the RecyclerView.
        View view = this.inflater.inflate(R.layout.row_device_settings, parent, false);
        DeviceSettingViewHolder vh = new DeviceSettingViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(@NonNull DeviceSettingViewHolder holder, int position) {
        // Row positions are not item indexes: the parent translates the position into an index in
        // the whole category item list, and that index picks the item to bind.
        int index = parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position);
        holder.bind(this.data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(index), position);
    }

    @Override
    public int getItemCount() {
        // Refreshes the adapter's data reference, so helpers that run after a count query see the
        // current singleton.
        data = SenaNeoData.getData();
        // The row count is the full size of parentItem.submenuItems whenever getSubmenuCount
        // reports at least one entry, otherwise zero. For example, a count of 3 with 5 submenu
        // entries gives 5 rows, and a count of 0 gives an empty list.
        return (parentItem.getSubmenuCount(FragmentDeviceSettingsSubmenu.indexSubmenuItem) > 0) ? (parentItem.submenuItems.size()) : 0;
    }

    @Override
    protected void finalize() throws Throwable {
        // Releases the inflater and context references when the garbage collector finalizes the
        // adapter; Java gives no guarantee of when, or whether, that happens.
        this.free();
        super.finalize();
    }

    /**
     * Holds direct references to every block of row_device_settings so bind only toggles
     * visibility, text, tags and listeners instead of searching the view tree each time.
     */
    public class DeviceSettingViewHolder extends RecyclerView.ViewHolder {

        /**
         * Captured when the holder is created; inside bind the bare name data refers to this
         * field, not to the adapter's field.
         */
        SenaNeoData data = SenaNeoData.getData();

        // Divider
        LinearLayout llDivider;

        // Group Title
        LinearLayout llTitleTopDivider;
        LinearLayout llTitleBottomDivider;
        LinearLayout llTitle;
        LinearLayout llTitleContent;
        TextView tvTitleContent;

        // On/Off Switch
        LinearLayout llSwitch;
        TextView tvSwitchTitle;
        ImageView ivSwitchInfo;
        LinearLayout llSwitchButton;
        ImageView ivSwitchButton;

        // Radio Button
        LinearLayout llRadio;
        ImageView ivRadioButton;
        TextView tvRadioTitle;
        LinearLayout llRadioSubTitle;
        ImageView ivRadioSubTitleButton;
        LinearLayout llRadioSubTitleTitle;
        TextView tvRadioSubTitleTitle;
        TextView tvRadioSubTitleSubTitle;

        // Arrow
        LinearLayout llArrow;
        TextView tvArrowTitle;
        TextView tvArrowContent;
        ImageView ivArrow;

        // FM Radio
        LinearLayout llFM;

        LinearLayout llFMTitle;
        LinearLayout llFMTitleContent;
        TextView tvFMTitleContent;

        LinearLayout llFMRegionArrow;
        TextView tvFMRegionArrowTitle;
        TextView tvFMRegionArrowContent;
        ImageView ivFMRegionArrow;

        LinearLayout llFMDivider;

        LinearLayout llFMRdsSwitch;
        TextView tvFMRdsSwitchTitle;
        ImageView ivFMRdsSwitchInfo;
        LinearLayout llFMRdsSwitchButton;
        ImageView ivFMRdsSwitchButton;


        // Top/bottom space
        TextView tvTopSpace;
        TextView tvBottomSpace;

        /**
         * All child views are looked up once here; bind assumes each id exists in the inflated
         * layout.
         */
        public DeviceSettingViewHolder(@NonNull View itemView) {
            super(itemView);

            this.llDivider = itemView.findViewById(R.id.ll_row_device_setting_divider);

            this.llTitleTopDivider = itemView.findViewById(R.id.ll_row_device_setting_title_top_divider);
            this.llTitleBottomDivider = itemView.findViewById(R.id.ll_row_device_setting_title_bottom_divider);
            this.llTitle = itemView.findViewById(R.id.ll_row_device_setting_title);
            this.llTitleContent = itemView.findViewById(R.id.ll_row_device_setting_title_content);
            this.tvTitleContent = itemView.findViewById(R.id.tv_row_device_setting_title_content);

            this.llSwitch = itemView.findViewById(R.id.ll_row_device_setting_switch);
            this.tvSwitchTitle = itemView.findViewById(R.id.tv_row_device_setting_switch_title);
            this.ivSwitchInfo = itemView.findViewById(R.id.iv_row_device_setting_switch_info);
            this.llSwitchButton = itemView.findViewById(R.id.ll_row_device_setting_switch_button);
            this.ivSwitchButton = itemView.findViewById(R.id.iv_row_device_setting_switch_button);

            this.llRadio = itemView.findViewById(R.id.ll_row_device_setting_radio);
            this.ivRadioButton = itemView.findViewById(R.id.iv_row_device_setting_radio_button);
            this.tvRadioTitle = itemView.findViewById(R.id.tv_row_device_setting_radio_title);

            this.llRadioSubTitle = itemView.findViewById(R.id.ll_row_device_setting_radio_sub_title);
            this.ivRadioSubTitleButton = itemView.findViewById(R.id.iv_row_device_setting_radio_sub_title_button);
            this.llRadioSubTitleTitle = itemView.findViewById(R.id.ll_row_device_setting_radio_sub_title_title);
            this.tvRadioSubTitleTitle = itemView.findViewById(R.id.tv_row_device_setting_radio_sub_title_title);
            this.tvRadioSubTitleSubTitle = itemView.findViewById(R.id.tv_row_device_setting_radio_sub_title_sub_title);

            this.llArrow = itemView.findViewById(R.id.ll_row_device_setting_arrow);
            this.tvArrowTitle = itemView.findViewById(R.id.tv_row_device_setting_arrow_title);
            this.tvArrowContent = itemView.findViewById(R.id.tv_row_device_setting_arrow_content);
            this.ivArrow = itemView.findViewById(R.id.iv_row_device_setting_arrow);

            this.llFM = itemView.findViewById(R.id.ll_row_device_setting_none_bottom_fm);

            this.llFMTitle = itemView.findViewById(R.id.ll_row_device_setting_none_bottom_fm_title);
            this.llFMTitleContent = itemView.findViewById(R.id.ll_row_device_setting_none_bottom_fm_title_content);
            this.tvFMTitleContent = itemView.findViewById(R.id.tv_row_device_setting_none_bottom_fm_title_content);

            this.llFMRegionArrow = itemView.findViewById(R.id.ll_row_device_setting_none_bottom_fm_region_arrow);
            this.tvFMRegionArrowTitle = itemView.findViewById(R.id.tv_row_device_setting_none_bottom_fm_region_arrow_title);
            this.tvFMRegionArrowContent = itemView.findViewById(R.id.tv_row_device_setting_none_bottom_fm_region_arrow_content);
            this.ivFMRegionArrow = itemView.findViewById(R.id.iv_row_device_setting_region_none_bottom_fm_arrow);

            this.llFMDivider = itemView.findViewById(R.id.ll_row_device_setting_none_bottom_fm_divider);

            this.llFMRdsSwitch = itemView.findViewById(R.id.ll_row_device_setting_none_bottom_fm_rds_switch);
            this.tvFMRdsSwitchTitle = itemView.findViewById(R.id.tv_row_device_setting_none_bottom_fm_rds_switch_title);
            this.ivFMRdsSwitchInfo = itemView.findViewById(R.id.iv_row_device_setting_none_bottom_fm_rds_switch_info);
            this.llFMRdsSwitchButton = itemView.findViewById(R.id.ll_row_device_setting_none_bottom_fm_rds_switch_button);
            this.ivFMRdsSwitchButton = itemView.findViewById(R.id.iv_row_device_setting_none_bottom_fm_rds_switch_button);

            this.tvTopSpace = itemView.findViewById(R.id.tv_row_device_setting_top_space);
            this.tvBottomSpace = itemView.findViewById(R.id.tv_row_device_setting_bottom_space);
        }

        /**
         * Because holders are recycled, bind first resets shared blocks, then shows just the block
         * for this item's viewType. The tags it sets on clickable views always carry the mapped
         * category index, never the raw position.
         */
        public void bind(SenaNeoDeviceSettingItem item, int position) {
            int type = SenaNeoData.getData().getTypeURLSizeProtocolForIndexSenaProduct().type;

            // The bottom spacer is shown only on the last row. The first-visible-item check below
            // may hide it again, so a single-row list can end without a spacer.
            if(position == (getItemCount() - 1)) {
                this.tvBottomSpace.setVisibility(View.VISIBLE);
            } else {
                this.tvBottomSpace.setVisibility(View.GONE);
            }

            // The FM radio block is shown on top of the submenu whose parent PS key is 1
            if(position == 0 && parentItem.getItemSubmenuUserPSKey() == 1) {
                this.llFM.setVisibility(View.VISIBLE);
                // Enabled states mirror getActionEnabled at bind time; each listener checks the
                // flag again, so a stale enabled view still does nothing.
                this.llFMRegionArrow.setEnabled(data.getActionEnabled());
                this.llFMRegionArrow.setOnClickListener(fmArrowButtonClickListener);
                this.ivFMRdsSwitchInfo.setEnabled(data.getActionEnabled());
                this.ivFMRdsSwitchInfo.setOnClickListener(fmInfoButtonClickListener);
                this.llFMRdsSwitchButton.setEnabled(data.getActionEnabled());
                this.llFMRdsSwitchButton.setOnClickListener(fmOnOffButtonClickListener);
                this.llFMRdsSwitch.setEnabled(data.getActionEnabled());

                // Selected state, which drives the switch look, is read from the RDS AF state at
                // bind time, not from any item.
                this.llFMRdsSwitch.setSelected(isRdsOn());

                this.tvFMRegionArrowTitle.setText(data.getContext().getResources().getString(R.string.ds_fmradio_region));
                this.tvFMRegionArrowContent.setText(data.getFMRadioRegionValueString());

                this.tvFMRdsSwitchTitle.setText(data.getContext().getResources().getString(R.string.ds_fmradio_rdsaf));
            } else {
                this.llFM.setVisibility(View.GONE);
            }

            // These blocks are hidden on every bind so a recycled holder never keeps a block from
            // its previous item; only the matching block is made visible again below.
            this.tvTopSpace.setVisibility(View.GONE);
            this.llTitle.setVisibility(View.GONE);
            this.llSwitch.setVisibility(View.GONE);
            this.llArrow.setVisibility(View.GONE);

            // An item that is not visible leaves the row with every content block hidden; only the
            // FM block and bottom spacer can still show.
            if(item.isItemVisible(parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position))) {
                // Compares the row position with the first visible submenu index. A title row gets
                // no spacers, and any other first row gets a top spacer unless the FM block
                // already heads the list.
                if(position == item.getFirstSubmenuVisibleItemIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem)) {
                    if (item.viewType == 0) {
                        this.tvTopSpace.setVisibility(View.GONE);
                        this.tvBottomSpace.setVisibility(View.GONE);
                    } else if(parentItem.getItemSubmenuUserPSKey() != 1) {
                        this.tvTopSpace.setVisibility(View.VISIBLE);
                        this.tvBottomSpace.setVisibility(View.GONE);
                    }
                }

                // Title row: the title is framed by its own top and bottom dividers, and the plain
                // row divider is hidden.
                if (item.viewType == 0) {
                    this.llTitle.setVisibility(View.VISIBLE);
                    this.tvTitleContent.setText(item.name);

                    this.llDivider.setVisibility(View.GONE);
                    this.llTitleTopDivider.setVisibility(View.VISIBLE);
                    this.llTitleBottomDivider.setVisibility(View.VISIBLE);
                } else if (item.viewType == 1 || item.viewType == 17) {
                    // Switch row, used for viewType 1 and 17.
                    this.llSwitch.setVisibility(View.VISIBLE);
                    this.tvSwitchTitle.setText(item.name);
                    // A switch is tappable only when actions are allowed and the item's
                    // checkEnabled test passes for its mapped index.
                    this.llSwitch.setEnabled(data.getActionEnabled() && !isItemDisabled(item, parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position)));
                    // Shows on when the current value equals the item's second reference value, as
                    // computed by getOnOffStatus.
                    this.llSwitch.setSelected(getOnOffStatus(item));
                    this.ivSwitchButton.setEnabled(data.getActionEnabled() && !isItemDisabled(item, parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position)));
                    // The mapped index travels in the tag so onOffButtonClickListener can pass it
                    // to performOnOffSwitch.
                    this.ivSwitchButton.setTag(parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position));
                    this.ivSwitchButton.setOnClickListener(onOffButtonClickListener);

                    // The info icon appears only when the item has a non-empty description, and
                    // its tag carries the same mapped index for the popup lookup.
                    if (isDescriptionAvailable(item)) {
                        this.ivSwitchInfo.setTag(parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position));
                        this.ivSwitchInfo.setVisibility(View.VISIBLE);
                        this.ivSwitchInfo.setOnClickListener(infoButtonClickListener);
                    } else {
                        this.ivSwitchInfo.setVisibility(View.GONE);
                    }

                    // When no previous divider is needed the three divider views are not touched,
                    // so they keep whatever state the holder last had.
                    if (item.needPreviousDivider(parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position))) {
                        this.llDivider.setVisibility(View.VISIBLE);
                        this.llTitleTopDivider.setVisibility(View.GONE);
                        this.llTitleBottomDivider.setVisibility(View.GONE);
                    }
                } else if (item.viewType == 11 || item.viewType == 14) {
                    // Arrow row for viewType 11 and 14; a tap opens the seekbar mode.
                    this.llArrow.setVisibility(View.VISIBLE);
                    this.llArrow.setTag(parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position));
                    this.llArrow.setOnClickListener(arrowButtonClickListener);
                    this.llArrow.setEnabled(data.getActionEnabled() && !isItemDisabled(item, parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position)));

                    this.tvArrowTitle.setText(item.name);
                    this.tvArrowContent.setVisibility(View.VISIBLE);

                    // The value text depends on the protocol: SMAI devices look up the label for
                    // intCurrentValue, and others use the item's own int-value lookup.
                    if(data.isSMAIProtocol()) {
                        this.tvArrowContent.setText(item.getReferenceValueString(item.intCurrentValue));
                    } else {
                        this.tvArrowContent.setText(item.getReferenceValueStringWithIntValue());
                    }

                    if (item.needPreviousDivider(parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position))) {
                        this.llDivider.setVisibility(View.VISIBLE);
                        this.llTitleTopDivider.setVisibility(View.GONE);
                        this.llTitleBottomDivider.setVisibility(View.GONE);
                    }
                } else if (item.viewType == 3 || item.viewType == 8) {
                    // viewType 3 and 8 use the same arrow block, but a tap opens the radio-button
                    // mode instead of the seekbar.
                    this.llArrow.setVisibility(View.VISIBLE);
                    this.llArrow.setTag(parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position));
                    this.llArrow.setEnabled(data.getActionEnabled() && !isItemDisabled(item, parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position)));
                    this.llArrow.setOnClickListener(radioButtonClickListener);

                    this.tvArrowTitle.setText(item.name);
                    this.tvArrowContent.setVisibility(View.VISIBLE);

                    if(data.isSMAIProtocol()) {
                        this.tvArrowContent.setText(item.getReferenceValueString(item.intCurrentValue));
                    } else {
                        this.tvArrowContent.setText(item.getReferenceValueStringWithIntValue());
                    }

                    if (item.needPreviousDivider(parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position))) {
                        this.llDivider.setVisibility(View.VISIBLE);
                        this.llTitleTopDivider.setVisibility(View.GONE);
                        this.llTitleBottomDivider.setVisibility(View.GONE);
                    }
                } else if (item.viewType == 10) {
                    // Like the other row types, this one uses the mapped category index for the
                    // tag, the enabled check and the divider check. wheelPickerButtonClickListener
                    // stores that tag as indexDeviceSettingItem.
                    this.llArrow.setVisibility(View.VISIBLE);
                    this.llArrow.setTag(parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position));
                    this.llArrow.setEnabled(data.getActionEnabled() && !isItemDisabled(item, parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position)));
                    this.llArrow.setOnClickListener(wheelPickerButtonClickListener);

                    this.tvArrowTitle.setText(item.name);
                    this.tvArrowContent.setVisibility(View.VISIBLE);

                    // The value text is chosen by protocol the same way as in the other arrow
                    // rows.
                    if(data.isSMAIProtocol()) {
                        this.tvArrowContent.setText(item.getReferenceValueString(item.intCurrentValue));
                    } else {
                        this.tvArrowContent.setText(item.getReferenceValueStringWithIntValue());
                    }

                    if (item.needPreviousDivider(parentItem.getSubmenuIndex(FragmentDeviceSettingsSubmenu.indexSubmenuItem, position))) {
                        this.llDivider.setVisibility(View.VISIBLE);
                        this.llTitleTopDivider.setVisibility(View.GONE);
                        this.llTitleBottomDivider.setVisibility(View.GONE);
                    }
                }
            }
        }
    }

    /**
     * Reports disabled when no category is selected, and otherwise when the item's checkEnabled
     * test fails for the given category item index (callers pass the mapped index, not the row
     * position).
     */
    private boolean isItemDisabled(SenaNeoDeviceSettingItem item, int position) {
        if (data.indexDeviceSettingCategory == -1) return true;

        if (item.checkEnabled(data, position)) return false;
        else return true;
    }

    /**
     * Returns null when no category is selected, otherwise the item's name as it stands.
     */
    private String getOnOffSwitchItemName(SenaNeoDeviceSettingItem item) {
        if (data.indexDeviceSettingCategory == -1) return null;
        else {
            return item.name;
        }
    }

    /**
     * False when no category is selected or the description is null or zero-length; any other
     * description is treated as available.
     */
    private boolean isDescriptionAvailable(SenaNeoDeviceSettingItem item) {
        if (data.indexDeviceSettingCategory == -1) return false;
        else {
            if ((item.description != null && item.description.length() > 0)) return true;
            else return false;
        }
    }

    /**
     * Treats the second reference value as the on value. For example, with reference values 0 and
     * 1 and a current value of 1 it returns true. With fewer than two reference values it always
     * returns false.
     */
    private boolean getOnOffStatus(SenaNeoDeviceSettingItem item) {
        if (item.referenceValues.size() >= 2 && item.intCurrentValue == item.referenceValues.get(1).intValue) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reads from the singleton directly rather than the adapter's field. It returns 0 when no
     * category is selected or when the item's userPSKey is -1, and otherwise the key itself.
     */
    private int getItemSubmenuUserPSKey(int indexSubmenuItem) {
        SenaNeoData data = SenaNeoData.getData();
        if (data.indexDeviceSettingCategory == -1) return 0;
        else {
            SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(indexSubmenuItem);
            return item.userPSKey != -1 ? item.userPSKey : 0;
        }
    }

    /**
     * Delegates to the singleton's RDS AF flag; the FM block's selected state is taken from this.
     */
    private boolean isRdsOn() {
        return data.isFMRadioRdsAFOn();
    }

    /**
     * Toggles the setting whose mapped index is in the tag; nothing happens while actions are
     * disabled.
     */
    private View.OnClickListener onOffButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();

            if(data.getActionEnabled() == false) return;

            // The tag was stored as an Integer by bind; it is read back through its string form.
            int tag = Integer.parseInt(v.getTag().toString());
            data.performOnOffSwitch(tag);
        }
    };

    /**
     * Opens a description popup for the tapped switch's item.
     */
    private View.OnClickListener infoButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();

            if(data.getActionEnabled() == false) return;

            int index = Integer.parseInt(v.getTag().toString());

            // The lookup runs only while a category is selected, and it first resets the category
            // index to 0, so the tag is resolved against the first category's item list.
            if(data.indexDeviceSettingCategory > -1) {
                data.indexDeviceSettingCategory = 0;
                SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(index);
                data.showPopup(8, item.name, item.getDescriptionWithReplaceSlash(item.description));
            }
        }
    };

    /**
     * Opens the seekbar editor: it selects category 0 and the tagged item in the singleton, then
     * switches mode, and the new mode reads those indexes.
     */
    private View.OnClickListener arrowButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();

            if(data.getActionEnabled() == false) return;

            int tag = Integer.parseInt(v.getTag().toString());
            data.indexDeviceSettingCategory = 0;
            data.indexDeviceSettingItem = tag;
            data.switchMode(SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_SEEKBAR);
        }
    };

    /**
     * Toggles RDS AF through the singleton without needing any tag.
     */
    private View.OnClickListener fmOnOffButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();

            if(data.getActionEnabled() == false) return;

            data.performRDSAfOnOffSwitch();
        }
    };

    /**
     * Opens the RDS AF description popup with its title and text from the singleton.
     */
    private View.OnClickListener fmInfoButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();

            if(data.getActionEnabled() == false) return;

            data.showPopup(8, data.getFMRadioRDSAFTitleValue(), data.getFMRadioRDSAFDescription());
        }
    };

    /**
     * Opens the FM region chooser in radio-button mode.
     */
    private View.OnClickListener fmArrowButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();

            if(data.getActionEnabled() == false) return;

            // The current category is kept in indexDeviceSettingCategoryOld before being
            // overwritten, so the previous category stays available after the mode switch.
            data.indexItemDeviceSettingsView = 1001;
            data.indexDeviceSettingCategoryOld = data.indexDeviceSettingCategory;
            // The category index is derived from the FM radio entry's type by subtracting one; for
            // example, a type of 3 selects category index 2. Item 0 of that category is then
            // selected.
            data.indexDeviceSettingCategory = data.getTypeURLSizeFMRadioForIndexSenaProduct().type - 1;
            data.indexDeviceSettingItem = 0;
            data.switchMode(SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_RADIO_BUTTON);
        }
    };

    /**
     * Opens the wheel-picker editor for the tagged item, selecting category 0 first in the same
     * way as the arrow listener.
     */
    private View.OnClickListener wheelPickerButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();

            if(data.getActionEnabled() == false) return;

            int tag = Integer.parseInt(v.getTag().toString());
            data.indexDeviceSettingCategory = 0;
            data.indexDeviceSettingItem = tag;
            data.switchMode(SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_WHEEL_PICKER);
        }
    };

    /**
     * Opens the radio-button editor for the tagged item, with the same index setup as the arrow
     * and wheel-picker listeners.
     */
    private View.OnClickListener radioButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();

            if(data.getActionEnabled() == false) return;

            int tag = Integer.parseInt(v.getTag().toString());
            data.indexDeviceSettingCategory = 0;
            data.indexDeviceSettingItem = tag;
            data.switchMode(SenaNeoData.MODE_DEVICE_SETTINGS_VIEW_RADIO_BUTTON);
        }
    };

    /**
     * Clears only the inflater and context; the data reference and parent item stay set.
     */
    private void free() {
        this.inflater = null;
        this.context = null;
    }
}
