package com.cyteno.neo.data;

import java.util.ArrayList;

/**
 * Holds remote-control status numbers, the data values each status can carry, per-model status
 * code lists and the live values for one connection. The timer classes are inner (not static)
 * classes, so each one can clear its own field on this instance.
 */
public class SenaNeoATData {

	/**
	 * One-shot 10-second timer; when it runs out, it fires handler event 1004. cancel() interrupts
	 * the sleep, so no event is sent and the field is simply cleared.
	 */
	private class ThreadMusicSharingMeshStarted extends Thread
	{
		/**
		 * Milliseconds, as Thread.sleep expects, so 10000 is 10 seconds.
		 */
		private final int time_out = 10000;
		private boolean cancelled = false;
		
		public void run()
		{
			cancelled = false;
			try
			{
				// An interrupt from cancel() throws out of here. That skips the trigger below and
				// lands in the empty catch.
				sleep(time_out);
				SenaNeoHandler senaNeoHandler = SenaNeoHandler.getSenaNeoHandler();
				// Reached only if the full sleep completed without an interrupt.
				senaNeoHandler.triggerHandler(1004, null);
			}
			
			catch(Exception e){}
			// Thread does not override equals, so this is an identity check. A newer timer stored
			// in the field after this one started is not wiped out by this older thread finishing.
			if(equals(threadMusicSharingMeshStarted))
				threadMusicSharingMeshStarted = null;
		}
		
		/**
		 * Works only through interrupt(): waking the sleep is what keeps run() from firing the
		 * event. The flag set here is never read by run().
		 */
		public void cancel()
		{
			cancelled = true;
			this.interrupt();
		}
	}

	/**
	 * Timer with no action of its own. The outer field stays non-null for up to 10 seconds after
	 * the thread starts, or until cancel(), so checking the field for null tells whether that
	 * window is still open.
	 */
	private class ThreadMusicSharingMeshCheck extends Thread
	{
		private final int time_out = 10000;
		private boolean cancelled = false;
		
		public void run()
		{
			cancelled = false;
			try
			{
				sleep(time_out);
			}
			
			catch(Exception e){}
			// Same identity check as the other timers, so only the thread currently held in the
			// field clears it.
			if(equals(threadMusicSharingMeshCheck))
				threadMusicSharingMeshCheck = null;
		}
		
		public void cancel()
		{
			cancelled = true;
			this.interrupt();
		}
	}

	/**
	 * Same window-marker pattern as the music sharing check, but 35000 ms (35 seconds) long.
	 */
	private class ThreadMeshGroupingCheck extends Thread
	{
		private final int time_out = 35000;
		private boolean cancelled = false;
		
		public void run()
		{
			cancelled = false;
			try
			{
				sleep(time_out);
			}
			
			catch(Exception e){}
			// Clears the field only if this thread is still the one stored there.
			if(equals(threadMeshGroupingCheck))
				threadMeshGroupingCheck = null;
		}
		
		public void cancel()
		{
			cancelled = true;
			this.interrupt();
		}
	}
	
	// Remote control status
	public static final int REMOTE_CONTROL_STATUS_NUMBER_CONNECTED_TYPE									= 1;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_HFP_CALL_STATE									= 2;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_AGIP_STATE										= 3;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_FMRADIO_STATE									= 4;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_VOLUME											= 5;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_CONNECTED_DEVICE								= 6;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_SINK_STATE										= 7;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_CIP_STATE										= 8;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_CURRENT_FMRADIO_FREQUENCY						= 9;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_FMRADIO_SHARING_STATE							= 10;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_AMBIENT_MODE									= 11;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_VOICE_RECOGNITION_MODE							= 12;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_VOICE_RECOGNITION_WHATCANISAY_MODE			= 13;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_GROUP_INTERCOM_STATE							= 14;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_VOLUME_MAX										= 16;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_VOLUME_MIN										= 17;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_DSP_PROCESS									= 18;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_AVRCP_STATUS									= 19;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_MUSIC_SHARING_DEVICE							= 20;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_PAIRING_STATE									= 21;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_MIC_MUTE_STATE									= 22;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_MULTITASKING_STATE								= 23;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_A2DP_STATE										= 24;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_AUX_STREAMING_STATE							= 22;

	/**
	 * Mesh intercom status numbers form a separate block, 32 to 41, apart from the 1 to 24 block
	 * above.
	 */
	public static final int REMOTE_CONTROL_STATUS_NUMBER_MESH_INTERCOM_STATE							= 32;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_MESH_INTERCOM_MODE								= 33;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_MESH_INTERCOM_MIC								= 34;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_MESH_INTERCOM_CREATE_IND						= 35;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_MESH_INTERCOM_JOIN_REQ							= 36;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_MESH_INTERCOM_NEXT_MODE						= 37;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_MESH_INTERCOM_MUSIC_SHARING_IND				= 38;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_MESH_INTERCOM_PUBLIC_CHANNEL					= 39;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_MESH_INTERCOM_20_MESH_GROUPING					= 40;
	public static final int REMOTE_CONTROL_STATUS_NUMBER_INVITATION_OF_MESH_REACH_OUT					= 41;

	public static final int REMOTE_CONTROL_STATUS_NUMBER_LED_LIGHTS_STATE								= 48;

	/**
	 * 255 lies outside every other status block (1–24, 32–41, 48).
	 */
	public static final int REMOTE_CONTROL_STATUS_NUMBER_COMMAND_ERROR									= 255;

	// Remote control data for the mesh intercom mic
	public static final int REMOTE_CONTROL_DATA_MESH_INTERCOM_MIC_OFF									= 1;
	public static final int REMOTE_CONTROL_DATA_MESH_INTERCOM_MIC_ON									= 2;
	
	// Remote control data for the hfp call state
	public static final int REMOTE_CONTROL_DATA_HFP_CALL_STATE_IDLE										= 1;
	public static final int REMOTE_CONTROL_DATA_HFP_CALL_STATE_INCOMING									= 2;
	public static final int REMOTE_CONTROL_DATA_HFP_CALL_STATE_INCOMING_HELD							= 3;
	public static final int REMOTE_CONTROL_DATA_HFP_CALL_STATE_OUTGOING									= 4;
	public static final int REMOTE_CONTROL_DATA_HFP_CALL_STATE_ACTIVE									= 5;
	public static final int REMOTE_CONTROL_DATA_HFP_CALL_STATE_TWC_INCOMING								= 6;
	public static final int REMOTE_CONTROL_DATA_HFP_CALL_STATE_TWC_OUTGOING								= 7;
	public static final int REMOTE_CONTROL_DATA_HFP_CALL_STATE_HELD_ACTIVE								= 8;
	public static final int REMOTE_CONTROL_DATA_HFP_CALL_STATE_HELD_REMAINING							= 9;
	public static final int REMOTE_CONTROL_DATA_HFP_CALL_STATE_MULTIPARTY								= 10;
	
	// Remote control data for the sink state
	public static final int REMOTE_CONTROL_DATA_SINK_STATE_DEVICE_LIMBO									= 1;
	public static final int REMOTE_CONTROL_DATA_SINK_STATE_DEVICE_CONNECTABLE							= 2;
	public static final int REMOTE_CONTROL_DATA_SINK_STATE_DEVICE_CONN_DISCOVERABLE						= 3;
	public static final int REMOTE_CONTROL_DATA_SINK_STATE_DEVICE_CONNECTED								= 4;
	public static final int REMOTE_CONTROL_DATA_SINK_STATE_DEVICE_OUTGOING_CALL_ESTABLISH				= 5;
	public static final int REMOTE_CONTROL_DATA_SINK_STATE_DEVICE_INCOMING_CALL_ESTABLISH				= 6;
	public static final int REMOTE_CONTROL_DATA_SINK_STATE_DEVICE_ACTIVE_CALL_SCO						= 7;
	public static final int REMOTE_CONTROL_DATA_SINK_STATE_DEVICE_TEST_MODE								= 8;
	public static final int REMOTE_CONTROL_DATA_SINK_STATE_DEVICE_THREE_WAY_CALL_WAITING				= 9;
	public static final int REMOTE_CONTROL_DATA_SINK_STATE_DEVICE_THREE_WAY_CALL_ON_HOLD				= 10;
	public static final int REMOTE_CONTROL_DATA_SINK_STATE_DEVICE_THREE_WAY_MULTI_CALL					= 11;
	public static final int REMOTE_CONTROL_DATA_SINK_STATE_DEVICE_INCOMING_CALL_ON_HOLD					= 12;
	public static final int REMOTE_CONTROL_DATA_SINK_STATE_DEVICE_ACTIVE_CALL_NO_SCO					= 13;
	public static final int REMOTE_CONTROL_DATA_SINK_STATE_DEVICE_A2DP_STREAMING						= 14;
	public static final int REMOTE_CONTROL_DATA_SINK_STATE_DEVICE_LOW_BATTERY							= 15;
	public static final int REMOTE_CONTROL_DATA_SINK_STATE_DEVICE_VOX_SET								= 16;
	
	// Remote control data for the mesh intercom mode
	public static final int REMOTE_CONTROL_DATA_MESH_INTERCOM_MODE_PUBLIC								= 1;
	public static final int REMOTE_CONTROL_DATA_MESH_INTERCOM_MODE_PRIVATE								= 2;
	public static final int REMOTE_CONTROL_DATA_MESH_INTERCOM_MODE_GUEST								= 3;
	
	// Remote control data for the FMRadio state
	public static final int REMOTE_CONTROL_DATA_FMRADIO_STATE_OFF										= 1;
	public static final int REMOTE_CONTROL_DATA_FMRADIO_STATE_INITIALIZING								= 2;
	public static final int REMOTE_CONTROL_DATA_FMRADIO_STATE_STARTING									= 3;
	public static final int REMOTE_CONTROL_DATA_FMRADIO_STATE_STREAMING									= 4;
	public static final int REMOTE_CONTROL_DATA_FMRADIO_STATE_SEEKING_UP								= 5;
	public static final int REMOTE_CONTROL_DATA_FMRADIO_STATE_SEEKING_DOWN								= 6;
	public static final int REMOTE_CONTROL_DATA_FMRADIO_STATE_TUNING									= 7;
	public static final int REMOTE_CONTROL_DATA_FMRADIO_STATE_TUNING_AF									= 8;
	public static final int REMOTE_CONTROL_DATA_FMRADIO_STATE_TUNE_N_SEEK								= 9;
	public static final int REMOTE_CONTROL_DATA_FMRADIO_STATE_CLOSING									= 10;
	public static final int REMOTE_CONTROL_DATA_FMRADIO_STATE_RESETING									= 11;
	/**
	 * One past the last real state (RESETING is 11), so valid states are 1 to 11.
	 */
	public static final int REMOTE_CONTROL_DATA_FMRADIO_STATE_MAX										= 12;
	
    // Remote control data for the FMRadio Sharing state
	public static final int REMOTE_CONTROL_DATA_FMRADIO_SHARING_STATE_OFF							= 1;
	public static final int REMOTE_CONTROL_DATA_FMRADIO_SHARING_STATE_ON							= 2;
	
	// Remote control data for the mesh intercom state
	public static final int REMOTE_CONTROL_DATA_MESH_INTERCOM_STATE_OFF								= 1;
	public static final int REMOTE_CONTROL_DATA_MESH_INTERCOM_STATE_ON								= 2;
	
	// Remote control data for the mesh intercom 2.0 mode
	public static final int REMOTE_CONTROL_DATA_MESH_INTERCOM_20_MODE_OPEN_MESH						= 1;
	public static final int REMOTE_CONTROL_DATA_MESH_INTERCOM_20_MODE_GROUP_MESH					= 2;
	public static final int REMOTE_CONTROL_DATA_MESH_INTERCOM_20_MODE_NO_NEXT_MODE					= 3;
	
	// Remote control data for the mesh intercom 2.0 mesh grouping
	public static final int REMOTE_CONTROL_DATA_MESH_INTERCOM_20_MESH_GROUPING_DISABLE				= 1;
	public static final int REMOTE_CONTROL_DATA_MESH_INTERCOM_20_MESH_GROUPING_ENABLE				= 2;

	// Remote control data for the Group Intercom state
	public static final int REMOTE_CONTROL_DATA_GROUP_INTERCOM_STATE_DISABLE						= 1;
	public static final int REMOTE_CONTROL_DATA_GROUP_INTERCOM_STATE_ENABLE						    = 2;
	
	// Remote control data for the Voice recognition mode state
	public static final int REMOTE_CONTROL_DATA_VOICE_RECOGNITION_MODE_DISABLE						= 1;
	public static final int REMOTE_CONTROL_DATA_VOICE_RECOGNITION_MODE_ENABLE						= 2;
	public static final int REMOTE_CONTROL_DATA_VOICE_RECOGNITION_MODE_VOICE_DIAL					= 4;
	/**
	 * ALL equals ENABLE | VOICE_DIAL (2 | 4 = 6), so this group is not a plain 1, 2, 3 sequence
	 * like the other data groups. Any value added here must not overlap those bits.
	 */
	public static final int REMOTE_CONTROL_DATA_VOICE_RECOGNITION_MODE_ALL							= 6;

	// Remote control data for the Voice recognition "what can I say" mode state
	public static final int REMOTE_CONTROL_DATA_VOICE_RECOGNITION_WHATCANISAY_MODE_DISABLE			= 1;
	public static final int REMOTE_CONTROL_DATA_VOICE_RECOGNITION_WHATCANISAY_MODE_ENABLE			= 2;

	// Remote control data for the MIC state
	public static final int REMOTE_CONTROL_DATA_MIC_MUTE_STATE_OFF									= 1;
	public static final int REMOTE_CONTROL_DATA_MIC_MUTE_STATE_ON									= 2;
	
	// Remote control data for the Pairing state
	public static final int REMOTE_CONTROL_DATA_PAIRING_STATE_DISABLE								= 1;
	public static final int REMOTE_CONTROL_DATA_PAIRING_STATE_ENABLE								= 2;
	
	// Remote control data for the Multitasking state
	public static final int REMOTE_CONTROL_DATA_MULTITASKING_STATE_OFF								= 1;
	public static final int REMOTE_CONTROL_DATA_MULTITASKING_STATE_ON								= 2;
	
	// Remote control data for the multitasking setting state
	public static final int REMOTE_CONTROL_DATA_MULTITASKING_SETTING_STATE_OFF						= 0;
	public static final int REMOTE_CONTROL_DATA_MULTITASKING_SETTING_STATE_ON						= 1;

	// Remote control data for the led lights state
	public static final int REMOTE_CONTROL_DATA_LED_LIGHTS_STATE_OFF								= 1;
	public static final int REMOTE_CONTROL_DATA_LED_LIGHTS_STATE_MODE1								= 2;
	public static final int REMOTE_CONTROL_DATA_LED_LIGHTS_STATE_MODE2								= 3;
	public static final int REMOTE_CONTROL_DATA_LED_LIGHTS_STATE_MODE3								= 4;

	// Remote control data for the mesh intercom create indication
	public static final int REMOTE_CONTROL_DATA_MESH_INTERCOM_CREATE_IND_DISABLE					= 1;
	public static final int REMOTE_CONTROL_DATA_MESH_INTERCOM_CREATE_IND_ENABLE						= 2;

	// Remote control data for the mesh intercom join request
	public static final int REMOTE_CONTROL_DATA_MESH_INTERCOM_JOIN_REQ_DISABLE						= 1;
	public static final int REMOTE_CONTROL_DATA_MESH_INTERCOM_JOIN_REQ_ENABLE						= 2;
	
	// Remote control data for the creating private intercom
	public static final int REMOTE_CONTROL_DATA_MESH_INTERCOM_PRIVATE_CREATOR_DISABLE				= 1;
	public static final int REMOTE_CONTROL_DATA_MESH_INTERCOM_PRIVATE_CREATOR_ENABLE				= 2;

	// Remote control data for the guest acceptation
	public static final int REMOTE_CONTROL_DATA_MESH_INTERCOM_ALLOW_GUEST_DISABLE					= 1;
	public static final int REMOTE_CONTROL_DATA_MESH_INTERCOM_ALLOW_GUEST_ENABLE                    = 2;
	
	// Remote control data for the music sharing indication
	public static final int REMOTE_CONTROL_DATA_MESH_INTERCOM_MUSIC_SHARING_IND_DISABLE				= 1;
	public static final int REMOTE_CONTROL_DATA_MESH_INTERCOM_MUSIC_SHARING_IND_ENABLE				= 2;
	
	// Remote control data for the pairing mode
	public static final int REMOTE_CONTROL_DATA_PAIRING_MODE_DISABLE								= 1;
	public static final int REMOTE_CONTROL_DATA_PAIRING_MODE_ENABLE									= 2;
	
	/**
	 * Codes for one device model. The other lists below differ only in which codes they include,
	 * so adding a code to one model does not add it to the rest.
	 */
	public static final int[] BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_30K = {	2101, 2102, 2103, 2104, 2105, 2106, 2107,
																				2108, 2109, 2110, 2111, 2113, 2114, 2115,
																				2116, 2117, 2118, 2121, 2122, 2123, 2124,
																				2125, 2126, 2127, 2128, 2129
																				};
	
	/**
	 * The 30K list with 2130 appended.
	 */
	public static final int[] BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_30K_0101 = {	2101, 2102, 2103, 2104, 2105, 2106, 2107,
																						2108, 2109, 2110, 2111, 2113, 2114, 2115,
																						2116, 2117, 2118, 2121, 2122, 2123, 2124,
																						2125, 2126, 2127, 2128, 2129, 2130
					                 													};
	/**
	 * Not in ascending order: 2129, 2132 and 2133 come before 2130. Any lookup over this list has
	 * to scan it, not binary-search it.
	 */
	public static final int[] BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_30K_MESH20 = { 2101, 2102, 2103, 2104, 2105, 2106, 2107,
																						2108, 2109, 2110, 2111, 2113, 2114, 2115,
																						2116, 2117, 2118, 2121, 2122, 2123, 2124,
																						2125, 2126, 2129, 2132, 2133, 2130
					                   													};
	/**
	 * Also unordered at the end (2132 before 2131).
	 */
	public static final int[] BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_R1M = {	2101, 2102, 2103, 2104, 2105, 2106, 2107,
																				2109, 2110, 2111, 2113, 2114, 2115, 2118,
																				2121, 2122, 2124, 2125, 2126, 2132, 2131
																				};
	/**
	 * 2112, 2119 and 2120 appear only in the SF lists, and 2119 and 2120 are absent from every 30K
	 * and R1M list.
	 */
	public static final int[] BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_SF4 = {	2101, 2102, 2103, 2104, 2105, 2106, 2107,
																				2108, 2109, 2110, 2111, 2112, 2114, 2116,
																				2118, 2119, 2120, 2122, 2123
																				};
	public static final int[] BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_SF2 = {	2101, 2102, 2103, 2104, 2105, 2106, 2107,
																				2108, 2109, 2110, 2111, 2112, 2114, 2118,
																				2119, 2120, 2122, 2123
																				};
	public static final int[] BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_SF1_INTERCOM = {	2101, 2102, 2103, 2105, 2106, 2107, 2108,
																							2109, 2110, 2114, 2118, 2119, 2120, 2122,
																							2123
																							};
	/**
	 * The shortest list, 10 codes. All of them also appear in SF1_INTERCOM.
	 */
	public static final int[] BLUETOOTH_CONNECTED_REMOTE_CONTROL_STATUS_SF1 = {	2101, 2102, 2105, 2106, 2107, 2109, 2114,
																				2118, 2120, 2122
																				};
	
	public int connectedType;
	public int m_result_remote_control;
	public int m_status_remote_control;
	
	public int  fmRadioRegion;
	public int  fmRadioCurrentPreset;
	public int  fmRadioRDSAF;
	public int  fmRadioValueLength;
	public int  fmRadioCurrentFrequency;
	public int  fmRadioUserPSKey;
	
	/**
	 * No constructor or initializer here creates these lists, so both are null until assigned
	 * elsewhere.
	 */
	public  ArrayList<Integer> speedDialUserPSKey;
	public  ArrayList<String>   speedDial;
	public  int                 speedDialValueLength;
	public  int                 speedDialSize;
	
	public int volumeMix;
	public int volumeMusic;
	public int volumeAux;

	/**
	 * Each volume kind below comes as a group of value, Max, Min and Current. All default to 0
	 * until set, so a Max of 0 means no range has been stored yet.
	 */
	public int volumeMixMax;
	public int volumeMusicMax;
	public int volumeAuxMax;
	
	public int volumeMixMin;
	public int volumeMusicMin;
	public int volumeAuxMin;
	
	public int volumeMixCurrent;
	public int volumeMusicCurrent;
	public int volumeAuxCurrent;
	
	public int		selectedIntercomDevicesEditingIndex;
	
	public int      volumeFMRadio;
	public int      volumeFMRadioMax;
	public int      volumeFMRadioMin;
	public int      volumeFMRadioCurrent;

	public int      volumeAmbient;
	public int      volumeAmbientMax;
	public int      volumeAmbientMin;
	public int      volumeAmbientCurrent;

	public int      volumeIntercom;
	public int      volumeIntercomMax;
	public int      volumeIntercomMin;
	public int      volumeIntercomCurrent;

	public int		volumeHeadset;
	public int		volumeHeadsetMax;
	public int		volumeHeadsetMin;
	public int		volumeHeadsetCurrent;
	
	public int      volumeBackground;
	public int      volumeBackgroundMax;
	public int      volumeBackgroundMin;
	public int      volumeBackgroundCurrent;
	
	public int      volumeUniversalIntercom;
	public int      volumeUniversalIntercomMax;
	public int      volumeUniversalIntercomMin;
	public int      volumeUniversalIntercomCurrent;

	// Thread for connecting device
	ThreadConnect threadConnect;
	
	// Checking thread for input stream
	ThreadInputStreamCheck threadInputStreamCheck;
	
	// Thread for music sharing mesh
	ThreadMusicSharingMeshStarted threadMusicSharingMeshStarted;
	
	// Thread for music sharing ind
	ThreadMusicSharingMeshCheck threadMusicSharingMeshCheck;
	
	// Thread for checking the mode for mesh grouping
	ThreadMeshGroupingCheck threadMeshGroupingCheck;
	
	// Mesh grouping
	int modeOnMeshGrouping;
	boolean cancelledOnMeshGrouping;
	
	public int presetsCount;
}
