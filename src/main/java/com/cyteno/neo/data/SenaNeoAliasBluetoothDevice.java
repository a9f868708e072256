/*
 * Adds a user alias to a Bluetooth device. Both constructors start with a null alias: the
 * no-argument one through initialize(), and the other after the base constructor takes the name
 * and address. copyWithAliasDevice() copies the base fields and the alias.
 */
package com.cyteno.neo.data;

public class SenaNeoAliasBluetoothDevice extends SenaNeoBluetoothDevice {
	public static final String KEY_ALIAS_BLUETOOTH_DEVICE_DEVICE_NAME = "KeyAliasBluetoothDeviceDeviceName";
	public static final String KEY_ALIAS_BLUETOOTH_DEVICE_DEVICE_ALIAS = "KeyAliasBluetoothDeviceDeviceAlias";
	public static final String KEY_ALIAS_BLUETOOTH_DEVICE_DEVICE_BDADDRESS = "KeyAliasBluetoothDeviceDeviceBDAddress";
	public static final String KEY_ALIAS_BLUETOOTH_DEVICE_GROUP_INFORMATION = "KeyAliasBluetoothDeviceGroupInformation";
	
	public String deviceAlias;

	public SenaNeoAliasBluetoothDevice() {
		initialize();
	}

	public SenaNeoAliasBluetoothDevice(String initDeviceName, String initDeviceBDAddress) {
		super(initDeviceName, initDeviceBDAddress);
		deviceAlias = null;
	}

	@Override
	public void initialize() {
		super.initialize();
		deviceAlias = null;
	}

	public void copyWithAliasDevice(final SenaNeoAliasBluetoothDevice device) {
		copyWith(device);
		deviceAlias = device.deviceAlias;
	}
}
