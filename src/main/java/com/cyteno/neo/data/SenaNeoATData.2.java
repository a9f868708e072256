package com.cyteno.neo.data;

/**
 * Holds the shared numeric and string codes for handler messages, SPM and remote control commands,
 * and the status fields and values carried with them. It contains only static constants.
 */
public class SenaNeoATData {

    // =========================================================
    // AT Handler 2001~2099
    // =========================================================
    public static final int HANDLER_AT_COMMAND_RESULT = 2001;
    public static final int HANDLER_AT_DEVICE_INDEX_SELECTED_CHANGE = 2002;
    public static final int HANDLER_AT_STATES_CHANGE = 2003;
    public static final int HANDLER_AT_REFRESH_PROFILE_PAGE = 2004;
    public static final int HANDLER_AT_PROFILE_REGISTRATION_DIALOG = 2005;
    public static final int HANDLER_AT_REFRESH_SPM_PAGE = 2006;




    // =========================================================
    // Bluetooth SPM Command 1~999
    // =========================================================
    public static final int BLUETOOTH_CONNECTED_SCAN = 3;
    public static final int BLUETOOTH_CONNECTED_SCAN_STOP = 4;
    public static final int BLUETOOTH_CONNECTED_SET_NAME = 9;
    public static final int BLUETOOTH_CONNECTED_SET_NAME_PAIRING_LIST = 10;
    public static final int BLUETOOTH_CONNECTED_TEST = 12;
    public static final int BLUETOOTH_CONNECTED_SET_FMRADIO = 27;
    /**
     * These are slot-specific speed dial commands for slots 1 to 3. The value 32 is the speed dial
     * command without a slot number.
     */
    public static final int BLUETOOTH_CONNECTED_SET_SPEED_DIAL_01 = 28;
    public static final int BLUETOOTH_CONNECTED_SET_SPEED_DIAL_02 = 29;
    public static final int BLUETOOTH_CONNECTED_SET_SPEED_DIAL_03 = 30;
    public static final int BLUETOOTH_CONNECTED_SET_NAME_SPM = 31;
    public static final int BLUETOOTH_CONNECTED_SET_SPEED_DIAL = 32;



    // =========================================================
    // Bluetooth Remote Control Command 1000~1999
    // =========================================================
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_VOLUME_UP = 1001;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_VOLUME_DOWN = 1002;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_VOICE_COMMAND = 1010;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_TRACK_FORWARD = 1029;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_TRACK_BACKWARD = 1030;
    // Voice Recognition
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_VOICE_RECOGNITION_OFF = 1065;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_VOICE_RECOGNITION_WHATCANISAY_OFF = 1066;


    // =========================================================
    // Bluetooth SPM Status 2000~2999
    // =========================================================
    // Request Get Operation
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_ALL = 2000;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_VOLUME_ALL = 2001;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_MESH_INTERCOM_ALL = 2002;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_DEVICE_SETTING_GET_CATEGORY_VALUES = 2003;
    // Data
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_CONNECTED_TYPE = 2101;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_HFP_CALL_STATE = 2102;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_AGIP_STATE = 2103;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_FMRADIO_STATE = 2104;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_VOLUME = 2105;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_VOLUME_MAX = 2106;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_VOLUME_MIN = 2107;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_CONNECTED_DEVICE = 2108;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_SINK_STATE = 2109;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_CIP_STATE = 2110;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_CURRENT_FMRADIO_FREQUENCY = 2111;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_FMRADIO_SHARING_STATE = 2112;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_AMBIENT_MODE = 2113;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_VOICE_RECOGNITION_MODE = 2114;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_VOICE_RECOGNITION_WHATCANISAY_MODE = 2115;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_GROUP_INTERCOM_STATE = 2116;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_PAIRING_STATE = 2117;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_MIC_MUTE_STATE = 2118;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_AUX_STREAMING_STATE = 2118;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_MULTITASKING_STATE = 2119;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_A2DP_STATE = 2120;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_DSP_PROCESS = 2121;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_AVRCP_STATUS = 2122;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_MUSIC_SHARING_DEVICE = 2123;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_MESH_INTERCOM_STATE = 2124;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_MESH_INTERCOM_MODE = 2125;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_MESH_INTERCOM_MIC = 2126;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_MESH_INTERCOM_CREATE_IND = 2127;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_MESH_INTERCOM_JOIN_REQ = 2128;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_MESH_INTERCOM_NEXT_MODE = 2129;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_MESH_INTERCOM_MUSIC_SHARING_IND = 2130;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_LED_LIGHTS_STATE = 2131;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_MESH_INTERCOM_PUBLIC_CHANNEL = 2132;
    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_MESH_INTERCOM_20_MESH_GROUPING = 2133;

    public static final int BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_INVITATION_OF_MESH_REACH_OUT = 2134;


    // Connected Type
    public static final int REMOTE_CONTROL_DATA_CONNECTED_TYPE_NONE = 0x00;
    public static final int REMOTE_CONTROL_DATA_CONNECTED_TYPE_A2DP = 0x01;
    public static final int REMOTE_CONTROL_DATA_CONNECTED_TYPE_AUX = 0x02;
    public static final int REMOTE_CONTROL_DATA_CONNECTED_TYPE_FMRADIO = 0x04;
    public static final int REMOTE_CONTROL_DATA_CONNECTED_TYPE_MUSIC_SHARING = 0x08;
    public static final int REMOTE_CONTROL_DATA_CONNECTED_TYPE_INTERCOM = 0x10;
    public static final int REMOTE_CONTROL_DATA_CONNECTED_TYPE_GPS = 0x20;
    public static final int REMOTE_CONTROL_DATA_CONNECTED_TYPE_HFP = 0x40;

    // A2DP State
    public static final int REMOTE_CONTROL_DATA_A2DP_STATE_NOT_CONNECTED = 0x01;
    public static final int REMOTE_CONTROL_DATA_A2DP_STATE_CONNECTED = 0x02;
    public static final int REMOTE_CONTROL_DATA_A2DP_STATE_STREAMING = 0x03;

    // AGIP State
    public static final int REMOTE_CONTROL_DATA_AGIP_STATE_INIT = 0x01;
    public static final int REMOTE_CONTROL_DATA_AGIP_STATE_IDLE = 0x02;
    public static final int REMOTE_CONTROL_DATA_AGIP_STATE_PAIRING = 0x03;
    public static final int REMOTE_CONTROL_DATA_AGIP_STATE_SLC_CONNECTED = 0x04;
    public static final int REMOTE_CONTROL_DATA_AGIP_STATE_AUDIO_CONNECTED = 0x05;
    public static final int REMOTE_CONTROL_DATA_AGIP_STATE_SLC_CONNECTING = 0x06;
    public static final int REMOTE_CONTROL_DATA_AGIP_STATE_SLC_ACCEPTING = 0x07;
    public static final int REMOTE_CONTROL_DATA_AGIP_STATE_AUDIO_CONNECTING = 0x08;
    public static final int REMOTE_CONTROL_DATA_AGIP_STATE_AUDIO_ACCEPTING = 0x09;
    public static final int REMOTE_CONTROL_DATA_AGIP_STATE_TOP = 0x0A;

    // FMRadio Scanning State
    public static final int REMOTE_CONTROL_DATA_FMRADIO_SCANNING_OFF = 0x01;
    public static final int REMOTE_CONTROL_DATA_FMRADIO_SCANNING_ON = 0x02;

    // CIP State
    public static final int REMOTE_CONTROL_DATA_CIP_STATE_INITIALIZING = 0x01;
    public static final int REMOTE_CONTROL_DATA_CIP_STATE_IDLE = 0x02;
    public static final int REMOTE_CONTROL_DATA_CIP_STATE_PASSIVE_PAIRING = 0x03;
    public static final int REMOTE_CONTROL_DATA_CIP_STATE_ACTIVE_PAIRING = 0x04;
    public static final int REMOTE_CONTROL_DATA_CIP_STATE_2WAY = 0x05;
    public static final int REMOTE_CONTROL_DATA_CIP_STATE_3WAY = 0x06;
    public static final int REMOTE_CONTROL_DATA_CIP_STATE_MUSIC_MASTER = 0x07;
    public static final int REMOTE_CONTROL_DATA_CIP_STATE_MUSIC_SLAVE = 0x08;
    public static final int REMOTE_CONTROL_DATA_CIP_STATE_CONNECTING_MUSIC = 0x09;
    public static final int REMOTE_CONTROL_DATA_CIP_STATE_WAITING_MUSIC = 0x0A;
    public static final int REMOTE_CONTROL_DATA_CIP_STATE_FAST_STREAM = 0x0B;

    // Ambient Mode
    public static final int REMOTE_CONTROL_DATA_AMBIENT_MODE_DISABLE = 0x01;
    public static final int REMOTE_CONTROL_DATA_AMBIENT_MODE_ENABLE = 0x02;

    // AUX Streaming State
    public static final int REMOTE_CONTROL_DATA_AUX_STREAMING_STATE_DISABLE = 0x01;
    public static final int REMOTE_CONTROL_DATA_AUX_STREAMING_STATE_ENABLE = 0x02;

    // DSP Process
    public static final int REMOTE_CONTROL_DATA_DSP_PROCESS_NONE = 0x01;
    public static final int REMOTE_CONTROL_DATA_DSP_PROCESS_A2DP = 0x02;
    public static final int REMOTE_CONTROL_DATA_DSP_PROCESS_AUX = 0x03;
    public static final int REMOTE_CONTROL_DATA_DSP_PROCESS_IC = 0x04;
    public static final int REMOTE_CONTROL_DATA_DSP_PROCESS_FS = 0x05;
    public static final int REMOTE_CONTROL_DATA_DSP_PROCESS_SCO = 0x06;
    public static final int REMOTE_CONTROL_DATA_DSP_PROCESS_MP_IR = 0x07;
    public static final int REMOTE_CONTROL_DATA_DSP_PROCESS_MP = 0x08;
    public static final int REMOTE_CONTROL_DATA_DSP_PROCESS_VR = 0x09;
    public static final int REMOTE_CONTROL_DATA_DSP_PROCESS_AMBIENT = 0x0A;

    // AVRCP STATUS
    public static final int REMOTE_CONTROL_DATA_AVRCP_STATUS_NO_AVRCP = 0x01;
    /**
     * Play statuses come in two blocks of six in the same order: stopped, playing, paused, forward
     * seek, reverse seek, error. Each value in the second block is the matching first-block value
     * plus 6, for example PLAYING_01 is 0x03 and PLAYING_02 is 0x09.
     */
    public static final int REMOTE_CONTROL_DATA_AVRCP_STATUS_AVRCP_PLAY_STATUS_STOPPED_01 = 0x02;
    public static final int REMOTE_CONTROL_DATA_AVRCP_STATUS_AVRCP_PLAY_STATUS_PLAYING_01 = 0x03;
    public static final int REMOTE_CONTROL_DATA_AVRCP_STATUS_AVRCP_PLAY_STATUS_PAUSED_01 = 0x04;
    public static final int REMOTE_CONTROL_DATA_AVRCP_STATUS_AVRCP_PLAY_STATUS_FWD_SEEK_01 = 0x05;
    public static final int REMOTE_CONTROL_DATA_AVRCP_STATUS_AVRCP_PLAY_STATUS_REV_SEEK_01 = 0x06;
    public static final int REMOTE_CONTROL_DATA_AVRCP_STATUS_ERROR_01 = 0x07;
    public static final int REMOTE_CONTROL_DATA_AVRCP_STATUS_AVRCP_PLAY_STATUS_STOPPED_02 = 0x08;
    public static final int REMOTE_CONTROL_DATA_AVRCP_STATUS_AVRCP_PLAY_STATUS_PLAYING_02 = 0x09;
    public static final int REMOTE_CONTROL_DATA_AVRCP_STATUS_AVRCP_PLAY_STATUS_PAUSED_02 = 0x0A;
    public static final int REMOTE_CONTROL_DATA_AVRCP_STATUS_AVRCP_PLAY_STATUS_FWD_SEEK_02 = 0x0B;
    public static final int REMOTE_CONTROL_DATA_AVRCP_STATUS_AVRCP_PLAY_STATUS_REV_SEEK_03 = 0x0C;
    public static final int REMOTE_CONTROL_DATA_AVRCP_STATUS_ERROR_02 = 0x0D;

    // Audio Source Priority
    public static final int REMOTE_CONTROL_DATA_AUDIO_SOURCE_PRIORITY_INTERCOM = 0x00;
    public static final int REMOTE_CONTROL_DATA_AUDIO_SOURCE_PRIORITY_MUSIC = 0x01;

    // 메시 버전 제어 정보
    public static final int MESH_VERSION_NOT_SUPPORTED = 0;
    public static final int MESH_VERSION_BASIC = 10;
    public static final int MESH_VERSION_20 = 20;

    // =========================================================
    // Bluetooth Connected Remote Control Command String
    // =========================================================

    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_VOLUME_DOWN		= "0102";	// 볼륨 다운
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_VOLUME_UP			= "0101";	// 볼륨 업
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_VOICE_COMMAND		= "0204";	// 보이스 커맨드 Request / Response
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_VOICE_RECOGNITION_OFF = "0b01";	// 보이스 Conversation Off
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_VOICE_RECOGNITION_WHATCANISAY_OFF = "0c01";	// 보이스 Command Off
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_TRACK_FORWARD		= "0503";	// 곡정보 다음 곡 재생
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_TRACK_BACKWARD	= "0504";	// 곡정보 이전 곡 재생

    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_SET_VOLUME_FMRADIO	= "0104";	// 볼륨 FM Radio 설정
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_SET_VOLUME_HEADSET	= "0105";	// 볼륨 Headset 설정
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_SET_VOLUME_MUSIC	= "0106";	// 볼륨 Music 설정
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_SET_VOLUME_MIX		= "0107";	// 볼륨 Mix 설정
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_SET_VOLUME_AUX		= "0108";	// 볼륨 Aux 설정
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_SET_VOLUME_INTERCOM    = "0103";	// 인터콤 볼륨 설정
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_SET_VOLUME_DEFAULT    = "010A";	// 볼륨 Default 설정
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_SET_VOLUME_AMBIENT    = "0109";	// 앰비언트 볼륨 설정
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_SET_VOLUME_BACKGROUND = "0108";	// 백그라운드 볼륨 설정
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_SET_VOLUME_UNIVERSAL_INTERCOM = "0109";	// 유니버설 인터콤 볼륨 설정

    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_START_FMRADIO_SHARING	= "0703";	// FM Radio Sharing 시작 시킴
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_STOP_FMRADIO_SHARING	= "0704";	// FM Radio Sharing 종료 시킴

    /**
     * Slot n maps to 0x0400 + n for slots 1 to 3, so slot 2 is "0402".
     */
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_START_INTERCOM_01	= "0401";	// 해당 슬롯에 위치한 장치와 인터콤 시작
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_START_INTERCOM_02	= "0402";	// 해당 슬롯에 위치한 장치와 인터콤 시작
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_START_INTERCOM_03	= "0403";	// 해당 슬롯에 위치한 장치와 인터콤 시작

    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_START_MUSIC			= "0501";	// 음악재생 시작 요청
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_START_MUSIC_SHARING	= "0505";	// 음악공유 시작 요청
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_STOP_MUSIC_SHARING	= "0506";	// 음악공유 종료 요청 Request / Response

    /**
     * Dial n maps to 0x0301 + n, so dial 1 is "0302" and dial 3 is "0304".
     */
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_SPEED_DIAL_01		= "0302";	// 스피드 다이얼 다이얼링
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_SPEED_DIAL_02		= "0303";	// 스피드 다이얼 다이얼링
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_SPEED_DIAL_03		= "0304";	// 스피드 다이얼 다이얼링

    /**
     * The ten preset codes run contiguously in hex, so preset n is 0x0709 + n written as four hex
     * digits. Preset 1 is "070a" and preset 10 is "0713". These use lowercase digits, unlike
     * "010A". String.equals is case-sensitive, so any string comparison against them must match
     * that case.
     */
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_SET_PRESET_01        = "070a";	// Preset 1 FM Radio 설정
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_SET_PRESET_02        = "070b";	// Preset 2 FM Radio 설정
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_SET_PRESET_03        = "070c";	// Preset 3 FM Radio 설정
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_SET_PRESET_04        = "070d";	// Preset 4 FM Radio 설정
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_SET_PRESET_05        = "070e";	// Preset 5 FM Radio 설정
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_SET_PRESET_06        = "070f";	// Preset 6 FM Radio 설정
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_SET_PRESET_07        = "0710";	// Preset 7 FM Radio 설정
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_SET_PRESET_08        = "0711";	// Preset 8 FM Radio 설정
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_SET_PRESET_09        = "0712";	// Preset 9 FM Radio 설정
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_SET_PRESET_10        = "0713";	// Preset 10 FM Radio 설정

    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_SET_MESH_GROUPING_ENABLE    = "091a";	// Mesh Grouping Enable
    public static final String BLUETOOTH_CONNECTED_REMOTE_CONTROL_COMMAND_STRING_SET_MESH_GROUPING_DISABLE   = "0919";	// Mesh Grouping Disable

    // =========================================================
    // Handler
    // =========================================================
    public static final int HANDLER_COMMAND_RESULT                  = 4;
    public static final int HANDLER_DEVICE_INDEX_SELECTED_CHANGE    = 5;
    public static final int HANDLER_STATES_CHANGE                   = 6;
    public static final int HANDLER_REFRESH_PROFILE_PAGE            = 7;
    public static final int HANDLER_PROFILE_REGISTRATION_DIALOG     = 8;
    public static final int HANDLER_REMOTE_CONTROL_STATUS_CHANGE	= 9;
    public static final int HANDLER_WDS_UPDATE_PROGRESS =10;
    public static final int HANDLER_REFRESH_SPM_PAGE                = 15;

}
