/*
 * Presents the Wi-Fi accessory's languages as a single-choice radio list built from arrays on
 * SenaNeoData. waLanguageCode gives the row count, waLanguageName the row titles and waLanguage
 * the selected index. Tapping a row writes its position into waLanguage and calls
 * notifyDataSetChanged(), so every row redraws and only the new choice is marked selected. The
 * selection itself lives in the shared data, not in the adapter.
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
import com.cyteno.senaneomotorcycles.FragmentMainWifiAccessory;
import com.cyteno.senaneomotorcycles.R;

public class SenaNeoListAdapterWASettingRadioButton extends BaseAdapter
{
    private LayoutInflater inflater = null;
    private Context context = null;
    private SenaNeoData data = null;
    private int submenuItemIndex;
    public int preVisibilityViewPosition;

    public SenaNeoListAdapterWASettingRadioButton(Context context)
    {
        data = SenaNeoData.getData();

        inflater = LayoutInflater.from(context);
        submenuItemIndex = -1;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        // The data instance is re-fetched on each count, so getView reads whichever instance the
        // most recent getCount stored. A null or empty code array gives zero rows.
        data = SenaNeoData.getData();
        if ( data.waLanguageCode == null || data.waLanguageCode.length <= 0 )
        {
            return 0;
        }

        return data.waLanguageCode.length;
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

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        View view = inflater.inflate(R.layout.row_device_settings_radio_lang, null);
        LinearLayout dividerLayout = (LinearLayout) view
                .findViewById(R.id.ll_row_device_setting_divider);
        LinearLayout descriptionLayout = (LinearLayout) view
                .findViewById(R.id.ll_row_device_setting_description);
        TextView descriptionTextView = (TextView) view
                .findViewById(R.id.tv_row_device_setting_description);
        LinearLayout radioLayout = (LinearLayout) view
                .findViewById(R.id.ll_row_device_setting_radio);
        ImageView radioButtonImageView = (ImageView) view
                .findViewById(R.id.iv_row_device_setting_radio_button);
        TextView radioTitleTextView = (TextView) view
                .findViewById(R.id.tv_row_device_setting_radio_title);
        TextView topSpaceView = (TextView) view
                .findViewById(R.id.tv_row_device_setting_top_space);
        TextView bottomSpaceView = (TextView) view
                .findViewById(R.id.tv_row_device_setting_bottom_space);

        radioLayout.setVisibility(View.VISIBLE);
        radioLayout.setTag(position);
        radioLayout.setOnClickListener(radioButtonClickListener);

        // Requires waLanguageName to have at least waLanguageCode.length entries, or this throws
        // ArrayIndexOutOfBoundsException.
        radioTitleTextView.setText( data.waLanguageName[position] );

        // The choice is shown only through the row's selected state. Exactly one row is marked
        // when waLanguage lies between 0 and count minus 1, and none otherwise.
        if (data.waLanguage == position)
        {
            radioLayout.setSelected(true);
        }
        else
        {
            radioLayout.setSelected(false);
        }

        // Dividers separate rows, so the first row has none above it.
        if (position != 0)
        {
            dividerLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            dividerLayout.setVisibility(View.GONE);
        }

        return view;
    }

    private View.OnClickListener radioButtonClickListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            SenaNeoData data = SenaNeoData.getData();

            if (!data.getActionEnabled())
            {
                return;
            }

            // The tag holds the int position set in getView.
            int index = Integer.parseInt(v.getTag().toString());

            // Only the shared field changes here; no call is made to the accessory in this
            // listener.
            data.waLanguage = index;

            // Redraws every row so the old selection is cleared and the new one is marked.
            notifyDataSetChanged();

            FragmentMainWifiAccessory fragment = FragmentMainWifiAccessory.getFragment();
            if (fragment == null)
            {
                return;
            }
        }
    };

    /**
     * Drops the inflater and context references before the superclass finalizer runs.
     */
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
