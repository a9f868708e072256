package com.cyteno.neo.data;

/**
 * This class defines a device entry of the SPM record
 *
 */
public class SenaNeoSPMDevice {
	
	/**
	 * Upper-case when set through setDeviceBDAddress. Twelve zeros means empty.
	 */
	public String 				deviceBDAddress;
	public String 				productCode;
	public String 				productID;
	public String				productName;
	public String				deviceName;
	public boolean				ble;
	/**
	 * initialize clears this flag, but copyWith leaves it untouched.
	 */
	public boolean				changed;

	public static final String KEY_DEVICE_BDADDRESS						= "DeviceBDAddress";
	public static final String KEY_PRODUCT_CODE							= "ProductCode";
	public static final String KEY_PRODUCT_ID							= "ProductID";
	public static final String KEY_PRODUCT_NAME							= "ProductName";
	public static final String KEY_DEVICE_NAME							= "DeviceName";
	public static final String KEY_BLE									= "BLE";

	public static final String KEY_CHANGED								= "Changed";

/********************************************************************************
 * Method 
 ********************************************************************************/	
	public SenaNeoSPMDevice() {
		initialize();
	}
	
	/**
	 * @brief Initializes all member variables
	 * 
	 */	
	public void initialize() {
		// The twelve-zero address is the empty sentinel that isEmpty checks.
		setDeviceBDAddress("000000000000");
		productCode		= null;
		productID		= null;
		productName		= null;
		deviceName		= null;
		ble				= false;
		changed			= false;
	}
	
	/**
	 * @brief Gets current device is empty or not.
	 *
	 * @return return TRUE means current device is empty. Otherwise, returns FALSE.
	 */
	public boolean isEmpty() {
		return deviceBDAddress.equalsIgnoreCase("000000000000");
	}
	
	/**
	 * @brief copy the values, except the changed flag, from the given SPM device
	 * 
	 * @param _src source SPM device object to copy from
	 */
	public void copyWith(SenaNeoSPMDevice _src) {
		// Goes through the setter so the copied address is upper-cased.
		setDeviceBDAddress(_src.deviceBDAddress);
		this.productCode		= _src.productCode;
		this.productID			= _src.productID;
		this.productName		= _src.productName;
		this.deviceName			= _src.deviceName;
		this.ble				= _src.ble;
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
	 * Returns the last four characters, so "00112233AABB" gives "AABB". The address must be
	 * non-null and at least four characters long.
	 */
	public String getLast4DigitsFromBDAddress() {
		return deviceBDAddress.substring(this.deviceBDAddress.length() - 4);
	}

	public boolean equalsWith(String bdAddress) {
		// Ignores case. A null argument returns false.
		return this.deviceBDAddress.equalsIgnoreCase(bdAddress);
	}

	@Override
	public boolean equals(Object object) {
		// Devices are equal when their addresses match ignoring case. The other fields are not
		// compared.
		SenaNeoSPMDevice device = (SenaNeoSPMDevice)object;

		return equalsWith(device.deviceBDAddress);
	}
}
