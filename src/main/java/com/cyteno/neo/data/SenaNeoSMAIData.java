/*
 * Mirrors a connected device's state and settings and runs the byte protocol that keeps them in
 * sync, over either a classic Bluetooth socket or a BLE GATT characteristic. Bytes read by
 * ThreadConnect.run, or passed in by any other caller of parseData, are split into packets and
 * handed to readData. readData decodes each packet into the public fields and usually sends the
 * next command, so the first read is a chain that starts with command 1 and continues 101, 102,
 * 103 and on. dataReceiveType names the awaited reply, and each step re-arms a watchdog thread. A
 * firmware update is a second chain: ThreadDownload, commands 230 to 234, and ThreadOTAData
 * windows.
 */
package com.cyteno.neo.data;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.PowerManager;
import android.util.Log;

import com.cyteno.senaneomotorcycles.FragmentHomeMenuMeshIntercom;
import com.cyteno.senaneomotorcycles.MainActivity;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Code in this class reaches the instance as SenaNeoData.getData().smaiData. Worker threads,
 * handler callbacks and the caller's thread all read and write the same public fields without
 * locks. The command chain keeps one request in flight at a time, and the paired-device array is
 * published through a volatile field so the UI thread sees complete arrays.
 */
public class SenaNeoSMAIData
{
    /**
     * Resume points from the OTA start reply. START has no initializer, so it is 0. readData
     * compares the received byte with the literals 1 and 2 that VERIFY and APPLY hold: 1 sends
     * 233, 2 sends 234, and anything else sends 231.
     */
    public static int OTA_RESUME_POINT_START;
    public static int OTA_RESUME_POINT_VERIFY = 1;
    public static int OTA_RESUME_POINT_APPLY = 2;

    /**
     * Shares of the 0–100 progress scale. Download 1 plus connect 5 make the 6 that readData adds
     * to the transfer share, and 91 is the multiplier it uses there, so a fully sent image lands
     * on 97. readData writes the literals rather than these constants.
     */
    public static final int OTA_DOWNLOAD_RATE = 1;
    public static final int OTA_CONNECT_RATE = 5;
    public static final int OTA_UPDATE_RATE = 91;

    /**
     * Payload sizes in bytes. They count only the data after the two command-id bytes, which is
     * the value of each packet's length byte. The data-request reply is DATA_FILE_OFFSET + 4 = 8
     * bytes: status, window size, a 2-byte block size and a 4-byte file offset. The start reply is
     * also 8 bytes, of which only the status, resume point and firmware type are read.
     */
    public static final int SIZE_OTA_DATA_FILE_OFFSET = 4;
    public static final int SIZE_OTA_START_RESPONSE_PAYLOAD = 8;
    public static final int SIZE_OTA_CONNECT_RESPONSE_PAYLOAD = 8;
    /**
     * Firmware-version replies grow by optional fields. 5 bytes is the minimum accepted, 6 adds
     * the unit language byte, 7 the vpVersion, 9 the meshVersion, 11 the im501Version and 13 the
     * camVersion. readData reads each field only once the length reaches its threshold.
     */
    public static final int SIZE_STATUS_FIRMWARE_VERSION_WITH_TYPE_UNITLANGUAGE = 6;
    public static final int SIZE_STATUS_FIRMWARE_VERSION_WITH_VP_VERSION = 7;
    public static final int SIZE_STATUS_FIRMWARE_VERSION_WITH_MESH_VERSION = 9;
    public static final int SIZE_STATUS_FIRMWARE_VERSION_WITH_IM501_VERSION = 11;
    public static final int SIZE_STATUS_FIRMWARE_VERSION_WITH_CAM_VERSION = 13;
    public static final int SIZE_STATUS_FIRMWARE_VERSION = 5;
    /**
     * Cookies are 2-byte big-endian values placed in front of several configuration blocks. The
     * cookie reply carries six of them in 12 bytes.
     */
    public static final int SIZE_CONFIGURAION_COOKIE = 2;
    public static final int SIZE_STATUS_PRODUCT_ID = 2;
    public static final int SIZE_CONFIGURATION_READ_ONLY_FLAG = 1;
    /**
     * 62 = a 2-byte cookie + 3 numbers × 20 bytes. getByteArraySpeedDials writes at most 19 bytes
     * per number, so every slot keeps a zero terminator.
     */
    public static final int SIZE_CONFIGURATION_SPEED_DIAL = 62;
    public static final int SIZE_CONFIGURATION_SPEED_DIAL_NUMBER = 20;
    /**
     * 22 = a 2-byte cookie + 10 presets × 2 bytes.
     */
    public static final int SIZE_CONFIGURATION_FMRADIO = 22;
    public static final int SIZE_CONFIGURATION_FMRAIO_PRESET = 2;
    /**
     * 24 = a cookie + 22 name bytes starting at offset 8. The 25-byte form adds a read-only byte.
     */
    public static final int SIZE_CONFIGURATION_USER_NAME = 24;
    public static final int SIZE_CONFIGURATION_USER_NAME_WITH_READ_ONLY = 25;
    /**
     * 22 = a cookie + the 20 bytes kept in basicConfigurations, which is why that array is
     * allocated as 22 − 2.
     */
    public static final int SIZE_CONFIGURATION_BASIC_CONFIGURATION = 22;
    /**
     * The paired-device reply is decoded as a 2-byte cookie followed by 7-byte entries, so 23 = 2
     * + 3 × 7.
     */
    public static final int SIZE_CONFIGURATION_BLUETOOTH_INTERCOM_PAIRED_DEVICES = 23;
    public static final int SIZE_CONFIGURATION_SET_BLUETOOTH_INTERCOM_PAIRED_DEVICES = 22;
    /**
     * 54 = 9 mesh station addresses × 6 bytes, with no cookie in front.
     */
    public static final int SIZE_CONFIGURATION_MESH_STATION = 54;
    public static final int SIZE_CONFIGURATION_SET_MESH_STATION = 55;
    /**
     * Sizes of the status replies. readData reports a wrong format when a reply marked as the last
     * part has another length, and it copies data only on an exact match.
     */
    public static final int SIZE_STATUS_BATTERY_LEVEL = 3;
    public static final int SIZE_STATUS_BD_ADDRESS = 6;
    /**
     * Only the first 9 of the 16 volume bytes and the first 18 of the 32 max-volume bytes are
     * mapped to individual fields.
     */
    public static final int SIZE_STATUS_VOLUMES = 16;
    public static final int SIZE_STATUS_MAX_VOLUMES = 32;
    public static final int SIZE_STATUS_AUDIO_SOURCES = 4;
    public static final int SIZE_STATUS_CONTROL_COMMANDS = 16;
    public static final int SIZE_STATUS_FMRADIO = 3;
    public static final int SIZE_STATUS_BLUETOOTH_INTERCOM = 3;
    public static final int SIZE_STATUS_MESH_INTERCOM = 3;
    public static final int SIZE_STATUS_GENERAL_STATUS = 2;
    /**
     * 33 = 1 invitation-type byte + 32 name bytes. 38 = a 6-byte address + 32 name bytes.
     */
    public static final int SIZE_NOTIFY_MESH_INTERCOM_MUSIC_SHARING_INVITATION = 33;
    public static final int SIZE_NOTIFY_USER_NAME_WITH_BD_ADDRESS = 38;
    /**
     * COUNT_BLUETOOTH_INTERCOM_PAIRED_DEVICES is only the slot count used on disconnect. The live
     * array takes whatever count the next paired-device reply carries.
     */
    public static final int COUNT_BLUETOOTH_DEVICES_SAVED = 30;
    public static final int COUNT_BLUETOOTH_INTERCOM_PAIRED_DEVICES = 3;
    public static final int COUNT_SPEED_DIALS = 3;
    public static final int COUNT_FMRADIO_PRESETS = 10;
    public static final int COUNT_MESH_STATION_ADDRESSES = 9;
    public static final int COUNT_AUDIO_EQUALIZER_STRING = 5;
    public static final int COUNT_FMRADIO_REGION_STRING = 6;
    public static final int COUNT_HEADSET_LANGUAGE_EN_STRING = 11;
    public static final int COUNT_INTERCOM_AUDIO_OVERLAY_SENSITIITY_TYPE_2_STRING = 5;
    public static final int COUNT_MESH_INTERCOM_OPEN_MESH_CHANNEL_STRING = 9;
    public static final int COUNT_SMART_VOLUME_CONTROL_STRING = 4;
    public static final int COUNT_VOX_SENSITIITY_TYPE_2_STRING = 5;
    /**
     * FM radio status byte values. 255 also clears bluetoothDeviceInfoFMRadio when a status reply
     * is decoded.
     */
    public static final int FMRADIO_STATUS_OFF = 0;
    public static final int FMRADIO_STATUS_IDLE = 1;
    public static final int FMRADIO_STATUS_SEEKING_UP = 2;
    public static final int FMRADIO_STATUS_SEEKING_DOWN = 3;
    public static final int FMRADIO_STATUS_SCANNING = 4;
    public static final int FMRADIO_STATUS_SCANNING_IDLE = 5;
    public static final int FMRADIO_STATUS_DISABLED = 255;
    /**
     * Intercom status byte values. readData stores the raw byte, so values outside these two pass
     * through unchanged.
     */
    public static final int BLUETOOTH_INTERCOM_STATUS_IDLE = 0;
    public static final int BLUETOOTH_INTERCOM_STATUS_BUSY = 1;
    /**
     * NEXT_MODE_NOT_AVAILABLE is the disconnected default of meshIntercomNextMode. Otherwise that
     * field comes from the high nibble of the second mesh status byte.
     */
    public static final int MESH_INTERCOM_MODE_OPEN_MODE = 0;
    public static final int MESH_INTERCOM_MODE_GROUP_MODE = 1;
    public static final int MESH_INTERCOM_NEXT_MODE_NOT_AVAILABLE = 2;
    /**
     * An invitation of type 1 fires the invitation handler. Any other value, not only 2, fires the
     * time-out handler.
     */
    public static final int MESH_INTERCOM_MUSIC_SHARING_INVITATION_TYPE_INVITED = 1;
    public static final int MESH_INTERCOM_MUSIC_SHARING_INVITATION_TYPE_TIME_OUT = 2;

    /**
     * Cursors for walking lists one command at a time. The 225 and 226 name queries reset the
     * paired-device cursors to 0 before the first request.
     */
    public int indexSpeedDial;
    public int indexBluetoothIntercom;
    public int indexBluetoothIntercomPairedDevice;
    public int indexBluetoothIntercom2PairedDevice;
    public int indexBluetoothIntercomSource;
    /**
     * Reset to false in ThreadDownload's constructor.
     */
    public boolean otaSucceeded;

    /**
     * The last cookies seen, stored as unsigned 16-bit ints. The 307 notification compares the old
     * and new basic-configuration and FM cookies to decide whether those blocks must be read
     * again.
     */
    public int cookieUserName;
    public int cookieBasicConfiguration;
    public int cookieBluetoothIntercomPairedDevices;
    public int cookieSpeedDial;
    public int cookieFMRadio;
    public int cookieMeshStation;
    public int cookieDeviceName;

    /**
     * Filled from the battery reply: the level from one byte (0–255) and the talk time from two
     * big-endian bytes.
     */
    public int batteryLevel;
    public int remainingTalkTime;
    /**
     * Raw volume bytes and their unpacked copies. volumeX and currentVolumeX are both set from the
     * same byte on every unpack, but only volumeX is packed back into the array.
     */
    public byte[] volumes;
    public int volumePhone;
    public int volumeMusic;
    public int volumeFMRadio;
    public int volumeIntercom;
    public int volumeMix;
    public int volumeAux;
    public int volumeAmbient;
    public int volumeTone;
    public int volumeUniversal;
    public int currentVolumePhone;
    public int currentVolumeMusic;
    public int currentVolumeFMRadio;
    public int currentVolumeIntercom;
    public int currentVolumeMix;
    public int currentVolumeAux;
    public int currentVolumeAmbient;
    public int currentVolumeTone;
    public int currentVolumeUniversal;
    /**
     * Per-mode limits read from the 32-byte reply. The earbud variants are always filled.
     * setMaxVolumeIndividualWithMaxVolumes then overwrites the plain fields with the earbud ones
     * when an earbud is reported, so the plain fields hold the limits in force rather than the raw
     * bytes.
     */
    public byte[] maxVolumes;
    public int maxVolumePhone;
    public int maxVolumePhoneEarbud;
    public int maxVolumeMusic;
    public int maxVolumeeMusicAudioBoost;
    public int maxVolumeMusicEarbud;
    public int maxVolumeMusicAudoiBoostEarbud;
    public int maxVolumeFMRadio;
    public int maxVolumeFMRadioEarbud;
    public int maxVolumeIntercom;
    public int maxVolumeIntercomEarbud;
    public int maxVolumeMix;
    public int maxVolumeMixEarbud;
    public int maxVolumeAux;
    public int maxVolumeAuxEarbud;
    public int maxVolumeAmbient;
    public int maxVolumeAmbientEarbud;
    public int maxVolumeTone;
    public int maxVolumeUniversal;
    /**
     * Byte 0 bits 0–7 and byte 1 bit 0 each give one 0/1 audio source flag.
     */
    public byte[] audioSources;
    public int audioSourceMusic;
    public int audioSourcePhone;
    public int audioSourceFMRadio;
    public int audioSourceBluetoothIntercom;
    public int audioSourceMeshIntercom;
    public int audioSourceAux;
    public int audioSourceAmbient;
    public int audioSourceVoiceDial;
    public int audioSourceVoiceCommand;
    /**
     * Unpacked 0/1 capability bits from the 16-byte control command block. Only the bits decoded
     * in setControlCommandIndividualWithControlCommands reach a field.
     */
    public byte[] controlCommands;
    public int controlCommandChangeVolumes;
    public int controlCommandSpeedDial;
    public int controlCommandChangeVoiceDial;
    public int controlCommandRedial;
    public int controlCommandEndPhoneCall;
    public int controlCommandChangeMusic;
    public int controlCommandTrackForwardBackward;
    public int controlCommandSwitchFMRadio;
    public int controlCommandTuneFMRadio;
    public int controlCommandSeekFMRadio;
    public int controlCommandScanFMRadio;
    public int controlCommandSwitchBluetoothIntercom;
    public int controlCommandDisconnectAllBluetoothIntercom;
    public int controlCommandSwitchMusicSharing;
    public int controlCommandSwitchGroupIntercom;
    public int controlCommandSwitchMeshIntercom;
    public int controlCommandSwitchMeshIntercomMic;
    public int controlCommandInviteMeshIntercomMusicSharing;
    public int controlCommandRespondMeshIntercomMusicSharing;
    public int controlCommandChangeMeshIntercomMode;
    public int controlCommandStartMeshIntercomGrouping;
    public int controlCommandCancelMeshIntercomGrouping;
    public int controlCommandSetMeshIntercomOpenMeshChannel;
    public int controlCommandGetUserNameWithBDAddress;
    public int controlCommandScanBluetoothIntercomDevices;
    public int controlCommandResetMeshIntercom;
    public int controlCommandMeshReachOut;

    /**
     * fmRadioCurrentFrequency is a 16-bit value from the status reply, or -1 after a disconnect.
     */
    public int fmRadioStatus;
    public int fmRadioCurrentFrequency;

    /**
     * Connection bits unpacked from the Bluetooth intercom status reply.
     * initializeAsBluetoothNotConnected resets every one of them to 0.
     */
    public int bluetoothIntercomStatus;
    public int bluetoothIntercomConnected0;
    public int bluetoothIntercomConnected1;
    public int bluetoothIntercomConnected2;
    public int bluetoothIntercomConnectedUnknown0;
    public int bluetoothIntercomConnectedUnknown1;
    public int bluetoothIntercomConnectedGroupIntercomMaster;
    public int bluetoothIntercomConnectedGroupIntercomSlave;
    public int bluetoothIntercomConnectedMusicSharingSource;
    public int bluetoothIntercomConnectedFMRadioSharing;
    public int bluetoothIntercomConnectedMusicSharingSink;

    /**
     * meshIntercomStatus and meshIntercomMicStatus are bits 0 and 1 of the first mesh status byte.
     * meshIntercomMode and meshIntercomNextMode are the low and high nibbles of the second byte.
     */
    public int meshIntercomStatus;
    public int meshIntercomMicStatus;
    public int meshIntercomMode;
    public int meshIntercomNextMode;

    /**
     * generalStatusEarbud decides which set of max volumes is in force, so the 310 notification
     * recomputes the max volumes after storing it.
     */
    public int generalStatusCharging;
    public int generalStatusChargingComplete;
    public int generalStatusEarbud;

    /**
     * Unpacked settings mirrored from basicConfigurations. The 0/1 flags come from the bits of
     * bytes 0–3, and the 4-bit values from the nibbles of bytes 6–8 and 11–18. setIntValue and
     * getIntValue address them by byte index (userPSKey) and by bit or nibble start
     * (valueStartIndex).
     */
    public int basicConfigurationPhoneVOX;
    public int basicConfigurationIntercomVOX;
    public int basicConfigurationVoicePrompt;
    public int basicConfigurationHighQualityA2DP;
    public int basicConfigurationSidetone;
    public int basicConfigurationNoiseControl;
    public int basicConfigurationAudioBoost;
    public int basicConfigurationHDIntercom;
    public int basicConfigurationFMStationGuide;
    public int basicConfigurationHDVoice;
    public int basicConfigurationAudioOverlayVolumeManagement;
    public int basicConfigurationFMRDS;
    public int basicConfigurationAudioOverlay;
    public int basicConfigurationAudioSourcePriority;
    public int basicConfigurationEightwayIntercom;
    public int basicConfigurationGuestMode;
    public int basicConfigurationVoiceCommand;
    public int basicConfigurationSmartNaviSystem;
    public int basicConfigurationAutoOnOff;
    public int basicConfigurationPhoneMode;
    public int basicConfigurationTimelapseInterval;
    public int basicConfigurationDateCaption;
    public int basicConfigurationSpeakerSoundRecording;
    public int basicConfigurationAutoCameraSleep;
    public int basicConfigurationMusicSoundRecording;
    public int basicConfigurationFMRadioSoundRecording;
    public int basicConfigurationIntercomSoundRecording;
    public int basicConfigurationPhoneSoundRecording;
    public int basicConfigurationUnitLanguageEnable;
    public int basicConfigurationVoiceAssistant;
    public int basicConfigurationUILayer; // Command Version 2
    public int basicConfigurationMeshReachOut; // Command Version 1
    public int basicConfigurationAdaptiveLight;
    public int basicConfigurationHDSpeaker; // Command Version 2
    public int basicConfigurationAutoOff; // Command Version 3
    public int basicConfigurationUserInterface; // Command Version 3
    public int basicConfigurationVOXSensitivityType;
    public int basicConfigurationVOXSensitivity;
    public int basicConfigurationIntercomAudioOverlaySensitivityType;
    public int basicConfigurationIntercomAudioOverlaySensitivity;
    public int basicConfigurationVideoResolutionType;
    public int basicConfigurationVideoResolution;
    public int basicConfigurationFMRadioRegion;
    public int basicConfigurationSmartVolumeControl;
    public int basicConfigurationMotionSensorSensitivity;
    public int basicConfigurationESSStatus;
    public int basicConfigurationESSSensitivity;
    public int basicConfigurationVideoTaggingInterval;
    public int basicConfigurationLoopRecordingInterval;
    public int basicConfigurationVideoMicrophoneGain;
    public int basicConfigurationVideoMode;
    public int basicConfigurationMeshIntercomChannel;
    public int basicConfigurationUnitLanguage;
    public int basicConfigurationAudioEqualizer;
    public int basicConfigurationLEDTaillight;
    public int basicConfigurationSpeaker;
    public int basicConfigurationMic;
    public int basicConfigurationBackgroundVolume;
    /**
     * 20 bytes: the basic configuration payload with its 2-byte cookie removed.
     * initializeBasicConfigurations allocates it.
     */
    public byte[] basicConfigurations;

    /**
     * initializeBluetoothIntercomPairedDevices and the 1010–1012 reply replace this reference with
     * a fully built array. Several methods also re-initialize entries in place.
     * readBluetoothIntercomPairedDevicesName copies the reference into a local before looping.
     */
    public volatile SenaNeoSMAIBluetoothIntercomPairedDevice[] bluetoothIntercomPairedDevices;
    public SenaNeoSMAIBluetoothIntercomPairedDevice[] bluetoothIntercomPairedDevicesEdit;
    /**
     * Second intercom paired list. It is filled from the 1013–1015 replies and walked by
     * indexBluetoothIntercom2PairedDevice during the 226 name queries.
     */
    public SenaNeoSMAIBluetoothIntercomPairedDevice[] bluetoothIntercom2PairedDevices;
    /**
     * Three speed dials and ten FM presets. Their initialize methods create both arrays, and the
     * arrays must exist before their replies arrive, because readData writes into them without
     * allocating.
     */
    public SenaNeoSpeedDial[] speedDials;
    public int[] fmRadioPresets;
    /**
     * Edit rows compared with equals. A 308 reply adds or updates one row, and
     * addPairedDevicesToPairedDevicesEdit moves the current paired slots to the front.
     */
    public ArrayList<SenaNeoSMAIBluetoothIntercomPairedDeviceEdit> pairedDeviceEdits;
    /**
     * Known devices and their names, searched by address. The name-reading methods move the
     * entries of currently paired devices to the end of this list.
     */
    public ArrayList<SenaNeoBluetoothDevice> bluetoothDevicesSaved;

    public int biggestContactID;
    /**
     * Command id of the reply being waited for, or 0 when none. readData uses it as the reply type
     * when SenaNeoSMAICommand.isDataForType agrees with the packet. ThreadInputStreamCheck retries
     * only when it is 1.
     */
    public int dataReceiveType;
    public ArrayList<SenaNeoSMAICallHistory> outgoingCalls;
    public ArrayList<SenaNeoSMAIPhoneContact> phoneContacts;
    /**
     * Copy of the connected device, taken before the verify and apply steps. ThreadDownload
     * creates it when null and clears it.
     */
    public SenaNeoBluetoothDevice otaBluetoothDevice;
    /**
     * otaFileOffset, otaWindowSize and otaBlockSize come from the device's data request.
     * otaFileOffsetSent and otaWindowSizeSent track ThreadOTAData's progress through that window.
     */
    public int otaFileID;
    public int otaFileOffset;
    public int otaFileOffsetSent;
    public int otaWindowSize;
    public int otaWindowSizeSent;
    public int otaBlockSize;
    /**
     * Product type 1 sends firmwareData as one image. Type 2 sends fwData.blocks one block at a
     * time, and the apply reply drops block 0 after each block.
     */
    public byte[] firmwareData;
    public SenaNeoFWData fwData;

    public PowerManager powerManager;
    public PowerManager.WakeLock wakeLock;

    public String latestFirmwareURL;
    public int latestFirmwareSize;

    /**
     * Taken from the start reply: otaResumePoint from byte 7 and otaFirmwareType from byte 8.
     */
    public int otaFirmwareType;
    public int otaResumePoint;
    /**
     * Progress scale shown by the UI: 1 after the download, rising to 6 while connecting, 6 plus
     * up to 91 while sending, then 97, 98 and 99 for the last three steps.
     */
    public int otaProgress;
    /**
     * Bytes downloaded so far. For product type 1 a successful download replaces it with the size
     * listed in otaSizeList.
     */
    public int otaProgressDownloadedSize;
    /**
     * The last file offset the device requested. Each new data request is compared with it to
     * detect a stalled transfer.
     */
    public int otaDownloadedProgress = 0;
    /**
     * Counts consecutive data requests that repeat the same offset. The fourth repeat fails the
     * update.
     */
    public int otaSameRepsonseCount;
    /**
     * Starts at 4. The watchdog and readData overwrite it with 2, 3, 101 or 104 just before firing
     * the matching failure handler.
     */
    public int otaErrorCode = 4;

    /**
     * Not assigned in this class. readData re-posts otaRunnable 180 s ahead each time the
     * requested offset advances and removes it once the image is fully sent, so it runs only after
     * 3 minutes without progress.
     */
    public Handler otaHandler;
    public Runnable otaRunnable;

    /**
     * Each field holds the current instance of its thread kind. The watchdog threads compare
     * themselves with their field, so a replaced watchdog neither fires nor clears its successor.
     */
    ThreadConnect threadConnect;
    ThreadInputStreamCheck threadInputStreamCheck;
    ThreadInputStreamCheckOnOTA threadInputStreamCheckOnOTA;
    ThreadProgressConnectOnOTA threadProgressConnectOnOTA;
    ThreadDownload threadDownload;
    ThreadOTAData threadOTAData;

    /**
     * Tests whether source occurs in target starting at offset. For a 3-byte source, a 5-byte
     * target and offset 3, the bound test 5 < 6 returns false before any byte is compared. An
     * empty source returns true for any offset up to target.length.
     */
    public static boolean compareByteArray(byte[] source, byte[] target, int offset)
    {
        int length = source.length;

        if (target.length < offset + length)
        {
            return false;
        }

        for (int i = 0; i < length; i++)
        {
            if (source[i] != target[offset + i])
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Each cookie setter reads the two bytes at offset and offset + 1 through
     * getCookieFromByteArray.
     */
    public void setCookieUserName(byte[] buffer, int offset)
    {
        cookieUserName = getCookieFromByteArray(buffer, offset);
    }

    public void setCookieDeviceName(byte[] buffer, int offset)
    {
        cookieDeviceName = getCookieFromByteArray(buffer, offset);
    }

    public void setCookieBasicConfiguration(byte[] buffer, int offset)
    {
        cookieBasicConfiguration = getCookieFromByteArray(buffer, offset);
    }

    public void setCookieBluetoothIntercomPairedDevices(byte[] buffer, int offset)
    {
        cookieBluetoothIntercomPairedDevices = getCookieFromByteArray(buffer, offset);
    }

    public void setCookieSpeedDial(byte[] buffer, int offset)
    {
        cookieSpeedDial = getCookieFromByteArray(buffer, offset);
    }

    public void setCookieFMRadio(byte[] buffer, int offset)
    {
        cookieFMRadio = getCookieFromByteArray(buffer, offset);
    }

    /**
     * Big-endian 16-bit read: the bytes 0x12 and 0x34 give 0x1234 = 4660. Masking each byte with
     * 0xff stops negative Java bytes from sign-extending, so the result is always in 0–65535.
     */
    public static int getCookieFromByteArray(byte[] buffer, int offset)
    {
        return (buffer[offset] & 0xff) << 8 | buffer[offset + 1] & 0xff;
    }

    /**
     * Inverse of getCookieFromByteArray: 4660 gives {0x12, 0x34}. Bits above 16 are dropped, so
     * 0x12345 encodes as {0x23, 0x45}.
     */
    public static byte[] getCookieByteArray(int value)
    {
        byte[] ret = new byte[SIZE_CONFIGURAION_COOKIE];

        ret[0] = (byte) ((value & 0xff00) >> 8);
        ret[1] = (byte) (value & 0xff);

        return ret;
    }

    /**
     * Only the two lists are created here. The volume, source, command and configuration arrays
     * stay null until initializeAsBluetoothNotConnected or their own initialize methods run, and
     * the unpack methods need them.
     */
    public SenaNeoSMAIData()
    {
        initialize();
    }

    /**
     * Replaces both lists with empty ones, discarding saved device names and pending edit rows.
     */
    public void initialize()
    {
        bluetoothDevicesSaved = new ArrayList<SenaNeoBluetoothDevice>();
        pairedDeviceEdits = new ArrayList<SenaNeoSMAIBluetoothIntercomPairedDeviceEdit>();
    }

    /**
     * Unpacks bytes 0–8 as unsigned values from 0 to 255, so the array must be non-null and at
     * least 9 long.
     */
    public void setVolumeIndividualWithVolumes()
    {
        currentVolumePhone = volumePhone = volumes[0] & 0xFF;
        currentVolumeMusic = volumeMusic = volumes[1] & 0xFF;
        currentVolumeFMRadio = volumeFMRadio = volumes[2] & 0xFF;
        currentVolumeIntercom = volumeIntercom = volumes[3] & 0xFF;
        currentVolumeMix = volumeMix = volumes[4] & 0xFF;
        currentVolumeAux = volumeAux = volumes[5] & 0xFF;
        currentVolumeAmbient = volumeAmbient = volumes[6] & 0xFF;
        currentVolumeTone = volumeTone = volumes[7] & 0xFF;
        currentVolumeUniversal = volumeUniversal = volumes[8] & 0xFF;
    }

    /**
     * Packs the nine fields back into bytes 0–8 and leaves bytes 9–15 as they were. Only the low 8
     * bits survive, so 300 is stored as 44.
     */
    public void setVolumesWithVolumeIndividual()
    {
        volumes[0] = (byte) (volumePhone & 0xFF);
        volumes[1] = (byte) (volumeMusic & 0xFF);
        volumes[2] = (byte) (volumeFMRadio & 0xFF);
        volumes[3] = (byte) (volumeIntercom & 0xFF);
        volumes[4] = (byte) (volumeMix & 0xFF);
        volumes[5] = (byte) (volumeAux & 0xFF);
        volumes[6] = (byte) (volumeAmbient & 0xFF);
        volumes[7] = (byte) (volumeTone & 0xFF);
        volumes[8] = (byte) (volumeUniversal & 0xFF);
    }

    /**
     * Unpacks the 18 limits. When generalStatusEarbud is 1 it swaps in the earbud limits, and it
     * picks the music limit by basicConfigurationAudioBoost. Examples: earbud 0 with boost 1 takes
     * maxVolumeMusic from byte 2, and earbud 1 with boost 0 takes it from byte 9. Call it again
     * whenever either flag changes.
     */
    public void setMaxVolumeIndividualWithMaxVolumes()
    {
        maxVolumePhone = maxVolumes[0] & 0xff;
        maxVolumeMusic = maxVolumes[1] & 0xff;
        maxVolumeeMusicAudioBoost = maxVolumes[2] & 0xff;
        maxVolumeFMRadio = maxVolumes[3] & 0xff;
        maxVolumeIntercom = maxVolumes[4] & 0xff;
        maxVolumeMix = maxVolumes[5] & 0xff;
        maxVolumeAux = maxVolumes[6] & 0xff;
        maxVolumeAmbient = maxVolumes[7] & 0xff;
        maxVolumePhoneEarbud = maxVolumes[8] & 0xff;
        maxVolumeMusicEarbud = maxVolumes[9] & 0xff;
        maxVolumeMusicAudoiBoostEarbud = maxVolumes[10] & 0xff;
        maxVolumeFMRadioEarbud = maxVolumes[11] & 0xff;
        maxVolumeIntercomEarbud = maxVolumes[12] & 0xff;
        maxVolumeMixEarbud = maxVolumes[13] & 0xff;
        maxVolumeAuxEarbud = maxVolumes[14] & 0xff;
        maxVolumeAmbientEarbud = maxVolumes[15] & 0xff;
        maxVolumeTone = maxVolumes[16] & 0xff;
        maxVolumeUniversal = maxVolumes[17] & 0xff;


        if(generalStatusEarbud == 1)
        {
            maxVolumePhone = maxVolumePhoneEarbud;
            maxVolumeMusic = maxVolumeMusicEarbud;
            maxVolumeeMusicAudioBoost = maxVolumeMusicAudoiBoostEarbud;
            maxVolumeFMRadio = maxVolumeFMRadioEarbud;
            maxVolumeIntercom = maxVolumeIntercomEarbud;
            maxVolumeMix = maxVolumeMixEarbud;
            maxVolumeAux = maxVolumeAuxEarbud;
            maxVolumeAmbient = maxVolumeAmbientEarbud;
        }


        // The music limit is chosen here: with an earbud, boost picks byte 10 over byte 9; without
        // one, boost picks byte 2 over the byte-1 value read above.
        if(generalStatusEarbud == 1)
        {
            maxVolumePhone = maxVolumePhoneEarbud;

            if (basicConfigurationAudioBoost == 1)
            {
                maxVolumeMusic = maxVolumeMusicAudoiBoostEarbud;
            }
            else
            {
                maxVolumeMusic = maxVolumeMusicEarbud;
            }

            maxVolumeFMRadio = maxVolumeFMRadioEarbud;
            maxVolumeIntercom = maxVolumeIntercomEarbud;
            maxVolumeMix = maxVolumeMixEarbud;
            maxVolumeAux = maxVolumeAuxEarbud;
            maxVolumeAmbient = maxVolumeAmbientEarbud;
        }
        else
        {
            if (basicConfigurationAudioBoost == 1)
            {
                maxVolumeMusic = maxVolumeeMusicAudioBoost;
            }
        }
    }

    /**
     * Packs whatever the fields hold now. After an unpack with generalStatusEarbud 1, bytes 0–7
     * therefore receive the earbud values.
     */
    public void setMaxVolumesWithMaxVolumeIndividual()
    {
        maxVolumes[0] = (byte) (maxVolumePhone & 0xFF);
        maxVolumes[1] = (byte) (maxVolumeMusic & 0xFF);
        maxVolumes[2] = (byte) (maxVolumeeMusicAudioBoost & 0xFF);
        maxVolumes[3] = (byte) (maxVolumeFMRadio & 0xFF);
        maxVolumes[4] = (byte) (maxVolumeIntercom & 0xFF);
        maxVolumes[5] = (byte) (maxVolumeMix & 0xFF);
        maxVolumes[6] = (byte) (maxVolumeAux & 0xFF);
        maxVolumes[7] = (byte) (maxVolumeAmbient & 0xFF);
        maxVolumes[8] = (byte) (maxVolumePhoneEarbud & 0xFF);
        maxVolumes[9] = (byte) (maxVolumeMusicEarbud & 0xFF);
        maxVolumes[10] = (byte) (maxVolumeMusicAudoiBoostEarbud & 0xFF);
        maxVolumes[11] = (byte) (maxVolumeFMRadioEarbud & 0xFF);
        maxVolumes[12] = (byte) (maxVolumeIntercomEarbud & 0xFF);
        maxVolumes[13] = (byte) (maxVolumeMixEarbud & 0xFF);
        maxVolumes[14] = (byte) (maxVolumeAuxEarbud & 0xFF);
        maxVolumes[15] = (byte) (maxVolumeAmbientEarbud & 0xFF);
        maxVolumes[16] = (byte) (maxVolumeTone & 0xFF);
        maxVolumes[17] = (byte) (maxVolumeUniversal & 0xFF);
    }

    /**
     * Allocates each array once and zeroes it on every call. It must run before
     * initializeBasicConfigurations, because that unpack calls
     * setMaxVolumeIndividualWithMaxVolumes, which needs maxVolumes.
     */
    public void initializeVolumes()
    {
        if (volumes == null)
        {
            volumes = new byte[SIZE_STATUS_VOLUMES];
        }

        Arrays.fill(volumes, (byte) 0);

        setVolumeIndividualWithVolumes();

        if (maxVolumes == null)
        {
            maxVolumes = new byte[SIZE_STATUS_MAX_VOLUMES];
        }

        Arrays.fill(maxVolumes, (byte) 0);

        setMaxVolumeIndividualWithMaxVolumes();
    }

    /**
     * Example: byte 0 = 0x05 sets music and FM radio to 1 and the other byte-0 sources to 0. Bytes
     * 2 and 3 are not read. Masking before the shift keeps each result 0 or 1 even when the byte
     * is negative.
     */
    public void setAudioSourceIndividualWithAudioSources()
    {
        audioSourceMusic = (audioSources[0] & 0x01);
        audioSourcePhone = (audioSources[0] & 0x02) >> 1;
        audioSourceFMRadio = (audioSources[0] & 0x04) >> 2;
        audioSourceBluetoothIntercom = (audioSources[0] & 0x08) >> 3;
        audioSourceMeshIntercom = (audioSources[0] & 0x10) >> 4;
        audioSourceAux = (audioSources[0] & 0x20) >> 5;
        audioSourceAmbient = (audioSources[0] & 0x40) >> 6;
        audioSourceVoiceDial = (audioSources[0] & 0x80) >> 7;

        audioSourceVoiceCommand = (audioSources[1] & 0x01);
    }

    /**
     * Allocates the 4-byte array once, then zeroes it and unpacks, so every source flag reads 0.
     */
    public void initializeAudioSources()
    {
        if (audioSources == null)
        {
            audioSources = new byte[SIZE_STATUS_AUDIO_SOURCES];
        }

        Arrays.fill(audioSources, (byte) 0);

        setAudioSourceIndividualWithAudioSources();
    }

    /**
     * Each field is one bit of bytes 0–4, moved down to 0 or 1. Example: controlCommands[1] = 0x80
     * sets only controlCommandSwitchMeshIntercom among the byte-1 fields. Byte 3 also carries the
     * user-name and scan bits in bits 0 and 1, below the mesh grouping bits.
     */
    public void setControlCommandIndividualWithControlCommands()
    {
        controlCommandChangeVolumes = (controlCommands[0] & 0x01);
        controlCommandChangeVoiceDial = (controlCommands[0] & 0x02) >> 1;
        controlCommandRedial = (controlCommands[0] & 0x04) >> 2;
        controlCommandSpeedDial = (controlCommands[0] & 0x08) >> 3;
        controlCommandEndPhoneCall = (controlCommands[0] & 0x10) >> 4;
        controlCommandChangeMusic = (controlCommands[0] & 0x20) >> 5;
        controlCommandTrackForwardBackward = (controlCommands[0] & 0x40) >> 6;
        controlCommandSwitchFMRadio = (controlCommands[0] & 0x80) >> 7;
        controlCommandTuneFMRadio = (controlCommands[1] & 0x01);
        controlCommandSeekFMRadio = (controlCommands[1] & 0x02) >> 1;
        controlCommandScanFMRadio = (controlCommands[1] & 0x04) >> 2;
        controlCommandSwitchBluetoothIntercom = (controlCommands[1] & 0x08) >> 3;
        controlCommandDisconnectAllBluetoothIntercom = (controlCommands[1] & 0x10) >> 4;
        controlCommandSwitchGroupIntercom = (controlCommands[1] & 0x20) >> 5;
        controlCommandSwitchMusicSharing = (controlCommands[1] & 0x40) >> 6;
        controlCommandSwitchMeshIntercom = (controlCommands[1] & 0x80) >> 7;
        controlCommandChangeMeshIntercomMode = (controlCommands[2] & 0x01);
        controlCommandSwitchMeshIntercomMic = (controlCommands[2] & 0x40) >> 6;
        controlCommandInviteMeshIntercomMusicSharing = (controlCommands[3] & 0x08) >> 3;
        controlCommandRespondMeshIntercomMusicSharing = (controlCommands[3] & 0x10) >> 4;
        controlCommandStartMeshIntercomGrouping = (controlCommands[3] & 0x20) >> 5;
        controlCommandCancelMeshIntercomGrouping = (controlCommands[3] & 0x40) >> 6;
        controlCommandSetMeshIntercomOpenMeshChannel = (controlCommands[3] & 0x80) >> 7;
        controlCommandGetUserNameWithBDAddress = (controlCommands[3] & 0x01);
        controlCommandScanBluetoothIntercomDevices = (controlCommands[3] & 0x02) >> 1;
        controlCommandResetMeshIntercom = (controlCommands[4] & 0x01);
        controlCommandMeshReachOut = (controlCommands[4] & 0x02) >> 1;
    }

    /**
     * Allocates 16 bytes once, zeroes them and unpacks, leaving every capability at 0.
     */
    public void initializeControlCommands()
    {
        if (controlCommands == null)
        {
            controlCommands = new byte[SIZE_STATUS_CONTROL_COMMANDS];
        }

        Arrays.fill(controlCommands, (byte) 0);

        setControlCommandIndividualWithControlCommands();
    }

    /**
     * Encodes each preset as two big-endian bytes, so 8750 becomes 0x22 0x2E. The result holds 2
     * bytes per preset, 20 for the usual 10. Values above 65535 keep only their low 16 bits.
     */
    public byte[] getByteArrayFMRadioPresets()
    {
        byte[] ret = new byte[fmRadioPresets.length * 2];
        Arrays.fill(ret, (byte) 0);

        for (int i = 0, offset = 0; i < fmRadioPresets.length; i++, offset += 2)
        {
            ret[offset] = (byte) ((fmRadioPresets[i] & 0xff00) >> 8);
            ret[offset + 1] = (byte) (fmRadioPresets[i] & 0xff);
        }

        return ret;
    }

    /**
     * Builds 3 slots of 20 bytes. Each non-empty number is UTF-8 encoded and cut to 19 bytes, so
     * at least one zero byte remains as a terminator, and a 25-digit number keeps its first 19
     * digits. Empty dials stay all zero. If the UTF-8 lookup throws, the platform default charset
     * is used.
     */
    public byte[] getByteArraySpeedDials()
    {
        byte[] ret = new byte[SIZE_CONFIGURATION_SPEED_DIAL_NUMBER * speedDials.length];
        Arrays.fill(ret, (byte) 0);

        for (int i = 0; i < speedDials.length; i++)
        {
            if (!speedDials[i].isEmpty())
            {
                byte[] phoneNumberByteArray = null;
                int phoneNumberByteArrayLength = 0;
                try
                {
                    phoneNumberByteArray = speedDials[i].getSenaPhoneNumber().getBytes("UTF-8");
                    phoneNumberByteArrayLength = phoneNumberByteArray.length;
                }
                catch (Exception e)
                {
                    phoneNumberByteArray = speedDials[i].getSenaPhoneNumber().getBytes();
                    phoneNumberByteArrayLength = phoneNumberByteArray.length;
                }

                if (phoneNumberByteArrayLength > SIZE_CONFIGURATION_SPEED_DIAL_NUMBER - 1)
                {
                    phoneNumberByteArrayLength = SIZE_CONFIGURATION_SPEED_DIAL_NUMBER - 1;
                }

                System.arraycopy(phoneNumberByteArray, 0, ret, SIZE_CONFIGURATION_SPEED_DIAL_NUMBER * i, phoneNumberByteArrayLength);
            }
        }

        return ret;
    }

    /**
     * Packs the individual fields into basicConfigurations. The array is zeroed first, so bytes 4,
     * 5, 9, 10 and 19, which no field maps to, go out as 0. Flag fields must be 0 or 1: a 2 at bit
     * 7 shifts out of the byte, while a 2 at bit 0 sets bit 1.
     */
    public void setBasicConfigurationsWithBasicConfigurationIndividual()
    {
        Arrays.fill(basicConfigurations, (byte) 0);

        basicConfigurations[0] |= (byte) basicConfigurationPhoneVOX;
        basicConfigurations[0] |= (byte) basicConfigurationIntercomVOX << 1;
        basicConfigurations[0] |= (byte) basicConfigurationVoicePrompt << 2;
        basicConfigurations[0] |= (byte) basicConfigurationHighQualityA2DP << 3;
        basicConfigurations[0] |= (byte) basicConfigurationSidetone << 4;
        basicConfigurations[0] |= (byte) basicConfigurationNoiseControl << 5;
        basicConfigurations[0] |= (byte) basicConfigurationAudioBoost << 6;
        basicConfigurations[0] |= (byte) basicConfigurationHDIntercom << 7;
        basicConfigurations[1] |= (byte) basicConfigurationFMStationGuide;
        basicConfigurations[1] |= (byte) basicConfigurationHDVoice << 1;
        basicConfigurations[1] |= (byte) basicConfigurationAudioOverlayVolumeManagement << 2;
        basicConfigurations[1] |= (byte) basicConfigurationFMRDS << 3;
        basicConfigurations[1] |= (byte) basicConfigurationAudioOverlay << 4;
        basicConfigurations[1] |= (byte) basicConfigurationAudioSourcePriority << 5;
        basicConfigurations[1] |= (byte) basicConfigurationEightwayIntercom << 6;
        basicConfigurations[1] |= (byte) basicConfigurationGuestMode << 7;
        basicConfigurations[2] |= (byte) basicConfigurationVoiceCommand;
        basicConfigurations[2] |= (byte) basicConfigurationSmartNaviSystem << 1;
        basicConfigurations[2] |= (byte) basicConfigurationAutoOnOff << 2;
        basicConfigurations[2] |= (byte) basicConfigurationPhoneMode << 3;
        basicConfigurations[2] |= (byte) basicConfigurationTimelapseInterval << 4;
        basicConfigurations[2] |= (byte) basicConfigurationDateCaption << 5;
        basicConfigurations[2] |= (byte) basicConfigurationSpeakerSoundRecording << 6;
        basicConfigurations[2] |= (byte) basicConfigurationAutoCameraSleep << 7;
        basicConfigurations[3] |= (byte) basicConfigurationMusicSoundRecording;
        basicConfigurations[3] |= (byte) basicConfigurationFMRadioSoundRecording << 1;
        basicConfigurations[3] |= (byte) basicConfigurationIntercomSoundRecording << 2;
        basicConfigurations[3] |= (byte) basicConfigurationPhoneSoundRecording << 3;
        basicConfigurations[3] |= (byte) basicConfigurationUnitLanguageEnable << 4;
        basicConfigurations[3] |= (byte) basicConfigurationVoiceAssistant << 5;
        basicConfigurations[3] |= (byte) basicConfigurationMeshReachOut << 6;
        basicConfigurations[3] |= (byte) basicConfigurationAdaptiveLight << 7;

        // Bits 5 and 6 of byte 3 are shared. Command version 2 puts UILayer and HDSpeaker there,
        // and version 3 puts AutoOff and UserInterface, on top of VoiceAssistant and MeshReachOut
        // set just above.
        if(SenaNeoSMAICommand.commandVersion == 2)
        {
            basicConfigurations[3] |= (byte) basicConfigurationUILayer << 5;
            basicConfigurations[3] |= (byte) basicConfigurationHDSpeaker << 6;
        }
        else if(SenaNeoSMAICommand.commandVersion == 3)
        {
            basicConfigurations[3] |= (byte) basicConfigurationAutoOff << 5;
            basicConfigurations[3] |= (byte) basicConfigurationUserInterface << 6;
        }

        // High nibble type, low nibble value: VOX type 2 with sensitivity 5 gives 0x25. Each part
        // is masked to 4 bits first, so a value of 17 is sent as 1.
        basicConfigurations[6] = (byte) ((byte) (0xf & basicConfigurationVOXSensitivityType) << 4 | (byte) (0xf & basicConfigurationVOXSensitivity));
        basicConfigurations[7] = (byte) ((byte) (0xf & basicConfigurationIntercomAudioOverlaySensitivityType) << 4 | (byte) (0xf & basicConfigurationIntercomAudioOverlaySensitivity));
        basicConfigurations[8] = (byte) ((byte) (0xf & basicConfigurationVideoResolutionType) << 4 | (byte) (0xf & basicConfigurationVideoResolution));

        // Bytes 11–18 each hold two 4-bit settings. The nibble each setting uses must match the
        // reader below and the setIntValue table, where valueStartIndex 0 is the low nibble and 4
        // the high one.
        basicConfigurations[11] = (byte) ((byte) (0xf & basicConfigurationSmartVolumeControl) << 4 | (byte) (0xf & basicConfigurationFMRadioRegion));
        basicConfigurations[12] = (byte) ((byte) (0xf & basicConfigurationESSStatus) << 4 | (byte) (0xf & basicConfigurationMotionSensorSensitivity));
        basicConfigurations[13] = (byte) ((byte) (0xf & basicConfigurationVideoTaggingInterval) << 4 | (byte) (0xf & basicConfigurationESSSensitivity));
        basicConfigurations[14] = (byte) ((byte) (0xf & basicConfigurationVideoMicrophoneGain) << 4 | (byte) (0xf & basicConfigurationLoopRecordingInterval));
        basicConfigurations[15] = (byte) ((byte) (0xf & basicConfigurationMeshIntercomChannel) << 4 | (byte) (0xf & basicConfigurationVideoMode));
        basicConfigurations[16] = (byte) ((byte) (0xf & basicConfigurationAudioEqualizer) << 4 | (byte) (0xf & basicConfigurationUnitLanguage));
        basicConfigurations[17] = (byte) ((byte) (0xf & basicConfigurationSpeaker) << 4 | (byte) (0xf & basicConfigurationLEDTaillight));
        basicConfigurations[18] = (byte) ((byte) (0xf & basicConfigurationBackgroundVolume) << 4 | (byte) (0xf & basicConfigurationMic));
    }

    /**
     * Inverse of the packer; it needs basicConfigurations and maxVolumes allocated. Example: byte
     * 0 = 0x41 gives PhoneVOX 1 and AudioBoost 1, with the other byte-0 flags 0.
     */
    public void setBasicConfigurationIndividualWithBasicConfigurations()
    {
        basicConfigurationPhoneVOX = (basicConfigurations[0] & 0x01);
        basicConfigurationIntercomVOX = (basicConfigurations[0] & 0x02) >> 1;
        basicConfigurationVoicePrompt = (basicConfigurations[0] & 0x04) >> 2;
        basicConfigurationHighQualityA2DP = (basicConfigurations[0] & 0x08) >> 3;
        basicConfigurationSidetone = (basicConfigurations[0] & 0x10) >> 4;
        basicConfigurationNoiseControl = (basicConfigurations[0] & 0x20) >> 5;
        basicConfigurationAudioBoost = (basicConfigurations[0] & 0x40) >> 6;
        // AudioBoost changes which music limit applies, so the max volumes are recomputed right
        // after it is read. generalStatusEarbud must already hold its current value.
        setMaxVolumeIndividualWithMaxVolumes();
        basicConfigurationHDIntercom = (basicConfigurations[0] & 0x80) >> 7;
        basicConfigurationFMStationGuide = (basicConfigurations[1] & 0x01);
        basicConfigurationHDVoice = (basicConfigurations[1] & 0x02) >> 1;
        basicConfigurationAudioOverlayVolumeManagement = (basicConfigurations[1] & 0x04) >> 2;
        basicConfigurationFMRDS = (basicConfigurations[1] & 0x08) >> 3;
        basicConfigurationAudioOverlay = (basicConfigurations[1] & 0x10) >> 4;
        basicConfigurationAudioSourcePriority = (basicConfigurations[1] & 0x20) >> 5;
        basicConfigurationEightwayIntercom = (basicConfigurations[1] & 0x40) >> 6;
        basicConfigurationGuestMode = (basicConfigurations[1] & 0x80) >> 7;
        basicConfigurationVoiceCommand = (basicConfigurations[2] & 0x01);
        basicConfigurationSmartNaviSystem = (basicConfigurations[2] & 0x02) >> 1;
        basicConfigurationAutoOnOff = (basicConfigurations[2] & 0x04) >> 2;
        basicConfigurationPhoneMode = (basicConfigurations[2] & 0x08) >> 3;
        basicConfigurationTimelapseInterval = (basicConfigurations[2] & 0x10) >> 4;
        basicConfigurationDateCaption = (basicConfigurations[2] & 0x20) >> 5;
        basicConfigurationSpeakerSoundRecording = (basicConfigurations[2] & 0x40) >> 6;
        basicConfigurationAutoCameraSleep = (basicConfigurations[2] & 0x80) >> 7;
        basicConfigurationMusicSoundRecording = (basicConfigurations[3] & 0x01);
        basicConfigurationFMRadioSoundRecording = (basicConfigurations[3] & 0x02) >> 1;
        basicConfigurationIntercomSoundRecording = (basicConfigurations[3] & 0x04) >> 2;
        basicConfigurationPhoneSoundRecording = (basicConfigurations[3] & 0x08) >> 3;
        basicConfigurationUnitLanguageEnable = (basicConfigurations[3] & 0x10) >> 4;

        // Which fields own bits 5 and 6 of byte 3 depends on the command version parseData adopted
        // from the first reply. The fields of the other versions keep their previous values.
        if(SenaNeoSMAICommand.commandVersion == 2)
        {
            basicConfigurationUILayer = (basicConfigurations[3] & 0x20) >> 5;
            basicConfigurationHDSpeaker = (basicConfigurations[3] & 0x40) >> 6;
        }
        else if (SenaNeoSMAICommand.commandVersion == 3)
        {
            basicConfigurationAutoOff = (basicConfigurations[3] & 0x20) >> 5;
            basicConfigurationUserInterface = (basicConfigurations[3] & 0x40) >> 6;
        }
        else
        {
            basicConfigurationVoiceAssistant = (basicConfigurations[3] & 0x20) >> 5;
            basicConfigurationMeshReachOut = (basicConfigurations[3] & 0x40) >> 6;
        }

        basicConfigurationAdaptiveLight = (basicConfigurations[3] & 0x80) >> 7;

        // Each nibble pair splits the same way the packer joined it: for 0x25, the type is 2 and
        // the value 5.
        basicConfigurationVOXSensitivityType = (basicConfigurations[6] & 0xF0) >> 4;
        basicConfigurationVOXSensitivity = (basicConfigurations[6] & 0x0F);
        basicConfigurationIntercomAudioOverlaySensitivityType = (basicConfigurations[7] & 0xF0) >> 4;
        basicConfigurationIntercomAudioOverlaySensitivity = (basicConfigurations[7] & 0x0F);
        basicConfigurationVideoResolutionType = (basicConfigurations[8] & 0xF0) >> 4;
        basicConfigurationVideoResolution = (basicConfigurations[8] & 0x0F);

        basicConfigurationFMRadioRegion = (basicConfigurations[11] & 0x0F);
        basicConfigurationSmartVolumeControl = (basicConfigurations[11] & 0xF0) >> 4;
        basicConfigurationMotionSensorSensitivity = (basicConfigurations[12] & 0x0F);
        basicConfigurationESSStatus = (basicConfigurations[12] & 0xF0) >> 4;
        basicConfigurationESSSensitivity = (basicConfigurations[13] & 0x0F);
        basicConfigurationVideoTaggingInterval= (basicConfigurations[13] & 0xF0) >> 4;
        basicConfigurationLoopRecordingInterval = (basicConfigurations[14] & 0x0F);
        basicConfigurationVideoMicrophoneGain = (basicConfigurations[14] & 0xF0) >> 4;
        basicConfigurationVideoMode = (basicConfigurations[15] & 0x0F);
        basicConfigurationMeshIntercomChannel = (basicConfigurations[15] & 0xF0) >> 4;
        basicConfigurationUnitLanguage = (basicConfigurations[16] & 0x0F);
        basicConfigurationAudioEqualizer = (basicConfigurations[16] & 0xF0) >> 4;
        basicConfigurationLEDTaillight = (basicConfigurations[17] & 0x0F);
        basicConfigurationSpeaker = (basicConfigurations[17] & 0xF0) >> 4;
        basicConfigurationMic = (basicConfigurations[18] & 0x0F);
        basicConfigurationBackgroundVolume = (basicConfigurations[18] & 0xF0) >> 4;
    }

    /**
     * Stores a settings-screen value in the field at byte userPSKey and bit or nibble
     * valueStartIndex, the layout setBasicConfigurationsWithBasicConfigurationIndividual packs.
     * Example: key 6 with index 4 sets the VOX sensitivity type, the high nibble of byte 6.
     * Unknown pairs are ignored silently, and the byte array is not repacked here.
     */
    public void setIntValue(SenaNeoDeviceSettingItem item)
    {
        if (item.userPSKey == 0)
        {
            if (item.valueStartIndex == 0)
            {
                basicConfigurationPhoneVOX = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 1)
            {
                basicConfigurationIntercomVOX = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 2)
            {
                basicConfigurationVoicePrompt = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 3)
            {
                basicConfigurationHighQualityA2DP = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 4)
            {
                basicConfigurationSidetone = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 5)
            {
                basicConfigurationNoiseControl = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 6)
            {
                // Boost changes the music limit, so the max volumes are recomputed at once.
                basicConfigurationAudioBoost = item.intCurrentValue;
                setMaxVolumeIndividualWithMaxVolumes();
            }
            else if (item.valueStartIndex == 7)
            {
                basicConfigurationHDIntercom = item.intCurrentValue;
            }
        }
        else if (item.userPSKey == 1)
        {
            if (item.valueStartIndex == 0)
            {
                basicConfigurationFMStationGuide = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 1)
            {
                basicConfigurationHDVoice = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 2)
            {
                basicConfigurationAudioOverlayVolumeManagement = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 3)
            {
                basicConfigurationFMRDS = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 4)
            {
                basicConfigurationAudioOverlay = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 5)
            {
                basicConfigurationAudioSourcePriority = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 6)
            {
                basicConfigurationEightwayIntercom = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 7)
            {
                basicConfigurationGuestMode = item.intCurrentValue;
            }
        }
        else if (item.userPSKey == 2)
        {
            if (item.valueStartIndex == 0)
            {
                basicConfigurationVoiceCommand = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 1)
            {
                basicConfigurationSmartNaviSystem = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 2)
            {
                basicConfigurationAutoOnOff = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 3)
            {
                basicConfigurationPhoneMode = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 4)
            {
                basicConfigurationTimelapseInterval = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 5)
            {
                basicConfigurationDateCaption = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 6)
            {
                basicConfigurationSpeakerSoundRecording = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 7)
            {
                basicConfigurationAutoCameraSleep = item.intCurrentValue;
            }
        }
        else if (item.userPSKey == 3)
        {
            if (item.valueStartIndex == 0)
            {
                basicConfigurationMusicSoundRecording = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 1)
            {
                basicConfigurationFMRadioSoundRecording = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 2)
            {
                basicConfigurationIntercomSoundRecording = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 3)
            {
                basicConfigurationPhoneSoundRecording = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 4)
            {
                basicConfigurationUnitLanguageEnable = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 5 && SenaNeoSMAICommand.commandVersion == 3)
            {
                basicConfigurationAutoOff = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 5 && SenaNeoSMAICommand.commandVersion ==2)
            {
                basicConfigurationUILayer = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 5)
            {
                basicConfigurationVoiceAssistant = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 6 && SenaNeoSMAICommand.commandVersion == 3)
            {
                basicConfigurationUserInterface = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 6 && SenaNeoSMAICommand.commandVersion == 2)
            {
                basicConfigurationHDSpeaker = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 6)
            {
                basicConfigurationMeshReachOut = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 7)
            {
                basicConfigurationAdaptiveLight = item.intCurrentValue;
            }
        }
        else if (item.userPSKey == 6)
        {
            if (item.valueStartIndex == 0)
            {
                basicConfigurationVOXSensitivity = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 4)
            {
                basicConfigurationVOXSensitivityType = item.intCurrentValue;
            }
        }
        else if (item.userPSKey == 7)
        {
            if (item.valueStartIndex == 0)
            {
                basicConfigurationIntercomAudioOverlaySensitivity = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 4)
            {
                basicConfigurationIntercomAudioOverlaySensitivityType = item.intCurrentValue;
            }
        }
        else if (item.userPSKey == 8)
        {
            if (item.valueStartIndex == 0)
            {
                basicConfigurationVideoResolution = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 4)
            {
                basicConfigurationVideoResolutionType = item.intCurrentValue;
            }
        }
        else if (item.userPSKey == 11)
        {
            if (item.valueStartIndex == 0)
            {
                basicConfigurationFMRadioRegion = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 4)
            {
                basicConfigurationSmartVolumeControl = item.intCurrentValue;
            }
        }
        else if (item.userPSKey == 12)
        {
            if (item.valueStartIndex == 0)
            {
                basicConfigurationMotionSensorSensitivity = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 4)
            {
                basicConfigurationESSStatus = item.intCurrentValue;
            }
        }
        else if (item.userPSKey == 13)
        {
            if (item.valueStartIndex == 0)
            {
                basicConfigurationESSSensitivity = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 4)
            {
                basicConfigurationVideoTaggingInterval = item.intCurrentValue;
            }
        }
        else if (item.userPSKey == 14)
        {
            if (item.valueStartIndex == 0)
            {
                basicConfigurationLoopRecordingInterval = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 4)
            {
                basicConfigurationVideoMicrophoneGain = item.intCurrentValue;
            }
        }
        else if (item.userPSKey == 15)
        {
            if (item.valueStartIndex == 0)
            {
                basicConfigurationVideoMode = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 4)
            {
                basicConfigurationMeshIntercomChannel = item.intCurrentValue;
            }
        }
        else if (item.userPSKey == 16)
        {
            if (item.valueStartIndex == 0)
            {
                basicConfigurationUnitLanguage = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 4)
            {
                basicConfigurationAudioEqualizer = item.intCurrentValue;
            }
        }
        else if (item.userPSKey == 17)
        {
            if (item.valueStartIndex == 0)
            {
                basicConfigurationLEDTaillight = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 4)
            {
                basicConfigurationSpeaker = item.intCurrentValue;
            }
        }
        else if (item.userPSKey == 18)
        {
            if (item.valueStartIndex == 0)
            {
                basicConfigurationMic = item.intCurrentValue;
            }
            else if (item.valueStartIndex == 4)
            {
                basicConfigurationBackgroundVolume = item.intCurrentValue;
            }
        }
    }

    /**
     * Mirror of setIntValue, using the same key and index table. An unknown pair returns 0, the
     * same value as a cleared setting, so callers can't tell the two apart.
     */
    public int getIntValue(SenaNeoDeviceSettingItem item)
    {
        if (item.userPSKey == 0)
        {
            if (item.valueStartIndex == 0)
            {
                return basicConfigurationPhoneVOX;
            }
            else if (item.valueStartIndex == 1)
            {
                return basicConfigurationIntercomVOX;
            }
            else if (item.valueStartIndex == 2)
            {
                return basicConfigurationVoicePrompt;
            }
            else if (item.valueStartIndex == 3)
            {
                return basicConfigurationHighQualityA2DP;
            }
            else if (item.valueStartIndex == 4)
            {
                return basicConfigurationSidetone;
            }
            else if (item.valueStartIndex == 5)
            {
                return basicConfigurationNoiseControl;
            }
            else if (item.valueStartIndex == 6)
            {
                return basicConfigurationAudioBoost;
            }
            else if (item.valueStartIndex == 7)
            {
                return basicConfigurationHDIntercom;
            }
        }
        else if (item.userPSKey == 1)
        {
            if (item.valueStartIndex == 0)
            {
                return basicConfigurationFMStationGuide;
            }
            else if (item.valueStartIndex == 1)
            {
                return basicConfigurationHDVoice;
            }
            else if (item.valueStartIndex == 2)
            {
                return basicConfigurationAudioOverlayVolumeManagement;
            }
            else if (item.valueStartIndex == 3)
            {
                return basicConfigurationFMRDS;
            }
            else if (item.valueStartIndex == 4)
            {
                return basicConfigurationAudioOverlay;
            }
            else if (item.valueStartIndex == 5)
            {
                return basicConfigurationAudioSourcePriority;
            }
            else if (item.valueStartIndex == 6)
            {
                return basicConfigurationEightwayIntercom;
            }
            else if (item.valueStartIndex == 7)
            {
                return basicConfigurationGuestMode;
            }
        }
        else if (item.userPSKey == 2)
        {
            if (item.valueStartIndex == 0)
            {
                return basicConfigurationVoiceCommand;
            }
            else if (item.valueStartIndex == 1)
            {
                return basicConfigurationSmartNaviSystem;
            }
            else if (item.valueStartIndex == 2)
            {
                return basicConfigurationAutoOnOff;
            }
            else if (item.valueStartIndex == 3)
            {
                return basicConfigurationPhoneMode;
            }
            else if (item.valueStartIndex == 4)
            {
                return basicConfigurationTimelapseInterval;
            }
            else if (item.valueStartIndex == 5)
            {
                return basicConfigurationDateCaption;
            }
            else if (item.valueStartIndex == 6)
            {
                return basicConfigurationSpeakerSoundRecording;
            }
            else if (item.valueStartIndex == 7)
            {
                return basicConfigurationAutoCameraSleep;
            }
        }
        else if (item.userPSKey == 3)
        {
            if (item.valueStartIndex == 0)
            {
                return basicConfigurationMusicSoundRecording;
            }
            else if (item.valueStartIndex == 1)
            {
                return basicConfigurationFMRadioSoundRecording;
            }
            else if (item.valueStartIndex == 2)
            {
                return basicConfigurationIntercomSoundRecording;
            }
            else if (item.valueStartIndex == 3)
            {
                return basicConfigurationPhoneSoundRecording;
            }
            else if (item.valueStartIndex == 4)
            {
                return basicConfigurationUnitLanguageEnable;
            }
            else if (item.valueStartIndex == 5 && SenaNeoSMAICommand.commandVersion == 3)
            {
                return basicConfigurationAutoOff;
            }
            else if (item.valueStartIndex == 5 && SenaNeoSMAICommand.commandVersion ==2)
            {
                return basicConfigurationUILayer;
            }
            else if (item.valueStartIndex == 5)
            {
                return basicConfigurationVoiceAssistant;
            }
            else if (item.valueStartIndex == 6 && SenaNeoSMAICommand.commandVersion == 3)
            {
                return basicConfigurationUserInterface;
            }
            else if (item.valueStartIndex == 6 && SenaNeoSMAICommand.commandVersion == 2)
            {
                return basicConfigurationHDSpeaker;
            }
            else if (item.valueStartIndex == 6)
            {
                return basicConfigurationMeshReachOut;
            }
            else if (item.valueStartIndex == 7)
            {
                return basicConfigurationAdaptiveLight;
            }
        }
        else if (item.userPSKey == 6)
        {
            if (item.valueStartIndex == 0)
            {
                return basicConfigurationVOXSensitivity;
            }
            else if (item.valueStartIndex == 4)
            {
                return basicConfigurationVOXSensitivityType;
            }
        }
        else if (item.userPSKey == 7)
        {
            if (item.valueStartIndex == 0)
            {
                return basicConfigurationIntercomAudioOverlaySensitivity;
            }
            else if (item.valueStartIndex == 4)
            {
                return basicConfigurationIntercomAudioOverlaySensitivityType;
            }
        }
        else if (item.userPSKey == 8)
        {
            if (item.valueStartIndex == 0)
            {
                return basicConfigurationVideoResolution;
            }
            else if (item.valueStartIndex == 4)
            {
                return basicConfigurationVideoResolutionType;
            }
        }
        else if (item.userPSKey == 11)
        {
            if (item.valueStartIndex == 0)
            {
                return basicConfigurationFMRadioRegion;
            }
            else if (item.valueStartIndex == 4)
            {
                return basicConfigurationSmartVolumeControl;
            }
        }
        else if (item.userPSKey == 12)
        {
            if (item.valueStartIndex == 0)
            {
                return basicConfigurationMotionSensorSensitivity;
            }
            else if (item.valueStartIndex == 4)
            {
                return basicConfigurationESSStatus;
            }
        }
        else if (item.userPSKey == 13)
        {
            if (item.valueStartIndex == 0)
            {
                return basicConfigurationESSSensitivity;
            }
            else if (item.valueStartIndex == 4)
            {
                return basicConfigurationVideoTaggingInterval;
            }
        }
        else if (item.userPSKey == 14)
        {
            if (item.valueStartIndex == 0)
            {
                return basicConfigurationLoopRecordingInterval;
            }
            else if (item.valueStartIndex == 4)
            {
                return basicConfigurationVideoMicrophoneGain;
            }
        }
        else if (item.userPSKey == 15)
        {
            if (item.valueStartIndex == 0)
            {
                return basicConfigurationVideoMode;
            }
            else if (item.valueStartIndex == 4)
            {
                return basicConfigurationMeshIntercomChannel;
            }
        }
        else if (item.userPSKey == 16)
        {
            if (item.valueStartIndex == 0)
            {
                return basicConfigurationUnitLanguage;
            }
            else if (item.valueStartIndex == 4)
            {
                return basicConfigurationAudioEqualizer;
            }
        }
        else if (item.userPSKey == 17)
        {
            if (item.valueStartIndex == 0)
            {
                return basicConfigurationLEDTaillight;
            }
            else if (item.valueStartIndex == 4)
            {
                return basicConfigurationSpeaker;
            }
        }
        else if (item.userPSKey == 18)
        {
            if (item.valueStartIndex == 0)
            {
                return basicConfigurationMic;
            }
            else if (item.valueStartIndex == 4)
            {
                return basicConfigurationBackgroundVolume;
            }
        }

        return 0;
    }

    /**
     * Allocates 22 − 2 = 20 bytes once, zeroes them and unpacks. That leaves every setting at 0
     * and recomputes the max volumes, so maxVolumes must already exist.
     */
    public void initializeBasicConfigurations()
    {
        if (basicConfigurations == null)
        {
            basicConfigurations = new byte[SIZE_CONFIGURATION_BASIC_CONFIGURATION - SIZE_CONFIGURAION_COOKIE];
        }

        Arrays.fill(basicConfigurations, (byte) 0);

        setBasicConfigurationIndividualWithBasicConfigurations();
    }

    /**
     * Keeps the current array when its length already equals count and builds a new one otherwise.
     * Either way every entry is re-initialized.
     */
    public void initializeBluetoothIntercomPairedDevices(int count)
    {
        // The UI thread reads the list meanwhile: a new list is filled first, then published.
        SenaNeoSMAIBluetoothIntercomPairedDevice[] devices = bluetoothIntercomPairedDevices;
        if (devices == null || devices.length != count)
        {
            devices = new SenaNeoSMAIBluetoothIntercomPairedDevice[count];

            for (int i = 0; i < count; i++)
            {
                devices[i] = new SenaNeoSMAIBluetoothIntercomPairedDevice();
            }
        }

        for (int i = 0; i < count; i++)
        {
            devices[i].initialize();
        }
        bluetoothIntercomPairedDevices = devices;
    }

    /**
     * The field is rebuilt when count differs from the current length, and the entries are
     * re-initialized in place. A count of 0 gives an empty array.
     */
    public void initializeBluetoothIntercom2PairedDevices(int count)
    {
        if (bluetoothIntercom2PairedDevices != null)
        {
            if (bluetoothIntercom2PairedDevices.length != count)
            {
                bluetoothIntercom2PairedDevices = null;
            }
        }

        if (bluetoothIntercom2PairedDevices == null)
        {
            bluetoothIntercom2PairedDevices = new SenaNeoSMAIBluetoothIntercomPairedDevice[count];

            for (int i = 0; i < count; i++)
            {
                bluetoothIntercom2PairedDevices[i] = new SenaNeoSMAIBluetoothIntercomPairedDevice();
            }
        }

        for (int i = 0; i < count; i++)
        {
            bluetoothIntercom2PairedDevices[i].initialize();
        }
    }

    /**
     * Allocates 10 presets once; later calls only zero them. The FM reply fills exactly 10 and
     * needs the array to exist.
     */
    public void initializeFMRadioPresets()
    {
        if (fmRadioPresets == null)
        {
            fmRadioPresets = new int[COUNT_FMRADIO_PRESETS];
        }

        Arrays.fill(fmRadioPresets, 0);
    }

    /**
     * The first call creates three fresh dials and returns. Later calls clear the numbers of the
     * existing three.
     */
    public void initializeSpeedDials()
    {
        if (speedDials == null)
        {
            speedDials = new SenaNeoSpeedDial[COUNT_SPEED_DIALS];

            for (int i = 0; i < COUNT_SPEED_DIALS; i++)
            {
                speedDials[i] = new SenaNeoSpeedDial();
            }

            return;
        }


        for (int i = 0; i < COUNT_SPEED_DIALS; i++)
        {
            speedDials[i].initializePhoneNumber();
        }
    }

    /**
     * Puts every mirrored value back to its disconnected default. Volumes come before basic
     * configurations, because unpacking the latter recomputes the max volumes. commandVersion goes
     * back to 1 for the header check, and dataReceiveType goes back to 0.
     */
    public void initializeAsBluetoothNotConnected()
    {
        cookieUserName = 0;
        cookieDeviceName = 0;
        cookieBasicConfiguration = 0;
        cookieBluetoothIntercomPairedDevices = 0;
        cookieSpeedDial = 0;
        cookieFMRadio = 0;

        batteryLevel = 0;
        remainingTalkTime = 0;

        initializeVolumes();
        initializeAudioSources();
        initializeControlCommands();

        fmRadioStatus = FMRADIO_STATUS_OFF;
        // -1 marks no known frequency; a status reply gives values only from 0 to 65535.
        fmRadioCurrentFrequency = -1;

        bluetoothIntercomStatus = BLUETOOTH_INTERCOM_STATUS_IDLE;
        bluetoothIntercomConnected0 = 0;
        bluetoothIntercomConnected1 = 0;
        bluetoothIntercomConnected2 = 0;
        bluetoothIntercomConnectedUnknown0 = 0;
        bluetoothIntercomConnectedUnknown1 = 0;
        bluetoothIntercomConnectedGroupIntercomMaster = 0;
        bluetoothIntercomConnectedGroupIntercomSlave = 0;
        bluetoothIntercomConnectedMusicSharingSource = 0;
        bluetoothIntercomConnectedMusicSharingSink = 0;
        bluetoothIntercomConnectedFMRadioSharing = 0;

        meshIntercomNextMode = MESH_INTERCOM_NEXT_MODE_NOT_AVAILABLE;

        generalStatusCharging = 0;
        generalStatusChargingComplete = 0;
        generalStatusEarbud = 0;

        initializeBasicConfigurations();
        // The paired list restarts with 3 empty slots and the second list with 1.
        initializeBluetoothIntercomPairedDevices(COUNT_BLUETOOTH_INTERCOM_PAIRED_DEVICES);
        initializeBluetoothIntercom2PairedDevices(1);
        initializeFMRadioPresets();
        initializeSpeedDials();

        SenaNeoSMAICommand.commandVersion = 1;
        dataReceiveType = 0;
    }

    /**
     * Starts a new watchdog without stopping the previous one. When the old one wakes, it finds it
     * is no longer the field's value and does nothing, so calling this again just restarts the
     * countdown.
     */
    public void startThreadInputStreamCheck(int timeout)
    {
        threadInputStreamCheck = new ThreadInputStreamCheck(timeout);
        threadInputStreamCheck.start();
    }

    public void startThreadInputStreamCheck()
    {
        threadInputStreamCheck = new ThreadInputStreamCheck();
        threadInputStreamCheck.start();
    }

    /**
     * Interrupting makes the sleeping watchdog end without firing.
     */
    public void stopThreadInputStreamCheck()
    {
        if (threadInputStreamCheck != null)
        {
            threadInputStreamCheck.cancel();
            threadInputStreamCheck = null;
        }
    }

    /**
     * One-shot watchdog for the reply named by dataReceiveType. It sleeps for the timeout and then
     * retries or reports, unless a newer watchdog has replaced it.
     */
    private class ThreadInputStreamCheck extends Thread
    {
        private int timeout;
        private boolean cancelled;

        public ThreadInputStreamCheck(int timeout)
        {
            this.timeout = timeout;
            this.cancelled = false;
        }

        public ThreadInputStreamCheck()
        {
            // 10 000 ms when no timeout is given.
            this(10000);
        }

        @Override
        public void run()
        {
            cancelled = false;

            try
            {
                // cancel() interrupts this sleep. The InterruptedException lands in the empty
                // catch, and the thread moves on to clearing its field.
                sleep(timeout);

                // Acts only if this is still the current watchdog and it was not cancelled. A
                // reply that re-armed the watchdog therefore suppresses the old timeout.
                if (equals(threadInputStreamCheck) && !cancelled)
                {
                    // Only command 1 is retried while connectRetry allows: wait a further second,
                    // spend one retry, arm a 1-second watchdog and resend. With connectRetry 2 and
                    // no reply, command 1 goes out three times in all before the timeout handler
                    // fires.
                    if (dataReceiveType == 1 && SenaNeoData.getData().connectRetry > 0)
                    {
                        sleep(1000);

                        SenaNeoData.getData().connectRetry--;

                        startThreadInputStreamCheck(1000);

                        // dataReceiveType is set before the write, so a reply arriving at once on
                        // the reader thread is matched against command 1.
                        dataReceiveType = 1;
                        writeData(1);
                    }
                    else
                    {
                        // Any other awaited reply, or a retry count of 0, reports a receive
                        // timeout.
                        SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_TIMEOUT_SMAI, null);
                    }
                }
            }
            catch (Exception e)
            {
            }

            // Clears the field only if no newer watchdog replaced this one. A retry above has just
            // stored its own watchdog, which stays.
            if (equals(threadInputStreamCheck))
            {
                threadInputStreamCheck = null;
            }
        }

        public void cancel()
        {
            cancelled = true;

            interrupt();
        }
    }

    /**
     * Stops the normal watchdog first, so during an update only the OTA watchdog counts down. As
     * with the normal watchdog, a replaced instance stays inert.
     */
    public void startThreadInputStreamCheckOnOTA(int timeout)
    {
        stopThreadInputStreamCheck();
        threadInputStreamCheckOnOTA = new ThreadInputStreamCheckOnOTA(timeout);
        threadInputStreamCheckOnOTA.start();
    }

    /**
     * Uses the 20 000 ms default. Unlike the overload, it leaves the normal watchdog running.
     */
    public void startThreadInputStreamCheckOnOTA()
    {
        threadInputStreamCheckOnOTA = new ThreadInputStreamCheckOnOTA();
        threadInputStreamCheckOnOTA.start();
    }

    public void stopThreadInputStreamCheckOnOTA()
    {
        if (threadInputStreamCheckOnOTA != null)
        {
            threadInputStreamCheckOnOTA.cancel();
            threadInputStreamCheckOnOTA = null;
        }
    }

    /**
     * Watchdog for the update commands. A timeout resends the start command 230 while otaRetry
     * lasts, and otherwise fails the update in install mode.
     */
    private class ThreadInputStreamCheckOnOTA extends Thread
    {
        private int timeout;
        private boolean cancelled;

        public ThreadInputStreamCheckOnOTA(int timeout)
        {
            this.timeout = timeout;
            this.cancelled = false;
        }

        public ThreadInputStreamCheckOnOTA()
        {
            this(20000);
        }

        @Override
        public void run()
        {
            cancelled = false;

            try
            {
                sleep(timeout);

                if (equals(threadInputStreamCheckOnOTA) && !cancelled)
                {
                    SenaNeoData data = SenaNeoData.getData();

                    // Whatever step was awaited, a retry resends 230 after a 2-second pause and
                    // arms a 100-second watchdog. readData sets otaRetry to 0 on the start, verify
                    // and apply steps and to 3 for each data window, so only window timeouts get
                    // retries.
                    if (SenaNeoData.getData().otaRetry > 0)
                    {
                        sleep(2000);

                        SenaNeoData.getData().otaRetry--;

                        startThreadInputStreamCheckOnOTA(100000);

                        // dataReceiveType is set before the write, so the reply is matched against
                        // 230.
                        dataReceiveType = 230;
                        writeData(230);
                    }
                    else if(data.getMode() == SenaNeoData.MODE_OTA_INSTALL)
                    {
                        otaErrorCode = 2;
                        data.isNoResponse = true;
                        SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_FIRMWARE_UPDATE_FAILURE_NO_RESPONSE, null);
                    }
                }
            }
            catch (Exception e)
            {
            }

            if (equals(threadInputStreamCheck))
            {
                threadInputStreamCheck = null;
            }
        }

        public void cancel()
        {
            cancelled = true;

            interrupt();
        }
    }

    /**
     * Stops the normal watchdog and starts a ticker that moves otaProgress toward 6 while the
     * device reconnects.
     */
    public void startThreadProgressConnectOnOTA()
    {
        stopThreadInputStreamCheck();
        threadProgressConnectOnOTA = new ThreadProgressConnectOnOTA();
        threadProgressConnectOnOTA.start();
    }

    public void stopThreadProgressConnectOnOTA()
    {
        if (threadProgressConnectOnOTA != null)
        {
            threadProgressConnectOnOTA.cancel();
            threadProgressConnectOnOTA = null;
        }
    }

    /**
     * Raises otaProgress by 1 every 10 s until it reaches 6, refreshing the screen each time; from
     * 1 that takes 50 s. The first data request (1231) interrupts it through
     * stopThreadProgressConnectOnOTA and sets 6 itself. If otaProgress is already 6 or more, the
     * loop never runs.
     */
    private class ThreadProgressConnectOnOTA extends Thread
    {
        private int timeout;
        private boolean cancelled;

        @Override
        public void run()
        {
            try
            {
                while (otaProgress < 6)
                {
                    // The interrupt from cancel() throws out of this sleep into the empty catch,
                    // which ends the thread.
                    sleep(10 * 1000);
                    otaProgress++;
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
                }
            }
            catch (Exception e)
            {

            }
        }

        public void cancel()
        {
            cancelled = true;

            interrupt();
        }
    }

    /**
     * Sends the first name query when a paired device exists.
     */
    public void readBluetoothIntercomPairedDevicesName()
    {
        readBluetoothIntercomPairedDevicesName(true);
    }

    /**
     * Moves each non-empty paired slot's entry in bluetoothDevicesSaved to the end of that list,
     * carrying over a non-empty saved name, so the tail holds the paired devices in slot order.
     * With write set and a paired device present, it starts the 225 name queries from slot 0. If
     * that send fails, or no slot is paired, the SPM records are rebuilt at once. With write
     * false, nothing is sent.
     */
    public void readBluetoothIntercomPairedDevicesName(boolean write)
    {
        SenaNeoData.getData();

        // A local copy, so an array published by a paired-device reply during the loop can't
        // change the length being walked.
        SenaNeoSMAIBluetoothIntercomPairedDevice[] pairedDevices = bluetoothIntercomPairedDevices;
        SenaNeoBluetoothDevice device;
        String name;
        boolean pairedDeviceExist = false;

        int indexBluetoothDevicesSaved = 0;

        for (int i = 0; i < pairedDevices.length; i++)
        {
            device = new SenaNeoBluetoothDevice();

            if(pairedDevices[i].isEmpty())
            {
                continue;
            }

            device.deviceBDAddress = pairedDevices[i].deviceBDAddress;
            // A lookup by address. -1 means the device is new to the saved list and keeps no name.
            indexBluetoothDevicesSaved = getIndexBluetoothDevicesSaved(device.deviceBDAddress);

            if(indexBluetoothDevicesSaved > -1)
            {
                name = bluetoothDevicesSaved.get(indexBluetoothDevicesSaved).deviceName;
                if(name != null && name.length() > 0)
                {
                    device.deviceName = name;
                }

                // Removing the old entry before the add keeps one entry per address and moves it
                // to the end.
                bluetoothDevicesSaved.remove(indexBluetoothDevicesSaved);
            }

            bluetoothDevicesSaved.add(device);
            pairedDeviceExist = true;
        }

        for(int i = 0; i < bluetoothDevicesSaved.size(); i++)
        {
        }

        if(pairedDeviceExist && write)
        {
            indexBluetoothIntercomPairedDevice = 0;
            // The cursor is reset before the first 225 request. A false return means there was
            // nothing to send, so the records are rebuilt from the slots as they are.
            if (!writeData(225))
            {
                updateSPMRecordsWithPairingListIntercomDevices();
            }
        }
        else if(!pairedDeviceExist)
        {
            updateSPMRecordsWithPairingListIntercomDevices();
        }
    }

    public void readBluetoothIntercom2PairedDevicesName()
    {
        readBluetoothIntercom2PairedDevicesName(true);
    }

    /**
     * The same move-to-end pass for the second intercom list. It sends nothing; the 1013–1015
     * handlers start the 226 query themselves.
     */
    public void readBluetoothIntercom2PairedDevicesName(boolean write)
    {
        SenaNeoData.getData();

        SenaNeoSMAIBluetoothIntercomPairedDevice[] pairedDevices = bluetoothIntercom2PairedDevices;
        SenaNeoBluetoothDevice device;
        String name;

        int indexBluetoothDevicesSaved = 0;

        for (int i = 0; i < pairedDevices.length; i++)
        {
            device = new SenaNeoBluetoothDevice();

            if(pairedDevices[i].isEmpty())
            {
                continue;
            }

            device.deviceBDAddress = pairedDevices[i].deviceBDAddress;
            indexBluetoothDevicesSaved = getIndexBluetoothDevicesSaved(device.deviceBDAddress);

            if(indexBluetoothDevicesSaved > -1)
            {
                name = bluetoothDevicesSaved.get(indexBluetoothDevicesSaved).deviceName;
                if(name != null && name.length() > 0)
                {
                    device.deviceName = name;
                }

                bluetoothDevicesSaved.remove(indexBluetoothDevicesSaved);
            }

            bluetoothDevicesSaved.add(device);
        }
    }

    /**
     * Builds the frame for commandId with SenaNeoSMAICommand.getCommand. A null frame returns
     * false without sending, and the name walks rely on that false to detect the end of the list.
     */
    public boolean writeData(int commandId)
    {
        byte[] data = SenaNeoSMAICommand.getCommand(commandId);

        if (data != null)
        {
            return writeData(data);
        }

        return false;
    }

    /**
     * Sends over BLE when onBLE is set and over the classic socket thread otherwise. On the
     * classic path, false means the write threw, including when threadConnect is null. True there
     * means the bytes reached the stream, not that the device answered.
     */
    public boolean writeData(byte[] data)
    {
        if (SenaNeoData.getData().onBLE)
        {
            try
            {
                // With no GATT server the BLE path returns false at once.
                if (SenaNeoData.getData().bluetoothGattServer == null)
                {
                    Log.i("zo", "bluetoothGattServer is null");
                    return false;
                }

                // Sets the value of the TX characteristic of the TX service. A missing service or
                // characteristic throws a NullPointerException, which the catch turns into false.
                BluetoothGattCharacteristic bluetoothGattCharacteristic = SenaNeoData.getData()
                        .bluetoothGattServer
                        .getService(MainActivity.SMAI_SERVICE_PARCEL_UUID_TX.getUuid())
                        .getCharacteristic(MainActivity.SMAI_CHARACTERISTIC_PARCEL_UUID_TX.getUuid());
                bluetoothGattCharacteristic.setValue(data);

                // An indication is confirmed by the receiving device and a notification is not.
                // The choice follows the properties declared on the characteristic.
                final boolean indicate = (bluetoothGattCharacteristic.getProperties()
                        & BluetoothGattCharacteristic.PROPERTY_INDICATE)
                        == BluetoothGattCharacteristic.PROPERTY_INDICATE;

                // Sent to bleBluetoothDevice, and the result of notifyCharacteristicChanged is
                // returned as is.
                if (SenaNeoData.getData().bluetoothGattServer.notifyCharacteristicChanged(SenaNeoData.getData().bleBluetoothDevice,
                        bluetoothGattCharacteristic, indicate))
                {
                    Log.i("zo", "Success");

                    return true;
                }

                Log.i("zo", "Failed");
                return false;
            }
            catch (Exception e)
            {
                Log.i("zo", "write Error : " + e.toString());

                return false;
            }
        }
        else
        {
            try
            {
                threadConnect.write(data);
            }
            catch (Exception e)
            {
                return false;
            }
        }

        return true;
    }

    /**
     * Decodes one packet built by parseData: bytes 0–2 are the header, byte 3 the payload length,
     * bytes 4–5 the command id, and the payloadLength data bytes start at byte 6. It first decides
     * which reply this is, then updates fields and sends the next command of the chain. Handlers
     * that expect more traffic re-arm a watchdog.
     */
    private void readData(byte[] payload)
    {
        int payloadLength = payload[3] & 0xff;
        int payloadFlag0 = payload[4] & 0x10;
        // Bit 0x10 of byte 4 marks more parts to follow, so lastPart is false when it is set.
        // Parts that are not last skip the length check, and their data is copied only when the
        // length is exact.
        boolean lastPart = payloadFlag0 == 0x10 ? false : true;

        // Any packet counts as activity, so the running watchdog is stopped before the dispatch.
        stopThreadInputStreamCheck();

        // command ids below 301 are reported with an offset of 1000
        int responseDataType = 0;
        // If the packet matches the awaited command, that command's number is used. Example:
        // awaiting 101 gives 1101, while awaiting 307 keeps 307 because it is not below 301.
        if (SenaNeoSMAICommand.isDataForType(payload, dataReceiveType))
        {
            responseDataType = dataReceiveType < 301 ? 1000 + dataReceiveType : dataReceiveType;
        }

        // Otherwise the id is decoded from bytes 4–5, with the top four bits of byte 4 cleared
        // when its top bit is set, and it is offset the same way.
        if (responseDataType == 0)
        {
            byte[] receivedData = new byte[2];
            System.arraycopy(payload, 4, receivedData, 0, 2);

            if ((payload[4] & 0x80) > 0)
            {
                receivedData[0] &= 0xF;
            }

            responseDataType = SenaNeoSMAICommand.getCommandId(receivedData);
            responseDataType = responseDataType < 301 ? 1000 + responseDataType : responseDataType;
        }

        // Control replies carry a status byte at 6. Status 1 re-arms the wait for the same
        // command, status 0 completes it, and any other value takes the failure branch further
        // down.
        if (SenaNeoSMAICommand.isDataTypeForControl(responseDataType))
        {
            SenaNeoData data = SenaNeoData.getData();

            byte status = (byte) (payload[6] & 0xff);
            if (status == 1)
            {
                if (responseDataType == 1221)
                {
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                }
                else if (responseDataType == 1214)
                {
                    // 1214 waits 60 s, the OTA commands 100 s, and the rest the 10-second default.
                    // Subtracting 1000 turns the reply type back into the command id.
                    startThreadInputStreamCheck(60000);
                    dataReceiveType = responseDataType - 1000;
                }
                else if (responseDataType == 1230 ||
                        responseDataType == 1231 ||
                        responseDataType == 1232 ||
                        responseDataType == 1233 ||
                        responseDataType == 1234)
                {
                    startThreadInputStreamCheckOnOTA(100000);
                    dataReceiveType = responseDataType - 1000;
                }
                else
                {
                    startThreadInputStreamCheck();
                    dataReceiveType = responseDataType - 1000;
                }
            }
            else if (status == 0)
            {
                if (responseDataType == 1235)
                {
                    // Completes the edit list from the live slots before signalling success.
                    addPairedDevicesToPairedDevicesEdit();
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_SUCCESS, null);
                }
                else if (responseDataType == 1230)
                {
                    // The start reply must be 8 bytes; bytes 7 and 8 hold the resume point and
                    // firmware type. Resume point 1 jumps to verify (233) and 2 to apply (234),
                    // each after copying the connected device into otaBluetoothDevice. Any other
                    // value, including 0, starts the transfer with 231. otaRetry 0 means a later
                    // timeout fails rather than resends.
                    if (payloadLength == SIZE_OTA_START_RESPONSE_PAYLOAD)
                    {
                        // Records which device the update runs on as soon as it accepts the start.
                        data.otaConnectedDeviceBDAddress = data.bluetoothDevice.deviceBDAddress;

                        otaResumePoint = payload[7] & 0xff;
                        otaFirmwareType = payload[8] & 0xff;

                        SenaNeoData.getData().otaRetry = 0;

                        if (otaResumePoint == 1)
                        {
                            data.smaiData.otaBluetoothDevice.copyWith(data.bluetoothDevice);
                            startThreadInputStreamCheckOnOTA(100000);
                            dataReceiveType = 233;
                            writeData(233);
                        }
                        else if (otaResumePoint == 2)
                        {
                            data.smaiData.otaBluetoothDevice.copyWith(data.bluetoothDevice);
                            startThreadInputStreamCheckOnOTA(100000);
                            dataReceiveType = 234;
                            writeData(234);
                        }
                        else
                        {
                            startThreadInputStreamCheckOnOTA(100000);
                            dataReceiveType = 231;
                            writeData(231);
                        }
                    }
                    else if(SenaNeoData.getData().getMode() == SenaNeoData.MODE_OTA_INSTALL)
                    {
                        otaErrorCode = 104;
                        SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_FIRMWARE_UPDATE_FAILURE, null);
                    }
                }
                else if (responseDataType == 1231 || responseDataType == 1232)
                {
                    // A data request is 8 bytes: status, window size, a big-endian block size in
                    // bytes 8–9 and a big-endian file offset in bytes 10–13. Example: the offset
                    // bytes 00 01 86 A0 give 100 000.
                    if (payloadLength == SIZE_OTA_DATA_FILE_OFFSET + 4)
                    {
                        otaWindowSize = payload[7] & 0xff;
                        otaBlockSize = (payload[8] & 0xff) << 8 | (payload[9] & 0xff);
                        otaFileOffset = (payload[10] & 0xff) << 24 |
                                (payload[11] & 0xff) << 16 |
                                (payload[12] & 0xff) << 8 |
                                (payload[13] & 0xff);

                        // The first request (1231) ends the connect ticker and pins progress at 6,
                        // the start of the transfer range.
                        if (responseDataType == 1231)
                        {
                            stopThreadProgressConnectOnOTA();

                            otaProgress = 6;
                            SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
                        }

                        // An offset at or past the end of the image (firmwareData for type 1, the
                        // first fwData block for type 2) means everything was received. Progress
                        // becomes 97, the stall timer is removed, and verify (233) goes out with a
                        // 100-second watchdog and no retries.
                        if (data.getTypeURLSizeOTAForIndexSenaProduct().type == 1 &&
                                otaFileOffset >= firmwareData.length)
                        {
                            otaProgress = 97;

                            // otaHandler is not assigned in this class and must be set before a
                            // transfer reaches this point.
                            otaHandler.removeCallbacks(otaRunnable);
                            SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);

                            startThreadInputStreamCheckOnOTA(100000);

                            SenaNeoData.getData().otaRetry = 0;
                            dataReceiveType = 233;

                            data.smaiData.otaBluetoothDevice.copyWith(data.bluetoothDevice);

                            writeData(233);
                        }
                        else if (data.getTypeURLSizeOTAForIndexSenaProduct().type == 2 &&
                                otaFileOffset >= fwData.blocks.get(0).length)
                        {
                            otaProgress = 97;

                            otaHandler.removeCallbacks(otaRunnable);
                            SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);

                            startThreadInputStreamCheckOnOTA(100000);

                            SenaNeoData.getData().otaRetry = 0;
                            dataReceiveType = 233;

                            data.smaiData.otaBluetoothDevice.copyWith(data.bluetoothDevice);

                            writeData(233);
                        }
                        else if (data.getTypeURLSizeOTAForIndexSenaProduct().type == 1)
                        {
                            Log.i("zo", "Downloaded Offset ] " + otaDownloadedProgress + " / otaFileOffset ] " + otaFileOffset + " / firmwareData.length ] " + firmwareData.length);
                            // Progress = offset × 91 / length + 6, with integer division. Example:
                            // offset 50 000 of 200 000 gives 22 + 6 = 28. The product stays within
                            // int range only for offsets up to 23 598 721.
                            otaProgress = otaFileOffset * 91 / firmwareData.length + 6;

                            // A new offset re-posts the 180-second stall timer and resets the
                            // repeat count. A repeated offset adds to the count, and the fourth
                            // consecutive repeat fails with code 3. Because ThreadDownload sets
                            // otaDownloadedProgress to 0, a first request for offset 0 already
                            // counts as a repeat.
                            if (otaDownloadedProgress != otaFileOffset)
                            {
                                otaHandler.removeCallbacks(otaRunnable);
                                otaHandler.postDelayed(otaRunnable, 180000L);
                                otaDownloadedProgress = otaFileOffset;
                                otaSameRepsonseCount = 0;
                            }
                            else
                            {
                                if(otaSameRepsonseCount >= 3)
                                {
                                    otaErrorCode = 3;
                                    data.isNoResponse = true;
                                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_FIRMWARE_UPDATE_FAILURE_NO_RESPONSE, null);
                                    return;
                                }
                                otaSameRepsonseCount++;
                            }

                            SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);

                            // The window is then streamed under a 20-second watchdog. otaRetry 3
                            // lets a window timeout resend 230 up to three times.
                            startThreadInputStreamCheckOnOTA(20000);

                            SenaNeoData.getData().otaRetry = 3;
                            dataReceiveType = 232;

                            // The sender starts at otaFileOffset and stops after otaWindowSize
                            // frames, so the device paces the transfer with each new request.
                            startThreadOTAData();
                        }
                        else if (data.getTypeURLSizeOTAForIndexSenaProduct().type == 2)
                        {
                            Log.i("zo", "Downloaded Offset ] " + otaDownloadedProgress + " / otaFileOffset ] " + otaFileOffset + " / firmwareData.length ] " + firmwareData.length);
                            otaProgress = otaFileOffset * 91 / fwData.blocks.get(0).length + 6;

                            if (otaDownloadedProgress != otaFileOffset)
                            {
                                otaHandler.removeCallbacks(otaRunnable);
                                otaHandler.postDelayed(otaRunnable, 180000L);
                                otaDownloadedProgress = otaFileOffset;
                                otaSameRepsonseCount = 0;
                            }
                            else
                            {
                                if(otaSameRepsonseCount >= 3)
                                {
                                    otaErrorCode = 3;
                                    data.isNoResponse = true;
                                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_FIRMWARE_UPDATE_FAILURE_NO_RESPONSE, null);
                                    return;
                                }
                                otaSameRepsonseCount++;
                            }

                            SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);

                            startThreadInputStreamCheckOnOTA(20000);

                            SenaNeoData.getData().otaRetry = 3;
                            dataReceiveType = 232;

                            startThreadOTAData();
                        }
                    }
                    else
                    {
                        // A data request of any other length fails with code 104.
                        otaErrorCode = 104;
                        SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_FIRMWARE_UPDATE_FAILURE, null);
                    }
                }
                else if (responseDataType == 1233)
                {
                    // Verify is done, so progress goes to 98 and apply (234) goes out with a
                    // 100-second watchdog and no retries.
                    otaProgress = 98;
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);

                    startThreadInputStreamCheckOnOTA(100000);
                    SenaNeoData.getData().otaRetry = 0;
                    dataReceiveType = 234;
                    writeData(234);
                }
                else if (responseDataType == 1234)
                {
                    // Apply is done: the OTA watchdog stops and progress goes to 99. The finished
                    // image, either the first URL and size pair or the first fwData block, is
                    // removed, and START_CONNECT is triggered. If that was the last image, code
                    // 101 is set, the not-connected handler is triggered, BLE mode is cleared and
                    // the wake lock is released.
                    stopThreadInputStreamCheckOnOTA();

                    otaProgress = 99;
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);

                    if(data.getTypeURLSizeOTAForIndexSenaProduct().type == 1)
                    {
                        // The URL and size lists are shifted together, so index 0 of each keeps
                        // describing the next image.
                        data.otaUrlList.remove(0);
                        data.otaSizeList.remove(0);

                        SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_START_CONNECT, null, 10 * 1000);

                        if(data.otaUrlList.isEmpty())
                        {
                            otaErrorCode = 101;
                            SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_FIRMWARE_UPDATE_FAILURE_NOT_CONNECTED, null, 2 * 60 * 1000);
                            data.onBLE = false;

                            data.smaiData.turnOffWakeLock();
                        }

                    }
                    else if(data.getTypeURLSizeOTAForIndexSenaProduct().type == 2)
                    {
                        fwData.blocks.remove(0);

                        SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_START_CONNECT, null, 10 * 1000);

                        if(fwData.blocks.isEmpty())
                        {
                            otaErrorCode = 101;
                            SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_FIRMWARE_UPDATE_FAILURE_NOT_CONNECTED, null, 2 * 60 * 1000);
                            data.onBLE = false;

                            data.smaiData.turnOffWakeLock();
                        }

                    }
                }
                else if (responseDataType != 1221 && !data.syncSPMRecordAndPairingListWithConfirm)
                {
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_SUCCESS, null);
                }
            }
            else
            {
                // Any status other than 0 or 1 hides the progress bar. Status 3 is handled apart
                // for 1221 (mesh fragment message 1) and for the OTA commands (battery-low
                // failure); other OTA statuses fail with code 3.
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);

                if (responseDataType == 1221)
                {
                    if (status == 3)
                    {
                        FragmentHomeMenuMeshIntercom fragment = FragmentHomeMenuMeshIntercom.getFragment();
                        if (fragment != null)
                        {
                            fragment.triggerHandler(1, null);
                        }
                    }
                }
                else if (responseDataType == 1235)
                {
                    addPairedDevicesToPairedDevicesEdit();
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
                }
                else if (responseDataType == 1230 ||
                        responseDataType == 1231 ||
                        responseDataType == 1232 ||
                        responseDataType == 1233 ||
                        responseDataType == 1234)
                {
                    if (status == 3)
                    {
                        SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_FIRMWARE_UPDATE_FAILURE_BATTERY_LOW, null);
                    }
                    else
                    {
                        otaErrorCode = 3;
                        data.isNoResponse = true;
                        SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_FIRMWARE_UPDATE_FAILURE_NO_RESPONSE, null);
                    }
                }
            }
        }
        else if (responseDataType == 1001 || responseDataType == 307)
        {
            // Six 2-byte cookies make 12 bytes. A 1001 reply continues the read chain with 101.
            if (payloadLength == SIZE_CONFIGURAION_COOKIE * 6)
            {
                setCookieUserName(payload, 6);
                setCookieDeviceName(payload, 8);
                // Old values are saved before the setters overwrite them, so the 307 branch can
                // compare.
                int prevCookieBasicConfiguration = cookieBasicConfiguration;
                setCookieBasicConfiguration(payload, 10);
                setCookieBluetoothIntercomPairedDevices(payload, 12);
                setCookieSpeedDial(payload, 14);
                int prevCookieFMRadio = cookieFMRadio;
                setCookieFMRadio(payload, 16);

                if (responseDataType == 1001)
                {
                    startThreadInputStreamCheck();
                    dataReceiveType = 101;
                    writeData(101);
                }
                else
                {
                    // On 307, a block is read again only when its cookie changed. Basic
                    // configuration (7) is requested with the progress bar shown, and FM radio
                    // (19) only when bluetoothAutoConnectStatus is 16.
                    if (prevCookieBasicConfiguration != cookieBasicConfiguration)
                    {
                        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
                        dataReceiveType = 7;
                        writeData(7);
                    }

                    if (prevCookieFMRadio != cookieFMRadio && SenaNeoData.getData().bluetoothAutoConnectStatus == 16)
                    {
                        dataReceiveType = 19;
                        writeData(19);
                    }
                }
            }
            else
            {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_SMAI, null);
            }
        }
        else if (responseDataType == 1101)
        {
            // The two id bytes are formatted as four uppercase hex digits; for example, 0x1A and
            // 0x05 give "1A05". The first product in senaProducts that lists that id becomes
            // indexSenaProduct. An unknown id stops the chain with a wrong-format report.
            if (payloadLength == SIZE_STATUS_PRODUCT_ID)
            {
                SenaNeoData data = SenaNeoData.getData();

                String productId = String.format("%02X%02X",
                        payload[6] & 0xff,
                        payload[7] & 0xff);

                boolean productIdChecked = false;
                for (int i = 0; i < data.senaProducts.size(); i++)
                {
                    if (data.senaProducts.get(i).hasProductID(productId))
                    {
                        data.indexSenaProduct = i;
                        productIdChecked = true;
                        break;
                    }
                }
                if (productIdChecked)
                {
                    startThreadInputStreamCheck();
                    dataReceiveType = 102;
                    writeData(102);
                }
                else
                {
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_SMAI, null);
                }
            }
            else
            {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_SMAI, null);
            }
        }
        else if (responseDataType == 1102)
        {
            // At least 5 bytes are required, and each later field is read only when the length
            // reaches its size constant. Example: length 9 fills the Bluetooth version, unit
            // language (byte 11), vp version (12) and mesh version (14), and leaves im501 and
            // camera untouched. With length 5 the unit language falls back to 0.
            if (payloadLength >= SIZE_STATUS_FIRMWARE_VERSION)
            {
                SenaNeoData data = SenaNeoData.getData();

                data.bluetoothDeviceVersion.initialize(payload, 6);
                data.unitLanguageType = payloadLength >= SIZE_STATUS_FIRMWARE_VERSION_WITH_TYPE_UNITLANGUAGE ? payload[11] & 0xff : 0x00;
                // The destination language starts equal to the current one.
                data.destUnitLanguageType = data.unitLanguageType;

                Log.e("cjy","Current BT Version : " + data.bluetoothDeviceVersion.getVersionString(false));

                if (payloadLength >= SIZE_STATUS_FIRMWARE_VERSION_WITH_VP_VERSION)
                {
                    data.vpVersion.initialize(payload, 12);

                    Log.e("cjy","Current VP Version : " + data.vpVersion.getVersionString());

                    if (payloadLength >= SIZE_STATUS_FIRMWARE_VERSION_WITH_MESH_VERSION)
                    {
                        data.meshVersion.initialize(payload, 14);

                        if (payloadLength >= SIZE_STATUS_FIRMWARE_VERSION_WITH_IM501_VERSION)
                        {
                            data.im501Version.initialize(payload, 16);
                            if (payloadLength >= SIZE_STATUS_FIRMWARE_VERSION_WITH_CAM_VERSION)
                            {
                                data.camVersion.initialize(payload, 18);
                            }
                        }
                    }
                }

                startThreadInputStreamCheck();
                dataReceiveType = 103;
                writeData(103);
            }
            else
            {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_SMAI, null);
            }
        }
        else if (responseDataType == 1103)
        {
            // Exactly 6 bytes. The address is stored on the connected device and copied to
            // atInfoDeviceBDAddress before the chain moves on to 104.
            if (payloadLength == SIZE_STATUS_BD_ADDRESS)
            {
                SenaNeoData data = SenaNeoData.getData();

                data.bluetoothDevice.setDeviceBDAddress(payload, 6);
                data.atInfoDeviceBDAddress = data.bluetoothDevice.deviceBDAddress;

                startThreadInputStreamCheck();
                dataReceiveType = 104;
                writeData(104);
            }
            else
            {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_SMAI, null);
            }
        }
        else if (responseDataType == 1104 || responseDataType == 312)
        {
            // Level from byte 6 and talk time from big-endian bytes 7–8; 0x01 0x2C gives 300. 1104
            // continues the chain with 105, while the 312 notification only refreshes the screen.
            if (lastPart && payloadLength != SIZE_STATUS_BATTERY_LEVEL)
            {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_SMAI, null);
            }
            else
            {
                if (payloadLength == SIZE_STATUS_BATTERY_LEVEL)
                {
                    batteryLevel = payload[6] & 0xff;
                    remainingTalkTime = (payload[7] & 0xff) << 8 | (payload[8] & 0xff);
                }

                if (responseDataType == 1104)
                {
                    startThreadInputStreamCheck();
                    dataReceiveType = 105;
                    writeData(105);
                }
                else
                {
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
                }
            }
        }
        else if (responseDataType == 313)
        {
            // Carries no data that is read; it only raises the reach-out request.
            SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_MESH_REACH_OUT_REQUESTED, null);
        }
        else if (responseDataType == 1105 || responseDataType == 301)
        {
            if (lastPart && payloadLength != SIZE_STATUS_VOLUMES)
            {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_SMAI, null);
            }
            else
            {
                if (payloadLength == SIZE_STATUS_VOLUMES)
                {
                    // Copies all 16 bytes, then unpacks 9 of them.
                    System.arraycopy(payload, 6, volumes, 0, SIZE_STATUS_VOLUMES);
                    setVolumeIndividualWithVolumes();
                }

                if (responseDataType == 1105)
                {
                    startThreadInputStreamCheck();
                    dataReceiveType = 114;
                    writeData(114);
                }
                else
                {
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
                }
            }
        }
        else if (responseDataType == 1114)
        {
            if (lastPart && payloadLength != SIZE_STATUS_MAX_VOLUMES)
            {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_SMAI, null);
            }
            else
            {
                // The limits are unpacked with the current earbud and boost flags before 108 is
                // requested.
                if (payloadLength == SIZE_STATUS_MAX_VOLUMES)
                {
                    System.arraycopy(payload, 6, maxVolumes, 0, SIZE_STATUS_MAX_VOLUMES);
                    setMaxVolumeIndividualWithMaxVolumes();
                }

                startThreadInputStreamCheck();
                dataReceiveType = 108;
                writeData(108);
            }
        }
        else if (responseDataType == 1108 || responseDataType == 302)
        {
            // Unlike most status replies, an exact length is required even for a part that is not
            // last, and a mismatch stops the chain.
            if (payloadLength == SIZE_STATUS_AUDIO_SOURCES)
            {
                System.arraycopy(payload, 6, audioSources, 0, SIZE_STATUS_AUDIO_SOURCES);
                setAudioSourceIndividualWithAudioSources();

                if (responseDataType == 1108)
                {
                    startThreadInputStreamCheck();
                    dataReceiveType = 110;
                    writeData(110);
                }
                else
                {
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
                }
            }
            else
            {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_SMAI, null);
            }
        }
        else if (responseDataType == 1110 || responseDataType == 303)
        {
            if (payloadLength == SIZE_STATUS_CONTROL_COMMANDS)
            {
                System.arraycopy(payload, 6, controlCommands, 0, SIZE_STATUS_CONTROL_COMMANDS);
                setControlCommandIndividualWithControlCommands();

                if (responseDataType == 1110)
                {
                    startThreadInputStreamCheck();
                    dataReceiveType = 111;
                    writeData(111);
                }
                else
                {
                    // Notification 303 also updates the mesh intercom screen: message 0 when the
                    // cancel-grouping bit is set, and 22 otherwise.
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);

                    FragmentHomeMenuMeshIntercom fragment = FragmentHomeMenuMeshIntercom.getFragment();
                    if (fragment != null)
                    {
                        if (controlCommandCancelMeshIntercomGrouping == 1)
                        {
                            fragment.triggerHandler(0, null);
                        }
                        else
                        {
                            fragment.triggerHandler(22, null);
                        }
                    }
                }
            }
            else
            {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_SMAI, null);
            }
        }
        else if (responseDataType == 1111 || responseDataType == 304)
        {
            if (lastPart && payloadLength != SIZE_STATUS_FMRADIO)
            {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_SMAI, null);
            }
            else
            {
                if (payloadLength == SIZE_STATUS_FMRADIO)
                {
                    fmRadioStatus = payload[6] & 0xff;
                    // A status of 255 marks the FM radio as unavailable for the rest of the app.
                    SenaNeoData.getData().bluetoothDeviceInfoFMRadio = fmRadioStatus != FMRADIO_STATUS_DISABLED ? true : false;
                    fmRadioCurrentFrequency = (payload[7] & 0xff) << 8 | (payload[8] & 0xff);
                }

                if (responseDataType == 1111)
                {
                    startThreadInputStreamCheck();

                    // Products whose second-intercom entry has type 1 read the second intercom
                    // list (14) before 112; others go straight to 112.
                    if (SenaNeoData.getData().getTypeURLSizeBluetoothIntercom2ForIndexSenaProduct().type == 1)
                    {
                        dataReceiveType = 14;
                        writeData(14);
                    }
                    else
                    {
                        dataReceiveType = 112;
                        writeData(112);
                    }
                }
                else
                {
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
                }
            }
        }
        else if (responseDataType == 1013 || responseDataType == 1014 || responseDataType == 1015)
        {
            // Entries are 7 bytes after a 2-byte cookie, so valid lengths are 7k + 2. count =
            // length / 7 equals k because the extra 2 is below 7; length 23 gives 3. Entry i
            // starts at byte 8 + 7i, and the cookie bytes are not stored.
            if (lastPart && (payloadLength - SIZE_CONFIGURAION_COOKIE) % 7 != 0)
            {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_SMAI, null);
            }
            else
            {
                if ((payloadLength - SIZE_CONFIGURAION_COOKIE) % 7 == 0)
                {
                    int count = payloadLength / 7;
                    initializeBluetoothIntercom2PairedDevices(count);

                    for (int i = 0; i < count; i++)
                    {
                        bluetoothIntercom2PairedDevices[i].initialize(payload, i * 7 + 8);
                    }
                }

                // Each of the three variants reads names, resets the cursor and starts the 226
                // user-name query, recording which reply caused it. If nothing is sent, 1014
                // continues the read chain with 112, and the others hide the progress bar.
                if (responseDataType == 1013)
                {
                    readBluetoothIntercom2PairedDevicesName();
                    indexBluetoothIntercom2PairedDevice = 0;
                    SenaNeoSMAICommand.causeControlCommandIDGetUserNameWithBDAddressForBluetoothIntercom2 = 1013;
                    if (!writeData(226))
                    {
                        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                    }
                }
                else if (responseDataType == 1014)
                {
                    readBluetoothIntercom2PairedDevicesName();
                    indexBluetoothIntercom2PairedDevice = 0;
                    SenaNeoSMAICommand.causeControlCommandIDGetUserNameWithBDAddressForBluetoothIntercom2 = 1014;
                    if (!writeData(226))
                    {
                        dataReceiveType = 112;
                        writeData(112);
                    }
                }
                else
                {
                    readBluetoothIntercom2PairedDevicesName();
                    indexBluetoothIntercom2PairedDevice = 0;
                    SenaNeoSMAICommand.causeControlCommandIDGetUserNameWithBDAddressForBluetoothIntercom2 = 1015;
                    if (!writeData(226))
                    {
                        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                    }
                }
            }
        }
        else if (responseDataType == 1112 || responseDataType == 305)
        {
            if (lastPart && payloadLength != SIZE_STATUS_BLUETOOTH_INTERCOM)
            {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_SMAI, null);
            }
            else
            {
                if (payloadLength == SIZE_STATUS_BLUETOOTH_INTERCOM)
                {
                    // Byte 7 carries eight connection bits and byte 8 two more, each unpacked to 0
                    // or 1.
                    bluetoothIntercomStatus = payload[6] & 0xff;
                    bluetoothIntercomConnected0 = payload[7] & 0x01;
                    bluetoothIntercomConnected1 = (payload[7] & 0x02) >> 1;
                    bluetoothIntercomConnected2 = (payload[7] & 0x04) >> 2;
                    bluetoothIntercomConnectedUnknown0 = (payload[7] & 0x08) >> 3;
                    bluetoothIntercomConnectedUnknown1 = (payload[7] & 0x10) >> 4;
                    bluetoothIntercomConnectedGroupIntercomMaster = (payload[7] & 0x20) >> 5;
                    bluetoothIntercomConnectedGroupIntercomSlave = (payload[7] & 0x40) >> 6;
                    bluetoothIntercomConnectedMusicSharingSource = (payload[7] & 0x80) >> 7;
                    bluetoothIntercomConnectedFMRadioSharing = (payload[8] & 0x01);
                    bluetoothIntercomConnectedMusicSharingSink = (payload[8] & 0x02) >> 1;
                }

                if (responseDataType == 1112)
                {
                    startThreadInputStreamCheck();
                    dataReceiveType = 113;
                    writeData(113);
                }
                else
                {
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
                }
            }
        }
        else if (responseDataType == 1113 || responseDataType == 306)
        {
            if (lastPart && payloadLength != SIZE_STATUS_MESH_INTERCOM)
            {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_SMAI, null);
            }
            else
            {
                // Mesh replies hide the progress bar even for a part that is not last.
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);

                if (payloadLength == SIZE_STATUS_MESH_INTERCOM)
                {
                    meshIntercomStatus = payload[6] & 0x01;
                    meshIntercomMicStatus = (payload[6] & 0x02) >> 1;
                    meshIntercomMode = payload[7] & 0x0f;
                    meshIntercomNextMode = (payload[7] & 0xf0) >> 4;
                    // The mesh channel in the low nibble of byte 8 overwrites the
                    // basic-configuration field for the same setting.
                    basicConfigurationMeshIntercomChannel = payload[8] & 0xf;
                }

                if (responseDataType == 1113)
                {
                    startThreadInputStreamCheck();
                    dataReceiveType = 115;
                    writeData(115);
                }
                else
                {
                    // On notification 306 with the mesh status on, the music sharing time-out
                    // handler fires before the screen refresh.
                    if (meshIntercomStatus == 1)
                    {
                        SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_MESH_INTERCOM_MUSIC_SHARING_INVITATION_TIME_OUT, null);
                    }

                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
                }
            }
        }
        else if (responseDataType == 1115 || responseDataType == 310)
        {
            if (lastPart && payloadLength != SIZE_STATUS_GENERAL_STATUS)
            {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_SMAI, null);
            }
            else
            {
                if (payloadLength == SIZE_STATUS_GENERAL_STATUS)
                {
                    generalStatusCharging = payload[6] & 0x01;
                    generalStatusChargingComplete = (payload[6] & 0x02) >> 1;
                    generalStatusEarbud = (payload[6] & 0x04) >> 2;
                }

                // 1115 continues the chain with 3. On 310, the max volumes are recomputed because
                // the earbud bit may have changed.
                if (responseDataType == 1115)
                {
                    startThreadInputStreamCheck();
                    dataReceiveType = 3;
                    writeData(3);
                }
                else
                {
                    setMaxVolumeIndividualWithMaxVolumes();
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
                }
            }
        }
        else if (responseDataType == 1002 || responseDataType == 1003 || responseDataType == 1004)
        {
            // Cookie at bytes 6–7 and the name in bytes 8–29, up to the first zero; a zero at byte
            // 13 gives a 5-byte name. With no zero the last byte is left out, so at most 21 bytes
            // are decoded. 1003 continues with 8, 1004 switches to the SPM dashboard, and 1002
            // only stores.
            if (payloadLength == SIZE_CONFIGURATION_USER_NAME)
            {
                cookieUserName = (payload[6] & 0xff) << 8 | payload[7] & 0xff;

                int end = 30;
                for (int i = 8; i < 30; i++)
                {
                    if (payload[i] == 0)
                    {
                        end = i;
                        break;
                    }
                }

                int payloadUserNameLength = (end == 30 ? end - 1 : end) - 8;
                try
                {
                    SenaNeoData.getData().bluetoothDevice.deviceName = new String(payload, 8, payloadUserNameLength, "UTF-8");
                }
                catch (Exception e)
                {
                    SenaNeoData.getData().bluetoothDevice.deviceName = new String(payload, 8, payloadUserNameLength);
                }

                if (responseDataType == 1002)
                {

                }
                else if (responseDataType == 1003)
                {
                    startThreadInputStreamCheck();
                    dataReceiveType = 8;
                    writeData(8);
                }
                else
                {
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_SWITCH_MODE_SPM_DASHBOARD, null);
                }
            }
            else if (payloadLength == SIZE_CONFIGURATION_USER_NAME_WITH_READ_ONLY)
            {
                // The 25-byte form sets bluetoothDeviceReadOnly from byte 9 before reading the
                // name.
                int cookie = (payload[6] & 0xff) << 8 | payload[7] & 0xff;

                if ((payload[9] & 0xff) >= 1)
                {
                    SenaNeoData.getData().bluetoothDeviceReadOnly = true;
                }
                else
                {
                    SenaNeoData.getData().bluetoothDeviceReadOnly = false;
                }

                cookieUserName = cookie;

                int end = 31;
                for (int i = 9; i < 31; i++)
                {
                    if (payload[i] == 0)
                    {
                        end = i;
                        break;
                    }
                }

                int payloadUserNameLength = (end == 31 ? end - 1 : end) - 9;
                try
                {
                    SenaNeoData.getData().bluetoothDevice.deviceName = new String(payload, 9, payloadUserNameLength, "UTF-8");
                }
                catch (Exception e)
                {
                    SenaNeoData.getData().bluetoothDevice.deviceName = new String(payload, 8, payloadUserNameLength);
                }

                if (responseDataType == 1002)
                {

                }
                else if (responseDataType == 1003)
                {
                    startThreadInputStreamCheck();
                    dataReceiveType = 8;
                    writeData(8);
                }
                else
                {
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_SWITCH_MODE_SPM_DASHBOARD, null);
                }
            }
            else
            {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_SMAI, null);
            }
        }
        else if (responseDataType == 1007 || responseDataType == 1008 || responseDataType == 1009)
        {
            // The cookie at bytes 6–7 and the 20 setting bytes are copied into
            // basicConfigurations, unpacked, and pushed into the first settings category if one
            // exists. 1007 finishes the settings read, 1008 continues the chain with 20, and 1009
            // refreshes the screen and, in install mode, also reports download success.
            if (payloadLength == SIZE_CONFIGURATION_BASIC_CONFIGURATION)
            {
                SenaNeoData data = SenaNeoData.getData();

                setCookieBasicConfiguration(payload, 6);

                System.arraycopy(payload, 6 + SIZE_CONFIGURAION_COOKIE, basicConfigurations, 0, SIZE_CONFIGURATION_BASIC_CONFIGURATION - SIZE_CONFIGURAION_COOKIE);

                setBasicConfigurationIndividualWithBasicConfigurations();

                if (data.deviceSettingCategories.size() > 0)
                {
                    data.deviceSettingCategories.get(0).setItemsFromValues();
                }

                if (responseDataType == 1007)
                {
                    data.doAfterReadDeviceSettingCategories();

                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                }
                else if (responseDataType == 1008)
                {
                    startThreadInputStreamCheck();
                    dataReceiveType = 20;
                    writeData(20);
                }
                else
                {
                    data.doAfterReadDeviceSettingCategories();

                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
                    if(data.getMode() == SenaNeoData.MODE_OTA_INSTALL){
                        SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DOWNLOAD_SUCCEEDED, null);
                    }

                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                }
            }
            else
            {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_SMAI, null);
            }
        }
        else if (responseDataType == 1010 || responseDataType == 1011 || responseDataType == 1012)
        {
            // Same 7-byte entry layout as the second list. Here the cookie is stored, and a new
            // array is built in full before a single assignment publishes it to the volatile
            // field.
            if (lastPart && (payloadLength - SIZE_CONFIGURAION_COOKIE) % 7 != 0)
            {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_SMAI, null);
            }
            else
            {
                if ((payloadLength - SIZE_CONFIGURAION_COOKIE) % 7 == 0)
                {
                    setCookieBluetoothIntercomPairedDevices(payload, 6);

                    int count = payloadLength / 7;
                    SenaNeoSMAIBluetoothIntercomPairedDevice[] pairedDevices = new SenaNeoSMAIBluetoothIntercomPairedDevice[count];

                    for (int i = 0; i < count; i++)
                    {
                        pairedDevices[i] = new SenaNeoSMAIBluetoothIntercomPairedDevice();
                        pairedDevices[i].initialize(payload, i * 7 + 8);
                    }
                    bluetoothIntercomPairedDevices = pairedDevices;
                }

                // Every variant refreshes names, which may start the 225 walk. 1012 also hides the
                // progress bar 4 s later and clears the confirm flag when a confirmed SPM sync is
                // running.
                if (responseDataType == 1010)
                {
                    readBluetoothIntercomPairedDevicesName();
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                }
                else if (responseDataType == 1011)
                {
                    readBluetoothIntercomPairedDevicesName();
                }
                else
                {
                    readBluetoothIntercomPairedDevicesName();
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);

                    if (SenaNeoData.getData().syncSPMRecordAndPairingListWithConfirm)
                    {
                        SenaNeoHandler.getSenaNeoHandler().postDelayed(new Runnable()
                        {
                            @Override
                            public void run()
                            {
                                SenaNeoData data = SenaNeoData.getData();
                                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                                data.syncSPMRecordAndPairingListWithConfirm = false;
                            }
                        }, 4000L);
                    }
                    else
                    {
                        SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                    }
                }
            }
        }
        else if (responseDataType == 1019 || responseDataType == 1020 || responseDataType == 1021)
        {
            // The cookie is followed by ten big-endian presets at bytes 8, 10, … 26. 1020
            // continues with 17, and the other two refresh the screen.
            if (lastPart && payloadLength != SIZE_CONFIGURATION_FMRADIO)
            {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_SMAI, null);
            }
            else
            {
                if (payloadLength == SIZE_CONFIGURATION_FMRADIO)
                {
                    cookieFMRadio = (payload[6] & 0xff) << 8 | (payload[7] & 0xff);

                    for (int i = 0, offset = 8; i < COUNT_FMRADIO_PRESETS; i++, offset += SIZE_CONFIGURATION_FMRAIO_PRESET)
                    {
                        fmRadioPresets[i] = (payload[offset] & 0xff) << 8 | (payload[offset + 1] & 0xff);
                    }
                }

                if (responseDataType == 1019)
                {
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
                }
                else if (responseDataType == 1020)
                {
                    for (int i = 0; i < fmRadioPresets.length; i++)
                    {
                    }

                    startThreadInputStreamCheck();
                    dataReceiveType = 17;
                    writeData(17);
                }
                else
                {
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                }
            }
        }
        else if (responseDataType == 1022 || responseDataType == 1023)
        {
            if (lastPart && payloadLength != SIZE_CONFIGURATION_MESH_STATION)
            {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_SMAI, null);
            }
            else
            {
                // The station list is reset even for a part of another length. Only an exact
                // 54-byte payload fills nine 6-byte addresses starting at byte 6.
                SenaNeoData data = SenaNeoData.getData();
                data.initializeMeshStationDevices();

                if (payloadLength == SIZE_CONFIGURATION_MESH_STATION)
                {
                    for (int i = 0; i < COUNT_MESH_STATION_ADDRESSES; i++)
                    {
                        data.meshStationDevices[i].initialize(payload, 6 + i * 6);
                    }
                }

                for (int i = 0; i < data.meshStationDevices.length; i++)
                {
                }

                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
                SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
            }
        }
        else if (responseDataType == 1016 || responseDataType == 1017 || responseDataType == 1018)
        {
            // Three 20-byte number slots follow the cookie, starting at byte 8.
            if (lastPart && payloadLength != SIZE_CONFIGURATION_SPEED_DIAL)
            {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_SMAI, null);
            }
            else
            {
                if (payloadLength == SIZE_CONFIGURATION_SPEED_DIAL)
                {
                    cookieSpeedDial = (payload[6] & 0xff) << 8 | (payload[7] & 0xff);

                    for (int i = 0, offset = 6 + SIZE_CONFIGURAION_COOKIE; i < COUNT_SPEED_DIALS; i++, offset += SIZE_CONFIGURATION_SPEED_DIAL_NUMBER)
                    {
                        // a number without terminator is read as empty
                        int end = offset;
                        for (int j = offset; j < SIZE_CONFIGURATION_SPEED_DIAL_NUMBER + offset; j++)
                        {
                            if (payload[j] == 0)
                            {
                                end = j;
                                break;
                            }
                        }

                        if (end == offset + SIZE_CONFIGURATION_SPEED_DIAL_NUMBER)
                        {
                            end--;
                        }

                        int payloadSpeedDialLength = end - offset;

                        String phoneNumber = "";

                        try
                        {
                            phoneNumber = new String(payload, offset, payloadSpeedDialLength, "UTF-8");
                        }
                        catch (Exception e)
                        {
                            phoneNumber = new String(payload, offset, payloadSpeedDialLength);
                        }

                        speedDials[i].phoneNumber = phoneNumber;
                    }
                }

                // 1016 only stores. 1017 sets latestProtocolBluetooth to 2, saving preferences
                // only when it changes, and then reads the settings categories, which ends the
                // chain. 1018 refreshes the screen.
                if (responseDataType == 1016)
                {

                }
                else if (responseDataType == 1017)
                {
                    SenaNeoData data = SenaNeoData.getData();

                    if (data.latestProtocolBluetooth != 2)
                    {
                        data.latestProtocolBluetooth = 2;
                        data.savePreferences();
                    }

                    data.readDeviceSettingCategories();
                }
                else
                {
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
                    SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                }
            }
        }
        else if (responseDataType == 311)
        {
            // Type byte at 6 and a name of up to 32 bytes starting at 7; a name with no zero
            // decodes 31 bytes. A pending music sharing cooldown is cleared by any well-formed
            // invitation.
            if (payloadLength == SIZE_NOTIFY_MESH_INTERCOM_MUSIC_SHARING_INVITATION)
            {
                int invitationType = payload[6] & 0xff;

                // a name without terminator runs to the end of the field
                int end = 6 + SIZE_NOTIFY_MESH_INTERCOM_MUSIC_SHARING_INVITATION;
                for (int i = 7; i < 6 + SIZE_NOTIFY_MESH_INTERCOM_MUSIC_SHARING_INVITATION; i++)
                {
                    if (payload[i] == 0)
                    {
                        end = i;
                        break;
                    }
                }

                // With no zero the end stays at 39, so 38 − 7 = 31 bytes are decoded.
                int nameLength = (end == 6 + SIZE_NOTIFY_MESH_INTERCOM_MUSIC_SHARING_INVITATION ? end - 1 : end) - 7;

                String name;
                try
                {
                    name = new String(payload, 7, nameLength, "UTF-8");
                }
                catch (Exception e)
                {
                    name = new String(payload, 7, nameLength);
                }

                if (invitationType == MESH_INTERCOM_MUSIC_SHARING_INVITATION_TYPE_INVITED)
                {
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_MESH_INTERCOM_MUSIC_SHARING_INVITATION, name);
                }
                else
                {
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_MESH_INTERCOM_MUSIC_SHARING_INVITATION_TIME_OUT, name);
                }

                if (SenaNeoData.getData().cooldownMusicSharing)
                {
                    SenaNeoData.getData().cooldownMusicSharing = false;
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);
                }
            }
            else
            {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DATA_RECEIVE_WRONG_FORMAT_SMAI, null);
            }
        }
        else if (responseDataType == 308 || responseDataType == 309)
        {
            // Address in bytes 6–11 and name starting at byte 12. A name with no zero decodes 31
            // bytes, and an empty name leaves the saved data untouched.
            SenaNeoBluetoothDevice device = new SenaNeoBluetoothDevice();
            device.setDeviceBDAddress(payload, 6);

            // a name without terminator runs to the end of the field
            int end = 6 + SIZE_NOTIFY_USER_NAME_WITH_BD_ADDRESS;
            for (int i = 12; i < 6 + SIZE_NOTIFY_USER_NAME_WITH_BD_ADDRESS; i++)
            {
                if (payload[i] == 0)
                {
                    end = i;
                    break;
                }
            }

            int nameLength = (end == 6 + SIZE_NOTIFY_USER_NAME_WITH_BD_ADDRESS ? end - 1 : end) - 12;

            String name;
            try
            {
                name = new String(payload, 12, nameLength, "UTF-8");
            }
            catch (Exception e)
            {
                name = new String(payload, 12, nameLength);
            }

            // Non-empty names go to the database. For 308 the name also updates
            // bluetoothDevicesSaved and the edit list, adding a row if none is equal, and the
            // watchdog then waits for 235, which is not sent here.
            if (name.length() > 0)
            {
                device.deviceName = name;
                SenaNeoData.getData().dbHelper.updateName(device);

                if (responseDataType != 309)
                {
                    for (int i = 0; i < bluetoothDevicesSaved.size(); i++)
                    {
                        if (bluetoothDevicesSaved.get(i).equalsWithBDAddress(device.deviceBDAddress))
                        {
                            bluetoothDevicesSaved.get(i).deviceName = device.deviceName;
                            break;
                        }
                    }

                    SenaNeoSMAIBluetoothIntercomPairedDeviceEdit deviceEdit = new SenaNeoSMAIBluetoothIntercomPairedDeviceEdit();
                    deviceEdit.deviceBDAddress = device.deviceBDAddress;
                    deviceEdit.deviceName = device.deviceName;

                    boolean found = false;
                    for (int i = 0; i < pairedDeviceEdits.size(); i++)
                    {
                        if (pairedDeviceEdits.get(i).equals(deviceEdit))
                        {
                            pairedDeviceEdits.get(i).copyWith(deviceEdit);
                            found = true;
                            break;
                        }
                    }

                    if (!found)
                    {
                        pairedDeviceEdits.add(deviceEdit);
                    }

                    startThreadInputStreamCheck();
                    dataReceiveType = 235;
                }
                else
                {
                    // For 309 the device moves to the end of bluetoothDevicesSaved, replacing any
                    // entry with the same address.
                    int indexBluetoothDevicesSaved = getIndexBluetoothDevicesSaved(device.deviceBDAddress);
                    if (indexBluetoothDevicesSaved > -1)
                    {
                        bluetoothDevicesSaved.remove(indexBluetoothDevicesSaved);
                    }
                    bluetoothDevicesSaved.add(device);
                }
            }

            // A 309 reply continues whichever name walk is active: 226 for the second intercom
            // list, 225 otherwise. A false send ends the walk. After a 1014-caused walk the chain
            // resumes at 112, and after a 225 walk the SPM records are rebuilt.
            if (responseDataType == 309)
            {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);

                if (SenaNeoSMAICommand.currentControlCommandIDGetUserNameWithBDAddress == 226)
                {
                    if (!writeData(226))
                    {
                        if (SenaNeoSMAICommand.causeControlCommandIDGetUserNameWithBDAddressForBluetoothIntercom2 == 1014)
                        {
                            dataReceiveType = 112;
                            writeData(112);
                        }
                        else
                        {
                            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_HIDE_PROGRESS_BAR, null);
                        }
                    }
                }
                else if (!writeData(225))
                {
                    updateSPMRecordsWithPairingListIntercomDevices();
                }
            }
        }
    }

    /**
     * Starts only when no download thread is recorded. The thread clears the field itself when it
     * ends.
     */
    public void startThreadDownload()
    {
        if (threadDownload == null)
        {
            threadDownload = new ThreadDownload();
            threadDownload.start();
        }
    }

    /**
     * Downloads the first image URL into firmwareData and reports cancelled, failed or succeeded
     * through the handler.
     */
    private class ThreadDownload extends Thread
    {
        private HttpURLConnection m_httpUrlConnection = null;
        private InputStream m_inputStream = null;
        ByteArrayOutputStream m_outputStream = null;
        BufferedInputStream m_bufferedInputStream = null;

        boolean cancelled = false;
        boolean failed = false;

        /**
         * Runs on the caller's thread before start(): it resets the progress counters, creates or
         * clears otaBluetoothDevice and posts an initial progress update.
         */
        public ThreadDownload()
        {
            SenaNeoSMAIData smaiData = SenaNeoSMAIData.this;
            otaProgressDownloadedSize = 0;
            otaProgress = 0;
            otaDownloadedProgress = 0;
            otaSucceeded = false;
            otaFileOffsetSent = 0;

            if (smaiData.otaBluetoothDevice == null)
            {
                smaiData.otaBluetoothDevice = new SenaNeoBluetoothDevice();
            }

            smaiData.otaBluetoothDevice.initialize();

            SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DOWNLOAD_PROGRESS, null);
        }

        @Override
        public void run()
        {
            byte[] buffer = new byte[1024];

            try
            {
                SenaNeoData data = SenaNeoData.getData();
                // Always fetches the first entry of otaUrlList. For product type 1, the apply
                // reply removes that entry, so the next download takes the following URL.
                URL url = new URL(data.otaUrlList.get(0));
                m_httpUrlConnection = (HttpURLConnection) url.openConnection();
                m_httpUrlConnection.setRequestMethod("GET");
                // 5-second connect and read timeouts: a longer stall throws and marks the download
                // failed. HttpURLConnection.getInputStream also throws for HTTP error statuses,
                // which ends in the same failed path.
                m_httpUrlConnection.setConnectTimeout(5000);
                m_httpUrlConnection.setReadTimeout(5000);
                m_httpUrlConnection.setUseCaches(false);
                m_httpUrlConnection.setDoInput(true);
                m_httpUrlConnection.setRequestProperty("Connection", "Keep-Alive");
                // identity asks the server not to compress the body, so the bytes counted match
                // the stored file.
                m_httpUrlConnection.setRequestProperty("Accept-Encoding", "identity");

                m_httpUrlConnection.connect();

                m_inputStream = m_httpUrlConnection.getInputStream();
                m_bufferedInputStream = new BufferedInputStream(m_inputStream);
                m_outputStream = new ByteArrayOutputStream();

                int bytesRead = 0;
                while (!cancelled)
                {
                    // Reads 1 KB at a time, adding to the downloaded size and posting a progress
                    // update for each chunk. The 1 ms sleep gives cancel's interrupt a point to
                    // land between reads.
                    bytesRead = m_bufferedInputStream.read(buffer, 0, 1024);
                    if (bytesRead == -1)
                    {
                        break;
                    }
                    otaProgressDownloadedSize += bytesRead;
                    SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DOWNLOAD_PROGRESS, null);
                    m_outputStream.write(buffer, 0, bytesRead);
                    sleep(1);
                }
                // Also reached after a cancel breaks the loop, so firmwareData may then hold a
                // partial image. The cancelled check below reports that case as cancelled.
                firmwareData = m_outputStream.toByteArray();
            }
            catch (Exception e)
            {
                Log.e("zo", e.toString());
                failed = true;
            }

            closeConnection();

            // Cancel wins over failure: cancel() closes the stream, which usually makes read throw
            // and sets failed as well.
            if (cancelled)
            {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DOWNLOAD_CANCELLED, null);
            }
            else if (failed)
            {
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DOWNLOAD_FAILED, null);
            }
            else
            {
                // On success it records which device the image is for and sets progress to 1. Type
                // 1 reports the size from otaSizeList as downloaded and signals success, while
                // type 2 hands the bytes to analysis instead. Other types send neither signal.
                SenaNeoData.getData().otaConnectedDeviceBDAddress = SenaNeoData.getData().bluetoothDevice.deviceBDAddress;

                SenaNeoData.getData().smaiData.otaProgress = 1;
                SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_UPDATE_FRAGMENT, null);

                switch (SenaNeoData.getData().getTypeURLSizeOTAForIndexSenaProduct().type)
                {
                    case 1:
                        otaProgressDownloadedSize = SenaNeoData.getData().otaSizeList.get(0);
                        SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DOWNLOAD_SUCCEEDED, null);
                        break;
                    case 2:
                        SenaNeoHandler.getSenaNeoHandler().triggerHandler(SenaNeoHandler.HANDLER_DOWNLOAD_ANALYSIS, null);
                        break;
                }
            }

            // Clears the field only when it still holds this thread.
            if(equals(threadDownload))
            {
                threadDownload = null;
            }
        }

        /**
         * Can run twice, from cancel() and from run(). Each resource is nulled after closing, so
         * the second call finds nothing to close, and close errors are ignored.
         */
        public void closeConnection()
        {
            try
            {
                if (m_bufferedInputStream != null)
                {
                    m_bufferedInputStream.close();
                    m_bufferedInputStream = null;
                    m_inputStream = null;
                }

                m_outputStream = null;
            }
            catch (Exception e)
            {

            }

            try
            {
                if (m_httpUrlConnection != null)
                {
                    m_httpUrlConnection.disconnect();
                    m_httpUrlConnection = null;
                }
            }
            catch (Exception e)
            {

            }
        }

        /**
         * Sets the flag before closing, so the read error that follows is reported as a cancel.
         */
        public void cancel()
        {
            cancelled = true;
            closeConnection();

            interrupt();
        }
    }

    /**
     * Interrupts any running sender and starts a new one for the window just requested.
     */
    public void startThreadOTAData()
    {
        if (threadOTAData != null && threadOTAData.isAlive())
        {
            threadOTAData.interrupt();
        }

        threadOTAData = new ThreadOTAData();
        threadOTAData.start();
    }

    /**
     * Sends one window: up to otaWindowSize frames of command 232, starting at otaFileOffset. The
     * loop also stops when otaFileOffsetSent reaches the image length or getCommand returns null.
     * In this class otaFileOffsetSent is set only to the start offset, so advancing it is left to
     * the frame builder.
     */
    public class ThreadOTAData extends Thread
    {
        public static final int OTA_SLEEP_TIME = 1;

        @Override
        public void run()
        {
            otaWindowSizeSent = 0;
            // Starting from the offset the device asked for makes each window resume where the
            // device left off.
            otaFileOffsetSent = otaFileOffset;

            switch (SenaNeoData.getData().getTypeURLSizeOTAForIndexSenaProduct().type)
            {
                case 1:
                    // Example: a window size of 8 sends at most 8 frames, or fewer if the image
                    // ends first.
                    while (otaWindowSizeSent < otaWindowSize && otaFileOffsetSent < firmwareData.length)
                    {
                        byte[] data = SenaNeoSMAICommand.getCommand(232);
                        if (data == null)
                        {
                            break;
                        }

                        writeData(data);
                        otaWindowSizeSent++;
                    }
                    break;
                case 2:
                    while (otaWindowSizeSent < otaWindowSize && otaFileOffsetSent < fwData.blocks.get(0).length)
                    {
                        byte[] data = SenaNeoSMAICommand.getCommand(232);
                        if (data == null)
                        {
                            break;
                        }

                        writeData(data);
                        otaWindowSizeSent++;
                    }
                    break;
            }

            // Clears the field only when it still holds this sender.
            if(equals(threadOTAData))
            {
                threadOTAData = null;
            }
        }

        public void cancel()
        {
            interrupt();
        }
    }

    /**
     * Owns the classic Bluetooth socket. A blocking read loop feeds parseData, while write() is
     * called from whichever thread sends a command.
     */
    public class ThreadConnect extends Thread
    {
        private BluetoothSocket m_socket;
        private OutputStream m_output_stream;
        private InputStream m_input_stream;

        public static final int BLUETOOTH_COMMAND_TIMEOUT = 10000; // milliseconds
        public static final int BLUETOOTH_COMMAND_TIMEOUT_PRODUCT_KEY = 1000; // milliseconds
        public static final int BLUETOOTH_COMMAND_TIMEOUT_SCAN = 35000; // milliseconds

        public static final int BLUETOOTH_COMMAND_RESULT_NONE = -1;
        public static final int BLUETOOTH_COMMAND_RESULT_OK = 0;
        public static final int BLUETOOTH_COMMAND_RESULT_ERROR = 1;

        public int m_status;
        public int m_result;

        /**
         * If either stream can't be obtained it stays null. run() then fails on its first read and
         * goes through the disconnect path.
         */
        public ThreadConnect(BluetoothSocket socket)
        {
            m_socket = socket;

            InputStream tmpIn = null;
            OutputStream tmpOut = null;

            try
            {
                tmpIn = m_socket.getInputStream();
                tmpOut = m_socket.getOutputStream();
            }
            catch (IOException e)
            {
            }

            m_input_stream = tmpIn;
            m_output_stream = tmpOut;
        }

        @Override
        public void run()
        {
            Log.i("zo", "ThreadConnect run: write(BLUETOOTH_CONNECTED_GET_INFO)");
            int readBufSize;
            byte[] readBuf = new byte[1024];

            try
            {
                // Waits a second after connecting before the first request.
                sleep(1000);
            }
            catch (Exception e)
            {
            }
            // A 1-second watchdog guards command 1, and connectRetry drives its retries.
            startThreadInputStreamCheck(1000);

            dataReceiveType = 1;
            writeData(1);

            while (true)
            {
                try
                {
                    // Blocks until bytes arrive. parseData copies each packet out before readData
                    // runs, so readBuf can be reused by the next read.
                    readBufSize = m_input_stream.read(readBuf);
                    if (readBufSize < 1)
                    {
                        continue;
                    }

                    Log.i("zo", "<<<<<< ThreadConnect Read Buffer][" + m_status + "]" + readBufSize);

                    parseData(readBuf, readBufSize);
                }
                catch (Exception e)
                {
                    // Any read error, including the one cancel() causes by closing the socket,
                    // ends up here. The streams and socket are closed, threadConnect is cleared,
                    // auto-connect status 8 and Bluetooth status 0 are reported, and the thread
                    // ends.
                    try
                    {
                        if (m_input_stream != null)
                        {
                            m_input_stream.close();
                            m_input_stream = null;
                        }
                        if (m_output_stream != null)
                        {
                            m_output_stream.close();
                            m_output_stream = null;
                        }
                        if (m_socket != null)
                        {
                            m_socket.close();
                            m_socket = null;
                        }

                        threadConnect = null;

                        SenaNeoData.getData().setBluetoothAutoConnectStatus(8, false);
                        SenaNeoData.getData().setBluetoothStatus(0, true);
                    }
                    catch (Exception ee)
                    {
                    }

                    return;
                }
            }

        }

        /**
         * Throws when the stream is null, after cancel or a failed constructor; writeData turns
         * that into false.
         */
        public void write(byte[] data) throws Exception
        {
            int length = data.length;
            m_output_stream.write(data, 0, length);
            m_output_stream.flush();
        }

        /**
         * Nulls the fields before closing, so run() finds nothing left to close. Closing the
         * socket unblocks the pending read.
         */
        public void cancel()
        {
            try
            {
                BluetoothSocket tmpSocket = m_socket;
                InputStream tmpIn = m_input_stream;
                OutputStream tmpOut = m_output_stream;

                m_socket = null;
                m_input_stream = null;
                m_output_stream = null;

                if (tmpIn != null) tmpIn.close();
                if (tmpOut != null) tmpOut.close();
                if (tmpSocket != null) tmpSocket.close();
            }
            catch (IOException e)
            {
            }
        }
    }

    /**
     * Replaces the field without stopping any earlier connection thread.
     */
    public void startThreadConnect(BluetoothSocket socket)
    {
        threadConnect = new ThreadConnect(socket);

        threadConnect.start();
    }

    /**
     * Returns true if either the socket thread or the normal watchdog was running. The OTA threads
     * are left alone.
     */
    public boolean stopBluetooth()
    {
        boolean stopped = false;

        if (threadConnect != null)
        {
            threadConnect.cancel();
            threadConnect = null;
            stopped = true;
        }

        if (threadInputStreamCheck != null)
        {
            threadInputStreamCheck.cancel();
            threadInputStreamCheck = null;
            stopped = true;
        }

        return stopped;
    }

    /**
     * Cancels the download and the sender. The OTA watchdog and the connect ticker are not stopped
     * here.
     */
    public boolean stopOTA()
    {
        boolean stopped = false;

        if (threadDownload != null)
        {
            threadDownload.cancel();
            threadDownload = null;
            stopped = true;
        }

        if (threadOTAData != null)
        {
            threadOTAData.cancel();
            threadOTAData = null;
            stopped = true;
        }

        return stopped;
    }

    /**
     * Releases and drops the lock, so the next turnOnWakeLock acquires a fresh one.
     */
    public void turnOffWakeLock()
    {
        if (wakeLock != null)
        {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Acquires a partial wake lock (level 1, PowerManager.PARTIAL_WAKE_LOCK) with no timeout,
     * keeping the CPU running until turnOffWakeLock. A second call while it is held does nothing,
     * so on and off calls don't nest.
     */
    public void turnOnWakeLock()
    {
        SenaNeoData data = SenaNeoData.getData();

        if (powerManager == null)
        {
            powerManager = (PowerManager) data.getContext().getSystemService("power");
        }

        if (wakeLock == null)
        {
            wakeLock = powerManager.newWakeLock(1, "SenaNeoSMAIData:");
            wakeLock.acquire();
        }
    }

    /**
     * Linear search comparing addresses; the first match wins, and -1 means not found.
     */
    public int getIndexBluetoothDevicesSaved(String bdAddress)
    {
        for (int i = 0; i < bluetoothDevicesSaved.size(); i++)
        {
            if (bluetoothDevicesSaved.get(i).equalsWithBDAddress(bdAddress))
            {
                return i;
            }
        }
        return -1;
    }

    /**
     * An out-of-range index, including -1 from a failed lookup, returns null. A saved entry
     * without a name falls back to its formatted address.
     */
    public String getNameBluetoothDevicesSaved(int index)
    {
        if(index > -1 && index < bluetoothDevicesSaved.size())
        {
            String name = bluetoothDevicesSaved.get(index).deviceName;
            if(name == null || name.length() < 1)
            {
                return bluetoothDevicesSaved.get(index).getUserFriendlyBDAddressFromByteArray();
            }
            else
            {
                return name;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * Same as above, but an unnamed entry returns defaultName, which may itself be null.
     */
    public String getNameBluetoothDevicesSaved(int index, String defaultName)
    {
        if(index > -1 && index < bluetoothDevicesSaved.size())
        {
            String name = bluetoothDevicesSaved.get(index).deviceName;
            if(name == null || name.length() < 1)
            {
                return defaultName;
            }
            else
            {
                return name;
            }
        }
        else
        {
            return null;
        }
    }

    /**
     * An unknown address or an empty name falls back to the formatted form of bdAddress itself.
     */
    public String getNameBluetoothDevicesSavedWithBDAddress(String bdAddress)
    {
        String name;
        name = getNameBluetoothDevicesSaved(getIndexBluetoothDevicesSaved(bdAddress));
        if(name == null || name.length() < 1)
        {
            name = SenaNeoBluetoothDevice.getUserFriendlyBDAddressFromByteArray(bdAddress);
        }
        return name;
    }

    /**
     * Falls back to defaultName both when the address is unknown and when the saved name is empty.
     * With a null default the result can be null, which callers read as no name.
     */
    public String getNameBluetoothDevicesSavedWithBDAddress(String bdAddress, String defaultName)
    {
        String name;
        name = getNameBluetoothDevicesSaved(getIndexBluetoothDevicesSaved(bdAddress), defaultName);
        if(name == null || name.length() < 1)
        {
            name = defaultName;
        }
        return name;
    }

    /**
     * Rebuilds the SPM record of the connected device from the live paired slots and makes it the
     * first record. The records are saved at the end, and the non-empty slots are written to the
     * database on a background thread with their slot index.
     */
    public void updateSPMRecordsWithPairingListIntercomDevices()
    {
        SenaNeoData data = SenaNeoData.getData();
        int index = 0;

        /**
         * remove current connected spm record in list
         */
        index = data.getSPMRecordIndexForBluetoothDevice();
        if (index > -1 && index < data.spmRecords.size())
        {
            data.spmRecords.remove(index);
        }

        /**
         * make a new spm record using current connected bluetooth device
         * set it as the first item in list and set the index is 0
         */
        SenaNeoSPMRecord record = new SenaNeoSPMRecord();
        SenaNeoSPMDevice device;

        data.setSPMDeviceFromBluetoothDevice(record);

        for(int i = 0; i < bluetoothIntercomPairedDevices.length; i++)
        {
            /**
             * add a new pairing list intercom device if it is not empty
             */
            device = new SenaNeoSPMDevice();
            if(!bluetoothIntercomPairedDevices[i].isEmpty())
            {
                setSPMDeviceFromPairingListIntercomDeviceAt(device, i);
            }
            // Empty slots still add a blank device, so pairingList positions match slot indexes.
            record.pairingList.add(device);
        }

        data.spmRecords.add(0, record);
        data.spmRecordIndex = 0;

        // The database writes run off the caller's thread, and saveSPMRecords below doesn't wait
        // for them.
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                SenaNeoData data = SenaNeoData.getData();
                for(int i = 0; i < bluetoothIntercomPairedDevices.length; i++)
                {
                    if(bluetoothIntercomPairedDevices[i].isEmpty())
                    {

                    }
                    else
                    {
                        data.dbHelper.insertData(bluetoothIntercomPairedDevices[i], i);
                    }
                }
            }
        }).start();

        data.saveSPMRecords();
    }

    /**
     * The name is null when bluetoothDevicesSaved holds no non-empty name for the address.
     */
    public void setSPMDeviceFromPairingListIntercomDeviceAt(SenaNeoSPMDevice device, int index)
    {
        SenaNeoData.getData();
        SenaNeoSMAIBluetoothIntercomPairedDevice bluetoothIntercomPairedDevice = bluetoothIntercomPairedDevices[index];
        String name = getNameBluetoothDevicesSavedWithBDAddress(bluetoothIntercomPairedDevices[index].deviceBDAddress, null);

        device.setDeviceBDAddress(bluetoothIntercomPairedDevice.deviceBDAddress);
        device.deviceName = name;
    }

    public void syncSPMRecordsAndPairingList()
    {
        syncSPMRecordsAndPairingList(false);
    }

    /**
     * With no SPM record for the connected device, or one whose device is unchanged, the slots are
     * cleared and the list is read from the device with command 11. With a changed record, its
     * pairing list is written into the slots and sent with command 12, under a progress bar and
     * watchdog. The confirm flag is stored first because later replies read it.
     */
    public void syncSPMRecordsAndPairingList(boolean showUpdatingProgressWithConfirm)
    {
        SenaNeoData data = SenaNeoData.getData();

        data.syncSPMRecordAndPairingListWithConfirm = showUpdatingProgressWithConfirm;

        if(data.spmRecords.size() == 0)
        {
            // Records are loaded only when the in-memory list is empty.
            data.readSPMRecords();
        }

        int index = data.getSPMRecordIndexForBluetoothDevice();

        if (index == -1)
        {
            for(int i = 0; i < bluetoothIntercomPairedDevices.length; i++)
            {
                bluetoothIntercomPairedDevices[i].initialize();
            }

            dataReceiveType = 11;
            writeData(11);
            return;
        }

        SenaNeoSPMRecord connectedRecord = data.spmRecords.get(index);

        if (!connectedRecord.spmDevice.changed)
        {
            for (int i = 0; i < bluetoothIntercomPairedDevices.length; i++)
            {
                bluetoothIntercomPairedDevices[i].initialize();
            }

            dataReceiveType = 11;
            writeData(11);

            return;
        }

        if(updatePairingListIntercomDevicesWithSPMRecords())
        {
            SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(SenaNeoProgressHandler.HANDLER_SHOW_PROGRESS_BAR, null);
            startThreadInputStreamCheck();
            dataReceiveType = 12;
            writeData(12);
        }
    }

    /**
     * Clears all slots, then copies addresses from the record's pairing list up to the slot count.
     * Extra entries are ignored, and missing ones leave slots empty. The record's names overwrite
     * those of every saved device with a matching address. Returns false, touching nothing, when
     * the connected device has no record.
     */
    public boolean updatePairingListIntercomDevicesWithSPMRecords()
    {
        SenaNeoData data = SenaNeoData.getData();
        int index = 0;

        index = data.getSPMRecordIndexForBluetoothDevice();

        SenaNeoSPMRecord connectedRecord = null;

        if(index > -1 && index < data.spmRecords.size())
        {
            connectedRecord = data.spmRecords.get(index);
        }

        if(connectedRecord == null)
        {
            return false;
        }

        for(int i = 0; i < bluetoothIntercomPairedDevices.length; i++)
        {
            bluetoothIntercomPairedDevices[i].initialize();
        }

        SenaNeoSPMDevice device;
        for(int i = 0; i < connectedRecord.pairingList.size(); i++)
        {
            if(i < bluetoothIntercomPairedDevices.length)
            {
                device = connectedRecord.pairingList.get(i);

                bluetoothIntercomPairedDevices[i].setDeviceBDAddress(device.deviceBDAddress);

                for(int j = 0; j < bluetoothDevicesSaved.size(); j++)
                {
                    if(bluetoothDevicesSaved.get(j).equalsWithBDAddress(device.deviceBDAddress))
                    {
                        bluetoothDevicesSaved.get(j).deviceName = device.deviceName;
                    }
                }
            }
        }

        return true;
    }

    /**
     * Runs only when edit rows already exist, walking the slots from last to first. Each non-empty
     * slot is inserted at the front, so the rows end up in slot order ahead of older rows; slots 0
     * and 2 with rows [X] give [slot 0, slot 2, X]. An equal older row is removed first, so each
     * device appears once. Returns true if any row was added.
     */
    public boolean addPairedDevicesToPairedDevicesEdit()
    {
        SenaNeoData.getData();

        SenaNeoSMAIBluetoothIntercomPairedDevice device;
        SenaNeoSMAIBluetoothIntercomPairedDeviceEdit deviceEdit;
        boolean ret = false;

        if(pairedDeviceEdits.size() > 0)
        {
            for(int i = bluetoothIntercomPairedDevices.length - 1; i >= 0; i--)
            {
                device = bluetoothIntercomPairedDevices[i];
                if (device.isEmpty())
                {
                    continue;
                }

                deviceEdit = new SenaNeoSMAIBluetoothIntercomPairedDeviceEdit();
                deviceEdit.deviceBDAddress = device.deviceBDAddress;
                deviceEdit.deviceName = getNameBluetoothDevicesSavedWithBDAddress(device.deviceBDAddress, null);
                if(deviceEdit.deviceName == null || deviceEdit.deviceName.length() < 1)
                {
                    // Without a saved name the row uses getLast4DigitsFromBDAddress of the
                    // address.
                    deviceEdit.deviceName = SenaNeoBluetoothDevice.getLast4DigitsFromBDAddress(deviceEdit.deviceBDAddress);
                }
                deviceEdit.universalIntercom = device.universalIntercom;
                // Both indexes start at the slot position, so an untouched row maps to its
                // original slot.
                deviceEdit.indexPairedDevices = i;
                deviceEdit.indexPairedDevicesNew = i;

                for(int j = 0; j < pairedDeviceEdits.size(); j++)
                {
                    if(pairedDeviceEdits.get(j).equals(deviceEdit))
                    {
                        pairedDeviceEdits.remove(j);
                        break;
                    }
                }

                pairedDeviceEdits.add(0, deviceEdit);
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Splits one read into packets. A frame starts with a 3-byte header: 0xFF, the command version
     * and a flag. Each payload is a length byte L, two id bytes and L data bytes, and readData
     * receives the header followed by one payload. Example: FF 01 00 02 10 01 05 06 gives one
     * 8-byte packet, after which the offset reaches the buffer end.
     */
    public void parseData(byte[] data, int size)
    {
        // While the reply to command 1 is awaited, the buffer's version byte is adopted before any
        // header check, so the first reply sets the version for the session.
        if (dataReceiveType + 1000 == 1001 && data[1] != SenaNeoSMAICommand.commandVersion)
        {
            SenaNeoSMAICommand.commandVersion = data[1];
        }

        int offset = 0;
        byte headerFlag = 0;
        int headerOffset = 0;

        // Stops when fewer than three bytes remain. A payload that runs past the end throws inside
        // the copy, and the catch ends the parse.
        while (offset < size - 2)
        {
            try
            {
                if (headerFlag == 0)
                {
                    // A header that doesn't start with 0xFF (-1 as a Java byte) followed by the
                    // current version drops the rest of the buffer.
                    if (data[offset] != -1 || data[offset + 1] != SenaNeoSMAICommand.commandVersion)
                    {
                        return;
                    }

                    int payloadOffset = offset + 3;
                    // Once the flag is non-zero, later iterations skip the header test and read
                    // payloads back to back until the buffer ends.
                    headerFlag = data[offset + 2];

                    // a non-zero flag keeps the previous header for the following payloads
                    if (headerFlag == 0)
                    {
                        headerOffset = offset;
                    }

                    offset = payloadOffset;
                }

                // The added 3 covers the length byte and the two id bytes.
                int length = (data[offset] & 0xff) + 3;
                byte[] packet = new byte[length + 3];
                // Each packet gets its own copy of the header, so readData can use fixed offsets.
                System.arraycopy(data, headerOffset, packet, 0, 3);
                System.arraycopy(data, offset, packet, 3, length);

                readData(packet);

                // Moves to the next payload, or to the next header when the flag was 0.
                offset += length;
            }
            catch (Exception e)
            {
                break;
            }
        }
    }
}
