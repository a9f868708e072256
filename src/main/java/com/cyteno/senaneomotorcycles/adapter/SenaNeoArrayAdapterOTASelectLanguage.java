/*
 * Shows the OTA languages of the current product as a list of radio rows and records the rider's
 * choice in the shared SenaNeoData. getItemCount reloads the public otaLanguages field from the
 * product at data.indexSenaProduct on each call. bind calls getItemCount before it reads that
 * list, so rows always use the freshest copy. A tap on a row writes the destination language id
 * and language type into SenaNeoData, then asks SenaNeoHandler to update the fragment. That update
 * rebinds the rows, so the selected mark moves to the row whose id matches the new destination
 * language.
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
import com.cyteno.neo.data.SenaNeoHandler;
import com.cyteno.neo.data.SenaNeoOtaLanguages;
import com.cyteno.senaneomotorcycles.R;

public class SenaNeoArrayAdapterOTASelectLanguage extends RecyclerView.Adapter<SenaNeoArrayAdapterOTASelectLanguage.DeviceSettingViewHolder> {
    private LayoutInflater inflater = null;
    private Context context = null;
    private SenaNeoData data = null;
    /**
     * Stays null until the first getItemCount call; bind and the click listener index into its
     * list by row position.
     */
    public SenaNeoOtaLanguages otaLanguages = null;

    private int submenuItemIndex;

    public SenaNeoArrayAdapterOTASelectLanguage(Context context) {
        data = SenaNeoData.getData();
        inflater = LayoutInflater.from(context);
        submenuItemIndex = -1;
        this.context = context;
    }

    @Override
    public DeviceSettingViewHolder onCreateViewHolder(final ViewGroup parent, final int viewType) {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; the parent
        // is passed only so the row's layout params are resolved.
        View itemView = inflater.inflate(R.layout.row_device_settings_radio, parent, false);
        return new DeviceSettingViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final DeviceSettingViewHolder viewHolder, final int position) {
        viewHolder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Refreshes the OTA languages of the current product on every call.
        data = SenaNeoData.getData();
        otaLanguages = data.senaProducts.get(data.indexSenaProduct).getLatestOTALanguages();

        // A product with no OTA language list, or an empty one, gives 0 rows, so bind is never
        // reached with a null list; for example, three languages give three rows.
        return (otaLanguages != null && otaLanguages.otaLanguages.size() > 0 ? otaLanguages.otaLanguages.size() : 0);
    }

    protected void finalize() throws Throwable {
        free();
        super.finalize();
    }

    private void free() {
        inflater = null;
        context = null;
    }

    private View.OnClickListener radioButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            SenaNeoData data = SenaNeoData.getData();
            if (!data.getActionEnabled()) {
                return;
            }
            // The tag is the Integer position stored by bind, so toString and parseInt recover the
            // row index.
            final int position = Integer.parseInt(v.getTag().toString());
            data.destBasicConfigurationUnitLanguage = Integer.parseInt(otaLanguages.otaLanguages.get(position).id);
            // A negative packageIdx keeps the unit's current language type; for example,
            // packageIdx -1 copies data.unitLanguageType, while packageIdx 2 stores 2.
            data.destUnitLanguageType = (otaLanguages.otaLanguages.get(position).packageIdx < 0 ? data.unitLanguageType : otaLanguages.otaLanguages.get(position).packageIdx);
            // Triggers a fragment refresh so the rows rebind and the selected state follows the
            // new destination language.
            SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
        }
    };

    public class DeviceSettingViewHolder extends RecyclerView.ViewHolder {
        LinearLayout llDivider;
        LinearLayout llDescription;
        TextView tvDescription;
        LinearLayout llRadio;
        ImageView ivRadioButton;
        TextView tvRadioTitle;
        TextView tvTopSpace;
        TextView tvBottomSpace;

        public DeviceSettingViewHolder(View view) {
            super(view);
            llDivider = (LinearLayout) view.findViewById(R.id.ll_row_device_setting_divider);
            llDescription = (LinearLayout) view.findViewById(R.id.ll_row_device_setting_description);
            tvDescription = (TextView) view.findViewById(R.id.tv_row_device_setting_description);
            llRadio = (LinearLayout) view.findViewById(R.id.ll_row_device_setting_radio);
            ivRadioButton = (ImageView) view.findViewById(R.id.iv_row_device_setting_radio_button);
            tvRadioTitle = (TextView) view.findViewById(R.id.tv_row_device_setting_radio_title);
            tvTopSpace = (TextView) view.findViewById(R.id.tv_row_device_setting_top_space);
            tvBottomSpace = (TextView) view.findViewById(R.id.tv_row_device_setting_bottom_space);
        }

        /**
         * Set when the holder is built; bind reads the action flag and the destination language
         * through this reference.
         */
        SenaNeoData data = SenaNeoData.getData();

        public void bind(final int position) {
            tvTopSpace.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
            // The top spacer appears only above row 0 and the bottom spacer only below the last
            // row; with a single language, both appear on row 0.
            tvBottomSpace.setVisibility(position == getItemCount() - 1 ? View.VISIBLE : View.GONE);
            llRadio.setVisibility(View.VISIBLE);
            llRadio.setTag(position);
            // Rows are disabled while actions are off; the click listener also checks the same
            // flag before it changes anything.
            llRadio.setEnabled(data.getActionEnabled());
            llRadio.setOnClickListener(radioButtonClickListener);
            tvRadioTitle.setText(otaLanguages.otaLanguages.get(position).name);
            // A row shows as selected when its parsed id equals
            // destBasicConfigurationUnitLanguage, so the mark reflects the pending choice rather
            // than the row that was tapped.
            llRadio.setSelected(Integer.parseInt(otaLanguages.otaLanguages.get(position).id) == data.destBasicConfigurationUnitLanguage ? true : false);
            // Puts a divider above every row except the first.
            if (position != 0) {
                llDivider.setVisibility(View.VISIBLE);
            } else {
                llDivider.setVisibility(View.GONE);
            }
        }
    }
}
