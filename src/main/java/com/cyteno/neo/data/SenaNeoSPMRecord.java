/*
 * Keeps the own SPM device and a pairing list ordered newest first. addPairingList needs a
 * non-empty list and a set spmDevice. It clears any entry with the same address and shifts entries
 * down by one, up to the first empty slot. It then copies the new device into slot 0.
 */
package com.cyteno.neo.data;

import java.util.ArrayList;

public class SenaNeoSPMRecord {
	
	public static final String PREFERENCES_NAME_SPM				= "PreferencesNameSPM";

	public static final String KEY_MY_DEVICE				= "MyDevice";

	public SenaNeoSPMDevice spmDevice;
	public ArrayList<SenaNeoSPMDevice> pairingList;


/********************************************************************************
 * Method 
 ********************************************************************************/	
	public SenaNeoSPMRecord() {
		initialize();
	}
	
	public void initialize() {
		spmDevice = null;

		if (pairingList == null) {
			pairingList = new ArrayList<>();
		}

		pairingList.clear();
	}

	public void addPairingList(SenaNeoSPMDevice spmDevice) {

		int i;
		int index;
		SenaNeoSPMDevice device;

		for (i = 0; i < pairingList.size(); i++) {
			if (pairingList.get(i).equals(spmDevice)) {
				pairingList.get(i).initialize();
				break;
			}
		}

		// Shift entries down to the first empty slot, or the last one if none is empty
		index = pairingList.size() - 1;
		for (i = 0; i < pairingList.size(); i++) {
			device = pairingList.get(i);

			if (device.isEmpty()) {
				index = i;
				break;
			}
		}

		// Example: [A,B,C,empty] plus C. C's slot is cleared, index becomes 2, and the list ends
		// as [C,A,B,empty]. With no empty slot, the last entry is overwritten.
		for (i = index - 1; i > -1; i--) {
			pairingList.get(i + 1).copyWith(pairingList.get(i));
		}

		pairingList.get(0).copyWith(spmDevice);
		this.spmDevice.changed = true;

	}

	public boolean isEmpty() {
		return (spmDevice == null) ? true : false;
	}

	public void log() {

		int i;
		SenaNeoSPMDevice device;

		for (i = 0; i < pairingList.size(); i++) {
			device = pairingList.get(i);
		}
	}

	@Override
	public boolean equals(Object object) {
		SenaNeoSPMRecord record = (SenaNeoSPMRecord)object;

		// Two records that both lack an own device are equal; a record with a device never equals
		// one without.
		if (spmDevice == null || record.spmDevice == null) {
			return spmDevice == record.spmDevice;
		}
		return spmDevice.equals(record.spmDevice);
	}
}
