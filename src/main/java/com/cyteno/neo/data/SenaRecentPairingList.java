/*
 * One entry in the recent pairing list, keyed by a Bluetooth address kept in upper case.
 * "000000000000" marks an empty entry, and addresses compare without regard to case.
 */
package com.cyteno.neo.data;

public class SenaRecentPairingList extends SenaNeoBluetoothDevice {
    /**
     * Holds the "YYYY/MM/DD" string that getList formats from the stored timestamp.
     */
    public String date;

    public SenaRecentPairingList() {
        initialize();
    }

    @Override
    public void initialize() {
        setDeviceBDAddress("000000000000");
    }

    @Override
    public boolean isEmpty() {
        return deviceBDAddress.equalsIgnoreCase("000000000000");
    }

    public void copyWith(SenaRecentPairingList src) {
        // Copies only the address; name and date stay unchanged.
        setDeviceBDAddress(src.deviceBDAddress);
    }

    @Override
    public void setDeviceBDAddress(String inputDeviceBDAddress) {
        if (inputDeviceBDAddress == null)
            deviceBDAddress = null;
        else
            deviceBDAddress = inputDeviceBDAddress.toUpperCase();
    }

    @Override
    public String getLast4DigitsFromBDAddress() {
        return deviceBDAddress.substring(deviceBDAddress.length()-4);
    }

    public boolean equalsWith(String inputDeviceBDAddress) {
        if (!deviceBDAddress.equalsIgnoreCase(inputDeviceBDAddress))
            return false;
        return true;
    }

    @Override
    public boolean equals(Object o) {
        return equalsWith(((SenaRecentPairingList) o).deviceBDAddress);
    }
}
