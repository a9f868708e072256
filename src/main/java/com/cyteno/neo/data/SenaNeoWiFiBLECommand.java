/*
 * Builds the byte frames for device commands and converts between int command types and their
 * two-byte command ids. getCommand lays out each frame in one order: a version byte, four zero
 * reserved bytes, a payload-length byte at index 5, the two-byte id, then a payload read from the
 * object that SenaNeoData.getData() returns. getCommandIdByteArray maps a type to its id bytes,
 * and getCommandId maps id bytes back to a type by testing them against each id constant in turn.
 * The mutable static fields are shared by every caller and thread in the process.
 */
package com.cyteno.neo.data;

public class SenaNeoWiFiBLECommand {
    
    /**
     * Command types 1 to 18 are the int keys that getCommand and getCommandIdByteArray switch on
     * and that getCommandId returns; 0 is not a type, and getCommandId returns it when no id
     * matches.
     */
    public static final int COMMAND_SET_SERVER = 1;

    public static final int COMMAND_SET_AP_INFO = 2;
    public static final int COMMAND_GET_WIFI_STATE = 3;
    public static final int COMMAND_GET_WIFI_ACC_VERSION = 4;
    public static final int COMMAND_GET_PRODUCT_INFO = 5;
    public static final int COMMAND_GET_VP_LANGUAGE = 6;
    public static final int COMMAND_SET_VP_LANGUAGE = 7;
    public static final int COMMAND_GET_OTA_MODE = 8;
    public static final int COMMAND_SET_OTA_MODE = 9;
    public static final int COMMAND_OTA_UPDATE = 10;
    public static final int COMMAND_GET_OTA_STATUS = 11;
    public static final int COMMAND_GET_DEVICE_TYPE = 12;
    public static final int COMMAND_GET_WIFI_SCAN_INFO = 13;
    public static final int COMMAND_GET_INIT_INFO = 14;

    public static final int COMMAND_GET_DEV_NAME = 15;
    public static final int COMMAND_SET_DEV_NAME = 16;
    
    public static final int COMMAND_GET_TEST_MODE = 17;
    public static final int COMMAND_SET_TEST_MODE = 18;

    
    /**
     * This is the only version constant defined here; getCommand copies whatever commandVersion
     * holds into byte 0 of each frame.
     */
    public static final byte COMMAND_VERSION_01 = 0x01;

    public static final byte COMMAND_START = (byte) 0xFF;
    public static final byte COMMAND_RESERVED = (byte) 0x00;
    /**
     * This field is mutable and class-wide, so changing it changes byte 0 of every frame that
     * getCommand builds afterwards, from any caller.
     */
    public static byte commandVersion = COMMAND_VERSION_01;
    /**
     * getCommand declares its own local buffer with this same name, so that method neither reads
     * nor writes this static field.
     */
    public static byte[] command_data = null;

    public static final int DATA_RECEIVE_TIMEOUT = 10000; //10sec

    public static final int DATA_RECEIVE_TYPE_NONE = 0;
    public static final int SIZE_ACK_NONE = 0;
    public static final int SIZE_ACK_ONE_BYTE = 1;
    
    public static final int SIZE_ACK_SET_SETVER = 1;
    
    public static final int SIZE_ACK_GET_WIFI_STATE = 1;
    public static final int SIZE_ACK_GET_WIFI_ACC_VERSION = 32;
    public static final int SIZE_ACK_GET_PRODUCT_INFO = 38;
    public static final int SIZE_ACK_GET_VP_LANGUAGE = 1;
    public static final int SIZE_ACK_PRODUCT_INFO_BLOCK = 2;
    public static final int SIZE_ACK_PRODUCT_INFO_HALF_BLOCK = 1;
    public static final int SIZE_ACK_GET_OTA_STATUS = 7;
    public static final int SIZE_ACK_GET_DEVICE_TYPE = 1;
    public static final int SIZE_ACK_GET_WIFI_SCAN_INFO = 35;
    public static final int SIZE_ACK_GET_WIFI_SCAN_INFO_SSID = 32;
    public static final int SIZE_ACK_GET_VERSION_BLOCK = 16;

    public static final int SIZE_ACK_GET_DEVICE_NAME = 32;
    
    public static String bluetoothDevicName = null;

    /**
     * Field widths of a frame: version 1 plus reserved 4 plus length 1 puts the command id at
     * index 6 and any payload at index 8. The SSID and password slots are fixed at 32 and 64
     * bytes, so an AP-info payload is 96 bytes.
     */
    public static final int COMMAND_LENGTH_VERSION = 1;
    public static final int COMMAND_LENGTH_RESERVED = 4;
    public static final int COMMAND_LENGTH_LENGTH = 1;
    public static final int COMMAND_LENGTH_COMMAND_ID = 2;
    public static final int COMMAND_LENGTH_SSID = 32;
    public static final int COMMAND_LENGTH_PASSWORD = 64;

    public static final int COMMAND_INDEX_VERSION = 0;
    /**
     * The value 5 equals COMMAND_LENGTH_VERSION plus COMMAND_LENGTH_RESERVED (1 + 4); getCommand
     * writes the payload length to this position using the literal 5.
     */
    public static final int COMMAND_INDEX_PAYLOAD_LENGTH = 5;
    public static final int COMMAND_INDEX_PAYLOAD = 3;

    //Request commands
    public static final byte[] COMMAND_ID_SET_SERVER = new byte[]{0x00, 0x01};
    
    /**
     * Ids are two bytes, high byte first. Types 1 to 16 encode as 0x00 followed by the type
     * number; for example, type 10 is {0x00, 0x0a}.
     */
    public static final byte[] COMMAND_ID_SET_AP_INFO = new byte[]{0x00, 0x02};
    public static final byte[] COMMAND_ID_GET_WIFI_STATE = new byte[]{0x00, 0x03};
    public static final byte[] COMMAND_ID_GET_WIFI_ACC_VERSION = new byte[]{0x00, 0x04};    
    public static final byte[] COMMAND_ID_GET_PRODUCT_INFO = new byte[]{0x00, 0x05};
    public static final byte[] COMMAND_ID_GET_VP_LANGUAGE = new byte[]{0x00, 0x06};
    public static final byte[] COMMAND_ID_SET_VP_LANGUAGE = new byte[]{0x00, 0x07};
    public static final byte[] COMMAND_ID_GET_OTA_MODE = new byte[]{0x00, 0x08};
    public static final byte[] COMMAND_ID_SET_OTA_MODE = new byte[]{0x00, 0x09};
    public static final byte[] COMMAND_ID_OTA_UPDATE = new byte[]{0x00, 0x0a};
    public static final byte[] COMMAND_ID_GET_OTA_STATUS = new byte[]{0x00, 0x0b};
    public static final byte[] COMMAND_ID_GET_DEVICE_TYPE = new byte[]{0x00, 0x0c};
    public static final byte[] COMMAND_ID_GET_WIFI_SCAN_INFO = new byte[]{0x00, 0x0d};
    public static final byte[] COMMAND_ID_GET_INIT_INFO = new byte[]{0x00, 0x0e};

    public static final byte[] COMMAND_ID_GET_DEV_NAME = new byte[]{0x00, 0x0f};
    public static final byte[] COMMAND_ID_SET_DEV_NAME = new byte[]{0x00, 0x10};
    
    /**
     * The test-mode ids do not follow that pattern: types 17 and 18 use {0x01, 0x00} and {0x01,
     * 0x01}. An id therefore cannot be computed from its type number, and both switch tables and
     * getCommandId must be edited together when a command is added.
     */
    public static final byte[] COMMAND_ID_GET_TEST_MODE = new byte[]{0x01, 0x00};
    public static final byte[] COMMAND_ID_SET_TEST_MODE = new byte[]{0x01, 0x01};
    
    /**
     * Builds one complete frame for commandType and returns it trimmed to its exact length. It
     * returns null for a type with no case here and when a string field cannot be encoded.
     * Example: COMMAND_SET_VP_LANGUAGE with waLanguage 3 yields the 9 bytes {version, 0, 0, 0, 0,
     * 1, 0x00, 0x07, 3}.
     */
    public static byte[] getCommand(int commandType) {
        
        int index;
        byte[] finalCommand = null;
        int finalIndex;
        // Payload values are read fresh from this object on every call, and the SET_SERVER case
        // also writes into it.
        SenaNeoData neoConfigData = SenaNeoData.getData();
        

        // A new zero-filled buffer is made on each call, so an SSID, password or name shorter than
        // its fixed slot is padded with zero bytes. The 104-byte AP-info frame is the largest size
        // that index reaches here.
        byte[] command_data = new byte[1024];

        index = 0;
        //1. version
        command_data[index++] = commandVersion;

        //2. reserved
        command_data[index++] = 0x00;
        command_data[index++] = 0x00;
        command_data[index++] = 0x00;
        command_data[index++] = 0x00;

        //3. length
        index++;

        // Byte 5 was skipped above, and each case fills it with the payload length. That count
        // excludes the version, reserved, length and id bytes, so a query with no payload sets 0
        // and produces an 8-byte frame.
        switch (commandType) {

            case COMMAND_SET_SERVER:
                System.arraycopy(COMMAND_ID_SET_SERVER, 0, command_data, index, COMMAND_LENGTH_COMMAND_ID);
                index += COMMAND_LENGTH_COMMAND_ID;

                // As a side effect, this sets the shared wifiData.server to 1 before copying it
                // into the frame, so later readers of that object see 1 even if the frame is never
                // sent.
                neoConfigData.wifiData.server = 0x01;
                // The cast keeps only the low 8 bits of server, which here is always 1.
                command_data[index++] = (byte)neoConfigData.wifiData.server;
                
                command_data[5] = 1;
                break;
                
            case COMMAND_SET_AP_INFO:
                System.arraycopy(COMMAND_ID_SET_AP_INFO, 0, command_data, index, COMMAND_LENGTH_COMMAND_ID);
                index += COMMAND_LENGTH_COMMAND_ID;

                try {
                    // An empty SSID skips both fields and leaves length 0, giving an 8-byte frame.
                    // A null apSsid or apPassword throws inside the try, which makes the method
                    // return null.
                    if (!neoConfigData.apSsid.equals("")) {
                        byte[] strBytes = neoConfigData.apSsid.getBytes("UTF-8");
                        System.arraycopy(strBytes, 0, command_data, index, strBytes.length);
                        // The index advances by the full 32-byte slot whatever the encoded length
                        // is, so the password always starts at offset 40 (8 + 32).
                        index += COMMAND_LENGTH_SSID;

                        strBytes = neoConfigData.apPassword.getBytes("UTF-8");
                        System.arraycopy(strBytes, 0, command_data, index, strBytes.length);
                        // The password slot ends at offset 104, and the length written next is 96,
                        // which is 32 + 64.
                        index += COMMAND_LENGTH_PASSWORD;

                        command_data[5] = 96;
                    }

                } catch (Exception e) {
                    // This catch covers UnsupportedEncodingException from getBytes and any runtime
                    // exception raised in the block, so the caller receives null rather than a
                    // partly built frame.
                    return null;
                }

                break;

            case COMMAND_GET_WIFI_STATE:
                System.arraycopy(COMMAND_ID_GET_WIFI_STATE, 0, command_data, index, COMMAND_LENGTH_COMMAND_ID);
                index += COMMAND_LENGTH_COMMAND_ID;

                command_data[5] = 0;
                break;

            case COMMAND_GET_WIFI_ACC_VERSION:
                System.arraycopy(COMMAND_ID_GET_WIFI_ACC_VERSION, 0, command_data, index, COMMAND_LENGTH_COMMAND_ID);
                index += COMMAND_LENGTH_COMMAND_ID;

                command_data[5] = 0;
                break;

            case COMMAND_GET_PRODUCT_INFO:
                System.arraycopy(COMMAND_ID_GET_PRODUCT_INFO, 0, command_data, index, COMMAND_LENGTH_COMMAND_ID);
                index += COMMAND_LENGTH_COMMAND_ID;

                command_data[5] = 0;
                break;

            case COMMAND_GET_VP_LANGUAGE:
                System.arraycopy(COMMAND_ID_GET_VP_LANGUAGE, 0, command_data, index, COMMAND_LENGTH_COMMAND_ID);
                index += COMMAND_LENGTH_COMMAND_ID;

                command_data[5] = 0;
                break;

            case COMMAND_SET_VP_LANGUAGE:
                System.arraycopy(COMMAND_ID_SET_VP_LANGUAGE, 0, command_data, index, COMMAND_LENGTH_COMMAND_ID);
                index += COMMAND_LENGTH_COMMAND_ID;

                // The narrowing cast keeps only the low 8 bits of waLanguage; for example, a value
                // of 258 would be sent as 2.
                command_data[index++] = (byte) neoConfigData.waLanguage;
                command_data[5] = 1;
                break;

            case COMMAND_GET_OTA_MODE:
                System.arraycopy(COMMAND_ID_GET_OTA_MODE, 0, command_data, index, COMMAND_LENGTH_COMMAND_ID);
                index += COMMAND_LENGTH_COMMAND_ID;

                command_data[5] = 0;
                break;

            case COMMAND_SET_OTA_MODE:
                System.arraycopy(COMMAND_ID_SET_OTA_MODE, 0, command_data, index, COMMAND_LENGTH_COMMAND_ID);
                index += COMMAND_LENGTH_COMMAND_ID;

                // The boolean auto-update flag becomes a single payload byte: 1 for true, 0 for
                // false.
                command_data[index++] = (byte) ((neoConfigData.waAutoUpdate) ? 1 : 0);
                command_data[5] = 1;
                break;

            case COMMAND_OTA_UPDATE:
                System.arraycopy(COMMAND_ID_OTA_UPDATE, 0, command_data, index, COMMAND_LENGTH_COMMAND_ID);
                index += COMMAND_LENGTH_COMMAND_ID;

                // As with the language byte, only the low 8 bits of waUpdateStatusExpected reach
                // the frame.
                command_data[index++] = (byte) neoConfigData.waUpdateStatusExpected;
                command_data[5] = 1;
                break;

            case COMMAND_GET_OTA_STATUS:
                System.arraycopy(COMMAND_ID_GET_OTA_STATUS, 0, command_data, index, COMMAND_LENGTH_COMMAND_ID);
                index += COMMAND_LENGTH_COMMAND_ID;

                command_data[5] = 0;
                break;

            case COMMAND_GET_DEVICE_TYPE:
                System.arraycopy(COMMAND_ID_GET_DEVICE_TYPE, 0, command_data, index, COMMAND_LENGTH_COMMAND_ID);
                index += COMMAND_LENGTH_COMMAND_ID;

                command_data[5] = 0;
                break;

            case COMMAND_GET_WIFI_SCAN_INFO:
                System.arraycopy(COMMAND_ID_GET_WIFI_SCAN_INFO, 0, command_data, index, COMMAND_LENGTH_COMMAND_ID);
                index += COMMAND_LENGTH_COMMAND_ID;

                command_data[5] = 0;
                break;

            case COMMAND_GET_INIT_INFO:
                System.arraycopy(COMMAND_ID_GET_INIT_INFO, 0, command_data, index, COMMAND_LENGTH_COMMAND_ID);
                index += COMMAND_LENGTH_COMMAND_ID;

                command_data[5] = 0;
                break;

            case COMMAND_GET_DEV_NAME:
                System.arraycopy(COMMAND_ID_GET_DEV_NAME, 0, command_data, index, COMMAND_LENGTH_COMMAND_ID);
                index += COMMAND_LENGTH_COMMAND_ID;

                command_data[5] = 0;
                break;
                
            case COMMAND_SET_DEV_NAME:
            	 System.arraycopy(COMMAND_ID_SET_DEV_NAME, 0, command_data, index, COMMAND_LENGTH_COMMAND_ID);
            	  index += COMMAND_LENGTH_COMMAND_ID;
            	  
            	 try {
            		 // This uses the same fixed-slot scheme as SET_AP_INFO: the name, read from
            		 // waSSID, is zero-padded to 32 bytes, giving a 40-byte frame. An empty name
            		 // leaves an 8-byte frame with length 0, and a null waSSID makes the method
            		 // return null.
            		 if (!neoConfigData.waSSID.equals("")) {
            			 byte[] strBytes = neoConfigData.waSSID.getBytes("UTF-8");
            			 System.arraycopy(strBytes, 0, command_data, index, strBytes.length);
                         index += COMMAND_LENGTH_SSID;
            			 command_data[5] = 32;
            		 }
            		 
            	 } catch (Exception e) {
            		 return null;
            	 }
            	 
            	 break;

            // Any type without a case above ends here, including COMMAND_GET_TEST_MODE and
            // COMMAND_SET_TEST_MODE, even though getCommandIdByteArray and getCommandId do handle
            // those two types.
            default:
                return null;
        }

        // Trim the buffer to the bytes actually written
        finalCommand = new byte[index];
        finalIndex = 0;
        System.arraycopy(command_data, 0, finalCommand, finalIndex, index);

        return finalCommand;
    }




    /**
     * Gets the command id bytes.
     *
     * @param commandType the command type
     * @return the command id bytes
     */
    public static byte[] getCommandIdByteArray(int commandType) {

        byte[] command_id = null;

        // Each known type returns the shared public constant array itself, so a caller that writes
        // into the result changes that id for every later use of the constant.
        switch (commandType) {
            case COMMAND_SET_SERVER:
                command_id = COMMAND_ID_SET_SERVER;
                break;
                
            case COMMAND_SET_AP_INFO:
                command_id = COMMAND_ID_SET_AP_INFO;
                break;

            case COMMAND_GET_WIFI_STATE:
                command_id = COMMAND_ID_GET_WIFI_STATE;
                break;

            case COMMAND_GET_WIFI_ACC_VERSION:
                command_id = COMMAND_ID_GET_WIFI_ACC_VERSION;
                break;

            case COMMAND_GET_PRODUCT_INFO:
                command_id = COMMAND_ID_GET_PRODUCT_INFO;
                break;

            case COMMAND_GET_VP_LANGUAGE:
                command_id = COMMAND_ID_GET_VP_LANGUAGE;
                break;

            case COMMAND_SET_VP_LANGUAGE:
                command_id = COMMAND_ID_SET_VP_LANGUAGE;
                break;

            case COMMAND_GET_OTA_MODE:
                command_id = COMMAND_ID_GET_OTA_MODE;
                break;

            case COMMAND_SET_OTA_MODE:
                command_id = COMMAND_ID_SET_OTA_MODE;
                break;

            case COMMAND_OTA_UPDATE:
                command_id = COMMAND_ID_OTA_UPDATE;
                break;

            case COMMAND_GET_OTA_STATUS:
                command_id = COMMAND_ID_GET_OTA_STATUS;
                break;

            case COMMAND_GET_DEVICE_TYPE:
                command_id = COMMAND_ID_GET_DEVICE_TYPE;
                break;

            case COMMAND_GET_WIFI_SCAN_INFO:
                command_id = COMMAND_ID_GET_WIFI_SCAN_INFO;
                break;

            case COMMAND_GET_INIT_INFO:
                command_id = COMMAND_ID_GET_INIT_INFO;
                break;
                
            case COMMAND_GET_DEV_NAME:
                command_id = COMMAND_ID_GET_DEV_NAME;
                break;

            case COMMAND_SET_DEV_NAME:
                command_id = COMMAND_ID_SET_DEV_NAME;
                break;

            case COMMAND_GET_TEST_MODE:
                command_id = COMMAND_ID_GET_TEST_MODE;
                break;
                
            case COMMAND_SET_TEST_MODE:
                command_id = COMMAND_ID_SET_TEST_MODE;
                break;
                
            default:
            	// Any type without a case above gets a new pair
            	// of zero bytes rather than null.
            	command_id = new byte[2];
                break;
        }

        return command_id;
    }


    /**
     * Gets the command id.
     *
     * @param command the command
     * @return the command id
     */
    public static int getCommandId(byte[] command) {
        int commandId;

        
        // The ids are tested in declaration order and the first match wins. The first test goes
        // through SenaNeoWiFiBLEData.compareByteArray and the rest through
        // SenaNeoSMAIData.compareByteArray, each with offset 0.
        if (SenaNeoWiFiBLEData.compareByteArray(command, COMMAND_ID_SET_SERVER, 0)) {
        	commandId = COMMAND_SET_SERVER;
        } else if (SenaNeoSMAIData.compareByteArray(command, COMMAND_ID_SET_AP_INFO, 0)) {
            commandId = COMMAND_SET_AP_INFO;
        } else if (SenaNeoSMAIData.compareByteArray(command, COMMAND_ID_GET_WIFI_STATE, 0)) {
            commandId = COMMAND_GET_WIFI_STATE;
        } else if (SenaNeoSMAIData.compareByteArray(command, COMMAND_ID_GET_WIFI_ACC_VERSION, 0)) {
            commandId = COMMAND_GET_WIFI_ACC_VERSION;
        } else if (SenaNeoSMAIData.compareByteArray(command, COMMAND_ID_GET_PRODUCT_INFO, 0)) {
            commandId = COMMAND_GET_PRODUCT_INFO;
        } else if (SenaNeoSMAIData.compareByteArray(command, COMMAND_ID_GET_VP_LANGUAGE, 0)) {
            commandId = COMMAND_GET_VP_LANGUAGE;
        } else if (SenaNeoSMAIData.compareByteArray(command, COMMAND_ID_SET_VP_LANGUAGE, 0)) {
            commandId = COMMAND_SET_VP_LANGUAGE;
        } else if (SenaNeoSMAIData.compareByteArray(command, COMMAND_ID_GET_OTA_MODE, 0)) {
            commandId = COMMAND_GET_OTA_MODE;
        } else if (SenaNeoSMAIData.compareByteArray(command, COMMAND_ID_SET_OTA_MODE, 0)) {
            commandId = COMMAND_SET_OTA_MODE;
        } else if (SenaNeoSMAIData.compareByteArray(command, COMMAND_ID_OTA_UPDATE, 0)) {
            commandId = COMMAND_OTA_UPDATE;
        } else if (SenaNeoSMAIData.compareByteArray(command, COMMAND_ID_GET_OTA_STATUS, 0)) {
            commandId = COMMAND_GET_OTA_STATUS;
        } else if (SenaNeoSMAIData.compareByteArray(command, COMMAND_ID_GET_DEVICE_TYPE, 0)) {
            commandId = COMMAND_GET_DEVICE_TYPE;
        } else if (SenaNeoSMAIData.compareByteArray(command, COMMAND_ID_GET_WIFI_SCAN_INFO, 0)) {
            commandId = COMMAND_GET_WIFI_SCAN_INFO;
        } else if (SenaNeoSMAIData.compareByteArray(command, COMMAND_ID_GET_INIT_INFO, 0)) {
            commandId = COMMAND_GET_INIT_INFO;
        } else if (SenaNeoSMAIData.compareByteArray(command, COMMAND_ID_GET_DEV_NAME, 0)) {
            commandId = COMMAND_GET_DEV_NAME;
        } else if (SenaNeoSMAIData.compareByteArray(command, COMMAND_ID_SET_DEV_NAME, 0)) {
            commandId = COMMAND_SET_DEV_NAME;
        } else if (SenaNeoSMAIData.compareByteArray(command, COMMAND_ID_GET_TEST_MODE, 0)) {
        		commandId = COMMAND_GET_TEST_MODE;
        } else if (SenaNeoSMAIData.compareByteArray(command, COMMAND_ID_SET_TEST_MODE, 0)) {
    		commandId = COMMAND_SET_TEST_MODE;
    	} else {
            // No command type constant has the value 0, so callers can tell an unrecognised id
            // apart from every real type.
            commandId = 0;
        }

        return commandId;
    }
}
