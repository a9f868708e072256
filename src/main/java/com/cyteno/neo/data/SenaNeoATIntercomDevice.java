/*
 * Adds an intercom flag and a group flag to a Bluetooth device. copyWithSPMDevice() copies the
 * base fields and then sets intercom to 1, group to 0 and groupInformation to 0x8000 when the
 * copied device is not empty, or all three to 0 when it is.
 */
package com.cyteno.neo.data;

public class SenaNeoATIntercomDevice extends SenaNeoBluetoothDevice {
	public static final String KEY_INTERCOM_DEVICE_DEVICE_BDADDRESS = "KeyIntercomDeviceDeviceBDAddress";
	public static final String KEY_INTERCOM_DEVICE_DEVICE_NAME = "KeyIntercomDeviceDeviceName";
	public static final String KEY_INTERCOM_DEVICE_INTERCOM = "KeyIntercomDeviceIntercom";
	public static final String KEY_INTERCOM_DEVICE_GROUP = "KeyIntercomDeviceGroup";
	public static final String KEY_INTERCOM_DEVICE_GROUP_INFORMATION ="KeyIntercomDeviceGroupInformation";

	public int intercom;
	public int group;

	public SenaNeoATIntercomDevice() {
		initialize();
	}

	@Override
	public void initialize() {
		super.initialize();
		intercom = 0;
		group = 0;
	}

	public void copyWithIntercomDevice(final SenaNeoATIntercomDevice device) {
		copyWith(device);
		intercom = device.intercom;
		group = device.group;
		groupInformation = device.groupInformation;
	}

	public void copyWithSPMDevice(final SenaNeoSPMDevice device) {
		copyWith(device);
		if(isEmpty()) {
			intercom = 0;
			group = 0;
			groupInformation = 0;
		} else {
			intercom = 1;
			group = 0;
			groupInformation = 0x8000;
		}
	}

	public String getIntercomDeviceGroupInformationHexString() {
		// Formats the group field through the base class helper.
		return getGroupInformationHexString(group);
	}

	@Override
	public boolean equals(Object object) {
		SenaNeoATIntercomDevice obj = (SenaNeoATIntercomDevice) object;

		// Equal needs the base comparison plus matching intercom and group; groupInformation is
		// not compared.
		if (!super.equals(object))
			return false;

		if (intercom != obj.intercom)
			return false;

		return group == obj.group;
	}
}
