/*
 * Lets the user pick a headset language during accessory setup. The list is filled by a
 * radio-button adapter that reads the shared SenaNeoData. Next moves to the auto-update step and
 * then sends the chosen language, either by a direct unit write or by an AsyncTaskWARequest
 * followed by a ping from the parent. Skip jumps to the connect step and Back returns to the
 * settings step. One static instance is reused, and each newInstance call rebinds its parent.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.comm.AsyncTaskWARequest;
import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoProgressHandler;
import com.cyteno.neo.ui.InterfaceForFragment;
import com.cyteno.senaneomotorcycles.adapter.SenaNeoListAdapterWASettingRadioButton;

import java.net.URL;

public class FragmentAPSetLanguage extends Fragment implements InterfaceForFragment 
{
	public static FragmentAPSetLanguage fragment;
	public static FragmentAPSetLanguage getFragment(){return fragment;}
	public static FragmentAPSetLanguage newInstance(FragmentMainWifiAccessory parent) {
		if (fragment==null)
			fragment = new FragmentAPSetLanguage();
		fragment.parent = parent;
		
        return fragment;
    }
	
	public  LinearLayout linearLayout;
	public  FragmentMainWifiAccessory parent;
	public ListView lvLanguage;
	public TextView tvNext;
	public TextView tvSkip;
	public TextView tvBack;
	
	/**
	 * Creates the adapter only the first time, when the ListView has none. Later calls just call
	 * notifyDataSetChanged so the rows re-read the current data. Errors are logged rather than
	 * thrown.
	 */
	@Override
	public void updateFragment()
	{
		SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
		SenaNeoData.getData();
		try
		{
			lvLanguage.setVisibility(View.VISIBLE);
			SenaNeoListAdapterWASettingRadioButton adapter = (SenaNeoListAdapterWASettingRadioButton)lvLanguage.getAdapter();
			if(adapter==null)
			{
				adapter = new SenaNeoListAdapterWASettingRadioButton(getActivity());
				lvLanguage.setAdapter(adapter);
			}
			adapter.notifyDataSetChanged();
		}
		catch(Exception e)
		{
			Log.e("zo", "SetDeviceName updateFragment Error : " + e.toString());
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) 
	{
		linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_ap_set_language, container, false);

        tvSkip = (TextView)linearLayout.findViewById(R.id.tv_ap_set_language_skip);
        tvSkip.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) {
				parent.moveToWAConnect();
				
			}
		});
        tvNext = (TextView)linearLayout.findViewById(R.id.tv_ap_set_language_next);
        tvNext.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) 
			{
				// Navigation happens first. The language is sent afterwards, regardless of the
				// screen change.
				parent.moveToAPSetAutoUpdate();

                // set language on the unit
                SenaNeoData senaNeoData = SenaNeoData.getData();
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);

                // If the selected mode index is out of range, nothing is sent, although the
                // progress bar has already been shown.
                if(senaNeoData.waWifiModeSelectedIndex > -1 && senaNeoData.waWifiModeSelectedIndex < senaNeoData.waWifiModes.size())
                {

                    // Inside the outer guard the index is already in range, so the choice depends
                    // only on connectionType being 1.
                    boolean sendSetLanguageToUnit = false;
                    if(senaNeoData.waWifiModeSelectedIndex < 0 ||
                            senaNeoData.waWifiModes.size() <= senaNeoData.waWifiModeSelectedIndex)
                        sendSetLanguageToUnit = false;
                    else if(senaNeoData.waWifiModes.get(senaNeoData.waWifiModeSelectedIndex).connectionType == 1)
                        sendSetLanguageToUnit = true;

                    if(sendSetLanguageToUnit)
                    {

                        senaNeoData.wifiData.writeDataDelayed(7);

                    }
                    else
                    {
                        // Request type 111 carries the language code from getWALanguageCode in
                        // strArg1.
                        AsyncTaskWARequest request = new AsyncTaskWARequest();
                        request.setType(111);
                        request.strArg1 = senaNeoData.getWALanguageCode();
                        request.execute(new URL[0]);


                        // Only the request path pings the parent: 5 when the selected mode
                        // supportUnitLanguage, otherwise 15. The direct unit write triggers no
                        // ping.
                        if (senaNeoData.waWifiModes.get(senaNeoData.waWifiModeSelectedIndex).supportUnitLanguage())
                            parent.doPing(5);
                        else
                            parent.doPing(15);
                    }

                }

			}
		});
        
        tvBack = (TextView)linearLayout.findViewById(R.id.tv_ap_set_language_back);
        tvBack.setOnClickListener(new View.OnClickListener() 
        {
			@Override
			public void onClick(View v) 
			{
				parent.moveToAPSetting();
			}
		});
        
        lvLanguage = (ListView)linearLayout.findViewById(R.id.lv_ap_set_language);
        return linearLayout;
	}

	
	@Override
	public void onResume()
	{
		// The list is refreshed before super.onResume runs.
		updateFragment();
		super.onResume();
	}
	
	@Override
	public void onDestroyView()
    {
        super.onDestroyView();
        linearLayout = null;
    }
}
