/*
 * Shows the language list from the shared SenaNeoData as a RecyclerView of radio rows and sends
 * the chosen language to the accessory. The row count comes from waLanguageCode and the labels
 * from waLanguageName, and the row whose position equals data.waLanguage is drawn selected. Each
 * row's position reaches the click listener as the row view's tag. A click stores that position in
 * data.waLanguage and shows the progress bar. Depending on the selected Wi-Fi mode, it then either
 * schedules a delayed write through wifiData or sends an AsyncTaskWARequest and asks
 * FragmentMainWifiAccessory to ping.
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

import com.cyteno.neo.comm.AsyncTaskWARequest;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoProgressHandler;
import com.cyteno.senaneomotorcycles.FragmentMainWifiAccessory;
import com.cyteno.senaneomotorcycles.R;

import java.net.URL;

public class SenaNeoArrayAdapterWASettingRadioButton extends RecyclerView.Adapter<SenaNeoArrayAdapterWASettingRadioButton.DeviceSettingViewHolder> {

    private LayoutInflater inflater = null;
    private Context context = null;
    private SenaNeoData data = null;
    private int submenuItemIndex;

    /**
     * Caches the singleton data, though getItemCount and the click listener fetch it again each
     * time they run.
     */
    public SenaNeoArrayAdapterWASettingRadioButton(Context context) {
        super();
        this.data = SenaNeoData.getData();
        this.inflater = LayoutInflater.from(context);
        this.submenuItemIndex = -1;
        this.context = context;
    }

    @Override
    public DeviceSettingViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_device_settings_radio, parent, false);
        return new DeviceSettingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final DeviceSettingViewHolder holder, final int position) {
        holder.bind(position);
    }

    @Override
    public int getItemCount() {
        // Re-reads the singleton on every call and returns 0 when waLanguageCode is null or empty.
        // Labels come from waLanguageName, so that array must be at least as long as
        // waLanguageCode or bind throws; for example, 3 codes need at least 3 names.
        data = SenaNeoData.getData();
        if (null != data.waLanguageCode && data.waLanguageCode.length > 0) {
            return data.waLanguageCode.length;
        } else {
            return 0;
        }
    }

    /**
     * Drops the inflater and context references before the superclass finalizer runs.
     */
    @Override
    protected void finalize() throws Throwable {
        free();
        super.finalize();
    }

    private void free() {
        this.inflater = null;
        this.context = null;
    }

    /////////////////////////////////////////////////////////////////////////////////////////////
    // view holder class [START]
    /////////////////////////////////////////////////////////////////////////////////////////////
    public class DeviceSettingViewHolder extends RecyclerView.ViewHolder {

        /**
         * Captured once when the holder is created; bind reads names and the selected index
         * through this reference.
         */
        SenaNeoData data = SenaNeoData.getData();

        LinearLayout llDivider          = null;
        LinearLayout llDescription      = null;
        TextView tvDescription          = null;

        // radio button
        LinearLayout llRadio            = null;
        ImageView ivRadioButton         = null;
        TextView tvRadioTitle           = null;

        TextView tvTopSpace             = null;
        TextView tvBottomSpace          = null;

        public DeviceSettingViewHolder(View view) {
            super(view);

            this.llDivider              = (LinearLayout)view.findViewById(R.id.ll_row_device_setting_divider);
            this.llDescription          = (LinearLayout)view.findViewById(R.id.ll_row_device_setting_description);
            this.tvDescription          = (TextView)view.findViewById(R.id.tv_row_device_setting_description);

            // radio button
            this.llRadio                = (LinearLayout)view.findViewById(R.id.ll_row_device_setting_radio);
            this.ivRadioButton          = (ImageView)view.findViewById(R.id.iv_row_device_setting_radio_button);
            this.tvRadioTitle           = (TextView)view.findViewById(R.id.tv_row_device_setting_radio_title);

            this.tvTopSpace             = (TextView)view.findViewById(R.id.tv_row_device_setting_top_space);
            this.tvBottomSpace          = (TextView)view.findViewById(R.id.tv_row_device_setting_bottom_space);
        }

        public void bind(int position) {

            // Both spacers are reset first because holders are recycled; a holder last bound at
            // position 0 would otherwise keep its top space at another position.
            tvTopSpace.setVisibility(View.GONE);
            tvBottomSpace.setVisibility(View.GONE);
            // Only one spacer is set per row, so with a single row, position 0 gets the top space
            // and no bottom space.
            if(0 == position) {
                tvTopSpace.setVisibility(View.VISIBLE);
            }
            else if((getItemCount() - 1) == position) {
                tvBottomSpace.setVisibility(View.VISIBLE);
            }

            // radio button
            llRadio.setVisibility(View.VISIBLE);
            // The position stored here is read back with Integer.parseInt in the click listener.
            llRadio.setTag(position);
            llRadio.setOnClickListener(radioButtonClickListener);
            tvRadioTitle.setText(data.waLanguageName[position]);
            llRadio.setSelected((data.waLanguage != position) ? false : true);

            // divider
            if(0 != position) {
                // A divider separates every row from the one above it; the first row has none.
                llDivider.setVisibility(View.VISIBLE);
            }
            else {
                llDivider.setVisibility(View.GONE);
            }
        }
    }
    /////////////////////////////////////////////////////////////////////////////////////////////
    // view holder class [END]
    /////////////////////////////////////////////////////////////////////////////////////////////

    private View.OnClickListener radioButtonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            final SenaNeoData data = SenaNeoData.getData();

            // Clicks are ignored entirely while actions are disabled, so the selection does not
            // change.
            if(!data.getActionEnabled()) {
                return;
            }

            int itemIndex = Integer.parseInt(v.getTag().toString());
            // The selection is stored before the fragment check, so with no fragment the new
            // language is kept but nothing is sent or shown.
            data.waLanguage = itemIndex;

            FragmentMainWifiAccessory fragWa = FragmentMainWifiAccessory.getFragment();
            if(null == fragWa) return;

            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

            // Nothing is sent when waWifiModeSelectedIndex falls outside waWifiModes.
            if(-1 < data.waWifiModeSelectedIndex && data.waWifiModeSelectedIndex < data.waWifiModes.size()){
                // Modes with connectionType 1 take the delayed write path; every other connection
                // type gets a direct request plus a ping.
                if((data.waWifiModeSelectedIndex >= 0) && (data.waWifiModes.size() > data.waWifiModeSelectedIndex) && (data.waWifiModes.get(data.waWifiModeSelectedIndex).connectionType == 1))
                    data.wifiData.writeDataDelayed(7);
                else{

                    // Request type 111 carries the language code in strArg1 and runs with an empty
                    // URL array.
                    AsyncTaskWARequest waRequest = new AsyncTaskWARequest();
                    waRequest.setType(111);
                    waRequest.strArg1 = data.getWALanguageCode();
                    waRequest.execute(new URL[0]);

                    // The ping argument is 5 when the selected mode supports the unit language and
                    // 15 otherwise.
                    if (data.waWifiModes.get(data.waWifiModeSelectedIndex).supportUnitLanguage()) {
                        fragWa.doPing(5);
                    } else {
                        fragWa.doPing(15);
                    }
                }
            }
        }
    };

}
