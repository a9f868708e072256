/*
 * Lists the entries of a device-settings submenu from the item list passed in. Rows with viewType
 * 0 are drawn as section titles and rows with viewType 15 as a name with an optional description.
 * Any other viewType gets the plain row_device_settings layout with nothing filled in. Text rows
 * show a divider above them unless they come first or follow a title, as decided by
 * needPreviousDivider, and a new row is inflated on every getView call.
 */
package com.cyteno.senaneomotorcycles.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoDeviceSettingItem;
import com.cyteno.senaneomotorcycles.FragmentDeviceSettingsSubmenu;
import com.cyteno.senaneomotorcycles.R;

import java.util.ArrayList;

/* submenu 에서 표기하는 list adapter. */
public class SenaNeoListAdapterDeviceSettingSubmenuWithReadXML extends BaseAdapter {

    private LayoutInflater inflater = null;
    private Context context = null;
    private SenaNeoData data = null;
    private int submenuItemIndex;
    /**
     * Parent entry of this submenu, looked up at construction.
     */
    private SenaNeoDeviceSettingItem parentItem;
    public int preVisibilityViewPosition;

    private ArrayList<SenaNeoDeviceSettingItem> items;

    public SenaNeoListAdapterDeviceSettingSubmenuWithReadXML(Context context, ArrayList<SenaNeoDeviceSettingItem> subItems) {
        super();
        this.data = SenaNeoData.getData();
        this.inflater = LayoutInflater.from(context);
        this.submenuItemIndex = -1;
        // Requires indexDeviceSettingCategory and FragmentDeviceSettingsSubmenu.indexSubmenuItem
        // to point at an existing item when the adapter is built; otherwise the constructor
        // throws.
        this.parentItem = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(FragmentDeviceSettingsSubmenu.indexSubmenuItem);
        this.preVisibilityViewPosition = -1;
        this.items = subItems;

        this.context = context;
    }

    @Override
    public int getCount() {
        try {
            // A null item list makes size() throw, which is caught and reported as 0 rows.
            return items.size();
        } catch (Exception e) {
            return 0;
        }
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Fallback row for view types other than 0 and 15; the two branches below replace it.
        View rowView = inflater.inflate(R.layout.row_device_settings, null);

        LinearLayout llDivider = null;

        LinearLayout llTitleTopDivider = null;
        LinearLayout llTitleBottomDivider = null;

        TextView tvDescription = null;

        // Each position maps directly into items, so it must be below items.size().
        final SenaNeoDeviceSettingItem item = items.get(position);

        // Title rows show both title dividers around the name.
        if (item.viewType == 0) {
            rowView = inflater.inflate(R.layout.row_device_settings_title, null);

            llTitleTopDivider = (LinearLayout) rowView.findViewById(R.id.ll_row_device_setting_title_top_divider);
            llTitleBottomDivider = (LinearLayout) rowView.findViewById(R.id.ll_row_device_setting_title_bottom_divider);
            llDivider = (LinearLayout) rowView.findViewById(R.id.ll_row_device_setting_divider);

            // title
            LinearLayout llTitle = (LinearLayout) rowView.findViewById(R.id.ll_row_device_setting_title);
            TextView tvTitleContent = (TextView) rowView.findViewById(R.id.tv_row_device_setting_title_content);

            llTitle.setVisibility(View.VISIBLE);
            tvTitleContent.setText(item.name);
            if (needPreviousDivider(position)) {
                llDivider.setVisibility(View.VISIBLE);
            } else {
                llDivider.setVisibility(View.GONE);
            }
            llDivider.setVisibility(View.GONE);
            llTitleTopDivider.setVisibility(View.VISIBLE);
            llTitleBottomDivider.setVisibility(View.VISIBLE);
        } else if (item.viewType == 15) {

            rowView = inflater.inflate(R.layout.row_device_settings_text_description, null);
            llDivider = (LinearLayout) rowView.findViewById(R.id.ll_row_device_setting_divider);

            // text description
            TextView tvTitle = (TextView) rowView.findViewById(R.id.tv_row_device_setting_text_description_title);
            tvDescription = (TextView) rowView.findViewById(R.id.tv_row_device_setting_text_description_description);

            tvTitle.setText(item.name);

            // The description line is hidden when the description is null or empty.
            if (isDescriptionAvailable(item)) {
                tvDescription.setVisibility(View.VISIBLE);
                tvDescription.setText(item.description);
            } else {
                tvDescription.setVisibility(View.GONE);
            }

            if (needPreviousDivider(position)) {
                llDivider.setVisibility(View.VISIBLE);
            } else {
                llDivider.setVisibility(View.GONE);
            }

        }

        return rowView;
    }

    /**
     * Returns true only when the row is not first, the list has more than one item and the
     * previous item is not a title. For example, with title, text, text, the second row gets no
     * divider and the third does.
     */
    public boolean needPreviousDivider(final int position) {

        SenaNeoData.getData();
        if (position > 0) {
            // no divider right after a title row
            if (null != items && items.size() > 1 && items.get(position - 1).viewType != 0) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    @Override
    protected void finalize() throws Throwable {
        free();
        super.finalize();
    }

    private boolean isDescriptionAvailable(final SenaNeoDeviceSettingItem item) {

        if (null != item.description && item.description.length() > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Called from finalize to drop the inflater and context references.
     */
    private void free() {
        this.inflater = null;
        this.context = null;
    }

}
