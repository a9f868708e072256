/*
 * Shows the device image and its new name once renaming has finished, and routes the user to the
 * next screen when the button is tapped. The fragment is a lazily created static singleton.
 * onResume hides the progress bar and fills the views from the shared data object. The button's
 * listener sets a flag on that object and chooses the next mode from several checks made in a
 * fixed order.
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
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentMainSetDeviceNameFinished extends Fragment implements InterfaceForFragment
{
	/**
	 * Single shared instance; getFragment returns null until newInstance has run once.
	 */
	public static FragmentMainSetDeviceNameFinished fragment;
	
	public static FragmentMainSetDeviceNameFinished getFragment() { return fragment; }
	
	public static FragmentMainSetDeviceNameFinished newInstance()
	{
		if (fragment == null)
			fragment = new FragmentMainSetDeviceNameFinished();
		
        return fragment;
    }
	
	public LinearLayout linearLayout;
	public ImageView ivDevice;
	public TextView tvDeviceName;
	public TextView tvButton;
	
	@Override
	public void updateFragment()
	{
		SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
		SenaNeoData data = SenaNeoData.getData();
		
		try
		{
			// Any failure while reading product or device data is swallowed, and the views are
			// left unchanged.
			ivDevice.setImageDrawable(data.senaProducts.get(data.indexSenaProduct).productImage);
			tvDeviceName.setText(data.bluetoothDevice.deviceName);
		}
		catch (Exception e) {}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_main_set_device_name_finished, container, false);
		
		ivDevice = (ImageView) linearLayout.findViewById(R.id.iv_main_set_device_name_finished_device);
		tvDeviceName = (TextView) linearLayout.findViewById(R.id.tv_main_set_device_name_finished_device_name);
		
		tvButton = (TextView) linearLayout.findViewById(R.id.tv_main_set_device_name_finished_button);
        tvButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				SenaNeoData data = SenaNeoData.getData();
				// The flag is set before the next mode is chosen, so every branch below runs with
				// it already true.
				data.openSetDeviceName = true;
				// Checks run in priority order and the first match wins: the firmware notice, then
				// the Alexa intro, then the mode saved in FragmentMainSetDeviceName.modePrev when
				// the device address equals data.preconnectedDevices, and otherwise the
				// not-connected home screen.
				if (data.needToShowNotice())
					((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_FW_UPDATE_NOTICE);
				else if (SenaNeoData.getData().needToShowAlexa())
					((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_ALEXA_START_INTRO);
				else if (data.bluetoothDevice.deviceBDAddress.equals(data.preconnectedDevices))
					((InterfaceForActivity) getActivity()).switchMode(FragmentMainSetDeviceName.modePrev);
				else
					((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_MAIN_NOT_CONNECTED_HOME);
			}
        });

		return linearLayout;
	}

	@Override
	public void onResume() {
		// The views are refreshed before super.onResume, so stale content is replaced each time
		// the fragment resumes.
		updateFragment();
		super.onResume();
	}

	@Override
	public void onDestroyView()
	{
	    super.onDestroyView();
	}
}
