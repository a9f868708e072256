/*
 * Lists the OTA languages available for the selected product and firmware version as radio rows,
 * and handles choosing one. getItemCount reads the language list again from the shared SenaNeoData
 * and stores it in otaLanguages, which bind and the click listener then index. They therefore rely
 * on a count having been taken first. A row whose package matches the unit's current language
 * package is applied as a plain setting. A row from another package stores the target language and
 * package and shows popup 23 when the product's OTA URL type is 1 or 2, and shows popup 24 for any
 * other type. A negative packageIdx is read as the current package.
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
import com.cyteno.neo.data.SenaNeoOtaLanguages;
import com.cyteno.senaneomotorcycles.R;

public class SenaNeoArrayAdapterDeviceSettingOTASelectLanguage extends RecyclerView.Adapter<SenaNeoArrayAdapterDeviceSettingOTASelectLanguage.DeviceSettingViewHolder>
{
    /* Attributes
     ****************************************************************************/
    private LayoutInflater inflater;
    private Context context;

    private SenaNeoData data;

    /**
     * Set as a side effect of getItemCount; null until then and replaced on every count.
     */
    public SenaNeoOtaLanguages otaLanguages;
    private int submenuItemIndex;

    /* Constructor
     ****************************************************************************/
    public SenaNeoArrayAdapterDeviceSettingOTASelectLanguage(Context context)
    {
        data = SenaNeoData.getData();

        // Initialize
        inflater = LayoutInflater.from(context);

        this.submenuItemIndex = -1;

        this.context = context;
    }

    @Override
    public DeviceSettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        View view = inflater.inflate(R.layout.row_device_settings_radio, parent, false);
        return new DeviceSettingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(DeviceSettingViewHolder holder, int position)
    {
        holder.bind(position);
    }

    @Override
    public int getItemCount()
    {
        data = SenaNeoData.getData();

        // Looks up the product at indexSenaProduct and asks it for the languages that match
        // bluetoothDeviceVersion.
        otaLanguages = data.senaProducts.get(data.indexSenaProduct).getOTALanguages(data.bluetoothDeviceVersion);
        // A null list and an empty list both give zero rows, so no row is bound without a list.
        if(otaLanguages != null && otaLanguages.otaLanguages.size() > 0)
            return otaLanguages.otaLanguages.size();
        else
            return 0;
    }

    /* Private method
     ****************************************************************************/
    @Override protected void finalize() throws Throwable
    {
        free();
        super.finalize();
    }

    private void free()
    {
        inflater = null;
        context = null;
    }

    /* RadioButton Click Listener
     ****************************************************************************/
    private View.OnClickListener radioButtonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View arg0)
        {
            SenaNeoData data = SenaNeoData.getData();

            // Clicks are dropped while actions are disabled, in addition to bind disabling the
            // row.
            if(!data.getActionEnabled())
                return;

            // The tag is the row position written in bind, which is also the index into
            // otaLanguages.
            int selectedItemIndex = Integer.parseInt(arg0.getTag().toString());

            // 자기 자신과 다른 Language인 경우에만 Update(OTA)를 수행한다.
            int intPackageIdx = otaLanguages.otaLanguages.get(selectedItemIndex).packageIdx;
            // A negative package index means the language is in the current package; e.g.
            // packageIdx -1 with unitLanguageType 3 becomes 3, matches, and only the setting is
            // applied.
            if(intPackageIdx < 0)
                intPackageIdx = data.unitLanguageType;
            // The same package needs no download, so the language id is parsed and applied
            // directly through performRadioButton.
            if(intPackageIdx == data.unitLanguageType)
            {
                // 자기 자신인 경우 설정만 적용한다.

                data.performRadioButton(Integer.parseInt(otaLanguages.otaLanguages.get(selectedItemIndex).id));
            }
            else
            {
                // The OTA URL type of the current product decides between preparing an update and
                // showing a different popup.
                if(data.getTypeURLSizeOTAForIndexSenaProduct().type == 1 || data.getTypeURLSizeOTAForIndexSenaProduct().type == 2)
                {
                    // URL 타입이 1, 2인 경우에는 Update(OTA)를 수행한다.

                    data.destBasicConfigurationUnitLanguage = Integer.parseInt(otaLanguages.otaLanguages.get(selectedItemIndex).id);
                    // Stores the target language id before this line, then derives the package
                    // again with the same negative-to-current rule, so the code after popup 23 can
                    // read both values from the shared data.
                    intPackageIdx = otaLanguages.otaLanguages.get(selectedItemIndex).packageIdx;
                    if(intPackageIdx < 0)
                        intPackageIdx = data.unitLanguageType;
                    data.destUnitLanguageType = intPackageIdx;

                    data.showPopup(23, null);
                }
                else
                {
                    // 그 외의 URL인 경우에는 Popup을 보여준다.

                    data.showPopup(24, null);
                }
            }
        }
    };

    /* RecyclerView Holder
     ****************************************************************************/
    public class DeviceSettingViewHolder extends RecyclerView.ViewHolder
    {
        SenaNeoData data = SenaNeoData.getData();

        /* UI
         ****************************************************************************/
        // Layout
        LinearLayout llDivider;

        LinearLayout llDescription;
        TextView tvDescription;

        LinearLayout llRadio;
        ImageView ivRadioButton;
        TextView tvRadioTitle;
        LinearLayout llRadioDownload;

        TextView tvTopSpace;
        TextView tvBottomSpace;

        /* Constructor
         ****************************************************************************/
        public DeviceSettingViewHolder(View itemView)
        {
            super(itemView);

            // Layout
            llDivider = (LinearLayout)itemView.findViewById(R.id.ll_row_device_setting_divider);

            llDescription = (LinearLayout)itemView.findViewById(R.id.ll_row_device_setting_description);
            tvDescription = (TextView)itemView.findViewById(R.id.tv_row_device_setting_description);

            llRadio = (LinearLayout)itemView.findViewById(R.id.ll_row_device_setting_radio);
            ivRadioButton = (ImageView)itemView.findViewById(R.id.iv_row_device_setting_radio_button);
            tvRadioTitle = (TextView)itemView.findViewById(R.id.tv_row_device_setting_radio_title);
            llRadioDownload = (LinearLayout) itemView.findViewById(R.id.ll_row_device_setting_radio_download);

            tvTopSpace = (TextView)itemView.findViewById(R.id.tv_row_device_setting_top_space);
            tvBottomSpace = (TextView)itemView.findViewById(R.id.tv_row_device_setting_bottom_space);
        }

        public void bind(int position)
        {
            // The current value comes from the device setting item at the current category and
            // item indexes, which must be valid here.
            SenaNeoDeviceSettingItem item = data.deviceSettingCategories.get(data.indexDeviceSettingCategory).items.get(data.indexDeviceSettingItem);

            // Spacer
            tvTopSpace.setVisibility(View.GONE);
            // Both spacers are hidden first because a recycled holder may still show one from an
            // earlier position.
            tvBottomSpace.setVisibility(View.GONE);
            // The first row gets the top spacer and the last row gets the bottom one; with a
            // single row only the top spacer shows, since the checks are exclusive.
            if(position == 0)
            {
                tvTopSpace.setVisibility(View.VISIBLE);
            }
            else if(position == (getItemCount() - 1))
            {
                tvBottomSpace.setVisibility(View.VISIBLE);
            }

            llRadio.setVisibility(View.VISIBLE);
            llRadio.setTag(position);
            llRadio.setEnabled(data.getActionEnabled());
            llRadio.setOnClickListener(radioButtonClickListener);
            tvRadioTitle.setText(otaLanguages.otaLanguages.get(position).name);

            int intPackageIdx = otaLanguages.otaLanguages.get(position).packageIdx;
            if(intPackageIdx < 0)
                intPackageIdx = data.unitLanguageType;
            // The download marker appears only on languages from another package, the same rule
            // the click listener uses to choose an update over a plain setting.
            if(intPackageIdx == data.unitLanguageType)
                llRadioDownload.setVisibility(View.INVISIBLE);
            else
                llRadioDownload.setVisibility(View.VISIBLE);

            // A row is selected when its id, parsed as an integer, equals the item's current
            // value, so the id must hold an integer string.
            boolean blnSelected = (Integer.parseInt(otaLanguages.otaLanguages.get(position).id) == item.intCurrentValue);
            llRadio.setSelected(blnSelected);

            // No divider above the first row.
            if(position != 0)
                llDivider.setVisibility(View.VISIBLE);
            else
                llDivider.setVisibility(View.GONE);
        }
    }
}
