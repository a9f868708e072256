/*
 * Holds a Bluetooth device's BD address as a hex string, a name and a group-information value. It
 * converts addresses between three forms: raw bytes, a 12-character hex string and a
 * colon-separated string. Byte input goes through getBDAddressFromByteArray and string input
 * through getBDAddressByteArrayFromString, and the colon form is rebuilt from the parsed bytes.
 * Group information keeps a group flag in bit 0x80 and a groupable flag in bit 0x02.
 * setGroupInformation clears the group bit, and the group is passed back in only when formatting.
 */
package com.cyteno.neo.data;

public class SenaNeoBluetoothDevice {
    
    public static final String KEY_SENA_BLUETOOTH_DEVICE_BD = "KEY_SENA_BLUETOOTH_DEVICE_BD";
    public static final String KEY_SENA_BLUETOOTH_DEVICE_NAME = "KEY_SENA_BLUETOOTH_DEVICE_NAME";

    /**
     * Name length bounds and the number of bytes in a BD address; the address converters read and
     * write six bytes.
     */
    public static final int BLUETOOTH_DEVICE_NAME_MIN_LENGTH = 1;
    public static final int BLUETOOTH_DEVICE_NAME_MAX_LENGTH = 31;
    public static final int BLUETOOTH_DEVICE_BD_ADDRESS_LENGTH = 6;

    /**
     * Returned by getBDAddressFromByteArray when the input is too short, and compared against by
     * isEmpty.
     */
    public static final String SNA_DEVICE_BD_ADDRESS_NONE = "000000000000";

    public String deviceBDAddress;
    public String deviceName;
    /**
     * Bit field: bit 0x80 is the group flag and bit 0x02 the groupable flag, read by the static
     * getters below.
     */
    public int groupInformation;

    static final int GROUP_INFORMATION_GROUP_MASK = 0x80;
    static final int GROUP_INFORMATION_GROUPABLE_MASK = 0x02;

    /**
     * Sets bit 0x80 when group is 1 and clears it for any other value, then formats the result as
     * four uppercase hex digits. For example, 0x02 with group 1 gives 0x82, returned as "0082",
     * and with group 0 gives "0002"; "0000" is returned if formatting throws.
     */
    public static String getGroupInformationHexStringWithGroup(int groupInformation, int group) {
        int newGroupInformation;
        if (group == 1)
            newGroupInformation = groupInformation | GROUP_INFORMATION_GROUP_MASK;
        else
            newGroupInformation = groupInformation & ~GROUP_INFORMATION_GROUP_MASK;

        String groupInformationString = "0000";

        try {
            groupInformationString = String.format("%04X", newGroupInformation);
        } catch (Exception ignored) {
        }

        return groupInformationString;
    }

    /**
     * Always returns a six-byte array, and null or empty input gives all zero bytes. A string that
     * splits into exactly six colon-separated parts has each part parsed as hex. Anything else is
     * read as six two-character hex slices from the start, slice i covering characters 2i and
     * 2i+1, so the string needs at least 12 characters. Parse errors propagate as
     * NumberFormatException.
     */
    public static byte[] getBDAddressByteArrayFromString(String bdAddressString) {
        byte[] bdAddress = new byte[6];

        if (bdAddressString == null || bdAddressString.length() < 1)
            return bdAddress;

        String[] bdAddressComponents = bdAddressString.split(":");

        int parsingStartIndex, parsingEndIndex;
        int numberLength;

        if (bdAddressComponents.length == BLUETOOTH_DEVICE_BD_ADDRESS_LENGTH) {
            for (int i = 0; i < bdAddressComponents.length; i++) {
                // Parsing "FF" yields 255, which the byte cast stores as -1; readers mask with
                // 0xFF to get 255 back.
                bdAddress[i] = (byte) (Integer.parseInt(bdAddressComponents[i], 16) & 0xFF);
            }
        }
        else {
            numberLength = 2;

            for (int i = 0; i < BLUETOOTH_DEVICE_BD_ADDRESS_LENGTH; i++) {
                parsingStartIndex = numberLength * i;
                parsingEndIndex = numberLength * i + numberLength;

                bdAddress[i] = (byte) (Integer.parseInt(bdAddressString.substring(parsingStartIndex, parsingEndIndex), 16) & 0xFF);
            }
        }

        return bdAddress;
    }

    /**
     * Returns the last four characters, for a 12-digit hex address its final two bytes; the string
     * must have at least four characters.
     */
    public static String getLast4DigitsFromBDAddress(String deviceBDAddress) {
        return deviceBDAddress.substring(deviceBDAddress.length() - 4);
    }

    /**
     * Needs offset + 6 bytes: with an 8-byte array and offset 3, 3 + 6 = 9 exceeds 8, so the none
     * constant is returned. Each byte is masked with 0xFF so negative bytes print as two hex
     * digits, giving a 12-character uppercase string.
     */
    public static String getBDAddressFromByteArray(byte[] bdAddress, int offset) {
        if (bdAddress == null || bdAddress.length < offset + BLUETOOTH_DEVICE_BD_ADDRESS_LENGTH)
            return SNA_DEVICE_BD_ADDRESS_NONE;

        return String.format("%02X%02X%02X%02X%02X%02X", bdAddress[offset] & 0xFF, bdAddress[offset + 1] & 0xFF, bdAddress[offset + 2] & 0xFF,
                bdAddress[offset + 3] & 0xFF, bdAddress[offset + 4] & 0xFF, bdAddress[offset + 5] & 0xFF);
    }

    /**
     * Takes a string and round-trips it through getBDAddressByteArrayFromString, so either the
     * plain or the colon form is accepted and the colon form with uppercase hex comes back.
     */
    public static String getUserFriendlyBDAddressFromByteArray(String rawDeviceBDAddress) {
        byte[] bdAddress = getBDAddressByteArrayFromString(rawDeviceBDAddress);

        return String.format("%02X:%02X:%02X:%02X:%02X:%02X", bdAddress[0] & 0xFF, bdAddress[1] & 0xFF, bdAddress[2] & 0xFF,
                bdAddress[3] & 0xFF, bdAddress[4] & 0xFF, bdAddress[5] & 0xFF);
    }

    public String getUserFriendlyBDAddressFromByteArray() {
        return getUserFriendlyBDAddressFromByteArray(deviceBDAddress);
    }

    public SenaNeoBluetoothDevice() {
        initialize();
    }

    /**
     * Leaves groupInformation at its default 0; the address is uppercased by setDeviceBDAddress.
     */
    public SenaNeoBluetoothDevice(String deviceBDAddress, String deviceName) {
        setDeviceBDAddress(deviceBDAddress);
        this.deviceName = deviceName;
    }

    public void initialize() {
        setDeviceBDAddress(SNA_DEVICE_BD_ADDRESS_NONE);
        this.deviceName = null;
        this.groupInformation = 0;
    }

    /**
     * Replaces only the address, leaving name and groupInformation as they were.
     */
    public void initialize(byte[] deviceBDAddress, int offset) {
        this.deviceBDAddress = getBDAddressFromByteArray(deviceBDAddress, offset);
    }

    /**
     * Stores the value with bit 0x80 cleared, so 0x82 is stored as 0x02;
     * getGroupInformationHexString adds the group back when formatting.
     */
    public void setGroupInformation(int groupInformation) {
        this.groupInformation = groupInformation & ~GROUP_INFORMATION_GROUP_MASK;
    }

    /**
     * Case-insensitive comparison with the none constant; requires a non-null address.
     */
    public boolean isEmpty() {
        return this.deviceBDAddress.equalsIgnoreCase(SNA_DEVICE_BD_ADDRESS_NONE);
    }

    /**
     * Copies address and name but resets groupInformation to 0 instead of copying it.
     */
    public void copyWith(SenaNeoBluetoothDevice bluetoothDevice) {
        setDeviceBDAddress(bluetoothDevice.deviceBDAddress);
        this.deviceName = bluetoothDevice.deviceName;
        this.groupInformation = 0;
    }

    /**
     * Same as the other copyWith: group information is reset to 0, not copied.
     */
    public void copyWith(SenaNeoSPMDevice spmDevice) {
        setDeviceBDAddress(spmDevice.deviceBDAddress);
        this.deviceName = spmDevice.deviceName;
        this.groupInformation = 0;
    }

    /**
     * Uppercases the address so stored addresses share one case; null stays null.
     */
    public void setDeviceBDAddress(String deviceBDAddress) {
        if (deviceBDAddress == null)
            this.deviceBDAddress = null;
        else
            this.deviceBDAddress = deviceBDAddress.toUpperCase();
    }

    public void setDeviceBDAddress(byte[] deviceBDAddress, int offset) {
        this.deviceBDAddress = getBDAddressFromByteArray(deviceBDAddress, offset);
    }

    /**
     * Returns 1 if bit 0x80 is set, else 0; 0x82 gives 1.
     */
    public static int getGroupFromGroupInformation(int groupInformation) {
        return (groupInformation & GROUP_INFORMATION_GROUP_MASK) >> 7;
    }

    public int getGroupable() {
        return getGroupableFromGroupInformation(this.groupInformation);
    }

    /**
     * Returns 1 if bit 0x02 is set, else 0; 0x82 gives 1.
     */
    public static int getGroupableFromGroupInformation(int groupInformation) {
        return (groupInformation & GROUP_INFORMATION_GROUPABLE_MASK) >> 1;
    }

    /**
     * ORs groupable shifted left by one into the field, so it only adds bits: 1 sets 0x02 and 0
     * leaves the field as it was.
     */
    public void setGroupable(int groupable) {
        this.groupInformation = this.groupInformation | groupable << 1;
    }

    public String getGroupInformationHexString(int group) {
        return getGroupInformationHexStringWithGroup(this.groupInformation, group);
    }

    public boolean equalsWithBDAddress(String deviceBDAddress) {
        return this.deviceBDAddress.equalsIgnoreCase(deviceBDAddress);
    }

    public String getLast4DigitsFromBDAddress() {
        return this.deviceBDAddress.substring(this.deviceBDAddress.length() - 4);
    }

    /**
     * Equal when the addresses match ignoring case; name and group information are not compared.
     */
    @Override
    public boolean equals(Object objDevice) {
        SenaNeoBluetoothDevice device = (SenaNeoBluetoothDevice) objDevice;

        if (!this.deviceBDAddress.equalsIgnoreCase(device.deviceBDAddress)) {
            return false;
        }

        return true;
    }

    public void log() {
    }
}
