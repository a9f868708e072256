package com.cyteno.neo.data;

import android.bluetooth.BluetoothSocket;
import android.os.Message;

import com.cyteno.senaneomotorcycles.FragmentHomeMenuMeshIntercom;
import java.util.ArrayList;

/**
 * Per-connection state for a headset driven over AT commands: pairing lists, call and stream
 * state, and seven volume channels each held as level, current, max and min. Product identity is
 * read from the SenaNeoData singleton on every call.
 */
public class SenaNeoATData
{
	public SenaNeoATIntercomSetting intercomSetting;

	public ArrayList<SenaNeoATIntercomDevice> pairingListIntercomDevices;
	public ArrayList<SenaNeoATIntercomDevice> pairingListIntercomDevicesEditing;

	public int pairingMode;

	public int hfpCallState[] = { 1, 1 };

	public int cipState;

	public int avrcpStatus;

	public int meshIntercomMode;

	public int meshIntercomMusicSharingInd;

	public int meshIntercom20MeshGrouping;
	boolean cancelledOnMeshGrouping;
	int modeOnMeshGrouping;

	public int ambientMode;

	public int voiceRecognitionMode;

	public int voiceRecognitionWhatCanISayMode;

	public int volumeIntercom;

	public int volumeFMRadio;

	public int volumeMusic;

	public int volumeAux;

	public int volumeAmbient;

	public int volumeHeadset;

	public int volumeMix;

	public int volumeIntercomCurrent;

	public int volumeFMRadioCurrent;

	public int volumeMusicCurrent;

	public int volumeAuxCurrent;

	public int volumeAmbientCurrent;

	public int volumeHeadsetCurrent;

	public int volumeMixCurrent;

	public int volumeIntercomMax;

	public int volumeFMRadioMax;

	public int volumeMusicMax;

	public int volumeAuxMax;

	public int volumeAmbientMax;

	public int volumeHeadsetMax;

	public int volumeMixMax;

	public int volumeIntercomMin;

	public int volumeFMRadioMin;

	public int volumeMusicMin;

	public int volumeAuxMin;

	public int volumeAmbientMin;

	public int volumeHeadsetMin;

	public int volumeMixMin;

	public int volumeBackground;
	public int volumeUniversalIntercom;

	public int volumeBackgroundCurrent;
	public int volumeUniversalIntercomCurrent;

	public int volumeBackgroundMax;
	public int volumeUniversalIntercomMax;

	public int volumeBackgroundMin;
	public int volumeUniversalIntercomMin;

	ThreadConnect threadConnect;

	/**
	 * The order of checks decides the result. url "1" overrides everything, then the SF family,
	 * then url "4", then the default rules. An SF product whose url is "4" therefore follows the
	 * SF rules. Example: SF, no sharing, Bluetooth intercom on, multitasking off gives false.
	 */
	public boolean isFMRadioEnabled()
	{
		boolean musicSharingOn = isMusicSharingOn();
		boolean meshIntercomOn = isMeshIntercomOn();
		boolean bluetoothIntercomOn = isBluetoothIntercomOn();
		isFMRadioOn();
		boolean musicOn = isMusicOn();

		isMusicEnabled();

		String url = SenaNeoData.getData().getTypeURLSizeProtocolForIndexSenaProduct().url;
		if (url.equals("1"))
		{
			// For url "1" FM is enabled only while supportedSF1Intercom() is false.
			return !supportedSF1Intercom();
		}

		if (isThisSFs())
		{
			boolean fmRadioSharingOn = isFMRadioSharingOn();
			// Music sharing wins over FM sharing when both report on.
			if (musicSharingOn)
			{
				return false;
			}
			else if (fmRadioSharingOn)
			{
				return true;
			}
			else
			{
				if (bluetoothIntercomOn)
				{
					if (isAudioMultitaskingSettingOn())
					{
						return !musicOn;
					}
					else
					{
						return false;
					}
				}
				else
				{
					return !musicOn;
				}
			}
		}
		else if (url.equals("4"))
		{
			return !meshIntercomOn;
		}
		else
		{
			if (musicSharingOn)
			{
				return false;
			}
			else
			{
				if (bluetoothIntercomOn)
				{
					if (isAudioMultitaskingSettingOn())
					{
						return true;
					}
					else
					{
						return false;
					}
				}
				else
				{
					return true;
				}
			}
		}
	}

	/**
	 * cipState 8 counts as sharing in any case. cipState 7 counts only while isMusicOn() is true.
	 */
	public boolean isMusicSharingOn()
	{
		if (isMusicOn())
		{
			if (cipState == 7)
			{
				return true;
			}
			else if (cipState == 8)
			{
				return true;
			}
		}
		else
		{
			if (cipState == 8)
			{
				return true;
			}
		}
		return false;
	}

	public boolean isMusicOn()
	{
		// Only avrcpStatus 3 and 9 count as music playing.
		if (avrcpStatus == 3 || avrcpStatus == 9)
		{
			return true;
		}
		return false;
	}

	public boolean isPhoneControlAvailable()
	{
		int type = SenaNeoData.getData().getTypeURLSizeProtocolForIndexSenaProduct().type;
		String url = SenaNeoData.getData().getTypeURLSizeProtocolForIndexSenaProduct().url;
		// Phone control is unavailable only when type is 1 and url is "4" together.
		return type != 1 || !url.equals("4");
	}

	public SenaNeoSenaProduct getCurrentSenaDevice()
	{
		SenaNeoData senaNeoData = SenaNeoData.getData();
		if (senaNeoData.senaProducts == null) return null;
		// Returns null when there is no product list or the index is outside it, so every
		// isThisXxx below must handle null.
		if (senaNeoData.indexSenaProduct > -1 && senaNeoData.indexSenaProduct < senaNeoData.senaProducts.size())
		{
			return senaNeoData.senaProducts.get(senaNeoData.indexSenaProduct);
		}
		return null;
	}

	public boolean isThis30K()
	{
		SenaNeoSenaProduct senaProduct = getCurrentSenaDevice();
		// With no current device this returns true, as does isThisKCAHX5M. The other model checks
		// return false.
		if (senaProduct == null) return true;
		return senaProduct.isThis30K();
	}

	public boolean isThisMomentumM()
	{
		SenaNeoSenaProduct senaProduct = getCurrentSenaDevice();
		if (senaProduct == null) return false;
		return senaProduct.isThisMomentumM();
	}

	public boolean isThisR1M()
	{
		SenaNeoSenaProduct senaProduct = getCurrentSenaDevice();
		if (senaProduct == null) return false;
		return senaProduct.isThisR1M();
	}

	public boolean isThisR1MCS()
	{
		SenaNeoSenaProduct senaProduct = getCurrentSenaDevice();
		if (senaProduct == null) return false;
		return senaProduct.isThisR1MCS();
	}

	public boolean isThisM1EVO()
	{
		SenaNeoSenaProduct senaProduct = getCurrentSenaDevice();
		if (senaProduct == null) return false;
		return senaProduct.isThisM1EVO();
	}

	public boolean isThisHD30K()
	{
		SenaNeoSenaProduct senaProduct = getCurrentSenaDevice();
		if (senaProduct == null) return false;
		return senaProduct.isThisHD30K();
	}

	public boolean isThisHDMomentumM()
	{
		SenaNeoSenaProduct senaProduct = getCurrentSenaDevice();
		if (senaProduct == null) return false;
		return senaProduct.isThisHDMomentumM();
	}

	public boolean isThisSFs()
	{
		SenaNeoSenaProduct senaProduct = getCurrentSenaDevice();
		if (senaProduct == null) return false;
		// Each check fetches the current device again, so all of them see the same index only if
		// nothing changes it meanwhile.
		return isThisSF1() || isThisSF2() || isThisSF4() || isThisAGVARK() || isThisSFR() || isThisLSE01();
	}

	public boolean isThisSF1()
	{
		SenaNeoSenaProduct senaProduct = getCurrentSenaDevice();
		if (senaProduct == null) return false;
		return senaProduct.isThisSF1();
	}

	public boolean isThisSF2()
	{
		SenaNeoSenaProduct senaProduct = getCurrentSenaDevice();
		if (senaProduct == null) return false;
		return senaProduct.isThisSF2();
	}

	public boolean isThisSF4()
	{
		SenaNeoSenaProduct senaProduct = getCurrentSenaDevice();
		if (senaProduct == null) return false;
		return senaProduct.isThisSF4();
	}

	public boolean isThisAGVARK()
	{
		SenaNeoSenaProduct senaProduct = getCurrentSenaDevice();
		if (senaProduct == null) return false;
		return senaProduct.isThisAGVARK();
	}

	public boolean isThisSFR()
	{
		SenaNeoSenaProduct senaProduct = getCurrentSenaDevice();
		if (senaProduct == null) return false;
		return senaProduct.isThisSFR();
	}

	public boolean isThisLSE01()
	{
		SenaNeoSenaProduct senaProduct = getCurrentSenaDevice();
		if (senaProduct == null) return false;
		return senaProduct.isThisLSE01();
	}

	public boolean isThisKCAHX5M()
	{
		SenaNeoSenaProduct senaProduct = getCurrentSenaDevice();
		if (senaProduct == null) return true;
		return senaProduct.isThisKCAHX5M();
	}

	/**
	 * functionValue 5 sets the levels and resets the Current copies, 0x10 sets the Max values and
	 * 0x11 sets the Min values. values needs at least seven entries. Slots 5 and 6 map to
	 * Background and UniversalIntercom on SF products and to Aux and Ambient otherwise. Returns
	 * false only when the selected set is unchanged. Any other functionValue changes nothing and
	 * returns true.
	 */
	public boolean setVolumes(int functionValue, int[] values)
	{
		SenaNeoData senaNeoData = SenaNeoData.getData();

		if (functionValue == 5)
		{
			//{ "Intercom", "FM Radio", "Headset", "Music", "Mix", "Aux", "Ambient" };
			//{ "Intercom", "FM Radio", "Headset", "Music", "Mix", "Background", "Universal Intercom" };
			if (senaNeoData.isThisSFs())
			{
				if (this.volumeIntercom == values[0] &&
						this.volumeFMRadio == values[1] && this.volumeHeadset == values[2] &&
						this.volumeMusic == values[3] && this.volumeMix == values[4] &&
						this.volumeBackground == values[5] && this.volumeUniversalIntercom == values[6]) {
					return false;
				}

				{
					this.volumeIntercom = values[0];
					this.volumeFMRadio = values[1];
					this.volumeHeadset = values[2];
					this.volumeMusic = values[3];
					this.volumeMix = values[4];
					this.volumeBackground = values[5];
					this.volumeUniversalIntercom = values[6];

					// A new level always overwrites the current value, so in-progress adjustments
					// are discarded.
					this.volumeIntercomCurrent = this.volumeIntercom;
					this.volumeFMRadioCurrent = this.volumeFMRadio;
					this.volumeHeadsetCurrent = this.volumeHeadset;
					this.volumeMusicCurrent = this.volumeMusic;
					this.volumeMixCurrent = this.volumeMix;
					this.volumeBackgroundCurrent = this.volumeBackground;
					this.volumeUniversalIntercomCurrent = this.volumeUniversalIntercom;
				}
			}
			else
			{
				if (this.volumeIntercom == values[0] &&
						this.volumeFMRadio == values[1] && this.volumeHeadset == values[2] &&
						this.volumeMusic == values[3] && this.volumeMix == values[4] &&
						this.volumeAux == values[5] && this.volumeAmbient == values[6]) {
					return false;
				}

				{
					this.volumeIntercom = values[0];
					this.volumeFMRadio = values[1];
					this.volumeHeadset = values[2];
					this.volumeMusic = values[3];
					this.volumeMix = values[4];
					this.volumeAux = values[5];
					this.volumeAmbient = values[6];

					this.volumeIntercomCurrent = this.volumeIntercom;
					this.volumeFMRadioCurrent = this.volumeFMRadio;
					this.volumeHeadsetCurrent = this.volumeHeadset;
					this.volumeMusicCurrent = this.volumeMusic;
					this.volumeMixCurrent = this.volumeMix;
					this.volumeAuxCurrent = this.volumeAux;
					this.volumeAmbientCurrent = this.volumeAmbient;
				}
			}
		}
		else if (functionValue == 0x10)
		{
			if (senaNeoData.isThisSFs())
			{
				if (this.volumeIntercomMax == values[0] &&
						this.volumeFMRadioMax == values[1] && this.volumeHeadsetMax == values[2] &&
						this.volumeMusicMax == values[3] && this.volumeMixMax == values[4] &&
						this.volumeBackgroundMax == values[5] &&
						this.volumeUniversalIntercomMax == values[6]) {
					return false;
				}

				{
					this.volumeIntercomMax = values[0];
					this.volumeFMRadioMax = values[1];
					this.volumeHeadsetMax = values[2];
					this.volumeMusicMax = values[3];
					this.volumeMixMax = values[4];
					this.volumeBackgroundMax = values[5];
					this.volumeUniversalIntercomMax = values[6];
				}
			}
			else
			{
				if (this.volumeIntercomMax == values[0] &&
						this.volumeFMRadioMax == values[1] && this.volumeHeadsetMax == values[2] &&
						this.volumeMusicMax == values[3] && this.volumeMixMax == values[4] &&
						this.volumeAuxMax == values[5] && this.volumeAmbientMax == values[6]) {
					return false;
				}

				{
					this.volumeIntercomMax = values[0];
					this.volumeFMRadioMax = values[1];
					this.volumeHeadsetMax = values[2];
					this.volumeMusicMax = values[3];
					this.volumeMixMax = values[4];
					this.volumeAuxMax = values[5];
					this.volumeAmbientMax = values[6];
				}
			}
		}
		else if (functionValue == 0x11)
		{
			if (senaNeoData.isThisSFs())
			{
				if (this.volumeIntercomMin == values[0] &&
						this.volumeFMRadioMin == values[1] && this.volumeHeadsetMin == values[2] &&
						this.volumeMusicMin == values[3] && this.volumeMixMin == values[4] &&
						this.volumeBackgroundMin == values[5] &&
						this.volumeUniversalIntercomMin == values[6]) {
					return false;
				}

				{
					this.volumeIntercomMin = values[0];
					this.volumeFMRadioMin = values[1];
					this.volumeHeadsetMin = values[2];
					this.volumeMusicMin = values[3];
					this.volumeMixMin = values[4];
					this.volumeBackgroundMin = values[5];
					this.volumeUniversalIntercomMin = values[6];
				}
			}
			else
			{
				if (this.volumeIntercomMin == values[0] &&
						this.volumeFMRadioMin == values[1] && this.volumeHeadsetMin == values[2] &&
						this.volumeMusicMin == values[3] && this.volumeMixMin == values[4] &&
						this.volumeAuxMin == values[5] && this.volumeAmbientMin == values[6]) {
					return false;
				}

				{
					this.volumeIntercomMin = values[0];
					this.volumeFMRadioMin = values[1];
					this.volumeHeadsetMin = values[2];
					this.volumeMusicMin = values[3];
					this.volumeMixMin = values[4];
					this.volumeAuxMin = values[5];
					this.volumeAmbientMin = values[6];
				}
			}
		}

		return true;
	}

	public boolean supportedSF1Intercom()
	{
		SenaNeoSenaDeviceVersion senaDeviceVersion = new SenaNeoSenaDeviceVersion();
		senaDeviceVersion.versionMajor = 1;
		senaDeviceVersion.versionMinor = 1;

		SenaNeoData senaData = SenaNeoData.getData();

		// True only when compare() against version 1.1 (with flag true) returns a positive result.
		int result = senaData.bluetoothDeviceVersion.compare(senaDeviceVersion, true);
		return result > 0;
	}

	public void startThreadConnect(BluetoothSocket bluetoothSocket) {
		threadConnect = new ThreadConnect(bluetoothSocket);
		threadConnect.start();
	}

	public void recoverPairingListIntercomDevicesFromPairingListIntercomDevicesEditing() {
		SenaNeoData.getData();
		copyIntercomDevicesWithIntercomDevices(pairingListIntercomDevices, pairingListIntercomDevicesEditing, 0);
	}

	/**
	 * Builds one "PD" command per intercom slot, numbered from 1. A slot whose intercom is 0 is
	 * sent as a zero address, for example index 2 gives "PD,3,000000000000,0,0000". Commas are
	 * stripped from the name because comma separates the fields. The return value is the total
	 * list size, including entries the caller already had.
	 */
	public int getATCommandGroupIntercom(ArrayList<String> groupCmds) {
		SenaNeoData senaNeoData = SenaNeoData.getData();
		for (int i = 0; i < intercomSetting.intercomDevices.size(); i++) {
			String groupCmd;
			if (intercomSetting.intercomDevices.get(i).intercom == 0) {
				// Empty Device
				groupCmd = "PD," + (i + 1) + ",000000000000,0,0000";
			} else {
				groupCmd = "PD," + (i + 1) + "," + intercomSetting.intercomDevices.get(i).deviceBDAddress + ",";
				String bluetoothDeviceName = senaNeoData.getBluetoothDeviceNameIncludingAlias(intercomSetting.intercomDevices.get(i), false);
				groupCmd += removeComma(bluetoothDeviceName) + ",";
				groupCmd += intercomSetting.intercomDevices.get(i).getIntercomDeviceGroupInformationHexString();
			}

			groupCmds.add(groupCmd);
		}

		return groupCmds.size();
	}

	/**
	 * Same format as getATCommandGroupIntercom but with the "PDL" prefix, built from the editing
	 * list.
	 */
	public int getATCommandPairingList(ArrayList<String> pairingListCmds) {
		SenaNeoData senaNeoData = SenaNeoData.getData();
		for (int i = 0; i < pairingListIntercomDevicesEditing.size(); i++) {
			String groupCmd;
			if (pairingListIntercomDevicesEditing.get(i).intercom == 0) {
				// Empty Device
				groupCmd = "PDL," + (i + 1) + ",000000000000,0,0000";
			} else {
				groupCmd = "PDL," + (i + 1) + "," + pairingListIntercomDevicesEditing.get(i).deviceBDAddress + ",";
				String bluetoothDeviceName = senaNeoData.getBluetoothDeviceNameIncludingAlias(pairingListIntercomDevicesEditing.get(i), false);
				groupCmd += removeComma(bluetoothDeviceName) + ",";
				groupCmd += pairingListIntercomDevicesEditing.get(i).getIntercomDeviceGroupInformationHexString();
			}

			pairingListCmds.add(groupCmd);
		}

		return pairingListCmds.size();
	}

	/**
	 * Only the address and name are copied.
	 */
	public void setSPMDeviceFromPairingListIntercomDevice(SenaNeoSPMDevice spmDevice, SenaNeoATIntercomDevice intercomDevice)
	{
		spmDevice.setDeviceBDAddress(intercomDevice.deviceBDAddress);
		spmDevice.deviceName = intercomDevice.deviceName;
	}

	public void setSPMDeviceFromPairingListIntercomDeviceAt(SenaNeoSPMDevice spmDevice, int pairingListIntercomDevicesIndex)
	{
		setSPMDeviceFromPairingListIntercomDevice(spmDevice, pairingListIntercomDevices.get(pairingListIntercomDevicesIndex));
	}

	public void syncSPMRecordsAndPairingList() {
		syncSPMRecordsAndPairingList(false);
	}

	/**
	 * The confirm flag is stored before any write so later handling can read it. SPM records are
	 * loaded only when none are cached. threadConnect must already be started, because it is used
	 * without a null check.
	 */
	public void syncSPMRecordsAndPairingList(boolean confirm) {
		SenaNeoData senaNeoData = SenaNeoData.getData();
		senaNeoData.syncSPMRecordAndPairingListWithConfirm = confirm;
		if (senaNeoData.spmRecords.size() == 0) {
			senaNeoData.readSPMRecords();
		}

		int bluetoothDeviceSPMRecordIndex = senaNeoData.getSPMRecordIndexForBluetoothDevice();
		if (bluetoothDeviceSPMRecordIndex == -1)
		{
			// No SPM record for the current bluetooth device.
			pairingListIntercomDevices.clear();
			SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);

			threadConnect.write(17);

			setPairingListIntercomDevicesEditing();
		}
		else
		{
			if (senaNeoData.spmRecords.get(bluetoothDeviceSPMRecordIndex).spmDevice.changed)
			{
				// A changed record causes command 16 only when the editing list was actually
				// updated.
				if (updatePairingListIntercomDevicesEditingWithSPMRecords())
				{
					recoverPairingListIntercomDevicesFromPairingListIntercomDevicesEditing();
					threadConnect.write(16);
				}
			}
			else
			{
				pairingListIntercomDevices.clear();
				SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1001, null);

				threadConnect.write(17);

				setPairingListIntercomDevicesEditing();
			}
		}
	}

	/**
	 * Passes the status to the handler as message 9, with the value in obj.
	 */
	public void sendMessageOfRemoteControlStatusChange(int remoteControlStatus) {
		Message message = handler.obtainMessage();
		message.what = 9;
		message.obj = new Integer(remoteControlStatus);
		handler.sendMessage(message);
	}

	public void applyRemoteControlStatusChange(int remoteControlStatus) {
		SenaNeoData senaData = SenaNeoData.getData();

		String url = senaData.getTypeURLSizeProtocolForIndexSenaProduct().url;

		// Ignore status changes while the connection thread is in one of these states.
		if (threadConnect != null) {
			if (threadConnect.m_status == 2000 ||
				threadConnect.m_status == 2001 ||
				threadConnect.m_status == 2002) {
				return;
			}
		}

		switch (remoteControlStatus) {
			case 38:
				if (meshIntercomMusicSharingInd == 1)
				{
					SenaNeoHandler.getSenaNeoHandler().triggerHandler(1006, null);
				}
				else
				{
					// For url "4" the status is applied once and the method returns, so the
					// cooldown reset below is skipped.
					if (url.equals("4"))
					{
						applyRemoteControlStatus();
						return;
					}
					else
					{
						SenaNeoHandler.getSenaNeoHandler().triggerHandler(1005, null);
					}
				}

				// When the cooldown is set, 1004 fires here and again through
				// applyRemoteControlStatus().
				if (senaData.cooldownMusicSharing)
				{
					senaData.cooldownMusicSharing = false;

					SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004, null);
				}

				applyRemoteControlStatus();
				break;

			case 40:
				if (meshIntercom20MeshGrouping == 1)
				{
					applyRemoteControlStatus();

					{
						// The previous mode and cancel flag are saved before being overwritten, so
						// the popup decision uses the state from before this event.
						int previousModeOnMeshGrouping = modeOnMeshGrouping;
						boolean previousCancelledOnMeshGrouping = cancelledOnMeshGrouping;
						modeOnMeshGrouping = 3;
						cancelledOnMeshGrouping = false;

						FragmentHomeMenuMeshIntercom fragmentHomeMenuMeshIntercom = FragmentHomeMenuMeshIntercom.getFragment();
						if (fragmentHomeMenuMeshIntercom != null)
						{
							fragmentHomeMenuMeshIntercom.triggerHandler(0x16, null);
						}
						// The popup is shown only when grouping previously ran in mode 1
						// uncancelled, the mesh mode is 1 and the app mode is 60.
						if (previousModeOnMeshGrouping == 1 && !previousCancelledOnMeshGrouping && meshIntercomMode == 1)
						{
							if (senaData.getMode() == 60)
							{
								senaData.showPopup(1, null);
							}
						}
					}
				}
				else
				{
					applyRemoteControlStatus();

					{
						// Outside grouping the grouping mode follows the current mesh mode.
						modeOnMeshGrouping = meshIntercomMode;
						cancelledOnMeshGrouping = false;
						FragmentHomeMenuMeshIntercom fragmentHomeMenuMeshIntercom = FragmentHomeMenuMeshIntercom.getFragment();
						if (fragmentHomeMenuMeshIntercom != null)
						{
							fragmentHomeMenuMeshIntercom.triggerHandler(0, null);
						}
					}
				}

				applyRemoteControlStatus();
				break;

			case 41:
				SenaNeoData.getData().showPopup(30, null);
				applyRemoteControlStatus();
				break;

			default:
				applyRemoteControlStatus();
				break;
		}
	}

	public void sendMessageOfStatesChange() {
		// A pending message 6 is dropped first, so a burst of changes leaves one queued message.
		if (handler.hasMessages(6)) {
			handler.removeMessages(6);
		}
		Message message = handler.obtainMessage();
		message.what = 6;
		handler.sendMessage(message);
	}

	public void applyStatesChange() {
		SenaNeoData senaNeoData = SenaNeoData.getData();
		applyRemoteControlStatus();

		try
		{
			// Actions with repeat 0 are queued only until marked called. Repeating actions are
			// queued every time their constraint passes.
			for (int i = 0; i < senaNeoData.deviceSettingActions.size(); i++)
			{
				SenaNeoDeviceSettingAction deviceSettingAction = senaNeoData.deviceSettingActions.get(i);
				SenaNeoDeviceSettingOperation currentOP = null;
				if (deviceSettingAction.repeat == 0)
				{
					if (!deviceSettingAction.called)
					{
						currentOP = senaNeoData.deviceSettingOperations.get(deviceSettingAction.userPSKey);
					}
				} else
				{
					currentOP = senaNeoData.deviceSettingOperations.get(deviceSettingAction.userPSKey);
				}

				if (currentOP != null) {
					if (currentOP.constraint.checkEnabled(senaNeoData, -1))
					{
						threadConnect.m_idx_operations.add(Integer.valueOf(deviceSettingAction.userPSKey));
					}
				}
			}

			// Command 20 is written whenever the queue is non-empty, including operations left
			// from earlier calls.
			if (threadConnect.m_idx_operations.size() > 0)
			{
				threadConnect.write(20);

			}
		}
		catch (Exception e)
		{
		}
	}

	public int getPhoneStatus()
	{
		// A slot holding 1 is skipped. The first slot wins otherwise, and the second is returned
		// even if it is also 1.
		if (hfpCallState[0] != 1)
		{
			return hfpCallState[0];
		}
		else
		{
			return hfpCallState[1];
		}
	}

	public boolean getEnabledStatusAllCommands()
	{
		int p1 = getPhoneStatus();
		// All commands are enabled only when every listed mode and the phone status equal 1.
		if (ambientMode != 1) return false;
		if (voiceRecognitionWhatCanISayMode != 1) return false;
		if (voiceRecognitionMode != 1) return false;
		if (pairingMode != 1) return false;

		if (p1 != 1) return false;

		return true;
	}

	public void applyRemoteControlStatus() {
		SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004, null);
	}
}
