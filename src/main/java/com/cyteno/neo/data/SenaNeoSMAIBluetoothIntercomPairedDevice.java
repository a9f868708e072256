package com.cyteno.neo.data;

/**
 * This class defines the data structure related to the Bluetooth universal intercom connection
 *
 */
public class SenaNeoSMAIBluetoothIntercomPairedDevice extends SenaNeoBluetoothDevice {

	/**
	 * @brief universal intercom ID
	 * <pre>
	 * Data length 	: 1 Byte
	 * </pre>
	 */
	public int						universalIntercom;
	
/********************************************************************************
 * Method 
 ********************************************************************************/
	public SenaNeoSMAIBluetoothIntercomPairedDevice() {
		// Starts as the twelve-zero address, which isEmpty treats as no device.
		initialize();
	}

	/**
	 * The address is upper-cased. A null address is stored as null, but isEmpty and equals need a
	 * non-null one.
	 */
	public SenaNeoSMAIBluetoothIntercomPairedDevice (String bdAddress, int intercomID) {	
		setDeviceBDAddress(bdAddress);
		this.universalIntercom = intercomID;
	}
	
	/**
	 * @brief Initializes all member variables
	 * 
	 */	
	public void initialize() {
		setDeviceBDAddress("000000000000");
		universalIntercom				= 0;
	}

	/**
	 * @brief Initializes all member variables with byte array
	 * 
	 * @param characteristic Byte array to parse values
	 * @param offset starting index in byte array
	 */	
	public void initialize(byte[] characteristic, int offset) {
		// Reads one unsigned intercom byte at offset, then the address from offset + 1. The 0xFF
		// mask keeps 128 to 255 positive, so byte -1 becomes 255.
		universalIntercom				= characteristic[offset++] & 0xFF;
		// Assigned directly, bypassing setDeviceBDAddress, so its case is whatever
		// getBDAddressFromByteArray returns.
		deviceBDAddress 				= getBDAddressFromByteArray(characteristic, offset);
	}
	
	/**
	 * @brief Gets current device is empty or not.
	 * 
	 * @return return TRUE means current device is empty. Otherwise, returns FALSE. 
	 */
	public boolean isEmpty() {
		// Compares against the twelve-zero sentinel, ignoring case.
		return deviceBDAddress.equalsIgnoreCase("000000000000");
	}
	
	/**
	 * @brief copy all value from the given Bluetooth universal intercom device
	 * 
	 * @param _src source Bluetooth universal intercom device object to copy from
	 * 
	 */
	public void copyWith(SenaNeoSMAIBluetoothIntercomPairedDevice _src) {
		// Goes through the setter so the copied address is upper-cased.
		setDeviceBDAddress(_src.deviceBDAddress);
		universalIntercom		= _src.universalIntercom;
		
	}
	
	/**
	 * @brief setter for MAC address
	 * 
	 * @param deviceBDAddress the deviceBDAddress to set
	 */
	public void setDeviceBDAddress(String deviceBDAddress) {
		if(deviceBDAddress == null) {
			this.deviceBDAddress = null;
		} else {
			this.deviceBDAddress = deviceBDAddress.toUpperCase();
		}
	}
	
	/**
	 * @brief setter for MAC address with byte array
	 * 
	 * @param characteristic Byte array to parse values
	 * @param offset starting index in byte array
	 */
	public void setDeviceBDAddress(byte[] characteristic, int offset) {
		this.deviceBDAddress = getBDAddressFromByteArray(characteristic, offset);
	}
	
	@Override
	public boolean equals(Object _object) {
		// Equality is by address only, ignoring case and universalIntercom. The argument must be
		// non-null and of this type.
		SenaNeoSMAIBluetoothIntercomPairedDevice object = (SenaNeoSMAIBluetoothIntercomPairedDevice)_object;
		
		if(deviceBDAddress.equalsIgnoreCase(object.deviceBDAddress) == false) {
			return false;
		} else {
			return true;
		}
	}
}
