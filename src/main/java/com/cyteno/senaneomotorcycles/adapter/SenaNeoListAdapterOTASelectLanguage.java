/*
 * Lists the OTA language choices for the selected product and firmware version as radio rows.
 * getCount looks up the language list again on each call and stores it in otaLanguages; getView
 * and the click listener index into that stored list, so getCount must run before any row is
 * built. A tap writes the chosen language id and package index into SenaNeoData's destination
 * fields, then triggers a fragment update through SenaNeoHandler. The selected state is then
 * redrawn from those destination fields.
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
import com.cyteno.neo.data.SenaNeoHandler;
import com.cyteno.neo.data.SenaNeoOtaLanguages;
import com.cyteno.senaneomotorcycles.R;

public class SenaNeoListAdapterOTASelectLanguage extends BaseAdapter
{
    private LayoutInflater inflater = null;
    private Context context = null;
    private SenaNeoData data = null;
    /**
     * Refreshed on every getCount call and shared with getView and the click listener.
     */
    public SenaNeoOtaLanguages otaLanguages = null;

    public SenaNeoListAdapterOTASelectLanguage(Context context)
    {
        data = SenaNeoData.getData();

        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    @Override
    public int getCount()
    {
        data = SenaNeoData.getData();
            // The product is picked by data.indexSenaProduct, and its languages are filtered by
            // the connected device's firmware version.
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
     * The row's tag holds its position in otaLanguages; clicks are ignored while actions are
     * disabled.
     */
    private View.OnClickListener radioButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view)
        {
            SenaNeoData data = SenaNeoData.getData();
            if (!data.getActionEnabled()) return;

            int clickIndex = Integer.parseInt(view.getTag().toString());

            // The language id is stored as a string and is parsed into an int here.
            data.destBasicConfigurationUnitLanguage = Integer.parseInt(otaLanguages.otaLanguages.get(clickIndex).id);
            // A negative packageIdx falls back to the current unitLanguageType. For example, -1
            // with a unitLanguageType of 2 stores 2.
            data.destUnitLanguageType = (otaLanguages.otaLanguages.get(clickIndex).packageIdx < 0 ? data.unitLanguageType : otaLanguages.otaLanguages.get(clickIndex).packageIdx);
            // Only the destination fields change here; the fragment update then causes the list to
            // be redrawn with the new selection.
            SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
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

        // Spacing is added above the first row and below the last. With a single row, only the top
        // space shows, because the first test wins.
        if (position == 0) {
            textViewTopSpace.setVisibility(View.VISIBLE);
        } else if (position == getCount() - 1) {
            textViewBottomSpace.setVisibility(View.VISIBLE);
        }

        linearLayoutRadioButton.setVisibility(View.VISIBLE);
        linearLayoutRadioButton.setTag(position);
        // The row looks disabled while actions are off, matching the early return in the listener.
        linearLayoutRadioButton.setEnabled(data.getActionEnabled());
        linearLayoutRadioButton.setOnClickListener(radioButtonClickListener);

        textViewRadioButtonTitle.setText(otaLanguages.otaLanguages.get(position).name);

        // A row is selected only when both its parsed id and its packageIdx equal the stored
        // destination values.
        boolean radioSelected = false;
        if (Integer.parseInt(otaLanguages.otaLanguages.get(position).id) == data.destBasicConfigurationUnitLanguage
            && otaLanguages.otaLanguages.get(position).packageIdx == data.destUnitLanguageType)
        {
            radioSelected = true;
        }
        linearLayoutRadioButton.setSelected(radioSelected);

        // Dividers separate rows, so the first row gets none.
        if (position != 0)
            linearLayoutDivider.setVisibility(View.VISIBLE);
        else
            linearLayoutDivider.setVisibility(View.GONE);

        return view;
    }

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
