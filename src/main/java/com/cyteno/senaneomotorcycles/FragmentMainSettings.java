/*
 * Builds the settings screen, whose content depends on the device connection state held in the
 * shared data object. onCreateView inflates the layout, keeps references to its rows and wires
 * each tappable row to a mode switch through the hosting activity. updateFragment, called from
 * onResume, clears state cached in FragmentSettingsDeviceSettings and then calls setContent.
 * setContent shows either the connected panel, with name, firmware status, Alexa row and edit
 * permissions, or the not-connected panel. onDestroyView clears every view reference, because the
 * static singleton instance outlives its views.
 */
package com.cyteno.senaneomotorcycles;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;

import com.cyteno.neo.data.SenaNeoData;
import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.neo.ui.InterfaceForFragment;

public class FragmentMainSettings extends Fragment implements InterfaceForFragment
{
	/**
	 * Lazily created singleton; isNull reports whether it has been created yet.
	 */
	private static FragmentMainSettings fragment;
	
	public static FragmentMainSettings getFragment() { return fragment; }
	
	public static FragmentMainSettings newInstance()
	{
		if (fragment == null)
			fragment = new FragmentMainSettings();
		return fragment;
    }
	
	public static boolean isNull() { return fragment == null; }
	
	/**
	 * Mode that the close button switches back to. It is static, so its value is shared across
	 * instances.
	 */
	public static int modePrev = 0;
	
	LinearLayout linearLayout;
	LinearLayout llDeviceStatus;
	LinearLayout llNotConnectedStatus;
	ImageView ivClose;
	ConstraintLayout llDeviceName;
	TextView tvDeviceNameTitle;
	TextView tvDeviceName;
	ImageView ivDeviceNameEdit;
	ConstraintLayout llFirmwareVersion;
	TextView tvFirmwareVersionTitle;
	TextView tvFirmwareVersion;
	ImageView ivFirmwareVersion;
	TextView tvFirmwareVersion2;
	LinearLayout llDeviceSettings;
	ImageView ivDeviceSettings;
	TextView tvDeviceSettings;
	LinearLayout llDeviceSettingsDivider;
	LinearLayout llUpdateFW;
	ImageView ivUpdateFW;
	TextView tvUpdateFW;
	TextView tvUpdateFWUpdate;
	LinearLayout llAmazonAlexa;
	ImageView ivAmazonAlexa;
	TextView tvAmazonAlexa;
	TextView tvAmazonAlexaThickDivider;
	LinearLayout llHelpCenter;
	ImageView ivHelpCenter;
	TextView tvHelpCenter;
	LinearLayout llHelpCenterDivider;
	
	/**
	 * All view fields must be bound by onCreateView first; otherwise the first view access throws
	 * NullPointerException, which updateFragment catches.
	 */
	public void setContent()
	{
		SenaNeoData data = SenaNeoData.getData();
		
		// Only a status of exactly 16 shows the connected panel; every other value goes to the
		// not-connected branch.
		if (data.bluetoothAutoConnectStatus == 16)
		{
			llDeviceStatus.setVisibility(View.VISIBLE);
			llNotConnectedStatus.setVisibility(View.GONE);
			llDeviceSettings.setEnabled(true);
			
			tvDeviceName.setText(data.bluetoothDevice.deviceName);
			tvFirmwareVersion.setText("v" + data.bluetoothDeviceVersion.getVersionString(false));
			// A negative compare result means the device firmware is older than the product's
			// latest version. In that case the firmware row is enabled, the update text and icon
			// are shown and the update badge is made visible.
			if (data.bluetoothDeviceVersion.compare(data.senaProducts.get(data.indexSenaProduct).latestVersion, true) < 0)
			{
				tvFirmwareVersion.setEnabled(true);
				llFirmwareVersion.setEnabled(true);
				tvFirmwareVersion2.setText(getContext().getResources().getText(R.string.fw_update_popup_ota_latest_info_2));
				tvFirmwareVersion2.setTextColor(getContext().getResources().getColor(R.color.text_all_rounded_text_box_enabled, null));
				ivFirmwareVersion.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_noti_18_update, null));
				tvUpdateFWUpdate.setVisibility(View.VISIBLE);
			}
			else if (!data.needToDoOTA() && data.senaProducts.get(data.indexSenaProduct).otaLanguages.size() <= 0)
			{
				tvFirmwareVersion.setEnabled(false);
				llFirmwareVersion.setEnabled(false);
				tvFirmwareVersion2.setText(getContext().getResources().getText(R.string.fw_update_popup_ota_latest_info));
				tvFirmwareVersion2.setTextColor(getContext().getResources().getColor(R.color.text_card_content, null));
				ivFirmwareVersion.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_noti_18_nor, null));
				tvUpdateFWUpdate.setVisibility(View.GONE);
			}
			else
			{
				// The version text is greyed out, but the row stays enabled, so a tap still
				// reaches the firmware home screen.
				tvFirmwareVersion.setEnabled(false);
				llFirmwareVersion.setEnabled(true);
				tvFirmwareVersion2.setText(getContext().getResources().getText(R.string.fw_update_popup_ota_latest_info));
				tvFirmwareVersion2.setTextColor(getContext().getResources().getColor(R.color.text_card_content, null));
				ivFirmwareVersion.setImageDrawable(getContext().getResources().getDrawable(R.drawable.ic_noti_18_nor, null));
				tvUpdateFWUpdate.setVisibility(View.VISIBLE);
			}
			
			// The Alexa row and its thick divider are shown together only when the Alexa type is
			// 1, and hidden together otherwise.
			if(data.getTypeURLSizeAlexaForIndexSenaProduct().type == 1)
			{
				llAmazonAlexa.setVisibility(View.VISIBLE);
				tvAmazonAlexaThickDivider.setVisibility(View.VISIBLE);
			}
			else
			{
				llAmazonAlexa.setVisibility(View.GONE);
				tvAmazonAlexaThickDivider.setVisibility(View.GONE);
			}
			
			int waType = data.getTypeURLSizeWAForIndexSenaProduct().type;
			
			// Drops the device-settings fragment's adapter reference if that fragment exists;
			// without this check a null getFragment would throw.
			if (FragmentSettingsDeviceSettings.getFragment() != null)
				FragmentSettingsDeviceSettings.getFragment().listAdapterDeviceSetting = null;
			// For a read-only device the edit icon is made INVISIBLE rather than GONE, so it keeps
			// its space in the layout, and the name is disabled.
			if (data.bluetoothDeviceReadOnly)
			{
				tvDeviceName.setEnabled(false);
				ivDeviceNameEdit.setVisibility(View.INVISIBLE);
			}
			else
			{
				tvDeviceName.setEnabled(true);
				ivDeviceNameEdit.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			// The connect thread starts only when both low bits are clear: status 4 gives 4 & 3 =
			// 0 and starts it, while status 1 or 2 gives a nonzero result and skips it.
			if ((data.bluetoothAutoConnectStatus & 3) == 0)
				data.startThreadTryToConnectToBluetoothDeviceForMySpin();
			
			llDeviceStatus.setVisibility(View.GONE);
			llNotConnectedStatus.setVisibility(View.VISIBLE);
			llDeviceSettings.setEnabled(false);
			
			// In the disconnected state the Alexa row, its divider and the update badge are always
			// hidden, whatever the product supports.
			llAmazonAlexa.setVisibility(View.GONE);
			tvAmazonAlexaThickDivider.setVisibility(View.GONE);
			tvUpdateFWUpdate.setVisibility(View.GONE);
		}
		// This check runs last, so when actions are disabled it overrides the enabled state set in
		// either branch above for the name and the edit icon.
		if(!data.getActionEnabled()){
			tvDeviceName.setEnabled(false); ivDeviceNameEdit.setEnabled(false);
		} else
			ivDeviceNameEdit.setEnabled(true);
	}
	
	@Override
	public void updateFragment()
	{
		try
		{
			// Clears the saved scroll state of the device-settings list before the content is
			// rebuilt, if that fragment exists.
			if (FragmentSettingsDeviceSettings.getFragment() != null)
				FragmentSettingsDeviceSettings.getFragment().recyclerViewState = null;
			setContent();
		}
		catch (NullPointerException e){Log.e("zo", "Exception : "+e.toString());}
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		linearLayout = (LinearLayout) inflater.inflate(R.layout.fragment_main_setting, container, false);
		
		llDeviceStatus = (LinearLayout) linearLayout.findViewById(R.id.ll_main_setting_device_status_content);
		llNotConnectedStatus = (LinearLayout) linearLayout.findViewById(R.id.ll_main_setting_device_status_not_connected_content);
		
		ivClose = (ImageView) linearLayout.findViewById(R.id.iv_main_setting_close);
		ivClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				((InterfaceForActivity) getActivity()).switchMode(modePrev);
			}
		});
		llDeviceName = (ConstraintLayout) linearLayout.findViewById(R.id.ll_main_setting_device_name);
		tvDeviceNameTitle = (TextView) linearLayout.findViewById(R.id.tv_main_setting_device_name_title);
		tvDeviceName = (TextView) linearLayout.findViewById(R.id.tv_main_setting_device_name);
		tvDeviceName.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				SenaNeoData data = SenaNeoData.getData();
				// Both the name text and the edit icon open popup 18, and only while actions are
				// enabled; this guard repeats the check made in setContent.
				if(!data.getActionEnabled()) return;
			data.showPopup(18, null);
			}
		});
		ivDeviceNameEdit = (ImageView) linearLayout.findViewById(R.id.iv_main_setting_device_name_edit);
		ivDeviceNameEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				SenaNeoData data = SenaNeoData.getData();
				if(!data.getActionEnabled()) return;
			data.showPopup(18, null);
			}
		});
		llFirmwareVersion = (ConstraintLayout) linearLayout.findViewById(R.id.ll_main_setting_firmware_version);
		// The firmware row and the update row lead to the same firmware home mode.
		llFirmwareVersion.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_DEVICE_SETTINGS_FW_HOME);
			}
		});
		tvFirmwareVersionTitle = (TextView) linearLayout.findViewById(R.id.tv_main_setting_firmware_version_title);
		tvFirmwareVersion = (TextView) linearLayout.findViewById(R.id.tv_main_setting_firmware_version);
		ivFirmwareVersion = (ImageView) linearLayout.findViewById(R.id.iv_main_setting_firmware_version);
		tvFirmwareVersion2 = (TextView) linearLayout.findViewById(R.id.tv_main_setting_firmware_version_2);
		llDeviceSettings = (LinearLayout) linearLayout.findViewById(R.id.ll_main_setting_content_device_settings);
		ivDeviceSettings = (ImageView) linearLayout.findViewById(R.id.iv_main_setting_content_device_settings);
		tvDeviceSettings = (TextView) linearLayout.findViewById(R.id.tv_main_setting_content_device_settings);
		llDeviceSettingsDivider = (LinearLayout) linearLayout.findViewById(R.id.ll_main_setting_content_device_settings_divider);
		llDeviceSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_DEVICE_SETTINGS);
			}
		});
		llUpdateFW = (LinearLayout) linearLayout.findViewById(R.id.ll_main_setting_content_update_fw);
		ivUpdateFW = (ImageView) linearLayout.findViewById(R.id.iv_main_setting_content_update_fw);
		tvUpdateFW = (TextView) linearLayout.findViewById(R.id.tv_main_setting_content_update_fw);
		tvUpdateFWUpdate = (TextView) linearLayout.findViewById(R.id.tv_main_setting_content_update_fw_update);
		llUpdateFW.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_DEVICE_SETTINGS_FW_HOME);
			}
		});
		llAmazonAlexa = (LinearLayout) linearLayout.findViewById(R.id.ll_main_setting_content_amazon_alexa);
		ivAmazonAlexa = (ImageView) linearLayout.findViewById(R.id.iv_main_setting_content_amazon_alexa);
		tvAmazonAlexa = (TextView) linearLayout.findViewById(R.id.tv_main_setting_content_amazon_alexa);
		tvAmazonAlexaThickDivider = (TextView) linearLayout.findViewById(R.id.tv_main_setting_content_amazon_alexa_thick_divider);
		llAmazonAlexa.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_ALEXA_START);
			}
		});
		llHelpCenter = (LinearLayout) linearLayout.findViewById(R.id.ll_main_setting_content_help_center);
		ivHelpCenter = (ImageView) linearLayout.findViewById(R.id.iv_main_setting_content_help_center);
		tvHelpCenter = (TextView) linearLayout.findViewById(R.id.tv_main_setting_content_help_center);
		llHelpCenterDivider = (LinearLayout) linearLayout.findViewById(R.id.ll_main_setting_content_help_center_divider);
		llHelpCenter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v)
			{
				((InterfaceForActivity) getActivity()).switchMode(SenaNeoData.MODE_SETTINGS_HELP_CENTER);
			}
		});
		
		return linearLayout;
	}
	
	@Override
	public void onResume()
	{
		// Refreshes the content before super.onResume, so each return to the screen reflects the
		// current connection state.
		updateFragment();
		super.onResume();
	}
	
	@Override
	public void onDestroyView()
	{
	    super.onDestroyView();
	    // Every view reference is set to null here, because the static instance is kept after its
	    // view hierarchy is destroyed; any later updateFragment call then fails at the first view
	    // and is logged.
	    linearLayout = null;
		llDeviceStatus = null;
		llNotConnectedStatus = null;
	    ivClose = null;
	    llDeviceName = null;
		tvDeviceNameTitle = null;
		tvDeviceName = null;
		ivDeviceNameEdit = null;
		llFirmwareVersion = null;
		tvFirmwareVersionTitle = null;
		tvFirmwareVersion = null;
		ivFirmwareVersion = null;
		tvFirmwareVersion2 = null;
		llDeviceSettings = null;
		ivDeviceSettings = null;
		tvDeviceSettings = null;
		llDeviceSettingsDivider = null;
		llUpdateFW = null;
		ivUpdateFW = null;
		tvUpdateFW = null;
		tvUpdateFWUpdate = null;
		llAmazonAlexa = null;
		ivAmazonAlexa = null;
		tvAmazonAlexa = null;
		tvAmazonAlexaThickDivider = null;
		llHelpCenter = null;
		ivHelpCenter = null;
		tvHelpCenter = null;
		llHelpCenterDivider = null;
	}
}
