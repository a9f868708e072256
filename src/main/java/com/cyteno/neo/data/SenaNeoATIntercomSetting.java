/*
 * Keeps a device's intercom peers in three lists: intercomDevices holds the stored entries,
 * intercomDevicesForDisplay holds copies of only the non-empty ones, and intercomDevicesEditing is
 * a nine-slot working copy. setIntercomDevicesEditing() fills the working copy, grouping edits
 * change it, isModified() compares it against the stored list, and
 * recoverFromIntercomDevicesEditing() copies it back.
 */
package com.cyteno.neo.data;

import java.util.ArrayList;
import java.util.Collections;

public class SenaNeoATIntercomSetting {
	public static final int INTERCOM_SETTING_INTERCOM_DEVICE_DEFAULT_COUNT = 9;
	public static final int INTERCOM_SETTING_GROUP_DEFAULT_COUNT = 7;
	public static final String KEY_INTERCOM_SETTING_DEVICE_NAME = "KeyIntercomSettingDeviceName";
	public static final String KEY_INTERCOM_SETTING_DEVICE_BDADDRESS = "KeyIntercomSettingDeviceBDAddress";
	public static final String KEY_INTERCOM_SETTING_NAME = "KeyIntercomSettingName";
	public static final String KEY_INTERCOM_SETTING_DEVICE_GROUP_INFORMATION ="KeyIntercomSettingDeviceGroupInformation";

	public SenaNeoBluetoothDevice device;
	public ArrayList<SenaNeoATIntercomDevice> intercomDevices;
	public ArrayList<SenaNeoATIntercomDevice> intercomDevicesForDisplay;
	public ArrayList<SenaNeoATIntercomDevice> intercomDevicesEditing;
	public String name;

	public boolean modified = false;

	/**
	 * Leaves the three lists null; isEmpty() and isModified() allow that, but the other list
	 * methods need resetArrayList() or the named constructor first.
	 */
	public SenaNeoATIntercomSetting() {
		name = null;
		device = new SenaNeoBluetoothDevice();
	}

	public SenaNeoATIntercomSetting(String newName) {
		name = newName;
		device = new SenaNeoBluetoothDevice();
		intercomDevices = new ArrayList<SenaNeoATIntercomDevice>();
		intercomDevicesForDisplay = new ArrayList<SenaNeoATIntercomDevice>();
		intercomDevicesEditing = new ArrayList<SenaNeoATIntercomDevice>();
	}

	public void resetArrayList() {
		// nCopies puts one shared instance in all nine slots, so slots are replaced with set()
		// rather than edited in place.
		intercomDevices = new ArrayList<SenaNeoATIntercomDevice>(Collections.nCopies(INTERCOM_SETTING_INTERCOM_DEVICE_DEFAULT_COUNT, new SenaNeoATIntercomDevice()));
		intercomDevicesForDisplay = new ArrayList<SenaNeoATIntercomDevice>(Collections.nCopies(INTERCOM_SETTING_INTERCOM_DEVICE_DEFAULT_COUNT, new SenaNeoATIntercomDevice()));
		intercomDevicesEditing = new ArrayList<SenaNeoATIntercomDevice>(Collections.nCopies(INTERCOM_SETTING_INTERCOM_DEVICE_DEFAULT_COUNT, new SenaNeoATIntercomDevice()));
	}

	public boolean isEmpty() {
		return (null == intercomDevices) || (intercomDevices.size() < 1);
	}

	public void setIntercomDevicesForDisplay() {
		intercomDevicesForDisplay.clear();
		for (int i = 0; i < intercomDevices.size(); i++) {
			// Copies only non-empty entries, in order: if slots 0 and 3 are filled, the display
			// list gets two entries.
			if (!intercomDevices.get(i).isEmpty()) {
				SenaNeoATIntercomDevice newDevice = new SenaNeoATIntercomDevice();
				newDevice.copyWithIntercomDevice(intercomDevices.get(i));
				intercomDevicesForDisplay.add(newDevice);
			}
		}
	}

	public void setIntercomDevicesEditing(SenaNeoBluetoothDevice device, int index) {
		modified = false;

		// Adopts the given device only while this setting's own device is still empty.
		if (this.device.isEmpty()) {
			if (device != null) {
				this.device.copyWith(device);
			}
		}

		intercomDevicesEditing = new ArrayList<SenaNeoATIntercomDevice>(Collections.nCopies(INTERCOM_SETTING_INTERCOM_DEVICE_DEFAULT_COUNT, new SenaNeoATIntercomDevice()));
		// Each stored slot gets a fresh copy, or an empty device for an empty entry; more than
		// nine stored entries would make set() throw.
		for (int i = 0; i < intercomDevices.size(); i++) {
			SenaNeoATIntercomDevice newDevice = new SenaNeoATIntercomDevice();
			if (!intercomDevices.get(i).isEmpty()) {
				newDevice.copyWithIntercomDevice(intercomDevices.get(i));
			}
			intercomDevicesEditing.set(i, newDevice);
		}
	}

	public int getCountGroup() {
		int countGroup = 0;
		for (int index = 0; index < intercomDevicesEditing.size(); index++) {
			if (!intercomDevicesEditing.get(index).isEmpty()) {
				if (intercomDevicesEditing.get(index).group == 1)
					countGroup++;
			}
		}
		return countGroup;
	}

	/**
	 * True when at least seven non-empty devices are grouped, or when none has group 0: three
	 * devices all in group 1 give true, while any one with group 0 gives false.
	 */
	public boolean setSelectedGroupButton() {
		final int countGroup = getCountGroup();
		if (countGroup >= INTERCOM_SETTING_GROUP_DEFAULT_COUNT) {
			return true;
		}

		for (int index = 0; index < intercomDevicesEditing.size(); index++) {
			if (!intercomDevicesEditing.get(index).isEmpty()) {
				if (intercomDevicesEditing.get(index).group == 0)
					return false;
			}
		}

		return true;
	}

	public void recoverFromIntercomDevicesEditing() {
		// Copies only up to the shorter of the two lists.
		for (int i = 0; (i < intercomDevices.size()) && (i < intercomDevicesEditing.size()); i++) {
			SenaNeoATIntercomDevice newDevice = new SenaNeoATIntercomDevice();
			newDevice.copyWithIntercomDevice(intercomDevicesEditing.get(i));
			intercomDevices.set(i, newDevice);
		}
	}

	public boolean isModified() {
		if (null == intercomDevices || null == intercomDevicesEditing) {
			return false;
		}

		if (intercomDevices.size() != intercomDevicesEditing.size()) {
			return true;
		}

		for (int index = 0; index < intercomDevices.size(); index++) {
			if (!intercomDevices.get(index).equals(intercomDevicesEditing.get(index))) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Touches only devices whose getGroupable() is 1; joining a group fills at most seven, so with
	 * nine groupable devices the first seven get 1 and the last two get 0.
	 */
	public void setGroupAllIntercomDevicesEditing(int group) {
		int groupCount = 0;
		for (int index = 0; index < intercomDevicesEditing.size(); index++) {
			final SenaNeoATIntercomDevice device = intercomDevicesEditing.get(index);
			if (device.getGroupable() == 1) {
				if (group == 1) {
					if (groupCount < INTERCOM_SETTING_GROUP_DEFAULT_COUNT) {
						device.group = group;
						groupCount++;
					} else {
						device.group = 0;
					}
				} else {
					device.group = group;
				}
			}
		}
	}
}
