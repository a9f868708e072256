/*
 * Stores an intercom peer as a BD address, a link index, a pairing-list index and a
 * universal-intercom flag. Indices arrive 1-based and are kept 0-based by setDevice(), and
 * isDeviceChanged() compares in that same 1-based form. initialize() sets the address to
 * "000000000000", the value isDeviceInitialized() looks for.
 */
package com.cyteno.neo.data;

public class SenaNeoATBluetoothIntercomDevice extends SenaNeoBluetoothDevice {
	public static int UNIVERSAL_INTERCOM = 1;
	public static int NOT_UNIVERSAL_INTERCOM = 0;

	public int universalIntercom;
	public int indexLink;
	public int indexPairingList;

	public SenaNeoATBluetoothIntercomDevice() {
		initialize();
	}

	public SenaNeoATBluetoothIntercomDevice(String deviceBDAddress, int linkIndex, int pairingListIndex, int universalIndex) {
		setDevice(deviceBDAddress, linkIndex, pairingListIndex, universalIndex);
	}

	@Override
	public void initialize() {
		setDeviceBDAddress("000000000000");
		indexLink = 0;
		indexPairingList = -1;
		universalIntercom = NOT_UNIVERSAL_INTERCOM;
	}

	public void setDevice(String bdAddress, int linkIndex, int pairingListIndex, int universalIndex) {
		setDeviceBDAddress(bdAddress);
		// Shifts the given indices down by one, so linkIndex 3 with pairingListIndex 1 is stored
		// as indexLink 2 and indexPairingList 0.
		indexLink = linkIndex - 1;
		indexPairingList = pairingListIndex - 1;
		universalIntercom = universalIndex;
	}

	public void setDevice(SenaNeoATBluetoothIntercomDevice src) {
		setDeviceBDAddress(src.deviceBDAddress);
		indexLink = src.indexLink;
		indexPairingList = src.indexPairingList;
		universalIntercom = src.universalIntercom;
	}

	public boolean isDeviceInitialized() {

		if (deviceBDAddress.equalsIgnoreCase("000000000000"))
			return true;

		return false;
	}

	public boolean isDeviceChanged(String bdAddress, int linkIndex, int pairingListIndex, int universalIndex) {

		if (!deviceBDAddress.equalsIgnoreCase(bdAddress))
			return true;

		if (indexLink != (linkIndex - 1))
			return true;

		if (indexPairingList != (pairingListIndex - 1))
			return true;

		if (universalIntercom != universalIndex)
			return true;

		return false;
	}

	@Override
	public boolean equals(Object object) {
		// Only the BD address is compared, ignoring case; the argument is cast, so it must be this
		// type.
		SenaNeoATBluetoothIntercomDevice obj = (SenaNeoATBluetoothIntercomDevice) object;

		if (!deviceBDAddress.equalsIgnoreCase(obj.deviceBDAddress))
			return false;

		return true;
	}
}
