/*
 * Builds and recognises the binary frames the app exchanges with the device. Each frame has a
 * six-byte header followed by a payload: start byte 0xFF, protocol version, single-command flag,
 * payload length, then a two-byte command ID. getCommand turns an int request code into a finished
 * frame, reading the SenaNeoData singleton and a few static fields of UI fragments, and returns
 * null when the command cannot be built. getCommandId and getCommandIdByteArray translate between
 * the int codes and the two-byte wire IDs, and isDataForType tests a received frame's ID after
 * masking the upper nibble of its first byte. encodeFirmwareData escapes the three framing bytes.
 * Some getCommand cases move shared state (the paired-device lookup cursors and the OTA
 * sent-offset counter), so the order and number of calls matters.
 */
package com.cyteno.neo.data;

import com.cyteno.senaneomotorcycles.FragmentHomeMenuFM;
import com.cyteno.senaneomotorcycles.FragmentHomeRemoteMusic;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Every member is static and there is no per-instance state. What getCommand produces depends on
 * the static fields declared below and on whatever SenaNeoData.getData() holds at the moment of
 * the call.
 */
public class SenaNeoSMAICommand {
    /**
     * Byte offsets of the fixed frame header. The payload starts at 6 because the command ID fills
     * the two bytes at 4 and 5, so a frame with an empty payload is exactly 6 bytes long.
     */
    public static final int COMMAND_INDEX_START = 0;
    public static final int COMMAND_INDEX_VERSION = 1;
    public static final int COMMAND_INDEX_FLAG = 2;
    public static final int COMMAND_INDEX_PAYLOAD_LENGTH = 3;
    public static final int COMMAND_INDEX_COMMAND_ID = 4;
    public static final int COMMAND_INDEX_PAYLOAD = 6;

    /**
     * Widths in bytes of the header fields above. They add up to 1 + 1 + 1 + 1 + 2 = 6, which must
     * stay equal to COMMAND_INDEX_PAYLOAD for the offsets to line up.
     */
    public static final int COMMAND_LENGTH_START = 1;
    public static final int COMMAND_LENGTH_VERSION = 1;
    public static final int COMMAND_LENGTH_FLAG = 1;
    /**
     * getCommand also uses this value as the payload length 1 for commands whose payload is a
     * single byte, such as a GET request whose one payload byte is 0.
     */
    public static final int COMMAND_LENGTH_PAYLOAD_LENGTH = 1;
    public static final int COMMAND_LENGTH_COMMAND_ID = 2;
    /**
     * Width of the CRC sent by OTA connect, and of the big-endian offset field that opens every
     * OTA data payload.
     */
    public static final int COMMAND_LENGTH_OTA_FILE_ID = 4;

    /**
     * Every frame built by getCommand begins with this byte at index 0, including the short
     * header-only frame returned for an unknown OTA type.
     */
    public static final byte COMMAND_START = (byte) 0xFF;
    /**
     * Candidate values for header byte 1. getCommand copies whichever value commandVersion holds
     * at call time, so switching versions affects every frame built afterwards.
     */
    public static final byte COMMAND_VERSION_01 = (byte) 0x01;
    public static final byte COMMAND_VERSION_NCOM = (byte) 0x03;
    public static final byte COMMAND_VERSION_UCOM = (byte) 0x02;

    /**
     * Header byte 2. getCommand writes only the single-command value; the multiple-commands value
     * is not written anywhere in this class.
     */
    public static final byte COMMAND_FLAG_SINGLE_COMMAND = (byte) 0x00;
    public static final byte COMMAND_FLAG_MULTIPLE_COMMANDS = (byte) 0x01;

    /**
     * Bytes that encodeFirmwareData does not write raw: each one is replaced by _ESC_ followed by
     * the byte XORed with _EXO_. They are the three consecutive values 0x7D, 0x7E and 0x7F.
     */
    public static final byte _SOF_ = (byte) 0x7F;
    public static final byte _EOF_ = (byte) 0x7E;
    public static final byte _ESC_ = (byte) 0x7D;

    public static final byte _CTL_ = (byte) 0x08;
    /**
     * XOR mask for escaped bytes: 0x7E ^ 0x20 = 0x5E, 0x7F ^ 0x20 = 0x5F and 0x7D ^ 0x20 = 0x5D.
     * None of the results is one of the three special bytes, so an escaped byte can never be
     * mistaken for a marker.
     */
    public static final byte _EXO_ = (byte) 0x20;

    /**
     * Writes one data byte at buffer[ctr], with byte stuffing, and returns the next free index. A
     * plain byte advances ctr by 1 and a special byte by 2; for example, data 0x7E at ctr 10
     * writes 0x7D at 10 and 0x5E at 11 and returns 12. Callers must feed the returned index into
     * the next call, or bytes overwrite each other. They must also leave room for two bytes per
     * input byte, or the array store throws.
     */
    public static int encodeFirmwareData(byte[] buffer, int ctr, byte data) {
        if (data == _SOF_ || data == _EOF_ || data == _ESC_) {
            buffer[ctr++] = _ESC_;
            // XORing the escaped byte with _EXO_ a second time restores the input, since x ^ 0x20
            // ^ 0x20 = x. That is how the pair can be undone on the other side.
            data = (byte) ((data ^ _EXO_) & 0xFF);
        }

        buffer[ctr++] = data;

        return ctr;
    }

    /**
     * Wait limits for a reply, one per kind of exchange, all in the same unit. The default is
     * 10000. OTA data doubles it. Auto connect drops to 1000 unless it runs over BLE. Intercom
     * switching and scanning use 30000 or 60000, and OTA connect, verify and apply share the
     * largest value, 100000.
     */
    public static final int DATA_RECEIVE_TIMEOUT = 10000;
    public static final int DATA_RECEIVE_TIMEOUT_ON_OTA_DATA = 20000;
    public static final int DATA_RECEIVE_TIMEOUT_AUTO_CONNECT = 1000;
    public static final int DATA_RECEIVE_TIMEOUT_AUTO_CONNECT_ON_BLE = 10000;
    public static final int DATA_RECEIVE_TIMEOUT_SWITCH_BLUETOOTH_INTERCOM = 30000;
    public static final int DATA_RECEIVE_TIMEOUT_SWITCH_GROUP_INTERCOM = 60000;
    public static final int DATA_RECEIVE_TIMEOUT_OTA_CONNECT = 100000;
    public static final int DATA_RECEIVE_TIMEOUT_OTA_VERIFY = 100000;
    public static final int DATA_RECEIVE_TIMEOUT_OTA_APPLY = 100000;
    public static final int DATA_RECEIVE_TIMEOUT_SCAN_BLUETOOTH_INTERCOM_DEVICES = 30000;

    /**
     * getCommandId returns this when no wire ID matches. isDataForType answers false for it at
     * once, without reading the frame.
     */
    public static final int DATA_RECEIVE_TYPE_NONE = 0;


    /**
     * Configuration request codes, 1 to 23. Each _READING_CONFIGURATION variant builds the same
     * frame as its plain GET and maps to the same wire ID, so the two differ only in the code the
     * caller tracks.
     */
    public static final int REQUEST_CONFIGURATION_GET_CONFIGURATION_INFO = 1;
    public static final int REQUEST_CONFIGURATION_GET_USER_NAME = 2;
    public static final int REQUEST_CONFIGURATION_GET_USER_NAME_READING_CONFIGURATION = 3;
    public static final int REQUEST_CONFIGURATION_SET_USER_NAME = 4;
    public static final int REQUEST_CONFIGURATION_GET_DEVICE_NAME = 5;
    public static final int REQUEST_CONFIGURATION_SET_DEVICE_NAME = 6;
    public static final int REQUEST_CONFIGURATION_GET_BASIC_CONFIGURATION = 7;
    public static final int REQUEST_CONFIGURATION_GET_BASIC_CONFIGURATION_READING_CONFIGURATION = 8;
    public static final int REQUEST_CONFIGURATION_SET_BASIC_CONFIGURATION = 9;
    public static final int REQUEST_CONFIGURATION_GET_BLUETOOTH_INTERCOM_PAIRED_DEVICES = 10;
    public static final int REQUEST_CONFIGURATION_GET_BLUETOOTH_INTERCOM_PAIRED_DEVICES_READING_CONFIGURATION = 11;
    public static final int REQUEST_CONFIGURATION_SET_BLUETOOTH_INTERCOM_PAIRED_DEVICES = 12;
    public static final int REQUEST_CONFIGURATION_GET_BLUETOOTH_INTERCOM2_PAIRED_DEVICES = 13;
    public static final int REQUEST_CONFIGURATION_GET_BLUETOOTH_INTERCOM2_PAIRED_DEVICES_READING_CONFIGURATION = 14;
    public static final int REQUEST_CONFIGURATION_SET_BLUETOOTH_INTERCOM2_PAIRED_DEVICES = 15;
    public static final int REQUEST_CONFIGURATION_GET_SPEED_DIAL = 16;
    public static final int REQUEST_CONFIGURATION_GET_SPEED_DIAL_READING_CONFIGURATION = 17;
    public static final int REQUEST_CONFIGURATION_SET_SPEED_DIAL = 18;
    public static final int REQUEST_CONFIGURATION_GET_FMRADIO = 19;
    public static final int REQUEST_CONFIGURATION_GET_FMRADIO_READING_CONFIGURATION = 20;
    public static final int REQUEST_CONFIGURATION_SET_FMRADIO = 21;
    public static final int REQUEST_CONFIGURATION_GET_MESH_STATION = 22;
    public static final int REQUEST_CONFIGURATION_SET_MESH_STATION = 23;


    /**
     * Status request codes, 101 to 115. getCommand builds each as the wire ID with no payload: a
     * 6-byte frame whose length byte is 0.
     */
    public static final int REQUEST_STATUS_GET_PRODUCT_ID = 101;
    public static final int REQUEST_STATUS_GET_FIRMWARE_VERSION = 102;
    public static final int REQUEST_STATUS_GET_BD_ADDRESS = 103;
    public static final int REQUEST_STATUS_GET_BATTERY_LEVEL = 104;
    public static final int REQUEST_STATUS_GET_VOLUMES = 105;
    public static final int REQUEST_STATUS_GET_BASIC_CONFIGURATION_MASK = 106;
    public static final int REQUEST_STATUS_GET_SUPPORTED_AUDIO_SOURCES = 107;
    public static final int REQUEST_STATUS_GET_AUDIO_SOURCES = 108;
    public static final int REQUEST_STATUS_GET_SUPPORTED_CONTROL_COMMANDS = 109;
    public static final int REQUEST_STATUS_GET_CONTROL_COMMANDS = 110;
    public static final int REQUEST_STATUS_GET_FMRADIO = 111;
    public static final int REQUEST_STATUS_GET_BLUETOOTH_INTERCOM = 112;
    public static final int REQUEST_STATUS_GET_MESH_INTERCOM = 113;
    public static final int REQUEST_STATUS_GET_MAX_VOLUMES = 114;
    public static final int REQUEST_STATUS_GET_GENERAL_STATUS = 115;


    /**
     * Control request codes, starting at 201. Their response codes are these values plus 1000;
     * isDataTypeForControl tests the range that this addition produces.
     */
    public static final int REQUEST_CONTROL_CHANGE_VOLUMES = 201;
    public static final int REQUEST_CONTROL_CHANGE_VOICE_DIAL = 202;
    public static final int REQUEST_CONTROL_REDIAL = 203;
    public static final int REQUEST_CONTROL_SPEED_DIAL = 204;
    public static final int REQUEST_CONTROL_END_PHONE_CALL = 205;
    public static final int REQUEST_CONTROL_CHANGE_MUSIC = 206;
    public static final int REQUEST_CONTROL_TRACK_FORWARD_BACKWARD = 207;
    public static final int REQUEST_CONTROL_SWITCH_FMRADIO = 208;
    public static final int REQUEST_CONTROL_TUNE_FMRADIO = 209;
    public static final int REQUEST_CONTROL_SEEK_FMRADIO = 210;
    public static final int REQUEST_CONTROL_SCAN_FMRADIO = 211;
    public static final int REQUEST_CONTROL_SWITCH_BLUETOOTH_INTERCOM = 212;
    public static final int REQUEST_CONTROL_DISCONNECT_ALL_BLUETOOTH_INTERCOM = 213;
    public static final int REQUEST_CONTROL_SWITCH_GROUP_INTERCOM = 214;

    public static final int REQUEST_CONTROL_SWITCH_MUSIC_SHARING = 215;
    public static final int REQUEST_CONTROL_SWITCH_MESH_INTERCOM = 216;
    public static final int REQUEST_CONTROL_CHANGE_MESH_INTERCOM_MODE = 217;
    public static final int REQUEST_CONTROL_SWITCH_MESH_INTERCOM_MIC = 218;

    public static final int REQUEST_CONTROL_INVITE_MESH_INTERCOM_MUSIC_SHARING = 219;
    public static final int REQUEST_CONTROL_RESPOND_MESH_INTERCOM_MUSIC_SHARING = 220;
    public static final int REQUEST_CONTROL_START_MESH_INTERCOM_GROUPING = 221;
    public static final int REQUEST_CONTROL_CANCEL_MESH_INTERCOM_GROUPING = 222;
    public static final int REQUEST_CONTROL_SET_MESH_INTERCOM_OPEN_MESH_CHANNEL = 223;

    public static final int REQUEST_CONTROL_RESET_MESH_INTERCOM = 224;
    public static final int REQUEST_CONTROL_GET_USER_NAME_WITH_BD_ADDRESS = 225;
    public static final int REQUEST_CONTROL_GET_USER_NAME_WITH_BD_ADDRESS_FOR_BLUETOOTH_INTERCOM2 = 226;
    public static final int REQUEST_CONTROL_MESH_REACH_OUT = 227;
    public static final int REQUEST_CONTROL_DISCONNECT = 228;

    /**
     * OTA request codes. Declaration order differs from value order: connect is 230 and start is
     * 231, matching wire IDs 0x0B 0x01 and 0x0B 0x02.
     */
    public static final int REQUEST_CONTROL_OTA_START = 231;
    public static final int REQUEST_CONTROL_OTA_CONNECT = 230;
    public static final int REQUEST_CONTROL_OTA_DATA = 232;
    public static final int REQUEST_CONTROL_OTA_VERIFY = 233;
    public static final int REQUEST_CONTROL_OTA_APPLY = 234;

    /**
     * Sits after the OTA block at 235, so its response code 1235 is the upper bound that
     * isDataTypeForControl accepts.
     */
    public static final int REQUEST_CONTROL_SCAN_BLUETOOTH_INTERCOM_DEVICES = 235;


    /**
     * Response codes. Each equals its request code plus 1000; for example
     * REQUEST_STATUS_GET_BATTERY_LEVEL 104 pairs with 1104. Nothing in this class maps a response
     * code to wire bytes, so getCommandIdByteArray sends them to its default branch.
     */
    public static final int RESPONSE_REQUEST_CONFIGURATION_GET_CONFIGURATION_INFO = 1001;
    public static final int RESPONSE_REQUEST_CONFIGURATION_GET_USER_NAME = 1002;
    public static final int RESPONSE_REQUEST_CONFIGURATION_GET_USER_NAME_READING_CONFIGURATION = 1003;
    public static final int RESPONSE_REQUEST_CONFIGURATION_SET_USER_NAME = 1004;
    public static final int RESPONSE_REQUEST_CONFIGURATION_GET_DEVICE_NAME = 1005;
    public static final int RESPONSE_REQUEST_CONFIGURATION_SET_DEVICE_NAME = 1006;
    public static final int RESPONSE_REQUEST_CONFIGURATION_GET_BASIC_CONFIGURATION = 1007;
    public static final int RESPONSE_REQUEST_CONFIGURATION_GET_BASIC_CONFIGURATION_READING_CONFIGURATION = 1008;
    public static final int RESPONSE_REQUEST_CONFIGURATION_SET_BASIC_CONFIGURATION = 1009;
    public static final int RESPONSE_REQUEST_CONFIGURATION_GET_BLUETOOTH_INTERCOM_PAIRED_DEVICES = 1010;
    public static final int RESPONSE_REQUEST_CONFIGURATION_GET_BLUETOOTH_INTERCOM_PAIRED_DEVICES_READING_CONFIGURATION = 1011;
    public static final int RESPONSE_REQUEST_CONFIGURATION_SET_BLUETOOTH_INTERCOM_PAIRED_DEVICES = 1012;
    public static final int RESPONSE_REQUEST_CONFIGURATION_GET_BLUETOOTH_INTERCOM2_PAIRED_DEVICES = 1013;
    public static final int RESPONSE_REQUEST_CONFIGURATION_GET_BLUETOOTH_INTERCOM2_PAIRED_DEVICES_READING_CONFIGURATION = 1014;
    public static final int RESPONSE_REQUEST_CONFIGURATION_SET_BLUETOOTH_INTERCOM2_PAIRED_DEVICES = 1015;
    public static final int RESPONSE_REQUEST_CONFIGURATION_GET_SPEED_DIAL = 1016;
    public static final int RESPONSE_REQUEST_CONFIGURATION_GET_SPEED_DIAL_READING_CONFIGURATION = 1017;
    public static final int RESPONSE_REQUEST_CONFIGURATION_SET_SPEED_DIAL = 1018;
    public static final int RESPONSE_REQUEST_CONFIGURATION_GET_FMRADIO = 1019;
    public static final int RESPONSE_REQUEST_CONFIGURATION_GET_FMRADIO_READING_CONFIGURATION = 1020;
    public static final int RESPONSE_REQUEST_CONFIGURATION_SET_FMRADIO = 1021;
    public static final int RESPONSE_REQUEST_CONFIGURATION_GET_MESH_STATION = 1022;
    public static final int RESPONSE_REQUEST_CONFIGURATION_SET_MESH_STATION = 1023;

    /**
     * Status responses span 1101 to 1115, one per status request, following the same plus-1000
     * rule.
     */
    public static final int RESPONSE_REQUEST_STATUS_GET_PRODUCT_ID = 1101;
    public static final int RESPONSE_REQUEST_STATUS_GET_FIRMWARE_VERSION = 1102;
    public static final int RESPONSE_REQUEST_STATUS_GET_BD_ADDRESS = 1103;
    public static final int RESPONSE_REQUEST_STATUS_GET_BATTERY_LEVEL = 1104;
    public static final int RESPONSE_REQUEST_STATUS_GET_VOLUMES = 1105;
    public static final int RESPONSE_REQUEST_STATUS_GET_BASIC_CONFIGURATION_MASK = 1106;
    public static final int RESPONSE_REQUEST_STATUS_GET_SUPPORTED_AUDIO_SOURCES = 1107;
    public static final int RESPONSE_REQUEST_STATUS_GET_AUDIO_SOURCES = 1108;
    public static final int RESPONSE_REQUEST_STATUS_GET_SUPPORTED_CONTROL_COMMANDS = 1109;
    public static final int RESPONSE_REQUEST_STATUS_GET_CONTROL_COMMANDS = 1110;
    public static final int RESPONSE_REQUEST_STATUS_GET_FMRADIO = 1111;
    public static final int RESPONSE_REQUEST_STATUS_GET_BLUETOOTH_INTERCOM = 1112;
    public static final int RESPONSE_REQUEST_STATUS_GET_MESH_INTERCOM = 1113;
    public static final int RESPONSE_REQUEST_STATUS_GET_MAX_VOLUMES = 1114;
    public static final int RESPONSE_REQUEST_STATUS_GET_GENERAL_STATUS = 1115;


    /**
     * Control responses span 1201 to 1235. isDataTypeForControl relies on both ends of this block,
     * so a control response numbered outside 1201 to 1235 would not be classed as control.
     */
    public static final int RESPONSE_REQUEST_CONTROL_CHANGE_VOLUMES = 1201;
    public static final int RESPONSE_REQUEST_CONTROL_CHANGE_VOICE_DIAL = 1202;
    public static final int RESPONSE_REQUEST_CONTROL_REDIAL = 1203;
    public static final int RESPONSE_REQUEST_CONTROL_SPEED_DIAL = 1204;
    public static final int RESPONSE_REQUEST_CONTROL_END_PHONE_CALL = 1205;
    public static final int RESPONSE_REQUEST_CONTROL_CHANGE_MUSIC = 1206;
    public static final int RESPONSE_REQUEST_CONTROL_TRACK_FORWARD_BACKWARD = 1207;
    public static final int RESPONSE_REQUEST_CONTROL_SWITCH_FMRADIO = 1208;
    public static final int RESPONSE_REQUEST_CONTROL_TUNE_FMRADIO = 1209;
    public static final int RESPONSE_REQUEST_CONTROL_SEEK_FMRADIO = 1210;
    public static final int RESPONSE_REQUEST_CONTROL_SCAN_FMRADIO = 1211;
    public static final int RESPONSE_REQUEST_CONTROL_SWITCH_BLUETOOTH_INTERCOM = 1212;
    public static final int RESPONSE_REQUEST_CONTROL_DISCONNECT_ALL_BLUETOOTH_INTERCOM = 1213;
    public static final int RESPONSE_REQUEST_CONTROL_SWITCH_GROUP_INTERCOM = 1214;

    public static final int RESPONSE_REQUEST_CONTROL_SWITCH_MUSIC_SHARING = 1215;
    public static final int RESPONSE_REQUEST_CONTROL_SWITCH_MESH_INTERCOM = 1216;
    public static final int RESPONSE_REQUEST_CONTROL_CHANGE_MESH_INTERCOM_MODE = 1217;
    public static final int RESPONSE_REQUEST_CONTROL_SWITCH_MESH_INTERCOM_MIC = 1218;

    public static final int RESPONSE_REQUEST_CONTROL_INVITE_MESH_INTERCOM_MUSIC_SHARING = 1219;
    public static final int RESPONSE_REQUEST_CONTROL_RESPOND_MESH_INTERCOM_MUSIC_SHARING = 1220;
    public static final int RESPONSE_REQUEST_CONTROL_START_MESH_INTERCOM_GROUPING = 1221;
    public static final int RESPONSE_REQUEST_CONTROL_CANCEL_MESH_INTERCOM_GROUPING = 1222;
    public static final int RESPONSE_REQUEST_CONTROL_SET_MESH_INTERCOM_OPEN_MESH_CHANNEL = 1223;

    public static final int RESPONSE_REQUEST_CONTROL_RESET_MESH_INTERCOM = 1224;
    public static final int RESPONSE_REQUEST_CONTROL_GET_USER_NAME_WITH_BD_ADDRESS = 1225;
    public static final int RESPONSE_REQUEST_CONTROL_GET_USER_NAME_WITH_BD_ADDRESS_FOR_BLUETOOTH_INTERCOM2 = 1226;
    public static final int RESPONSE_REQUEST_CONTROL_MESH_REACH_OUT = 1227;
    public static final int RESPONSE_REQUEST_CONTROL_DISCONNECT = 1228;

    /**
     * OTA responses are 1230 to 1234, inside the control range, so isDataTypeForControl reports
     * them as control responses too.
     */
    public static final int RESPONSE_REQUEST_CONTROL_OTA_CONNECT = 1230;
    public static final int RESPONSE_REQUEST_CONTROL_OTA_START = 1231;
    public static final int RESPONSE_REQUEST_CONTROL_OTA_DATA = 1232;
    public static final int RESPONSE_REQUEST_CONTROL_OTA_VERIFY = 1233;
    public static final int RESPONSE_REQUEST_CONTROL_OTA_APPLY = 1234;

    public static final int RESPONSE_REQUEST_CONTROL_SCAN_BLUETOOTH_INTERCOM_DEVICES = 1235;


    /**
     * Notification codes, 301 to 313. getCommand has no case for them and returns null.
     * getCommandId and getCommandIdByteArray map them to and from wire IDs whose first byte is
     * 0x0C.
     */
    public static final int NOTIFY_VOLUMES = 301;
    public static final int NOTIFY_AUDIO_SOURCES = 302;
    public static final int NOTIFY_CONTROL_COMMANDS = 303;
    public static final int NOTIFY_FMRADIO = 304;
    public static final int NOTIFY_BLUETOOTH_INTERCOM = 305;
    public static final int NOTIFY_MESH_INTERCOM = 306;
    public static final int NOTIFY_CONFIGURATION_INFO = 307;
    public static final int NOTIFY_BLUETOOTH_INTERCOM_DEVICES = 308;
    public static final int NOTIFY_USER_NAME_WITH_BD_ADDRESS = 309;
    public static final int NOTIFY_GENERAL_STATUS = 310;
    public static final int NOTIFY_MESH_INTERCOM_MUSIC_SHARING_INVITATION = 311;
    public static final int NOTIFY_BATTERY_LEVEL = 312;
    public static final int NOTIFY_INVITAION_OF_MESH_REACH_OUT = 313;


    // OTA pre-processing steps
    public static final int OTA_START = 0;
    /**
     * These step values, 0 to 2, form their own numbering, separate from the request codes.
     * OTA_START here is 0 while REQUEST_CONTROL_OTA_START is 231, so the two constants cannot be
     * swapped.
     */
    public static final int OTA_PRE_VALIDATE = 1;
    public static final int OTA_PRE_REBOOT = 2;


    /**
     * Two-byte wire IDs. The first byte selects the group (0x01 configuration, 0x05 status, 0x09
     * control, 0x0B OTA, 0x0C notification) and the second byte the command. Each GET/SET pair
     * shares one ID; getCommand tells them apart by the first payload byte, 0 for GET and 1 for
     * SET.
     */
    public static final byte[] REQUEST_CONFIGURATION_ID_GET_CONFIGURATION_INFO = new byte[]{(byte) (0x01 & 0xFF), (byte) (0x01 & 0xFF)};
    public static final byte[] REQUEST_CONFIGURATION_ID_GET_USER_NAME = new byte[]{(byte) (0x01 & 0xFF), (byte) (0x02 & 0xFF)};
    public static final byte[] REQUEST_CONFIGURATION_ID_SET_USER_NAME = new byte[]{(byte) (0x01 & 0xFF), (byte) (0x02 & 0xFF)};
    public static final byte[] REQUEST_CONFIGURATION_ID_GET_DEVICE_NAME = new byte[]{(byte) (0x01 & 0xFF), (byte) (0x03 & 0xFF)};
    public static final byte[] REQUEST_CONFIGURATION_ID_SET_DEVICE_NAME = new byte[]{(byte) (0x01 & 0xFF), (byte) (0x03 & 0xFF)};
    public static final byte[] REQUEST_CONFIGURATION_ID_GET_BASIC_CONFIGURATION = new byte[]{(byte) (0x01 & 0xFF), (byte) (0x04 & 0xFF)};
    public static final byte[] REQUEST_CONFIGURATION_ID_SET_BASIC_CONFIGURATION = new byte[]{(byte) (0x01 & 0xFF), (byte) (0x04 & 0xFF)};
    public static final byte[] REQUEST_CONFIGURATION_ID_GET_BLUETOOTH_INTERCOM_PAIRED_DEVICES = new byte[]{(byte) (0x01 & 0xFF), (byte) (0x05 & 0xFF)};
    public static final byte[] REQUEST_CONFIGURATION_ID_SET_BLUETOOTH_INTERCOM_PAIRED_DEVICES = new byte[]{(byte) (0x01 & 0xFF), (byte) (0x05 & 0xFF)};
    public static final byte[] REQUEST_CONFIGURATION_ID_GET_SPEED_DIAL = new byte[]{(byte) (0x01 & 0xFF), (byte) (0x07 & 0xFF)};
    public static final byte[] REQUEST_CONFIGURATION_ID_SET_SPEED_DIAL = new byte[]{(byte) (0x01 & 0xFF), (byte) (0x07 & 0xFF)};
    public static final byte[] REQUEST_CONFIGURATION_ID_GET_FMRADIO = new byte[]{(byte) (0x01 & 0xFF), (byte) (0x08 & 0xFF)};
    public static final byte[] REQUEST_CONFIGURATION_ID_SET_FMRADIO = new byte[]{(byte) (0x01 & 0xFF), (byte) (0x08 & 0xFF)};
    public static final byte[] REQUEST_CONFIGURATION_ID_GET_BLUETOOTH_INTERCOM2_PAIRED_DEVICES = new byte[]{(byte) (0x01 & 0xFF), (byte) (0x09 & 0xFF)};
    public static final byte[] REQUEST_CONFIGURATION_ID_SET_BLUETOOTH_INTERCOM2_PAIRED_DEVICES = new byte[]{(byte) (0x01 & 0xFF), (byte) (0x09 & 0xFF)};
    /**
     * Mesh-station get and set share 0x01 0xF1 and follow the same 0/1 first-payload-byte rule as
     * the other configuration pairs.
     */
    public static final byte[] REQUEST_CONFIGURATION_ID_GET_MESH_STATION = new byte[]{(byte) (0x01 & 0xFF), (byte) (0xF1 & 0xFF)};
    public static final byte[] REQUEST_CONFIGURATION_ID_SET_MESH_STATION = new byte[]{(byte) (0x01 & 0xFF), (byte) (0xF1 & 0xFF)};

    /**
     * Status IDs. getCommandId compares against these exact bytes, so each entry must be distinct
     * within the group for the mapping back to work.
     */
    public static final byte[] REQUEST_STATUS_ID_GET_PRODUCT_ID = new byte[]{(byte) (0x05 & 0xFF), (byte) (0x01 & 0xFF)};
    public static final byte[] REQUEST_STATUS_ID_GET_FIRMWARE_VERSION = new byte[]{(byte) (0x05 & 0xFF), (byte) (0x02 & 0xFF)};
    public static final byte[] REQUEST_STATUS_ID_GET_BD_ADDRESS = new byte[]{(byte) (0x05 & 0xFF), (byte) (0x03 & 0xFF)};
    public static final byte[] REQUEST_STATUS_ID_GET_BATTERY_LEVEL = new byte[]{(byte) (0x05 & 0xFF), (byte) (0x04 & 0xFF)};
    public static final byte[] REQUEST_STATUS_ID_GET_VOLUMES = new byte[]{(byte) (0x05 & 0xFF), (byte) (0x05 & 0xFF)};
    public static final byte[] REQUEST_STATUS_ID_GET_BASIC_CONFIGURATION_MASK = new byte[]{(byte) (0x05 & 0xFF), (byte) (0x06 & 0xFF)};
    public static final byte[] REQUEST_STATUS_ID_GET_SUPPORTED_AUDIO_SOURCES = new byte[]{(byte) (0x05 & 0xFF), (byte) (0x07 & 0xFF)};
    public static final byte[] REQUEST_STATUS_ID_GET_AUDIO_SOURCES = new byte[]{(byte) (0x05 & 0xFF), (byte) (0x08 & 0xFF)};
    public static final byte[] REQUEST_STATUS_ID_GET_SUPPORTED_CONTROL_COMMANDS = new byte[]{(byte) (0x05 & 0xFF), (byte) (0x09 & 0xFF)};
    public static final byte[] REQUEST_STATUS_ID_GET_CONTROL_COMMANDS = new byte[]{(byte) (0x05 & 0xFF), (byte) (0x0A & 0xFF)};
    public static final byte[] REQUEST_STATUS_ID_GET_FMRADIO = new byte[]{(byte) (0x05 & 0xFF), (byte) (0x0B & 0xFF)};
    public static final byte[] REQUEST_STATUS_ID_GET_BLUETOOTH_INTERCOM = new byte[]{(byte) (0x05 & 0xFF), (byte) (0x0C & 0xFF)};
    public static final byte[] REQUEST_STATUS_ID_GET_MESH_INTERCOM = new byte[]{(byte) (0x05 & 0xFF), (byte) (0x10 & 0xFF)};
    public static final byte[] REQUEST_STATUS_ID_GET_MAX_VOLUMES = new byte[]{(byte) (0x05 & 0xFF), (byte) (0x0E & 0xFF)};
    public static final byte[] REQUEST_STATUS_ID_GET_GENERAL_STATUS = new byte[]{(byte) (0x05 & 0xFF), (byte) (0x0F & 0xFF)};


    /**
     * Control IDs. getCommand copies COMMAND_LENGTH_COMMAND_ID bytes from the chosen entry into
     * bytes 4 and 5, so every entry must hold at least two bytes.
     */
    public static final byte[] REQUEST_CONTROL_ID_CHANGE_VOLUMES = new byte[]{(byte) (0x09 & 0xFF), (byte) (0x01 & 0xFF)};
    public static final byte[] REQUEST_CONTROL_ID_CHANGE_VOICE_DIAL = new byte[]{(byte) (0x09 & 0xFF), (byte) (0x02 & 0xFF)};
    public static final byte[] REQUEST_CONTROL_ID_REDIAL = new byte[]{(byte) (0x09 & 0xFF), (byte) (0x03 & 0xFF)};
    public static final byte[] REQUEST_CONTROL_ID_SPEED_DIAL = new byte[]{(byte) (0x09 & 0xFF), (byte) (0x04 & 0xFF)};
    public static final byte[] REQUEST_CONTROL_ID_END_PHONE_CALL = new byte[]{(byte) (0x09 & 0xFF), (byte) (0x05 & 0xFF)};
    public static final byte[] REQUEST_CONTROL_ID_CHANGE_MUSIC = new byte[]{(byte) (0x09 & 0xFF), (byte) (0x06 & 0xFF)};
    public static final byte[] REQUEST_CONTROL_ID_TRACK_FORWARD_BACKWARD = new byte[]{(byte) (0x09 & 0xFF), (byte) (0x07 & 0xFF)};
    public static final byte[] REQUEST_CONTROL_ID_SWITCH_FMRADIO = new byte[]{(byte) (0x09 & 0xFF), (byte) (0x08 & 0xFF)};
    public static final byte[] REQUEST_CONTROL_ID_TUNE_FMRADIO = new byte[]{(byte) (0x09 & 0xFF), (byte) (0x09 & 0xFF)};
    public static final byte[] REQUEST_CONTROL_ID_SEEK_FMRADIO = new byte[]{(byte) (0x09 & 0xFF), (byte) (0x0A & 0xFF)};
    public static final byte[] REQUEST_CONTROL_ID_SCAN_FMRADIO = new byte[]{(byte) (0x09 & 0xFF), (byte) (0x0B & 0xFF)};
    public static final byte[] REQUEST_CONTROL_ID_SWITCH_BLUETOOTH_INTERCOM = new byte[]{(byte) (0x09 & 0xFF), (byte) (0x0C & 0xFF)};
    public static final byte[] REQUEST_CONTROL_ID_DISCONNECT_ALL_BLUETOOTH_INTERCOM = new byte[]{(byte) (0x09 & 0xFF), (byte) (0x0D & 0xFF)};
    public static final byte[] REQUEST_CONTROL_ID_SWITCH_GROUP_INTERCOM = new byte[]{(byte) (0x09 & 0xFF), (byte) (0x0E & 0xFF)};

    public static final byte[] REQUEST_CONTROL_ID_SWITCH_MUSIC_SHARING = new byte[]{(byte) (0x09 & 0xFF), (byte) (0x0F & 0xFF)};
    public static final byte[] REQUEST_CONTROL_ID_SWITCH_MESH_INTERCOM = new byte[]{(byte) (0x09 & 0xFF), (byte) (0x10 & 0xFF)};
    public static final byte[] REQUEST_CONTROL_ID_CHANGE_MESH_INTERCOM_MODE = new byte[]{(byte) (0x09 & 0xFF), (byte) (0x11 & 0xFF)};
    public static final byte[] REQUEST_CONTROL_ID_SWITCH_MESH_INTERCOM_MIC = new byte[]{(byte) (0x09 & 0xFF), (byte) (0x17 & 0xFF)};

    /**
     * The mesh music-sharing, grouping, channel, reset, reach-out and disconnect IDs take
     * second-byte values 0x1C to 0x23. Only respond carries a payload byte; the others send the
     * bare ID.
     */
    public static final byte[] REQUEST_CONTROL_ID_INVITE_MESH_INTERCOM_MUSIC_SHARING = new byte[]{(byte) (0x09 & 0xFF), (byte) (0x1C & 0xFF)};
    public static final byte[] REQUEST_CONTROL_ID_RESPOND_MESH_INTERCOM_MUSIC_SHARING = new byte[]{(byte) (0x09 & 0xFF), (byte) (0x1D & 0xFF)};
    public static final byte[] REQUEST_CONTROL_ID_START_MESH_INTERCOM_GROUPING = new byte[]{(byte) (0x09 & 0xFF), (byte) (0x1E & 0xFF)};
    public static final byte[] REQUEST_CONTROL_ID_CANCEL_MESH_INTERCOM_GROUPING = new byte[]{(byte) (0x09 & 0xFF), (byte) (0x1F & 0xFF)};
    public static final byte[] REQUEST_CONTROL_ID_SET_MESH_INTERCOM_OPEN_MESH_CHANNEL = new byte[]{(byte) (0x09 & 0xFF), (byte) (0x20 & 0xFF)};
    public static final byte[] REQUEST_CONTROL_ID_RESET_MESH_INTERCOM = new byte[]{(byte) (0x09 & 0xFF), (byte) (0x21 & 0xFF)};
    public static final byte[] REQUEST_CONTROL_ID_MESH_REACH_OUT = new byte[]{(byte) (0x09 & 0xFF), (byte) (0x22 & 0xFF)};
    public static final byte[] REQUEST_CONTROL_ID_DISCONNECT = new byte[]{(byte) (0x09 & 0xFF), (byte) (0x23 & 0xFF)};

    /**
     * The plain and intercom-2 user-name lookups share 0x09 0x19, so the wire ID alone cannot tell
     * them apart. currentControlCommandIDGetUserNameWithBDAddress records which of the two built
     * the last frame.
     */
    public static final byte[] REQUEST_CONTROL_ID_GET_USER_NAME_WITH_BD_ADDRESS = new byte[]{(byte) (0x09 & 0xFF), (byte) (0x19 & 0xFF)};
    public static final byte[] REQUEST_CONTROL_ID_GET_USER_NAME_WITH_BD_ADDRESS_FOR_BLUETOOTH_INTERCOM2 = new byte[]{(byte) (0x09 & 0xFF), (byte) (0x19 & 0xFF)};
    public static final byte[] REQUEST_CONTROL_ID_SCAN_BLUETOOTH_INTERCOM_DEVICES = new byte[]{(byte) (0x09 & 0xFF), (byte) (0x1A & 0xFF)};


    /**
     * OTA IDs, group 0x0B. getCommandId maps them back to the OTA request codes;
     * getCommandIdByteArray has no case for them and falls to its default branch.
     */
    public static final byte[] REQUEST_CONTROL_ID_OTA_CONNECT = new byte[]{(byte) (0x0B & 0xFF), (byte) (0x01 & 0xFF)};
    public static final byte[] REQUEST_CONTROL_ID_OTA_START = new byte[]{(byte) (0x0B & 0xFF), (byte) (0x02 & 0xFF)};
    public static final byte[] REQUEST_CONTROL_ID_OTA_DATA = new byte[]{(byte) (0x0B & 0xFF), (byte) (0x03 & 0xFF)};
    public static final byte[] REQUEST_CONTROL_ID_OTA_VERIFY = new byte[]{(byte) (0x0B & 0xFF), (byte) (0x04 & 0xFF)};
    public static final byte[] REQUEST_CONTROL_ID_OTA_APPLY = new byte[]{(byte) (0x0B & 0xFF), (byte) (0x05 & 0xFF)};


    /**
     * Notification IDs, group 0x0C. getCommand never writes them; getCommandId and
     * getCommandIdByteArray map them in both directions.
     */
    public static final byte[] NOTIFY_ID_VOLUMES = new byte[]{(byte) (0x0C & 0xFF), (byte) (0x01 & 0xFF)};
    public static final byte[] NOTIFY_ID_AUDIO_SOURCES = new byte[]{(byte) (0x0C & 0xFF), (byte) (0x02 & 0xFF)};
    public static final byte[] NOTIFY_ID_CONTROL_COMMANDS = new byte[]{(byte) (0x0C & 0xFF), (byte) (0x03 & 0xFF)};
    public static final byte[] NOTIFY_ID_FMRADIO = new byte[]{(byte) (0x0C & 0xFF), (byte) (0x04 & 0xFF)};
    public static final byte[] NOTIFY_ID_BLUETOOTH_INTERCOM = new byte[]{(byte) (0x0C & 0xFF), (byte) (0x05 & 0xFF)};
    public static final byte[] NOTIFY_ID_MESH_INTERCOM = new byte[]{(byte) (0x0C & 0xFF), (byte) (0x0F & 0xFF)};
    public static final byte[] NOTIFY_ID_CONFIGURATION_INFO = new byte[]{(byte) (0x0C & 0xFF), (byte) (0x07 & 0xFF)};
    public static final byte[] NOTIFY_ID_BLUETOOTH_INTERCOM_DEVICES = new byte[]{(byte) (0x0C & 0xFF), (byte) (0x0B & 0xFF)};
    public static final byte[] NOTIFY_ID_USER_NAME_WITH_BD_ADDRESS = new byte[]{(byte) (0x0C & 0xFF), (byte) (0x0C & 0xFF)};
    public static final byte[] NOTIFY_ID_GENERAL_STATUS = new byte[]{(byte) (0x0C & 0xFF), (byte) (0x0D & 0xFF)};
    public static final byte[] NOTIFY_ID_MESH_INTERCOM_MUSIC_SHARING_INVITATION = new byte[]{(byte) (0x0C & 0xFF), (byte) (0x0E & 0xFF)};
    public static final byte[] NOTIFY_ID_BATTERY_LEVEL = new byte[]{(byte) (0x0C & 0xFF), (byte) (0x10 & 0xFF)};
    public static final byte[] NOTIFY_ID_INVITAION_OF_MESH_REACH_OUT = new byte[]{(byte) (0x0C & 0xFF), (byte) (0x11 & 0xFF)};


    /**
     * Name that the SET_USER_NAME case encodes as UTF-8. While it is null, that case returns null,
     * because the resulting NullPointerException is caught there.
     */
    public static String bluetoothDevicName = null;
    /**
     * Copied into header byte 1 of every frame getCommand builds from then on. It starts at
     * COMMAND_VERSION_01.
     */
    public static byte commandVersion = COMMAND_VERSION_01;
    /**
     * Both user-name-with-address cases of getCommand overwrite this with the code they were
     * called with. Since both share wire ID 0x09 0x19, this field is the one place that records
     * which list the last lookup came from.
     */
    public static int currentControlCommandIDGetUserNameWithBDAddress = REQUEST_CONTROL_GET_USER_NAME_WITH_BD_ADDRESS;
    public static int causeControlCommandIDGetUserNameWithBDAddressForBluetoothIntercom2 = REQUEST_CONTROL_GET_USER_NAME_WITH_BD_ADDRESS_FOR_BLUETOOTH_INTERCOM2;


    public static byte[] command_data;
    /**
     * Builds one outgoing frame for an int request code. The header is filled first. The switch
     * then writes the wire ID and payload into a scratch buffer and sets length to the payload
     * size. A final copy keeps exactly COMMAND_INDEX_PAYLOAD + length bytes, so anything written
     * past that is dropped. Returns null for unhandled codes, for control commands whose enabling
     * flag in smaiData is not 1, and for the state checks noted in each case.
     */
    public static byte[] getCommand(int commandID) {
        byte[] data = null;
        SenaNeoData senaNeoData = SenaNeoData.getData();
        // A fresh buffer is allocated on each call, so unwritten positions are 0; the padding
        // after a short user name relies on this. Every case must stay within these 1024 bytes, or
        // System.arraycopy throws.
        byte[] command_data = new byte[1024];
        // Payload length. It stays 0 unless a case sets it, and cases that leave it alone return a
        // bare 6-byte frame.
        int length = 0;

        command_data[COMMAND_INDEX_START] = COMMAND_START;
        command_data[COMMAND_INDEX_VERSION] = commandVersion;
        command_data[COMMAND_INDEX_FLAG] = COMMAND_FLAG_SINGLE_COMMAND;
        // Starting the length byte at 0 means commands without a payload are complete as soon as
        // their ID is copied in.
        command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;

        switch (commandID) {
            // GET request with a single payload byte, 0. With commandVersion 0x01 the result is FF
            // 01 00 01 01 01 00, seven bytes in all.
            case REQUEST_CONFIGURATION_GET_CONFIGURATION_INFO:
                length = COMMAND_LENGTH_PAYLOAD_LENGTH;
                System.arraycopy(REQUEST_CONFIGURATION_ID_GET_CONFIGURATION_INFO, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD] = 0;
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            // Both user-name GET codes build the same 7-byte frame: ID 0x01 0x02 and payload byte
            // 0.
            case REQUEST_CONFIGURATION_GET_USER_NAME:
            case REQUEST_CONFIGURATION_GET_USER_NAME_READING_CONFIGURATION:
                length = COMMAND_LENGTH_PAYLOAD_LENGTH;
                System.arraycopy(REQUEST_CONFIGURATION_ID_GET_USER_NAME, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD] = 0;
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_CONFIGURATION_SET_USER_NAME:
                // Fixed-size payload: flag byte plus the user name field
                length = 23;
                // The SET byte 1 goes first; the name occupies the remaining 22 payload bytes,
                // from index 7 to 28.
                System.arraycopy(REQUEST_CONFIGURATION_ID_SET_USER_NAME, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD] = 1;
                try {
                    // A name longer than 22 UTF-8 bytes is written into the buffer, but the final
                    // copy cuts it off at 6 + 23 = 29 bytes. A shorter name leaves zeros after it:
                    // "Rider" fills bytes 7 to 11, and bytes 12 to 28 stay 0.
                    byte[] userName = bluetoothDevicName.getBytes("UTF-8");
                    System.arraycopy(userName, 0, command_data, COMMAND_INDEX_PAYLOAD + 1, userName.length);
                } catch (Exception e) {
                    // Reached for a null name, an encoding failure, or a name too long to fit the
                    // scratch buffer; the caller then gets no frame at all.
                    return null;
                }
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            // Device-name get and set send only the ID. length stays 0, so the frame is 6 bytes
            // and has no GET/SET byte.
            case REQUEST_CONFIGURATION_GET_DEVICE_NAME:
                System.arraycopy(REQUEST_CONFIGURATION_ID_GET_DEVICE_NAME, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                break;
            case REQUEST_CONFIGURATION_SET_DEVICE_NAME:
                System.arraycopy(REQUEST_CONFIGURATION_ID_SET_DEVICE_NAME, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                break;
            // Both basic-configuration GET codes build ID 0x01 0x04 with payload byte 0, seven
            // bytes in all.
            case REQUEST_CONFIGURATION_GET_BASIC_CONFIGURATION:
            case REQUEST_CONFIGURATION_GET_BASIC_CONFIGURATION_READING_CONFIGURATION:
                length = COMMAND_LENGTH_PAYLOAD_LENGTH;
                System.arraycopy(REQUEST_CONFIGURATION_ID_GET_BASIC_CONFIGURATION, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD] = 0;
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_CONFIGURATION_SET_BASIC_CONFIGURATION:
                // Called before basicConfigurations is read, so any change this call makes to the
                // array ends up in this frame. Without it the frame would carry whatever the array
                // held beforehand.
                senaNeoData.smaiData.setBasicConfigurationsWithBasicConfigurationIndividual();
                // One SET byte plus the array. For example, a 12-byte array gives length 13 and a
                // 19-byte frame. The length byte keeps only the low 8 bits, so it equals the
                // payload size only while that size is at most 255.
                length = 1 + senaNeoData.smaiData.basicConfigurations.length;
                System.arraycopy(REQUEST_CONFIGURATION_ID_SET_BASIC_CONFIGURATION, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD] = 1;
                System.arraycopy(senaNeoData.smaiData.basicConfigurations, 0, command_data, COMMAND_INDEX_PAYLOAD + 1, senaNeoData.smaiData.basicConfigurations.length);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) (length & 0xFF);
                break;
            // Both intercom paired-device GET codes build ID 0x01 0x05 with payload byte 0.
            case REQUEST_CONFIGURATION_GET_BLUETOOTH_INTERCOM_PAIRED_DEVICES:
            case REQUEST_CONFIGURATION_GET_BLUETOOTH_INTERCOM_PAIRED_DEVICES_READING_CONFIGURATION:
                length = COMMAND_LENGTH_PAYLOAD_LENGTH;
                System.arraycopy(REQUEST_CONFIGURATION_ID_GET_BLUETOOTH_INTERCOM_PAIRED_DEVICES, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD] = 0;
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_CONFIGURATION_SET_BLUETOOTH_INTERCOM_PAIRED_DEVICES:
                System.arraycopy(REQUEST_CONFIGURATION_ID_SET_BLUETOOTH_INTERCOM_PAIRED_DEVICES, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD] = 1;
                // From here length serves as the absolute write position, starting just after the
                // SET byte at index 7.
                length = COMMAND_INDEX_PAYLOAD + 1;
                // Each device takes 7 bytes: its universalIntercom value cast to a byte, then 6
                // address bytes from getBDAddressByteArrayFromString, which must return at least 6
                // bytes.
                for (int i = 0; i < senaNeoData.smaiData.bluetoothIntercomPairedDevices.length; i++) {
                    command_data[length++] = (byte) senaNeoData.smaiData.bluetoothIntercomPairedDevices[i].universalIntercom;
                    System.arraycopy(SenaNeoBluetoothDevice.getBDAddressByteArrayFromString(senaNeoData.smaiData.bluetoothIntercomPairedDevices[i].deviceBDAddress), 0, command_data, length, 6);
                    length = length + 6;
                }
                // Turns the write position back into a payload size. With 3 devices the position
                // ends at 7 + 21 = 28, so the payload length is 28 − 6 = 22, that is 1 + 3 × 7.
                length = length - COMMAND_INDEX_PAYLOAD;
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) (length & 0xFF);

                // After the frame is built, if the intercom-2 type of the current product is 1,
                // each intercom-2 paired entry is reset with initialize(). This changes shared
                // state but not the bytes being returned.
                if (senaNeoData.getTypeURLSizeBluetoothIntercom2ForIndexSenaProduct().type == 1) {
                    for (int i = 0; i < senaNeoData.smaiData.bluetoothIntercom2PairedDevices.length; i++) {
                        senaNeoData.smaiData.bluetoothIntercom2PairedDevices[i].initialize();
                    }
                }

                break;
            // Both intercom-2 paired-device GET codes build ID 0x01 0x09 with payload byte 0.
            case REQUEST_CONFIGURATION_GET_BLUETOOTH_INTERCOM2_PAIRED_DEVICES:
            case REQUEST_CONFIGURATION_GET_BLUETOOTH_INTERCOM2_PAIRED_DEVICES_READING_CONFIGURATION:
                length = COMMAND_LENGTH_PAYLOAD_LENGTH;
                System.arraycopy(REQUEST_CONFIGURATION_ID_GET_BLUETOOTH_INTERCOM2_PAIRED_DEVICES, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD] = 0;
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            // Same 1 + 7n layout as the first paired list, built from the intercom-2 entries, with
            // no reset step afterwards.
            case REQUEST_CONFIGURATION_SET_BLUETOOTH_INTERCOM2_PAIRED_DEVICES:
                System.arraycopy(REQUEST_CONFIGURATION_ID_SET_BLUETOOTH_INTERCOM2_PAIRED_DEVICES, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD] = 1;
                length = COMMAND_INDEX_PAYLOAD + 1;
                for (int i = 0; i < senaNeoData.smaiData.bluetoothIntercom2PairedDevices.length; i++) {
                    command_data[length++] = (byte) senaNeoData.smaiData.bluetoothIntercom2PairedDevices[i].universalIntercom;
                    System.arraycopy(SenaNeoBluetoothDevice.getBDAddressByteArrayFromString(senaNeoData.smaiData.bluetoothIntercom2PairedDevices[i].deviceBDAddress), 0, command_data, length, 6);
                    length = length + 6;
                }
                // Converts the write position back to a payload size, exactly as the first paired
                // list does; n entries give 1 + 7n.
                length = length - COMMAND_INDEX_PAYLOAD;
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) (length & 0xFF);
                break;
            // Both speed-dial GET codes build ID 0x01 0x07 with payload byte 0.
            case REQUEST_CONFIGURATION_GET_SPEED_DIAL:
            case REQUEST_CONFIGURATION_GET_SPEED_DIAL_READING_CONFIGURATION:
                length = COMMAND_LENGTH_PAYLOAD_LENGTH;
                System.arraycopy(REQUEST_CONFIGURATION_ID_GET_SPEED_DIAL, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD] = 0;
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_CONFIGURATION_SET_SPEED_DIAL:
                // getByteArraySpeedDials supplies the packed entries. The payload is the SET byte
                // followed by that array, so a 40-byte array gives length 41 and a 47-byte frame.
                data = senaNeoData.smaiData.getByteArraySpeedDials();
                length = 1 + data.length;
                System.arraycopy(REQUEST_CONFIGURATION_ID_SET_SPEED_DIAL, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD] = 1;
                System.arraycopy(data, 0, command_data, COMMAND_INDEX_PAYLOAD + 1, data.length);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) (length & 0xFF);
                break;
            // Both FM-radio configuration GET codes build ID 0x01 0x08 with payload byte 0.
            case REQUEST_CONFIGURATION_GET_FMRADIO:
            case REQUEST_CONFIGURATION_GET_FMRADIO_READING_CONFIGURATION:
                length = COMMAND_LENGTH_PAYLOAD_LENGTH;
                System.arraycopy(REQUEST_CONFIGURATION_ID_GET_FMRADIO, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD] = 0;
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_CONFIGURATION_SET_FMRADIO:
                // Same layout as the speed-dial SET: byte 1, then the array from
                // getByteArrayFMRadioPresets; the length byte holds the low 8 bits of 1 + its
                // length.
                data = senaNeoData.smaiData.getByteArrayFMRadioPresets();
                length = 1 + data.length;
                System.arraycopy(REQUEST_CONFIGURATION_ID_SET_FMRADIO, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD] = 1;
                System.arraycopy(data, 0, command_data, COMMAND_INDEX_PAYLOAD + 1, data.length);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) (length & 0xFF);
                break;
            // Mesh-station GET has a single code, with no reading-configuration variant; it builds
            // ID 0x01 0xF1 with payload byte 0.
            case REQUEST_CONFIGURATION_GET_MESH_STATION:
                length = COMMAND_LENGTH_PAYLOAD_LENGTH;
                System.arraycopy(REQUEST_CONFIGURATION_ID_GET_MESH_STATION, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD] = 0;
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_CONFIGURATION_SET_MESH_STATION:
                // Addresses are packed 6 bytes each after the SET byte, with no per-entry prefix,
                // so n entries end the write position at 7 + 6n.
                length = COMMAND_INDEX_PAYLOAD + 1;
                System.arraycopy(REQUEST_CONFIGURATION_ID_SET_MESH_STATION, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD] = 1;
                for (int i = 0; i < senaNeoData.meshStationDevices.length; i++) {
                    System.arraycopy(SenaNeoBluetoothDevice.getBDAddressByteArrayFromString(senaNeoData.meshStationDevices[i].deviceBDAddress), 0, command_data, length, 6);
                    length = length + 6;
                }
                // The length byte is the fixed value 55, which is 1 + 6 × 9. The returned frame
                // size follows the entry count instead: length becomes 1 + 6n and the frame 7 + 6n
                // bytes.
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) 55;
                length = length - COMMAND_INDEX_PAYLOAD;
                break;
            // Status requests carry no payload. Each frame is FF, version, 00, 00, 0x05 and the
            // second ID byte, and writing the length byte again only restores the 0 set by the
            // header step.
            case REQUEST_STATUS_GET_PRODUCT_ID:
                System.arraycopy(REQUEST_STATUS_ID_GET_PRODUCT_ID, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_STATUS_GET_FIRMWARE_VERSION:
                System.arraycopy(REQUEST_STATUS_ID_GET_FIRMWARE_VERSION, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_STATUS_GET_BD_ADDRESS:
                System.arraycopy(REQUEST_STATUS_ID_GET_BD_ADDRESS, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_STATUS_GET_BATTERY_LEVEL:
                System.arraycopy(REQUEST_STATUS_ID_GET_BATTERY_LEVEL, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_STATUS_GET_VOLUMES:
                System.arraycopy(REQUEST_STATUS_ID_GET_VOLUMES, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_STATUS_GET_BASIC_CONFIGURATION_MASK:
                System.arraycopy(REQUEST_STATUS_ID_GET_BASIC_CONFIGURATION_MASK, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_STATUS_GET_SUPPORTED_AUDIO_SOURCES:
                System.arraycopy(REQUEST_STATUS_ID_GET_SUPPORTED_AUDIO_SOURCES, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_STATUS_GET_AUDIO_SOURCES:
                System.arraycopy(REQUEST_STATUS_ID_GET_AUDIO_SOURCES, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_STATUS_GET_SUPPORTED_CONTROL_COMMANDS:
                System.arraycopy(REQUEST_STATUS_ID_GET_SUPPORTED_CONTROL_COMMANDS, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_STATUS_GET_CONTROL_COMMANDS:
                System.arraycopy(REQUEST_STATUS_ID_GET_CONTROL_COMMANDS, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_STATUS_GET_FMRADIO:
                System.arraycopy(REQUEST_STATUS_ID_GET_FMRADIO, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_STATUS_GET_BLUETOOTH_INTERCOM:
                System.arraycopy(REQUEST_STATUS_ID_GET_BLUETOOTH_INTERCOM, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_STATUS_GET_MESH_INTERCOM:
                System.arraycopy(REQUEST_STATUS_ID_GET_MESH_INTERCOM, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_STATUS_GET_MAX_VOLUMES:
                System.arraycopy(REQUEST_STATUS_ID_GET_MAX_VOLUMES, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_STATUS_GET_GENERAL_STATUS:
                System.arraycopy(REQUEST_STATUS_ID_GET_GENERAL_STATUS, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            // Unlike the configuration SETs there is no leading SET byte: the volumes array is the
            // whole payload and its length is the payload length. setVolumesWithVolumeIndividual
            // runs first, so its effect on the array is what gets sent.
            case REQUEST_CONTROL_CHANGE_VOLUMES:
                senaNeoData.smaiData.setVolumesWithVolumeIndividual();
                length = senaNeoData.smaiData.volumes.length;
                System.arraycopy(REQUEST_CONTROL_ID_CHANGE_VOLUMES, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                System.arraycopy(senaNeoData.smaiData.volumes, 0, command_data, COMMAND_INDEX_PAYLOAD, senaNeoData.smaiData.volumes.length);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) (length & 0xFF);
                break;
            // Fixed one-byte payload, always 1. No enabling flag is checked.
            case REQUEST_CONTROL_CHANGE_VOICE_DIAL:
                length = COMMAND_LENGTH_PAYLOAD_LENGTH;
                System.arraycopy(REQUEST_CONTROL_ID_CHANGE_VOICE_DIAL, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD] = 1;
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            // Redial carries no payload and has no enabling-flag check, so it always yields a
            // 6-byte frame.
            case REQUEST_CONTROL_REDIAL:
                System.arraycopy(REQUEST_CONTROL_ID_REDIAL, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            // The payload is the low 8 bits of indexSpeedDial; for example 3 sends 0x03 and 259
            // also sends 0x03. The index is not range-checked here.
            case REQUEST_CONTROL_SPEED_DIAL:
                length = COMMAND_LENGTH_PAYLOAD_LENGTH;
                System.arraycopy(REQUEST_CONTROL_ID_SPEED_DIAL, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD] = (byte) (senaNeoData.smaiData.indexSpeedDial & 0xFF);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            // Ending a call carries no payload: a 6-byte frame with ID 0x09 0x05.
            case REQUEST_CONTROL_END_PHONE_CALL:
                System.arraycopy(REQUEST_CONTROL_ID_END_PHONE_CALL, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_CONTROL_CHANGE_MUSIC:
                // This and the other toggle-style controls below first check their own flag in
                // smaiData. They return null unless it equals 1, so a caller cannot assume that
                // every control code produces a frame.
                if (senaNeoData.smaiData.controlCommandChangeMusic != 1) {
                    return null;
                }
                length = COMMAND_LENGTH_PAYLOAD_LENGTH;
                System.arraycopy(REQUEST_CONTROL_ID_CHANGE_MUSIC, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                // The byte sent is the inverse of the current flag: 0 when audioSourceMusic is 1,
                // otherwise 1.
                if (senaNeoData.smaiData.audioSourceMusic == 1) {
                    command_data[COMMAND_INDEX_PAYLOAD] = 0;
                } else {
                    command_data[COMMAND_INDEX_PAYLOAD] = 1;
                }
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_CONTROL_TRACK_FORWARD_BACKWARD:
                if (senaNeoData.smaiData.controlCommandTrackForwardBackward != 1) {
                    return null;
                }
                length = COMMAND_LENGTH_PAYLOAD_LENGTH;
                System.arraycopy(REQUEST_CONTROL_ID_TRACK_FORWARD_BACKWARD, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                // The direction byte comes from FragmentHomeRemoteMusic.musicCommand, a static
                // field of a UI class, so it must be set before this call. Only its low 8 bits are
                // sent.
                command_data[COMMAND_INDEX_PAYLOAD] = (byte) (FragmentHomeRemoteMusic.musicCommand & 0xFF);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_CONTROL_SWITCH_FMRADIO:
                if (senaNeoData.smaiData.controlCommandSwitchFMRadio != 1) {
                    return null;
                }
                length = COMMAND_LENGTH_PAYLOAD_LENGTH;
                System.arraycopy(REQUEST_CONTROL_ID_SWITCH_FMRADIO, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                // Sends 0 when fmRadioStatus holds any non-zero value and 1 when it is 0.
                if (senaNeoData.smaiData.fmRadioStatus != 0) {
                    command_data[COMMAND_INDEX_PAYLOAD] = 0;
                } else {
                    command_data[COMMAND_INDEX_PAYLOAD] = 1;
                }
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_CONTROL_TUNE_FMRADIO:
                length = COMMAND_LENGTH_PAYLOAD_LENGTH;
                // Two payload bytes, for one 16-bit value.
                length = length + 1;
                System.arraycopy(REQUEST_CONTROL_ID_TUNE_FMRADIO, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                // A valid preset index is replaced by the preset frequency
                int unit16 = FragmentHomeMenuFM.fmRadioCommand;
                // Values outside 0 to presets.length − 1 pass through unchanged and are sent as
                // the value itself. For example, with 10 presets, 5 selects presets[5] while 8750
                // is sent as 8750.
                if (FragmentHomeMenuFM.fmRadioCommand > -1
                        && FragmentHomeMenuFM.fmRadioCommand < senaNeoData.smaiData.fmRadioPresets.length) {
                    unit16 = senaNeoData.smaiData.fmRadioPresets[FragmentHomeMenuFM.fmRadioCommand];
                }
                // A zero value, whether from an empty preset slot or from the command itself,
                // yields no frame.
                if (unit16 == 0) {
                    return null;
                }
                data = new byte[2];
                Arrays.fill(data, (byte) 0);
                // Big-endian, low 16 bits only: 8750 = 0x222E is sent as 22 2E, and any higher
                // bits are dropped by the masks.
                data[0] = (byte) ((unit16 & 0xFF00) >> 8);
                data[1] = (byte) (unit16 & 0x00FF);
                System.arraycopy(data, 0, command_data, COMMAND_INDEX_PAYLOAD, 2);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            // No enabling-flag check here, unlike switch and scan. The single payload byte is the
            // low byte of FragmentHomeMenuFM.fmRadioCommand, which must be set beforehand.
            case REQUEST_CONTROL_SEEK_FMRADIO:
                length = COMMAND_LENGTH_PAYLOAD_LENGTH;
                System.arraycopy(REQUEST_CONTROL_ID_SEEK_FMRADIO, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD] = (byte) (FragmentHomeMenuFM.fmRadioCommand & 0xFF);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_CONTROL_SCAN_FMRADIO:
                if (senaNeoData.smaiData.controlCommandScanFMRadio != 1) {
                    return null;
                }
                length = COMMAND_LENGTH_PAYLOAD_LENGTH;
                System.arraycopy(REQUEST_CONTROL_ID_SCAN_FMRADIO, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                // Sends 0 while fmRadioStatus is 4 or 5, and 1 for any other status.
                if (senaNeoData.smaiData.fmRadioStatus != 4 && senaNeoData.smaiData.fmRadioStatus != 5) {
                    command_data[COMMAND_INDEX_PAYLOAD] = 1;
                } else {
                    command_data[COMMAND_INDEX_PAYLOAD] = 0;
                }
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_CONTROL_SWITCH_BLUETOOTH_INTERCOM:
                if (senaNeoData.smaiData.controlCommandSwitchBluetoothIntercom != 1) {
                    return null;
                }
                length = COMMAND_LENGTH_PAYLOAD_LENGTH;
                // Two payload bytes: the inverted connection flag of the selected intercom slot,
                // then the slot index.
                length = length + 1;
                System.arraycopy(REQUEST_CONTROL_ID_SWITCH_BLUETOOTH_INTERCOM, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                // unit16 here is the variable declared in the tune case. A switch body is one
                // scope in Java, so it remains visible in this and later cases, and each of them
                // assigns it before reading it.
                if (senaNeoData.smaiData.indexBluetoothIntercom == 0) {
                    if (senaNeoData.smaiData.bluetoothIntercomConnected0 == 1) {
                        unit16 = 1;
                    } else {
                        unit16 = 0;
                    }
                } else if (senaNeoData.smaiData.indexBluetoothIntercom == 1) {
                    if (senaNeoData.smaiData.bluetoothIntercomConnected1 == 1) {
                        unit16 = 1;
                    } else {
                        unit16 = 0;
                    }
                } else if (senaNeoData.smaiData.indexBluetoothIntercom == 2) {
                    if (senaNeoData.smaiData.bluetoothIntercomConnected2 == 1) {
                        unit16 = 1;
                    } else {
                        unit16 = 0;
                    }
                } else {
                    // Slot indexes other than 0, 1 and 2 give no frame.
                    return null;
                }

                // Examples: slot 1 connected gives payload 00 01; slot 2 not connected gives 01
                // 02.
                if (unit16 != 0) {
                    command_data[COMMAND_INDEX_PAYLOAD] = 0;
                } else {
                    command_data[COMMAND_INDEX_PAYLOAD] = 1;
                }
                command_data[COMMAND_INDEX_PAYLOAD + 1] = (byte) senaNeoData.smaiData.indexBluetoothIntercom;
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_CONTROL_DISCONNECT_ALL_BLUETOOTH_INTERCOM:
                if (senaNeoData.smaiData.controlCommandDisconnectAllBluetoothIntercom != 1) {
                    return null;
                }
                // Disconnect-all is gated by its flag but carries no payload, so a permitted call
                // yields a 6-byte frame.
                System.arraycopy(REQUEST_CONTROL_ID_DISCONNECT_ALL_BLUETOOTH_INTERCOM, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_CONTROL_SWITCH_GROUP_INTERCOM:
                if (senaNeoData.smaiData.controlCommandSwitchGroupIntercom != 1) {
                    return null;
                }
                length = COMMAND_LENGTH_PAYLOAD_LENGTH;
                System.arraycopy(REQUEST_CONTROL_ID_SWITCH_GROUP_INTERCOM, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);

                // The link counts as active when either the master or the slave flag is 1. In that
                // case 0 is sent, otherwise 1.
                if (senaNeoData.smaiData.bluetoothIntercomConnectedGroupIntercomMaster != 1
                        && senaNeoData.smaiData.bluetoothIntercomConnectedGroupIntercomSlave != 1) {
                    unit16 = 0;
                } else {
                    unit16 = 1;
                }
                if (unit16 != 0) {
                    command_data[COMMAND_INDEX_PAYLOAD] = 0;
                } else {
                    command_data[COMMAND_INDEX_PAYLOAD] = 1;
                }
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_CONTROL_SWITCH_MUSIC_SHARING:
                if (senaNeoData.smaiData.controlCommandSwitchMusicSharing != 1) {
                    return null;
                }
                length = COMMAND_LENGTH_PAYLOAD_LENGTH;
                System.arraycopy(REQUEST_CONTROL_ID_SWITCH_MUSIC_SHARING, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);

                // Same rule with the sink and source flags: 0 if either is 1, otherwise 1.
                if (senaNeoData.smaiData.bluetoothIntercomConnectedMusicSharingSink != 1
                        && senaNeoData.smaiData.bluetoothIntercomConnectedMusicSharingSource != 1) {
                    unit16 = 0;
                } else {
                    unit16 = 1;
                }
                if (unit16 != 0) {
                    command_data[COMMAND_INDEX_PAYLOAD] = 0;
                } else {
                    command_data[COMMAND_INDEX_PAYLOAD] = 1;
                }
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_CONTROL_SWITCH_MESH_INTERCOM:
                if (senaNeoData.smaiData.controlCommandSwitchMeshIntercom != 1) {
                    return null;
                }
                length = COMMAND_LENGTH_PAYLOAD_LENGTH;
                System.arraycopy(REQUEST_CONTROL_ID_SWITCH_MESH_INTERCOM, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                // Sends 0 when meshIntercomStatus is 1, else 1.
                if (senaNeoData.smaiData.meshIntercomStatus == 1) {
                    command_data[COMMAND_INDEX_PAYLOAD] = 0;
                } else {
                    command_data[COMMAND_INDEX_PAYLOAD] = 1;
                }
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_CONTROL_CHANGE_MESH_INTERCOM_MODE:
                // This case is gated by controlCommandSwitchMeshIntercom, the same flag as the
                // mesh switch, and it is also refused when meshIntercomNextMode is 2. It carries
                // no payload.
                unit16 = senaNeoData.smaiData.controlCommandSwitchMeshIntercom == 1 ? 1 : 0;
                if ((senaNeoData.smaiData.meshIntercomNextMode == 2 || unit16 == 0) == true) {
                    return null;
                }
                System.arraycopy(REQUEST_CONTROL_ID_CHANGE_MESH_INTERCOM_MODE, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_CONTROL_SWITCH_MESH_INTERCOM_MIC:
                if (senaNeoData.smaiData.controlCommandSwitchMeshIntercomMic != 1) {
                    return null;
                }
                length = COMMAND_LENGTH_PAYLOAD_LENGTH;
                System.arraycopy(REQUEST_CONTROL_ID_SWITCH_MESH_INTERCOM_MIC, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                // Sends 0 when meshIntercomMicStatus is 1, else 1, after checking its own mic flag
                // rather than the mesh switch flag.
                if (senaNeoData.smaiData.meshIntercomMicStatus == 1) {
                    command_data[COMMAND_INDEX_PAYLOAD] = 0;
                } else {
                    command_data[COMMAND_INDEX_PAYLOAD] = 1;
                }
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_CONTROL_INVITE_MESH_INTERCOM_MUSIC_SHARING:
                // The invite carries no payload and has no flag check, so it always yields a
                // 6-byte frame.
                System.arraycopy(REQUEST_CONTROL_ID_INVITE_MESH_INTERCOM_MUSIC_SHARING, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_CONTROL_RESPOND_MESH_INTERCOM_MUSIC_SHARING:
                length = COMMAND_LENGTH_PAYLOAD_LENGTH;
                System.arraycopy(REQUEST_CONTROL_ID_RESPOND_MESH_INTERCOM_MUSIC_SHARING, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                // Sends 0 when meshIntercomMusicSharingInvitationAccept is true and 1 when it is
                // false.
                if (senaNeoData.meshIntercomMusicSharingInvitationAccept) {
                    command_data[COMMAND_INDEX_PAYLOAD] = 0;
                } else {
                    command_data[COMMAND_INDEX_PAYLOAD] = 1;
                }
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_CONTROL_START_MESH_INTERCOM_GROUPING:
                // These mesh grouping, channel and reset controls carry no payload and check no
                // flag; each yields a 6-byte frame.
                System.arraycopy(REQUEST_CONTROL_ID_START_MESH_INTERCOM_GROUPING, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_CONTROL_CANCEL_MESH_INTERCOM_GROUPING:
                System.arraycopy(REQUEST_CONTROL_ID_CANCEL_MESH_INTERCOM_GROUPING, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_CONTROL_SET_MESH_INTERCOM_OPEN_MESH_CHANNEL:
                System.arraycopy(REQUEST_CONTROL_ID_SET_MESH_INTERCOM_OPEN_MESH_CHANNEL, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_CONTROL_RESET_MESH_INTERCOM:
                System.arraycopy(REQUEST_CONTROL_ID_RESET_MESH_INTERCOM, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_CONTROL_GET_USER_NAME_WITH_BD_ADDRESS:
                // Asks for the next non-empty paired device, starting at the saved index
                int i = 0;
                // Example with entries [A, empty, B] and the index at 0. The first call sends A
                // and stores 1. The second skips the empty entry, sends B and stores 3. The third
                // finds nothing, resets the index to 0 and returns null. Repeated calls therefore
                // walk the list once per round.
                for (i = senaNeoData.smaiData.indexBluetoothIntercomPairedDevice; i < senaNeoData.smaiData.bluetoothIntercomPairedDevices.length; i++) {
                    if (!senaNeoData.smaiData.bluetoothIntercomPairedDevices[i].isEmpty()) {
                        currentControlCommandIDGetUserNameWithBDAddress = commandID;
                        length = 6;
                        System.arraycopy(REQUEST_CONTROL_ID_GET_USER_NAME_WITH_BD_ADDRESS, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                        // The payload is only the 6 address bytes; length 6 gives a 12-byte frame.
                        System.arraycopy(SenaNeoBluetoothDevice.getBDAddressByteArrayFromString(senaNeoData.smaiData.bluetoothIntercomPairedDevices[i].deviceBDAddress), 0, command_data, COMMAND_INDEX_PAYLOAD, 6);
                        command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                        // Stores the position after the match so the next call resumes there
                        // instead of re-sending the same device.
                        senaNeoData.smaiData.indexBluetoothIntercomPairedDevice = (i + 1);
                        break;
                    }
                }
                // break leaves i at the matched index, which is below the array length. Only a
                // loop that runs out reaches this check with i equal to the length.
                if (i >= senaNeoData.smaiData.bluetoothIntercomPairedDevices.length) {
                    senaNeoData.smaiData.indexBluetoothIntercomPairedDevice = 0;
                    return null;
                }
                break;
            case REQUEST_CONTROL_GET_USER_NAME_WITH_BD_ADDRESS_FOR_BLUETOOTH_INTERCOM2:
                // Reuses i from the previous case, in scope for the same reason as unit16. It
                // walks the intercom-2 list with its own stored index, but records the code in the
                // same currentControlCommandIDGetUserNameWithBDAddress field.
                for (i = senaNeoData.smaiData.indexBluetoothIntercom2PairedDevice; i < senaNeoData.smaiData.bluetoothIntercom2PairedDevices.length; i++) {
                    if (!senaNeoData.smaiData.bluetoothIntercom2PairedDevices[i].isEmpty()) {
                        currentControlCommandIDGetUserNameWithBDAddress = commandID;
                        length = 6;
                        System.arraycopy(REQUEST_CONTROL_ID_GET_USER_NAME_WITH_BD_ADDRESS_FOR_BLUETOOTH_INTERCOM2, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                        System.arraycopy(SenaNeoBluetoothDevice.getBDAddressByteArrayFromString(senaNeoData.smaiData.bluetoothIntercom2PairedDevices[i].deviceBDAddress), 0, command_data, COMMAND_INDEX_PAYLOAD, 6);
                        command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                        senaNeoData.smaiData.indexBluetoothIntercom2PairedDevice = (i + 1);
                        break;
                    }
                }
                // Running out of intercom-2 entries rewinds only this list's index; the first
                // list's index is unaffected.
                if (i >= senaNeoData.smaiData.bluetoothIntercom2PairedDevices.length) {
                    senaNeoData.smaiData.indexBluetoothIntercom2PairedDevice = 0;
                    return null;
                }
                break;
            case REQUEST_CONTROL_MESH_REACH_OUT:
                // Reach-out, disconnect and scan carry no payload and check no flag.
                System.arraycopy(REQUEST_CONTROL_ID_MESH_REACH_OUT, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_CONTROL_DISCONNECT:
                System.arraycopy(REQUEST_CONTROL_ID_DISCONNECT, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_CONTROL_SCAN_BLUETOOTH_INTERCOM_DEVICES:
                System.arraycopy(REQUEST_CONTROL_ID_SCAN_BLUETOOTH_INTERCOM_DEVICES, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;

            case REQUEST_CONTROL_OTA_CONNECT:
                length = COMMAND_LENGTH_OTA_FILE_ID;
                System.arraycopy(REQUEST_CONTROL_ID_OTA_CONNECT, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                // Lower 4 bytes of the CRC identify the OTA file
                data = ByteBuffer.allocate(8).putLong(senaNeoData.generateOTAFileCRC().longValue()).array();
                System.arraycopy(data, 8 - COMMAND_LENGTH_OTA_FILE_ID, command_data, COMMAND_INDEX_PAYLOAD, COMMAND_LENGTH_OTA_FILE_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            case REQUEST_CONTROL_OTA_START:
                length = COMMAND_LENGTH_PAYLOAD_LENGTH;
                System.arraycopy(REQUEST_CONTROL_ID_OTA_START, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                // The first payload byte is 0 over BLE and 1 otherwise.
                if (senaNeoData.onBLE) {
                    command_data[COMMAND_INDEX_PAYLOAD] = 0;
                } else {
                    command_data[COMMAND_INDEX_PAYLOAD] = 1;
                }
                // For firmware type 1, the type of the first firmware block is appended, which
                // makes the payload 2 bytes.
                if (senaNeoData.smaiData.otaFirmwareType == 1) {
                    command_data[COMMAND_INDEX_PAYLOAD + 1] = (byte) senaNeoData.smaiData.fwData.blocks.get(0).type;
                    length = length + 1;
                }
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) (length & 0xFF);
                break;
            case REQUEST_CONTROL_OTA_DATA:
                // Payload: 4-byte offset, more-data flag, block size, block bytes
                if (senaNeoData.getTypeURLSizeOTAForIndexSenaProduct().type == 1) {
                    data = new byte[COMMAND_LENGTH_OTA_FILE_ID];
                    unit16 = senaNeoData.smaiData.otaFileOffset + (senaNeoData.smaiData.otaBlockSize * senaNeoData.smaiData.otaWindowSizeSent);
                    // Big-endian 32-bit offset; for example 256 is sent as 00 00 01 00.
                    data[0] = (byte) ((unit16 & 0xFF000000) >> 24);
                    data[1] = (byte) ((unit16 & 0x00FF0000) >> 16);
                    data[2] = (byte) ((unit16 & 0x0000FF00) >> 8);
                    data[3] = (byte) ((unit16 & 0x000000FF));
                    System.arraycopy(REQUEST_CONTROL_ID_OTA_DATA, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                    System.arraycopy(data, 0, command_data, COMMAND_INDEX_PAYLOAD, COMMAND_LENGTH_OTA_FILE_ID);

                    length = COMMAND_LENGTH_OTA_FILE_ID;
                    unit16 = senaNeoData.smaiData.otaBlockSize;
                    // A flag of 1 is sent only when the file extends strictly past this block.
                    // With size 300 and block 128: at offset 128, 300 > 256, so the flag is 1 and
                    // 128 bytes go out. At offset 256, 300 > 384 fails, so the flag is 0 and 44
                    // bytes go out. A file ending exactly at the block's end also gets flag 0 with
                    // a full block.
                    if (senaNeoData.smaiData.firmwareData.length > unit16 + (senaNeoData.smaiData.otaFileOffset + (senaNeoData.smaiData.otaBlockSize * senaNeoData.smaiData.otaWindowSizeSent))) {
                        command_data[COMMAND_INDEX_PAYLOAD + COMMAND_LENGTH_OTA_FILE_ID] = 1;
                        length = length + 1;
                    } else {
                        command_data[COMMAND_INDEX_PAYLOAD + COMMAND_LENGTH_OTA_FILE_ID] = 0;
                        length = length + 1;

                        unit16 = (senaNeoData.smaiData.firmwareData.length - (senaNeoData.smaiData.otaFileOffset + (senaNeoData.smaiData.otaBlockSize * senaNeoData.smaiData.otaWindowSizeSent)));
                    }

                    // Block size byte, low 8 bits only. Counting the 6 fixed payload bytes, the
                    // length byte matches the payload only while the block is at most 249 bytes (4
                    // + 1 + 1 + 249 = 255).
                    command_data[COMMAND_INDEX_PAYLOAD + COMMAND_LENGTH_OTA_FILE_ID + 1] = (byte) (unit16 & 0x00FF);
                    length = length + 1;

                    // Copies the block right after the size byte, starting at the computed file
                    // position; firmwareData must hold at least unit16 bytes from there.
                    System.arraycopy(senaNeoData.smaiData.firmwareData, (senaNeoData.smaiData.otaFileOffset + (senaNeoData.smaiData.otaBlockSize * senaNeoData.smaiData.otaWindowSizeSent)), command_data, COMMAND_INDEX_PAYLOAD + COMMAND_LENGTH_OTA_FILE_ID + 1 + 1, unit16);

                    length = length + unit16;

                    command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) (length & 0x00FF);
                    // Adds the bytes placed in this frame to the running sent counter. Every call
                    // adds again, so building the same frame twice counts its bytes twice.
                    senaNeoData.smaiData.otaFileOffsetSent += unit16;
                } else if (senaNeoData.getTypeURLSizeOTAForIndexSenaProduct().type == 2) {
                    data = new byte[COMMAND_LENGTH_OTA_FILE_ID];
                    unit16 = senaNeoData.smaiData.otaFileOffset + (senaNeoData.smaiData.otaBlockSize * senaNeoData.smaiData.otaWindowSizeSent);
                    // Example: block start 4096, length 1000, block size 200, offset 0, window 4.
                    // The field says 800 and bytes are read from 4896. Since 1000 > 1000 is false,
                    // the flag is 0 and 200 bytes go out.
                    int unit32 = senaNeoData.smaiData.fwData.blocks.get(0).start + senaNeoData.smaiData.otaFileOffset + (senaNeoData.smaiData.otaBlockSize * senaNeoData.smaiData.otaWindowSizeSent);
                    data[0] = (byte) ((unit16 & 0xFF000000) >> 24);
                    data[1] = (byte) ((unit16 & 0x00FF0000) >> 16);
                    data[2] = (byte) ((unit16 & 0x0000FF00) >> 8);
                    data[3] = (byte) ((unit16 & 0x000000FF));
                    System.arraycopy(REQUEST_CONTROL_ID_OTA_DATA, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                    System.arraycopy(data, 0, command_data, COMMAND_INDEX_PAYLOAD, COMMAND_LENGTH_OTA_FILE_ID);

                    length = COMMAND_LENGTH_OTA_FILE_ID;
                    unit16 = senaNeoData.smaiData.otaBlockSize;
                    // The comparison is against the block's length, not firmwareData's, so the
                    // final flag 0 marks the end of this block.
                    if (senaNeoData.smaiData.fwData.blocks.get(0).length > unit16 + (senaNeoData.smaiData.otaFileOffset + (senaNeoData.smaiData.otaBlockSize * senaNeoData.smaiData.otaWindowSizeSent))) {
                        command_data[COMMAND_INDEX_PAYLOAD + COMMAND_LENGTH_OTA_FILE_ID] = 1;
                        length = length + 1;
                    } else {
                        command_data[COMMAND_INDEX_PAYLOAD + COMMAND_LENGTH_OTA_FILE_ID] = 0;
                        length = length + 1;

                        unit16 = (senaNeoData.smaiData.fwData.blocks.get(0).length - (senaNeoData.smaiData.otaFileOffset + (senaNeoData.smaiData.otaBlockSize * senaNeoData.smaiData.otaWindowSizeSent)));
                    }

                    command_data[COMMAND_INDEX_PAYLOAD + COMMAND_LENGTH_OTA_FILE_ID + 1] = (byte) (unit16 & 0x00FF);
                    length = length + 1;

                    // The read starts at the absolute position unit32, while the offset written
                    // earlier stays block-relative.
                    System.arraycopy(senaNeoData.smaiData.firmwareData, unit32, command_data, COMMAND_INDEX_PAYLOAD + COMMAND_LENGTH_OTA_FILE_ID + 1 + 1, unit16);

                    length = length + unit16;

                    command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) (length & 0x00FF);
                    senaNeoData.smaiData.otaFileOffsetSent += unit16;
                } else {
                    // Unknown OTA type: only the header up to the command ID is returned
                    data = new byte[COMMAND_INDEX_COMMAND_ID];
                    // The length byte copied here is still 0 and no counter moves, so this frame
                    // carries neither an ID nor OTA data.
                    System.arraycopy(command_data, COMMAND_INDEX_START, data, COMMAND_INDEX_START, COMMAND_INDEX_COMMAND_ID);
                    return data;
                }
                break;
            case REQUEST_CONTROL_OTA_VERIFY:
                // Verify and apply carry no payload; each is a 6-byte frame in group 0x0B.
                System.arraycopy(REQUEST_CONTROL_ID_OTA_VERIFY, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;

            case REQUEST_CONTROL_OTA_APPLY:
                System.arraycopy(REQUEST_CONTROL_ID_OTA_APPLY, 0, command_data, COMMAND_INDEX_COMMAND_ID, COMMAND_LENGTH_COMMAND_ID);
                command_data[COMMAND_INDEX_PAYLOAD_LENGTH] = (byte) length;
                break;
            default:
                // Unhandled codes, including the response and notification codes, yield null.
                return null;
        }

        // Trims the scratch buffer to header plus payload. Cases that used length as a write
        // position have already converted it back to a payload size by this point.
        data = new byte[COMMAND_INDEX_PAYLOAD + length];
        System.arraycopy(command_data, COMMAND_INDEX_START, data, COMMAND_INDEX_START, COMMAND_INDEX_PAYLOAD + length);

        return data;
    }

    /**
     * Maps data back to a request or notification code by comparing it with each two-byte table
     * entry, through SenaNeoSMAIData.compareByteArray at offset 0, in the order written here. The
     * first match wins. For an ID shared by a GET/SET pair or by the two user-name lookups, the
     * code tested first is returned: 0x01 0x02 gives REQUEST_CONFIGURATION_GET_USER_NAME.
     * Reordering these checks changes the result for such IDs.
     */
    public static int getCommandId(byte[] data) {
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONFIGURATION_ID_GET_CONFIGURATION_INFO, 0)) {
            return REQUEST_CONFIGURATION_GET_CONFIGURATION_INFO;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONFIGURATION_ID_GET_USER_NAME, 0)) {
            return REQUEST_CONFIGURATION_GET_USER_NAME;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONFIGURATION_ID_SET_USER_NAME, 0)) {
            return REQUEST_CONFIGURATION_SET_USER_NAME;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONFIGURATION_ID_GET_DEVICE_NAME, 0)) {
            return REQUEST_CONFIGURATION_GET_DEVICE_NAME;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONFIGURATION_ID_SET_DEVICE_NAME, 0)) {
            return REQUEST_CONFIGURATION_SET_DEVICE_NAME;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONFIGURATION_ID_GET_BASIC_CONFIGURATION, 0)) {
            return REQUEST_CONFIGURATION_GET_BASIC_CONFIGURATION;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONFIGURATION_ID_SET_BASIC_CONFIGURATION, 0)) {
            return REQUEST_CONFIGURATION_SET_BASIC_CONFIGURATION;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONFIGURATION_ID_GET_BLUETOOTH_INTERCOM_PAIRED_DEVICES, 0)) {
            return REQUEST_CONFIGURATION_GET_BLUETOOTH_INTERCOM_PAIRED_DEVICES;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONFIGURATION_ID_SET_BLUETOOTH_INTERCOM_PAIRED_DEVICES, 0)) {
            return REQUEST_CONFIGURATION_SET_BLUETOOTH_INTERCOM_PAIRED_DEVICES;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONFIGURATION_ID_GET_BLUETOOTH_INTERCOM2_PAIRED_DEVICES, 0)) {
            return REQUEST_CONFIGURATION_GET_BLUETOOTH_INTERCOM2_PAIRED_DEVICES;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONFIGURATION_ID_SET_BLUETOOTH_INTERCOM2_PAIRED_DEVICES, 0)) {
            return REQUEST_CONFIGURATION_SET_BLUETOOTH_INTERCOM2_PAIRED_DEVICES;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONFIGURATION_ID_GET_SPEED_DIAL, 0)) {
            return REQUEST_CONFIGURATION_GET_SPEED_DIAL;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONFIGURATION_ID_SET_SPEED_DIAL, 0)) {
            return REQUEST_CONFIGURATION_SET_SPEED_DIAL;
        }
        // Status IDs come next. This method does no masking of its own, unlike isDataForType, so
        // whatever data holds is compared as given.
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_STATUS_ID_GET_PRODUCT_ID, 0)) {
            return REQUEST_STATUS_GET_PRODUCT_ID;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_STATUS_ID_GET_FIRMWARE_VERSION, 0)) {
            return REQUEST_STATUS_GET_FIRMWARE_VERSION;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_STATUS_ID_GET_BD_ADDRESS, 0)) {
            return REQUEST_STATUS_GET_BD_ADDRESS;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_STATUS_ID_GET_BATTERY_LEVEL, 0)) {
            return REQUEST_STATUS_GET_BATTERY_LEVEL;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_STATUS_ID_GET_VOLUMES, 0)) {
            return REQUEST_STATUS_GET_VOLUMES;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_STATUS_ID_GET_BASIC_CONFIGURATION_MASK, 0)) {
            return REQUEST_STATUS_GET_BASIC_CONFIGURATION_MASK;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_STATUS_ID_GET_SUPPORTED_AUDIO_SOURCES, 0)) {
            return REQUEST_STATUS_GET_SUPPORTED_AUDIO_SOURCES;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_STATUS_ID_GET_AUDIO_SOURCES, 0)) {
            return REQUEST_STATUS_GET_AUDIO_SOURCES;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_STATUS_ID_GET_SUPPORTED_CONTROL_COMMANDS, 0)) {
            return REQUEST_STATUS_GET_SUPPORTED_CONTROL_COMMANDS;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_STATUS_ID_GET_CONTROL_COMMANDS, 0)) {
            return REQUEST_STATUS_GET_CONTROL_COMMANDS;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_STATUS_ID_GET_FMRADIO, 0)) {
            return REQUEST_STATUS_GET_FMRADIO;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_STATUS_ID_GET_BLUETOOTH_INTERCOM, 0)) {
            return REQUEST_STATUS_GET_BLUETOOTH_INTERCOM;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_STATUS_ID_GET_MESH_INTERCOM, 0)) {
            return REQUEST_STATUS_GET_MESH_INTERCOM;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_STATUS_ID_GET_MAX_VOLUMES, 0)) {
            return REQUEST_STATUS_GET_MAX_VOLUMES;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_STATUS_ID_GET_GENERAL_STATUS, 0)) {
            return REQUEST_STATUS_GET_GENERAL_STATUS;
        }
        // Control IDs, group 0x09, tested in declaration order.
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_CHANGE_VOLUMES, 0)) {
            return REQUEST_CONTROL_CHANGE_VOLUMES;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_CHANGE_VOICE_DIAL, 0)) {
            return REQUEST_CONTROL_CHANGE_VOICE_DIAL;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_REDIAL, 0)) {
            return REQUEST_CONTROL_REDIAL;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_SPEED_DIAL, 0)) {
            return REQUEST_CONTROL_SPEED_DIAL;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_END_PHONE_CALL, 0)) {
            return REQUEST_CONTROL_END_PHONE_CALL;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_CHANGE_MUSIC, 0)) {
            return REQUEST_CONTROL_CHANGE_MUSIC;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_TRACK_FORWARD_BACKWARD, 0)) {
            return REQUEST_CONTROL_TRACK_FORWARD_BACKWARD;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_SWITCH_FMRADIO, 0)) {
            return REQUEST_CONTROL_SWITCH_FMRADIO;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_TUNE_FMRADIO, 0)) {
            return REQUEST_CONTROL_TUNE_FMRADIO;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_SEEK_FMRADIO, 0)) {
            return REQUEST_CONTROL_SEEK_FMRADIO;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_SCAN_FMRADIO, 0)) {
            return REQUEST_CONTROL_SCAN_FMRADIO;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_SWITCH_BLUETOOTH_INTERCOM, 0)) {
            return REQUEST_CONTROL_SWITCH_BLUETOOTH_INTERCOM;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_DISCONNECT_ALL_BLUETOOTH_INTERCOM, 0)) {
            return REQUEST_CONTROL_DISCONNECT_ALL_BLUETOOTH_INTERCOM;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_SWITCH_GROUP_INTERCOM, 0)) {
            return REQUEST_CONTROL_SWITCH_GROUP_INTERCOM;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_SWITCH_MUSIC_SHARING, 0)) {
            return REQUEST_CONTROL_SWITCH_MUSIC_SHARING;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_SWITCH_MESH_INTERCOM, 0)) {
            return REQUEST_CONTROL_SWITCH_MESH_INTERCOM;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_CHANGE_MESH_INTERCOM_MODE, 0)) {
            return REQUEST_CONTROL_CHANGE_MESH_INTERCOM_MODE;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_SWITCH_MESH_INTERCOM_MIC, 0)) {
            return REQUEST_CONTROL_SWITCH_MESH_INTERCOM_MIC;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_INVITE_MESH_INTERCOM_MUSIC_SHARING, 0)) {
            return REQUEST_CONTROL_INVITE_MESH_INTERCOM_MUSIC_SHARING;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_RESPOND_MESH_INTERCOM_MUSIC_SHARING, 0)) {
            return REQUEST_CONTROL_RESPOND_MESH_INTERCOM_MUSIC_SHARING;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_START_MESH_INTERCOM_GROUPING, 0)) {
            return REQUEST_CONTROL_START_MESH_INTERCOM_GROUPING;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_CANCEL_MESH_INTERCOM_GROUPING, 0)) {
            return REQUEST_CONTROL_CANCEL_MESH_INTERCOM_GROUPING;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_SET_MESH_INTERCOM_OPEN_MESH_CHANNEL, 0)) {
            return REQUEST_CONTROL_SET_MESH_INTERCOM_OPEN_MESH_CHANNEL;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_RESET_MESH_INTERCOM, 0)) {
            return REQUEST_CONTROL_RESET_MESH_INTERCOM;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_MESH_REACH_OUT, 0)) {
            return REQUEST_CONTROL_MESH_REACH_OUT;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_DISCONNECT, 0)) {
            return REQUEST_CONTROL_DISCONNECT;
        }
        // The two user-name lookups share 0x09 0x19. The plain lookup is tested first, so that ID
        // maps to REQUEST_CONTROL_GET_USER_NAME_WITH_BD_ADDRESS.
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_GET_USER_NAME_WITH_BD_ADDRESS, 0)) {
            return REQUEST_CONTROL_GET_USER_NAME_WITH_BD_ADDRESS;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_GET_USER_NAME_WITH_BD_ADDRESS_FOR_BLUETOOTH_INTERCOM2, 0)) {
            return REQUEST_CONTROL_GET_USER_NAME_WITH_BD_ADDRESS_FOR_BLUETOOTH_INTERCOM2;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_SCAN_BLUETOOTH_INTERCOM_DEVICES, 0)) {
            return REQUEST_CONTROL_SCAN_BLUETOOTH_INTERCOM_DEVICES;
        }

        // OTA IDs are recognised here, even though getCommandIdByteArray has no entries for them.
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_OTA_START, 0)) {
            return REQUEST_CONTROL_OTA_START;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_OTA_CONNECT, 0)) {
            return REQUEST_CONTROL_OTA_CONNECT;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_OTA_DATA, 0)) {
            return REQUEST_CONTROL_OTA_DATA;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_OTA_VERIFY, 0)) {
            return REQUEST_CONTROL_OTA_VERIFY;
        }
        if (SenaNeoSMAIData.compareByteArray(data, REQUEST_CONTROL_ID_OTA_APPLY, 0)) {
            return REQUEST_CONTROL_OTA_APPLY;
        }
        // Notification IDs, group 0x0C, are tested last.
        if (SenaNeoSMAIData.compareByteArray(data, NOTIFY_ID_VOLUMES, 0)) {
            return NOTIFY_VOLUMES;
        }
        if (SenaNeoSMAIData.compareByteArray(data, NOTIFY_ID_AUDIO_SOURCES, 0)) {
            return NOTIFY_AUDIO_SOURCES;
        }
        if (SenaNeoSMAIData.compareByteArray(data, NOTIFY_ID_CONTROL_COMMANDS, 0)) {
            return NOTIFY_CONTROL_COMMANDS;
        }
        if (SenaNeoSMAIData.compareByteArray(data, NOTIFY_ID_FMRADIO, 0)) {
            return NOTIFY_FMRADIO;
        }
        if (SenaNeoSMAIData.compareByteArray(data, NOTIFY_ID_BLUETOOTH_INTERCOM, 0)) {
            return NOTIFY_BLUETOOTH_INTERCOM;
        }
        if (SenaNeoSMAIData.compareByteArray(data, NOTIFY_ID_MESH_INTERCOM, 0)) {
            return NOTIFY_MESH_INTERCOM;
        }
        if (SenaNeoSMAIData.compareByteArray(data, NOTIFY_ID_CONFIGURATION_INFO, 0)) {
            return NOTIFY_CONFIGURATION_INFO;
        }
        if (SenaNeoSMAIData.compareByteArray(data, NOTIFY_ID_BLUETOOTH_INTERCOM_DEVICES, 0)) {
            return NOTIFY_BLUETOOTH_INTERCOM_DEVICES;
        }
        if (SenaNeoSMAIData.compareByteArray(data, NOTIFY_ID_USER_NAME_WITH_BD_ADDRESS, 0)) {
            return NOTIFY_USER_NAME_WITH_BD_ADDRESS;
        }
        if (SenaNeoSMAIData.compareByteArray(data, NOTIFY_ID_GENERAL_STATUS, 0)) {
            return NOTIFY_GENERAL_STATUS;
        }
        if (SenaNeoSMAIData.compareByteArray(data, NOTIFY_ID_MESH_INTERCOM_MUSIC_SHARING_INVITATION, 0)) {
            return NOTIFY_MESH_INTERCOM_MUSIC_SHARING_INVITATION;
        }
        if (SenaNeoSMAIData.compareByteArray(data, NOTIFY_ID_BATTERY_LEVEL, 0)) {
            return NOTIFY_BATTERY_LEVEL;
        }
        if (SenaNeoSMAIData.compareByteArray(data, NOTIFY_ID_INVITAION_OF_MESH_REACH_OUT, 0)) {
            return NOTIFY_INVITAION_OF_MESH_REACH_OUT;
        }
        // No table entry matched.
        return DATA_RECEIVE_TYPE_NONE;
    }

    /**
     * Reverse of getCommandId for request and notification codes. It returns the static table
     * array itself, not a copy, so a caller that writes into the result changes that ID for every
     * later frame. The _READING_CONFIGURATION variants map to their GET IDs. Codes without a case,
     * including the OTA requests and every response code, get a new two-byte array of zeros, so
     * the result is never null.
     */
    public static byte[] getCommandIdByteArray(int commandID) {
        byte[] data = null;

        switch (commandID) {
            case SenaNeoSMAICommand.REQUEST_CONFIGURATION_GET_CONFIGURATION_INFO:
                data = SenaNeoSMAICommand.REQUEST_CONFIGURATION_ID_GET_CONFIGURATION_INFO;
                break;
            // Both user-name GET codes share one ID, as in getCommand.
            case SenaNeoSMAICommand.REQUEST_CONFIGURATION_GET_USER_NAME:
            case SenaNeoSMAICommand.REQUEST_CONFIGURATION_GET_USER_NAME_READING_CONFIGURATION:
                data = SenaNeoSMAICommand.REQUEST_CONFIGURATION_ID_GET_USER_NAME;
                break;
            case SenaNeoSMAICommand.REQUEST_CONFIGURATION_SET_USER_NAME:
                data = SenaNeoSMAICommand.REQUEST_CONFIGURATION_ID_SET_USER_NAME;
                break;
            case SenaNeoSMAICommand.REQUEST_CONFIGURATION_GET_DEVICE_NAME:
                data = SenaNeoSMAICommand.REQUEST_CONFIGURATION_ID_GET_DEVICE_NAME;
                break;
            case SenaNeoSMAICommand.REQUEST_CONFIGURATION_SET_DEVICE_NAME:
                data = SenaNeoSMAICommand.REQUEST_CONFIGURATION_ID_SET_DEVICE_NAME;
                break;
            case SenaNeoSMAICommand.REQUEST_CONFIGURATION_GET_BASIC_CONFIGURATION:
            case SenaNeoSMAICommand.REQUEST_CONFIGURATION_GET_BASIC_CONFIGURATION_READING_CONFIGURATION:
                data = SenaNeoSMAICommand.REQUEST_CONFIGURATION_ID_GET_BASIC_CONFIGURATION;
                break;
            case SenaNeoSMAICommand.REQUEST_CONFIGURATION_SET_BASIC_CONFIGURATION:
                data = SenaNeoSMAICommand.REQUEST_CONFIGURATION_ID_SET_BASIC_CONFIGURATION;
                break;
            case SenaNeoSMAICommand.REQUEST_CONFIGURATION_GET_BLUETOOTH_INTERCOM_PAIRED_DEVICES:
            case SenaNeoSMAICommand.REQUEST_CONFIGURATION_GET_BLUETOOTH_INTERCOM_PAIRED_DEVICES_READING_CONFIGURATION:
                data = SenaNeoSMAICommand.REQUEST_CONFIGURATION_ID_GET_BLUETOOTH_INTERCOM_PAIRED_DEVICES;
                break;
            case SenaNeoSMAICommand.REQUEST_CONFIGURATION_SET_BLUETOOTH_INTERCOM_PAIRED_DEVICES:
                data = SenaNeoSMAICommand.REQUEST_CONFIGURATION_ID_SET_BLUETOOTH_INTERCOM_PAIRED_DEVICES;
                break;
            case SenaNeoSMAICommand.REQUEST_CONFIGURATION_GET_BLUETOOTH_INTERCOM2_PAIRED_DEVICES:
            case SenaNeoSMAICommand.REQUEST_CONFIGURATION_GET_BLUETOOTH_INTERCOM2_PAIRED_DEVICES_READING_CONFIGURATION:
                data = SenaNeoSMAICommand.REQUEST_CONFIGURATION_ID_GET_BLUETOOTH_INTERCOM2_PAIRED_DEVICES;
                break;
            case SenaNeoSMAICommand.REQUEST_CONFIGURATION_SET_BLUETOOTH_INTERCOM2_PAIRED_DEVICES:
                data = SenaNeoSMAICommand.REQUEST_CONFIGURATION_ID_SET_BLUETOOTH_INTERCOM2_PAIRED_DEVICES;
                break;
            case SenaNeoSMAICommand.REQUEST_CONFIGURATION_GET_SPEED_DIAL:
            case SenaNeoSMAICommand.REQUEST_CONFIGURATION_GET_SPEED_DIAL_READING_CONFIGURATION:
                data = SenaNeoSMAICommand.REQUEST_CONFIGURATION_ID_GET_SPEED_DIAL;
                break;
            case SenaNeoSMAICommand.REQUEST_CONFIGURATION_SET_SPEED_DIAL:
                data = SenaNeoSMAICommand.REQUEST_CONFIGURATION_ID_SET_SPEED_DIAL;
                break;
            case SenaNeoSMAICommand.REQUEST_CONFIGURATION_GET_FMRADIO:
            case SenaNeoSMAICommand.REQUEST_CONFIGURATION_GET_FMRADIO_READING_CONFIGURATION:
                data = SenaNeoSMAICommand.REQUEST_CONFIGURATION_ID_GET_FMRADIO;
                break;
            case SenaNeoSMAICommand.REQUEST_CONFIGURATION_SET_FMRADIO:
                data = SenaNeoSMAICommand.REQUEST_CONFIGURATION_ID_SET_FMRADIO;
                break;
            case SenaNeoSMAICommand.REQUEST_CONFIGURATION_GET_MESH_STATION:
                data = SenaNeoSMAICommand.REQUEST_CONFIGURATION_ID_GET_MESH_STATION;
                break;
            case SenaNeoSMAICommand.REQUEST_CONFIGURATION_SET_MESH_STATION:
                data = SenaNeoSMAICommand.REQUEST_CONFIGURATION_ID_SET_MESH_STATION;
                break;
            // Status codes map one-to-one onto group 0x05 IDs.
            case SenaNeoSMAICommand.REQUEST_STATUS_GET_PRODUCT_ID:
                data = SenaNeoSMAICommand.REQUEST_STATUS_ID_GET_PRODUCT_ID;
                break;
            case SenaNeoSMAICommand.REQUEST_STATUS_GET_FIRMWARE_VERSION:
                data = SenaNeoSMAICommand.REQUEST_STATUS_ID_GET_FIRMWARE_VERSION;
                break;
            case SenaNeoSMAICommand.REQUEST_STATUS_GET_BD_ADDRESS:
                data = SenaNeoSMAICommand.REQUEST_STATUS_ID_GET_BD_ADDRESS;
                break;
            case SenaNeoSMAICommand.REQUEST_STATUS_GET_BATTERY_LEVEL:
                data = SenaNeoSMAICommand.REQUEST_STATUS_ID_GET_BATTERY_LEVEL;
                break;
            case SenaNeoSMAICommand.REQUEST_STATUS_GET_VOLUMES:
                data = SenaNeoSMAICommand.REQUEST_STATUS_ID_GET_VOLUMES;
                break;
            case SenaNeoSMAICommand.REQUEST_STATUS_GET_BASIC_CONFIGURATION_MASK:
                data = SenaNeoSMAICommand.REQUEST_STATUS_ID_GET_BASIC_CONFIGURATION_MASK;
                break;
            case SenaNeoSMAICommand.REQUEST_STATUS_GET_SUPPORTED_AUDIO_SOURCES:
                data = SenaNeoSMAICommand.REQUEST_STATUS_ID_GET_SUPPORTED_AUDIO_SOURCES;
                break;
            case SenaNeoSMAICommand.REQUEST_STATUS_GET_AUDIO_SOURCES:
                data = SenaNeoSMAICommand.REQUEST_STATUS_ID_GET_AUDIO_SOURCES;
                break;
            case SenaNeoSMAICommand.REQUEST_STATUS_GET_SUPPORTED_CONTROL_COMMANDS:
                data = SenaNeoSMAICommand.REQUEST_STATUS_ID_GET_SUPPORTED_CONTROL_COMMANDS;
                break;
            case SenaNeoSMAICommand.REQUEST_STATUS_GET_CONTROL_COMMANDS:
                data = SenaNeoSMAICommand.REQUEST_STATUS_ID_GET_CONTROL_COMMANDS;
                break;
            case SenaNeoSMAICommand.REQUEST_STATUS_GET_FMRADIO:
                data = SenaNeoSMAICommand.REQUEST_STATUS_ID_GET_FMRADIO;
                break;
            case SenaNeoSMAICommand.REQUEST_STATUS_GET_BLUETOOTH_INTERCOM:
                data = SenaNeoSMAICommand.REQUEST_STATUS_ID_GET_BLUETOOTH_INTERCOM;
                break;
            case SenaNeoSMAICommand.REQUEST_STATUS_GET_MESH_INTERCOM:
                data = SenaNeoSMAICommand.REQUEST_STATUS_ID_GET_MESH_INTERCOM;
                break;
            case SenaNeoSMAICommand.REQUEST_STATUS_GET_MAX_VOLUMES:
                data = SenaNeoSMAICommand.REQUEST_STATUS_ID_GET_MAX_VOLUMES;
                break;
            case SenaNeoSMAICommand.REQUEST_STATUS_GET_GENERAL_STATUS:
                data = SenaNeoSMAICommand.REQUEST_STATUS_ID_GET_GENERAL_STATUS;
                break;
            // Control codes map onto group 0x09 IDs; both user-name lookups below return arrays
            // with equal bytes.
            case SenaNeoSMAICommand.REQUEST_CONTROL_CHANGE_VOLUMES:
                data = SenaNeoSMAICommand.REQUEST_CONTROL_ID_CHANGE_VOLUMES;
                break;
            case SenaNeoSMAICommand.REQUEST_CONTROL_CHANGE_VOICE_DIAL:
                data = SenaNeoSMAICommand.REQUEST_CONTROL_ID_CHANGE_VOICE_DIAL;
                break;
            case SenaNeoSMAICommand.REQUEST_CONTROL_REDIAL:
                data = SenaNeoSMAICommand.REQUEST_CONTROL_ID_REDIAL;
                break;
            case SenaNeoSMAICommand.REQUEST_CONTROL_SPEED_DIAL:
                data = SenaNeoSMAICommand.REQUEST_CONTROL_ID_SPEED_DIAL;
                break;
            case SenaNeoSMAICommand.REQUEST_CONTROL_END_PHONE_CALL:
                data = SenaNeoSMAICommand.REQUEST_CONTROL_ID_END_PHONE_CALL;
                break;
            case SenaNeoSMAICommand.REQUEST_CONTROL_CHANGE_MUSIC:
                data = SenaNeoSMAICommand.REQUEST_CONTROL_ID_CHANGE_MUSIC;
                break;
            case SenaNeoSMAICommand.REQUEST_CONTROL_TRACK_FORWARD_BACKWARD:
                data = SenaNeoSMAICommand.REQUEST_CONTROL_ID_TRACK_FORWARD_BACKWARD;
                break;
            case SenaNeoSMAICommand.REQUEST_CONTROL_SWITCH_FMRADIO:
                data = SenaNeoSMAICommand.REQUEST_CONTROL_ID_SWITCH_FMRADIO;
                break;
            case SenaNeoSMAICommand.REQUEST_CONTROL_TUNE_FMRADIO:
                data = SenaNeoSMAICommand.REQUEST_CONTROL_ID_TUNE_FMRADIO;
                break;
            case SenaNeoSMAICommand.REQUEST_CONTROL_SEEK_FMRADIO:
                data = SenaNeoSMAICommand.REQUEST_CONTROL_ID_SEEK_FMRADIO;
                break;
            case SenaNeoSMAICommand.REQUEST_CONTROL_SCAN_FMRADIO:
                data = SenaNeoSMAICommand.REQUEST_CONTROL_ID_SCAN_FMRADIO;
                break;
            case SenaNeoSMAICommand.REQUEST_CONTROL_SWITCH_BLUETOOTH_INTERCOM:
                data = SenaNeoSMAICommand.REQUEST_CONTROL_ID_SWITCH_BLUETOOTH_INTERCOM;
                break;
            case SenaNeoSMAICommand.REQUEST_CONTROL_DISCONNECT_ALL_BLUETOOTH_INTERCOM:
                data = SenaNeoSMAICommand.REQUEST_CONTROL_ID_DISCONNECT_ALL_BLUETOOTH_INTERCOM;
                break;
            case SenaNeoSMAICommand.REQUEST_CONTROL_SWITCH_GROUP_INTERCOM:
                data = SenaNeoSMAICommand.REQUEST_CONTROL_ID_SWITCH_GROUP_INTERCOM;
                break;
            case SenaNeoSMAICommand.REQUEST_CONTROL_SWITCH_MUSIC_SHARING:
                data = SenaNeoSMAICommand.REQUEST_CONTROL_ID_SWITCH_MUSIC_SHARING;
                break;
            case SenaNeoSMAICommand.REQUEST_CONTROL_SWITCH_MESH_INTERCOM:
                data = SenaNeoSMAICommand.REQUEST_CONTROL_ID_SWITCH_MESH_INTERCOM;
                break;
            case SenaNeoSMAICommand.REQUEST_CONTROL_CHANGE_MESH_INTERCOM_MODE:
                data = SenaNeoSMAICommand.REQUEST_CONTROL_ID_CHANGE_MESH_INTERCOM_MODE;
                break;
            case SenaNeoSMAICommand.REQUEST_CONTROL_SWITCH_MESH_INTERCOM_MIC:
                data = SenaNeoSMAICommand.REQUEST_CONTROL_ID_SWITCH_MESH_INTERCOM_MIC;
                break;
            case SenaNeoSMAICommand.REQUEST_CONTROL_INVITE_MESH_INTERCOM_MUSIC_SHARING:
                data = SenaNeoSMAICommand.REQUEST_CONTROL_ID_INVITE_MESH_INTERCOM_MUSIC_SHARING;
                break;
            case SenaNeoSMAICommand.REQUEST_CONTROL_RESPOND_MESH_INTERCOM_MUSIC_SHARING:
                data = SenaNeoSMAICommand.REQUEST_CONTROL_ID_RESPOND_MESH_INTERCOM_MUSIC_SHARING;
                break;
            case SenaNeoSMAICommand.REQUEST_CONTROL_START_MESH_INTERCOM_GROUPING:
                data = SenaNeoSMAICommand.REQUEST_CONTROL_ID_START_MESH_INTERCOM_GROUPING;
                break;
            case SenaNeoSMAICommand.REQUEST_CONTROL_CANCEL_MESH_INTERCOM_GROUPING:
                data = SenaNeoSMAICommand.REQUEST_CONTROL_ID_CANCEL_MESH_INTERCOM_GROUPING;
                break;
            case SenaNeoSMAICommand.REQUEST_CONTROL_SET_MESH_INTERCOM_OPEN_MESH_CHANNEL:
                data = SenaNeoSMAICommand.REQUEST_CONTROL_ID_SET_MESH_INTERCOM_OPEN_MESH_CHANNEL;
                break;
            case SenaNeoSMAICommand.REQUEST_CONTROL_RESET_MESH_INTERCOM:
                data = SenaNeoSMAICommand.REQUEST_CONTROL_ID_RESET_MESH_INTERCOM;
                break;
            case SenaNeoSMAICommand.REQUEST_CONTROL_GET_USER_NAME_WITH_BD_ADDRESS:
                data = SenaNeoSMAICommand.REQUEST_CONTROL_ID_GET_USER_NAME_WITH_BD_ADDRESS;
                break;
            case SenaNeoSMAICommand.REQUEST_CONTROL_GET_USER_NAME_WITH_BD_ADDRESS_FOR_BLUETOOTH_INTERCOM2:
                data = SenaNeoSMAICommand.REQUEST_CONTROL_ID_GET_USER_NAME_WITH_BD_ADDRESS_FOR_BLUETOOTH_INTERCOM2;
                break;
            case SenaNeoSMAICommand.REQUEST_CONTROL_MESH_REACH_OUT:
                data = SenaNeoSMAICommand.REQUEST_CONTROL_ID_MESH_REACH_OUT;
                break;
            case SenaNeoSMAICommand.REQUEST_CONTROL_DISCONNECT:
                data = SenaNeoSMAICommand.REQUEST_CONTROL_ID_DISCONNECT;
                break;
            case SenaNeoSMAICommand.REQUEST_CONTROL_SCAN_BLUETOOTH_INTERCOM_DEVICES:
                data = SenaNeoSMAICommand.REQUEST_CONTROL_ID_SCAN_BLUETOOTH_INTERCOM_DEVICES;
                break;
            // Notification codes map onto group 0x0C IDs.
            case SenaNeoSMAICommand.NOTIFY_VOLUMES:
                data = SenaNeoSMAICommand.NOTIFY_ID_VOLUMES;
                break;
            case SenaNeoSMAICommand.NOTIFY_AUDIO_SOURCES:
                data = SenaNeoSMAICommand.NOTIFY_ID_AUDIO_SOURCES;
                break;
            case SenaNeoSMAICommand.NOTIFY_CONTROL_COMMANDS:
                data = SenaNeoSMAICommand.NOTIFY_ID_CONTROL_COMMANDS;
                break;
            case SenaNeoSMAICommand.NOTIFY_FMRADIO:
                data = SenaNeoSMAICommand.NOTIFY_ID_FMRADIO;
                break;
            case SenaNeoSMAICommand.NOTIFY_BLUETOOTH_INTERCOM:
                data = SenaNeoSMAICommand.NOTIFY_ID_BLUETOOTH_INTERCOM;
                break;
            case SenaNeoSMAICommand.NOTIFY_MESH_INTERCOM:
                data = SenaNeoSMAICommand.NOTIFY_ID_MESH_INTERCOM;
                break;
            case SenaNeoSMAICommand.NOTIFY_CONFIGURATION_INFO:
                data = SenaNeoSMAICommand.NOTIFY_ID_CONFIGURATION_INFO;
                break;
            case SenaNeoSMAICommand.NOTIFY_BLUETOOTH_INTERCOM_DEVICES:
                data = SenaNeoSMAICommand.NOTIFY_ID_BLUETOOTH_INTERCOM_DEVICES;
                break;
            case SenaNeoSMAICommand.NOTIFY_USER_NAME_WITH_BD_ADDRESS:
                data = SenaNeoSMAICommand.NOTIFY_ID_USER_NAME_WITH_BD_ADDRESS;
                break;
            case SenaNeoSMAICommand.NOTIFY_GENERAL_STATUS:
                data = SenaNeoSMAICommand.NOTIFY_ID_GENERAL_STATUS;
                break;
            case SenaNeoSMAICommand.NOTIFY_MESH_INTERCOM_MUSIC_SHARING_INVITATION:
                data = SenaNeoSMAICommand.NOTIFY_ID_MESH_INTERCOM_MUSIC_SHARING_INVITATION;
                break;
            case SenaNeoSMAICommand.NOTIFY_BATTERY_LEVEL:
                data = SenaNeoSMAICommand.NOTIFY_ID_BATTERY_LEVEL;
                break;
            case SenaNeoSMAICommand.NOTIFY_INVITAION_OF_MESH_REACH_OUT:
                data = SenaNeoSMAICommand.NOTIFY_ID_INVITAION_OF_MESH_REACH_OUT;
                break;
            default:
                // A new zero-filled array each time, so nothing the caller does to it affects the
                // tables.
                data = new byte[COMMAND_LENGTH_COMMAND_ID];
                break;
        }
        return data;
    }

    /**
     * Tells whether a received frame carries the wire ID for the given request or notification
     * code. It reads bytes 4 and 5, so data must be at least 6 bytes long. type must be a code
     * that getCommandIdByteArray maps, which excludes response codes. Example: a frame with ID
     * bytes 0x89 0x01 is masked to 0x09 0x01 and matches REQUEST_CONTROL_CHANGE_VOLUMES, 201.
     */
    public static boolean isDataForType(byte[] data, int type) {
        if (type == DATA_RECEIVE_TYPE_NONE) {
            return false;
        }

        byte[] commandID = new byte[COMMAND_LENGTH_COMMAND_ID];
        System.arraycopy(data, COMMAND_INDEX_COMMAND_ID, commandID, 0, COMMAND_LENGTH_COMMAND_ID);
        // Clears the upper nibble of the group byte before comparing, so a received ID with high
        // bits set in its first byte still matches the plain table entry. The second byte is
        // compared as is.
        commandID[0] = (byte) (commandID[0] & 0x0F);

        return SenaNeoSMAIData.compareByteArray(commandID, getCommandIdByteArray(type), 0);
    }

    /**
     * Inclusive range check on response codes: 1201 and 1235 return true, as do the OTA responses
     * 1230 to 1234, while 1115 and 1236 return false.
     */
    public static boolean isDataTypeForControl(int id) {
        return id >= RESPONSE_REQUEST_CONTROL_CHANGE_VOLUMES && id <= RESPONSE_REQUEST_CONTROL_SCAN_BLUETOOTH_INTERCOM_DEVICES;
    }
}
