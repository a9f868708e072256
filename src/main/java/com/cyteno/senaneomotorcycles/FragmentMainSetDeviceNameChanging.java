/*
 * Shows the device image and name while a device name change is in progress, using the shared data
 * object returned by SenaNeoData.getData(). The class keeps one cached instance in a static field.
 * onCreateView binds the views, and each onResume calls updateFragment, which hides the progress
 * bar and then fills the views.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.data.SenaNeoProgressHandler;
import com.cyteno.neo.data.SenaNeoSMAICommand;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentMainSetDeviceNameChanging extends Fragment implements InterfaceForFragment
{
	/**
	 * Cached instance; it stays null until newInstance is first called, so getFragment can return
	 * null.
	 */
	public static FragmentMainSetDeviceNameChanging fragment;
	
	public static FragmentMainSetDeviceNameChanging getFragment() { return fragment; }
	
	public static FragmentMainSetDeviceNameChanging newInstance()
	{
		// Creates the instance lazily and returns the same object on every later call.
		if (fragment == null)
			fragment = new FragmentMainSetDeviceNameChanging();
		
        return fragment;
    }
	
	public LinearLayout linearLayout;
	public ImageView ivDevice;
	public TextView tvDeviceName;
	
	@Override
	public void updateFragment()
	{
		// The progress bar is hidden before the data is read, so it goes away even if filling the
		// views fails below.
		SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
		SenaNeoData data = SenaNeoData.getData();

		// Any exception thrown while reading the data or setting the views is caught and ignored,
		// and the views keep their previous content.
		try
		{
			ivDevice.setImageDrawable(data.senaProducts.get(data.indexSenaProduct).productImage);

			// A protocol type of 2 takes the name from the static
			// SenaNeoSMAICommand.bluetoothDevicName; every other type reads it from
			// data.bluetoothDevice.
			if(data.getTypeURLSizeProtocolForIndexSenaProduct().type == 2){
				tvDeviceName.setText(SenaNeoSMAICommand.bluetoothDevicName);
			}else{
				tvDeviceName.setText(data.bluetoothDevice.deviceName);
			}

		}catch(Exception e){}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_main_set_device_name_changing, container, false);

		ivDevice = (ImageView) linearLayout.findViewById(R.id.iv_main_set_device_name_changing_device);
		tvDeviceName = (TextView) linearLayout.findViewById(R.id.tv_main_set_device_name_changing_device_name);

		return linearLayout;
	}

	@Override
	public void onResume()
	{
		// Views are refilled before super.onResume runs, so the latest data is shown on every
		// return to this screen.
		updateFragment();
		super.onResume();
	}

	@Override
	public void onDestroyView()
	{
	    super.onDestroyView();
	}
}
