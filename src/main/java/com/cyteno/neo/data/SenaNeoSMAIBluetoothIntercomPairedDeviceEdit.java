package com.cyteno.neo.data;

/**
 * This class defines edit variable of Bluetooth universal intercom 
 *
 */
public class SenaNeoSMAIBluetoothIntercomPairedDeviceEdit extends SenaNeoBluetoothDevice {
	
	/**
	 * @brief universal intercom ID
	 * <pre>
	 * Data length 	: 1 Byte
	 * </pre>
	 */
	public int						universalIntercom;
	/**
	 * -1 means no position, and initialize sets both indices to it.
	 */
	public int						indexPairedDevices;
	public int						indexPairedDevicesNew;

/********************************************************************************
 * Method 
 ********************************************************************************/	
	public SenaNeoSMAIBluetoothIntercomPairedDeviceEdit() {
		initialize();
	}
	
	/**
	 * @brief Initializes all member variables
	 * 
	 */	
	public void initialize() {
		// The twelve-zero address is the empty sentinel that isEmpty checks.
		setDeviceBDAddress("000000000000");
		setDeviceName(null);
		universalIntercom				= 0;
		indexPairedDevices				= -1;
		indexPairedDevicesNew			= -1;
	}
	
	/**
	 * @brief Initializes all member variables with byte array
	 * 
	 * @param characteristic Byte array to parse values
	 * @param offset starting index in byte array
	 */
	public void initialize(byte[] characteristic, int offset) {
		// Reads one unsigned intercom byte at offset, then the address from offset + 1. The 0xFF
		// mask turns byte -1 into 255.
		universalIntercom				= characteristic[offset++] & 0xFF;
		// Assigned directly, bypassing setDeviceBDAddress, so its case is whatever
		// getBDAddressFromByteArray returns. The name and indices are left as they were.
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
	 * @brief copy all value from the given universal intercom device
	 * 
	 * @param _src source give Bluetooth universal intercom device object to copy from
	 */
	public void copyWith(SenaNeoSMAIBluetoothIntercomPairedDeviceEdit _src) {
		// Besides the address, copies the name and both indices, which the paired-device class
		// does not have.
		setDeviceBDAddress(_src.deviceBDAddress);
		setDeviceName(_src.deviceName);
		universalIntercom		= _src.universalIntercom;
		indexPairedDevices		= _src.indexPairedDevices;
		indexPairedDevicesNew	= _src.indexPairedDevicesNew;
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
	 * @brief setter for Device Name
	 * 
	 * @param deviceName the deviceName to set
	 */
	public void setDeviceName(String deviceName) {
		// Stored as given, including null.
		this.deviceName = deviceName;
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
		// Equality is by address only, ignoring case, name and indices. The argument must be
		// non-null and of this type.
		SenaNeoSMAIBluetoothIntercomPairedDeviceEdit object = (SenaNeoSMAIBluetoothIntercomPairedDeviceEdit)_object;
		
		if(deviceBDAddress.equalsIgnoreCase(object.deviceBDAddress) == false) {
			return false;
		} else {
			return true;
		}
	}
}
