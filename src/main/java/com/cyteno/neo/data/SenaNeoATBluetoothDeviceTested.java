/*
 * Adds a test status to a Bluetooth device; initialize() starts it at TEST_STATUS_NOT_TESTED, and
 * copyWithTestedDevice() copies the base fields through copyWith() plus the status.
 */
package com.cyteno.neo.data;

public class SenaNeoATBluetoothDeviceTested extends SenaNeoBluetoothDevice {
	public static final int TEST_STATUS_INVALID = -1;
	public static final int TEST_STATUS_NOT_TESTED = 0;
	public static final int TEST_STATUS_TESTING = 1;
	public static final int TEST_STATUS_TESTED = 2;

	int testStatus;

	public SenaNeoATBluetoothDeviceTested() {
		initialize();
	}

	@Override
	public void initialize() {
		super.initialize();
		testStatus = TEST_STATUS_NOT_TESTED;
	}

	public void copyWithTestedDevice(final SenaNeoATBluetoothDeviceTested device) {
		copyWith(device);
		testStatus = device.testStatus;
	}

}
