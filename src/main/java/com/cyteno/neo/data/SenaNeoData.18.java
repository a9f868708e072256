package com.cyteno.neo.data;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import com.cyteno.senaneomotorcycles.R;
import java.util.ArrayList;
import java.util.List;

public class SenaNeoData
{


	
	/**
	 * Default 0 until assigned. intercomMode copies its value when the instance is created and
	 * again on reset.
	 */
	public static int INTERCOM_MODE_MESH;
	
	public static int AUDIO_MODE_MUSIC;
	
	public int intercomMode = INTERCOM_MODE_MESH;

	public int progressStatus;
	int versionXML;
	private String language;
	public ArrayList<SenaNeoProductKey> productKeys;
	public ArrayList<SenaNeoMenu> menus;
	public ArrayList<SenaNeoSenaSeries> senaSerieses;
	public ArrayList<SenaNeoSenaProduct> senaProducts;
	public ArrayList<SenaNeoSPMRecord> spmRecords;
	public ArrayList<String> waList;
	public ArrayList<String> wscList;
	public ArrayList<String> wdsList;
	public ArrayList<String> otaList;
	public ArrayList<String> embList;
	public ArrayList<String> managerList;
	public ArrayList<SenaNeoAliasBluetoothDevice> aliasDevices;
	public ArrayList<SenaNeoSpeedDial> aliasSpeedDials;
	public SenaNeoBluetoothDevice bluetoothDeviceEdits;
	public ArrayList<SenaNeoAliasBluetoothDevice> bluetoothDeviceAliasEdits;
	public ArrayList<SenaNeoBluetoothDevice> preconnectedDevices;

	public SenaNeoATData atData;
	public SenaNeoWiFiBLEData wifiData;
	public SenaNeoSMAIData smaiData;
	public SenaNeoSPMDevice spmDeviceScanned;

	public int indexPreconnectedDevice;
	public int indexSpeedDial;
	
	public int bluetoothStatus;
	public int bluetoothStatusOld;
	public int bluetoothAutoConnectStatus;	
	public int bluetoothAutoConnectStatusOld;
	/**
	 * Default retry count. advertisingRunnable raises it to 5.
	 */
	public int connectRetry = 3;
	public boolean musicSharingProgressStatus;
	public boolean openedSetupNewDevice;
	public boolean bluetoothDeviceInfoFMRadio;
	public boolean bluetoothDeviceInfoAccelerationSensor;
	public boolean bluetoothDeviceReadOnly;
	
	public Handler advertisingHandler;
	public Runnable advertisingRunnable;
	
	public BluetoothAdapter bluetoothAdapter;
	
	/**
	 * Holds the previously selected device's address. It is overwritten only by a non-null,
	 * non-empty device.
	 */
	public String preConnectedDeviceBDAddress = "000000000000";

	public SenaNeoBluetoothDevice bluetoothDevice;
	public SenaNeoSenaDeviceVersion bluetoothDeviceVersion;
	public SenaNeoSimpleVersion vpVersion;
	public SenaNeoSimpleVersion meshVersion;
	public SenaNeoSimpleVersion camVersion;
	public SenaNeoSimpleVersion im501Version;
	
	public String hsProductIDUpdateBT;
	public int waTypeUpdateBT;
	public int waTypeUpdateWA;

	public int unitLanguageType;
	public int destUnitLanguageType;
	
	public SenaNeoDeviceSettingCategory deviceSettingCategoryStatus;
	public ArrayList<SenaNeoDeviceSettingOperation> deviceSettingOperations;
	public ArrayList<SenaNeoDeviceSettingAction> deviceSettingActions;
	public ArrayList<SenaNeoDeviceSettingCategory> deviceSettingCategories;
	public int indexDeviceSettingCategory;
	public int indexDeviceSettingItem;
	
	public boolean waAutoUpdate;
	public ArrayList<SenaNeoWAWifiMode> waWifiModes;
	public ArrayList<SenaNeoConnectedWAWifiMode> connectedWifiModes;
	public String waSSID;
	public ArrayList<String> connectedDeviceBDAddresses;
	public ArrayList<String> lawAgreedDeviceBDAddresses;
	public ArrayList<String> alexaShowedDeviceBDAddresses;
	public int waLanguage;

	public int protocolBluetoothAutoConnect;
	public int latestProtocolBluetooth;
	
	public ArrayList<Integer> mySpinHomeMenu;		
	public ArrayList<String> avsConnectedDevices;
	public boolean avsAvailableCountry;	
	public String avsAvailableCountries;
	public ArrayList<String> otaSupportedDevices;
	public boolean openSetDeviceName;
	public int touchSoundOnResume;
	
	
	public SenaNeoBluetoothDevice[] meshStationDevices;
	public SenaNeoBluetoothDevice meshStationScanned;	
	int mode; 
	

	public ArrayList<SenaRecentPairingList> recentPairingList;
	public ArrayList<SenaNeoBluetoothDevice> recentPairingListAdd;
	public boolean cooldownMeshReachOut;
	public boolean cooldownMusicSharing;
	
	public SenaRecentPairingListDBHelper dbHelper;
	
	public String waLanguageName[];
	public String waLanguageCode[];
	public ArrayList<SenaNeoAP> scannedAPs;
	
	Context context;
	
	public SenaNeoHandler handler;
    public SenaNeoProgressHandler progressHandler;
	
	public ThreadMaster threadMaster;
	
	public ThreadReadXMLWeb threadReadXMLWeb;
	public ThreadDownloadImage threadDownloadImage;
	
	public String waUrl = null;
	public String wcUrl = null;
	public String wdsUrl = null;
	public String wimUrl = null;
	public String wstUrl = null;
	
	/**
	 * Resets all shared state. Lists that already exist keep their identity and are only cleared,
	 * so references held elsewhere stay valid; the rest are replaced. Must run before any other
	 * method here, because initializeAsDeviceNotSelected and stopBluetooth dereference smaiData,
	 * atData, bluetoothDevice and the device-setting lists without null checks.
	 */
	public void initialize(Context _context) 
	{	
		context = _context;
		dbHelper = new SenaRecentPairingListDBHelper(context);
		
		progressStatus = 0;
		
		versionXML = 0;
		language = context.getResources().getString(R.string.xml_file_name_language);

		// Both protocol values start at 0x02 and are set together.
		protocolBluetoothAutoConnect = 0x02;
		latestProtocolBluetooth = 0x02;
		
		
		if (productKeys == null)
		{
			productKeys = new ArrayList<SenaNeoProductKey>();
		}	
		
		productKeys.clear();
		
		

		if (menus == null)
		{
			menus = new ArrayList<SenaNeoMenu>();
		}	
		
		menus.clear();
		

		if (senaSerieses == null)
		{
			senaSerieses = new ArrayList<SenaNeoSenaSeries>();
		}	
		
		senaSerieses.clear();
		
		if (senaProducts == null)
		{
			senaProducts = new ArrayList<SenaNeoSenaProduct>();
		}	
		
		senaProducts.clear();
		
		if (spmRecords == null)
		{
			spmRecords = new ArrayList<SenaNeoSPMRecord>();
		}	
		

		if (waList == null)
		{
			waList = new ArrayList<String>();
		}	
		
		waList.clear();
		
		if (wscList == null)
		{
			wscList = new ArrayList<String>();
		}	
		
		wscList.clear();
		

		if (wdsList == null)
		{
			wdsList = new ArrayList<String>();
		}	
		
		wdsList.clear();
		

		if (embList == null)
		{
			embList = new ArrayList<String>();
		}	
		
		embList.clear();
		
		

		if (otaList == null)
		{
			otaList = new ArrayList<String>();
		}	
		
		otaList.clear();
		
		

		if (managerList == null)
		{
			managerList = new ArrayList<String>();
		}	
		
		managerList.clear();
		
		

		if (aliasDevices == null)
		{
			aliasDevices = new ArrayList<SenaNeoAliasBluetoothDevice>();
		}	
		
		aliasDevices.clear();

		if (aliasSpeedDials == null)
		{
			aliasSpeedDials = new ArrayList<SenaNeoSpeedDial>();
		}	
		
		aliasSpeedDials.clear();
		
		
		bluetoothDeviceEdits = new SenaNeoBluetoothDevice();
		
		
		if (bluetoothDeviceAliasEdits == null)
		{
			bluetoothDeviceAliasEdits = new ArrayList<SenaNeoAliasBluetoothDevice>();
		}	
		
		bluetoothDeviceAliasEdits.clear();
		
		
		preconnectedDevices = new ArrayList<SenaNeoBluetoothDevice>();
		
		connectedDeviceBDAddresses = new ArrayList<String>();
		
		lawAgreedDeviceBDAddresses = new ArrayList<String>();
		
		alexaShowedDeviceBDAddresses = new ArrayList<String>();
		
		
		smaiData = new SenaNeoSMAIData();
		atData = new SenaNeoATData();
		wifiData = new SenaNeoWiFiBLEData();

		handler = SenaNeoHandler.getSenaNeoHandler();
		progressHandler = SenaNeoProgressHandler.getSenaNeoHandler();
		advertisingHandler = new Handler();
		// Posted through advertisingHandler. It raises connectRetry above the default of 3 before
		// the read check starts.
		advertisingRunnable = new Runnable() {
			@Override
			public void run() {

				connectRetry = 5;
				smaiData.startThreadInputStreamCheck(10000);
				smaiData.dataReceiveType = 1;
				smaiData.writeData(1);
				
			}
		};

		smaiData.otaHandler = new Handler();
		// The runnable never reposts itself. Whoever posts it on otaHandler chooses the delay
		// after which missing progress counts as an error.
		smaiData.otaRunnable = new Runnable() {
			@Override
			public void run() {
				
				// Report an OTA error when no progress was made while still connected in OTA mode
				if( (smaiData.otaDownloadedProgress == smaiData.otaFileOffset) && 
						(mode == 50) && 
						(bluetoothAutoConnectStatus == 16))
				{
					smaiData.otaErrorCode = 101;
					SenaNeoHandler.getSenaNeoHandler().triggerHandler(1015, null);
				}
			}
		};

		// -1 means no category or item selected.
		indexDeviceSettingCategory = -1;
		indexDeviceSettingItem = -1;
		
		
		spmDeviceScanned = new SenaNeoSPMDevice();
		
		
		meshStationScanned = new SenaNeoBluetoothDevice();
		
		
		// Capture the last selected device's address before bluetoothDevice is replaced below;
		// after that line the old address is gone. The "000000000000" default stays when no
		// non-empty device was set.
		if (bluetoothDevice != null)
		{
			if (bluetoothDevice.deviceBDAddress != null && bluetoothDevice.isEmpty() == false)
			{
				preConnectedDeviceBDAddress = bluetoothDevice.deviceBDAddress;
			}
		}
		
		
		
		bluetoothDevice = new SenaNeoBluetoothDevice();
		bluetoothDeviceVersion = new SenaNeoSenaDeviceVersion();
		vpVersion = new SenaNeoSimpleVersion();
		meshVersion = new SenaNeoSimpleVersion();
		
		camVersion = new SenaNeoSimpleVersion();
		im501Version = new SenaNeoSimpleVersion();

		
		deviceSettingCategoryStatus = new SenaNeoDeviceSettingCategory();
		
		
		deviceSettingOperations = new ArrayList<SenaNeoDeviceSettingOperation>();
		deviceSettingActions = new ArrayList<SenaNeoDeviceSettingAction>();
		deviceSettingCategories = new ArrayList<SenaNeoDeviceSettingCategory>();
		
		if (mySpinHomeMenu == null)
		{
			mySpinHomeMenu = new ArrayList<Integer>();
		}

		mySpinHomeMenu.clear();
		
		if (avsConnectedDevices == null)
		{
			avsConnectedDevices = new ArrayList<String>();
		}

		avsConnectedDevices.clear();
		
		avsAvailableCountry = false;
		avsAvailableCountries = "{\"countries\":[\"US\",\"GB\",\"IE\",\"CA\",\"DE\",\"AT\",\"IN\",\"JP\",\"AU\",\"NZ\",\"FR\",\"ES\",\"IT\",\"MX\",\"BR\"]}";
		
		if (otaSupportedDevices == null)
		{
			otaSupportedDevices = new ArrayList<String>();
		}	
		
		otaSupportedDevices.clear();

		bluetoothAdapter = null;
		
		threadMaster = null;

		threadReadXMLWeb = null;
		threadDownloadImage = null;
		
		openedSetupNewDevice = false;

		// -1 means no speed-dial entry selected.
		indexSpeedDial = -1;
		
		waSSID = "";
		waAutoUpdate = true;

		waLanguage = 0;
		// waLanguageName and waLanguageCode are parallel arrays indexed by waLanguage (0 is "en").
		// Both must keep the same length and order.
		waLanguageName = new String[11];

		waLanguageName[0] = context.getResources().getString(R.string.headset_language_en_value_0);
		waLanguageName[1] = context.getResources().getString(R.string.headset_language_en_value_1);
		waLanguageName[2] = context.getResources().getString(R.string.headset_language_en_value_2);
		waLanguageName[3] = context.getResources().getString(R.string.headset_language_en_value_3);
		waLanguageName[4] = context.getResources().getString(R.string.headset_language_en_value_4);
		waLanguageName[5] = context.getResources().getString(R.string.headset_language_en_value_5);
		waLanguageName[6] = context.getResources().getString(R.string.headset_language_en_value_6);
		waLanguageName[7] = context.getResources().getString(R.string.headset_language_en_value_7);
		waLanguageName[8] = context.getResources().getString(R.string.headset_language_en_value_8);
		waLanguageName[9] = context.getResources().getString(R.string.headset_language_en_value_9);
		waLanguageName[10] = context.getResources().getString(R.string.headset_language_en_value_10);
		

		waLanguageCode = new String[11];
		waLanguageCode[0] = "en";
		waLanguageCode[1] = "fr";
		waLanguageCode[2] = "es";
		waLanguageCode[3] = "it";
		waLanguageCode[4] = "de";
		waLanguageCode[5] = "nl";
		waLanguageCode[6] = "ru";
		waLanguageCode[7] = "zh";
		waLanguageCode[8] = "ko";
		waLanguageCode[9] = "ja";
		waLanguageCode[10] = "fi";
		

		scannedAPs = new ArrayList<SenaNeoAP>();
		waWifiModes = new ArrayList<SenaNeoWAWifiMode>();
		connectedWifiModes = new ArrayList<SenaNeoConnectedWAWifiMode>();
		
		
		
		// -1 means no pending update type.
		waTypeUpdateBT = -1;
		hsProductIDUpdateBT = null;

		waTypeUpdateWA = -1;

		touchSoundOnResume = 0;

		////////////////////////
		// Sun rise set calculator
		if (SunRiseSet.locationManager == null)
		{
			SunRiseSet.locationManager = (LocationManager)context.getSystemService(Context.LOCATION_SERVICE);
		}		

		try
		{
			// Errors here, such as a SecurityException from getLastKnownLocation without location
			// permission, are swallowed. The previous SunRiseSet coordinates then stay in place.
			if (getAgreed() == true)
			{
				Location loc = SunRiseSet.locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
				if (loc != null)
				{
					SunRiseSet.latitude = loc.getLatitude();
					// SunRiseSet receives the longitude with its sign flipped, so east is negative
					// there.
					SunRiseSet.longitude = -loc.getLongitude();
				}		
				
				SunRiseSet.locationUpdatesEnabled = false;
			}
		}
		catch (Exception e)
		{
			
		}
		////////////////////////		
		
		initializeAsDeviceNotSelected();
	}

	/**
	 * True as soon as any one of the five URLs is set. An empty string still counts as set.
	 */
	public boolean isSupportedWa()
	{
		if (waUrl != null ||
				wcUrl != null ||
				wstUrl != null ||
				wdsUrl != null ||
				wimUrl != null)
		{
			return true;
		}
		
		return false;
	}

	
	/**
	 * The nine slots are allocated once and then only reset. initializeAsDeviceNotSelected sets
	 * the array to null, so the next call allocates fresh objects.
	 */
	public void initializeMeshStationDevices()
	{
		if (meshStationDevices == null)
		{
			meshStationDevices = new SenaNeoBluetoothDevice[9];
			for (int i = 0; i < 9; i++)
			{
				meshStationDevices[i] = new SenaNeoBluetoothDevice();
			}
		}
		
		for (int i = 0; i < 9; i++)
		{
			meshStationDevices[i].initialize();	
		}
		
		String test = "" + 200 + "은 " + "홍길동이 아님";
	}
	
	/**
	 * Returns to the "no device selected" state. The address is captured before
	 * bluetoothDevice.initialize() wipes it. Bluetooth and OTA are stopped before per-connection
	 * state is cleared. The recent-pairing lists may still be null here, hence the checks.
	 */
	public void initializeAsDeviceNotSelected()
	{
		if (bluetoothDevice != null)
		{
			if (bluetoothDevice.deviceBDAddress != null && bluetoothDevice.isEmpty() == false)
			{
				preConnectedDeviceBDAddress = bluetoothDevice.deviceBDAddress;
			}
		}
		
		
		stopBluetooth();
		
		smaiData.stopOTA();
		

		initializeAsBluetoothNotConnected();		
		
		bluetoothAutoConnectStatus = 0;
		bluetoothAutoConnectStatusOld = 0;

		
		indexPreconnectedDevice = -1;
		
		bluetoothStatus = 0;
		bluetoothStatusOld = 0;

		musicSharingProgressStatus = false;
		
		bluetoothDevice.initialize();
		bluetoothDeviceInfoFMRadio = true;
		bluetoothDeviceInfoAccelerationSensor = true;
		bluetoothDeviceReadOnly = false;
		bluetoothDeviceVersion.initialize();
		
		
		unitLanguageType = 0;
		destUnitLanguageType = 0;
		
		vpVersion.initialize();
		meshVersion.initialize();
		camVersion.initialize();
		im501Version.initialize();
		meshStationDevices = null;
		
		deviceSettingCategoryStatus.initialize();
		
		deviceSettingOperations.clear();
		deviceSettingActions.clear();
		deviceSettingCategories.clear();
		
		mySpinHomeMenu.clear();		
		
		intercomMode = INTERCOM_MODE_MESH;
		audioMode = AUDIO_MODE_MUSIC;
		
		if(recentPairingList != null ){
			recentPairingList.clear();
		}
		
		if(recentPairingListAdd != null){
			recentPairingListAdd.clear();
		}
		cooldownMeshReachOut = false;
		cooldownMusicSharing = false;
		
		
	}

	/**
	 * Clears only per-connection state. Device selection, versions and settings are left as they
	 * are.
	 */
	public void initializeAsBluetoothNotConnected()
	{
		openSetDeviceName = false;

		preconnectedDevices.clear();
		
		smaiData.initializeAsBluetoothNotConnected();
		atData.initializeAsBluetoothNotConnected();
	}
	
	/**
	 * Returns true if atData reported a stop or a threadMaster was cancelled. The smaiData stop
	 * does not affect the result. m_call_again is zeroed before cancel() and the reference is
	 * dropped, so a later call does nothing for the thread.
	 */
	public boolean stopBluetooth()
	{
		boolean result = false;
		
		smaiData.stopBluetooth();
		
		if (atData.stopBluetooth() == true)
		{
			result = true;
		}
		
		if (threadMaster != null)
		{
			threadMaster.m_call_again = 0;
			threadMaster.cancel();
			threadMaster = null;
			
			result = true;
		}					
		
		return result;
	}
	
	
	public static boolean getVersionFromString(SenaNeoSenaDeviceVersion version, String data)
	{
		if (data == null || data.length() < 1)
		{
			return false;
		}
		
		String source = new String(data);
		
		if (source.length() < 1)
		{
			return false;
		}
		
		if (source.charAt(0) == 'v' || source.charAt(0) == 'V')
		{
			source = source.substring(1);
		}
			
		if (source.length() < 3)
		{
			return false;
		}
		
		int major = 0;
		int minor = 0;
		int secondaryType = 0;
		int secondary = 0;		
		
		String majorStr = null;
		String minorStr = null;
		String secondaryStr = null;
		
		int index1 = source.indexOf('.');
		if (index1 == -1)
		{
			return false;
		}
		
		majorStr = source.substring(0, index1);
		
		source = source.substring(index1 + 1);

		index1 = source.indexOf("rc");
		if (index1 == -1)
		{
			// "major.minor[.secondary]": type 2 with a secondary part, type 0 without
			index1 = source.indexOf('.');
			if (index1 == -1)
			{
				minorStr = source;
				secondaryStr = "0";
				secondaryType = 0;
			}
			else
			{
				minorStr = source.substring(0, index1);
				secondaryStr = source.substring(index1 + 1);
				secondaryType = 2;
			}
		}
		else
		{
			// "major.minorrcN": release candidate
			minorStr = source.substring(0, index1);
			secondaryStr = source.substring(index1 + 2);
			secondaryType = 1;
		}

		
		try
		{
			major = Integer.parseInt(majorStr);
			minor = Integer.parseInt(minorStr);
			secondary = Integer.parseInt(secondaryStr);
		}
		catch (Exception e)
		{
			return false;
		}
		
		version.versionMajor = major;
		version.versionMinor = minor;
		version.versionSecondaryType = secondaryType;
		version.versionSecondary = secondary;		
		
		return true;		
	}

	
	/**
	 * Needs exactly 8 hex digits. The first four hold major*10+minor, so "00170103" gives 0x17=23,
	 * which is major 2, minor 3; then type 0x01 and secondary 0x03. A minor of 10 or more cannot
	 * be represented.
	 */
	public static boolean getVersionFromHexString(SenaNeoSenaDeviceVersion version, String data)
	{
		if (data == null || data.length() != 8)
		{
			return false;
		}
		
		int major = 0;
		int minor = 0;
		int secondaryType = 0;
		int secondary = 0;		
		
		try
		{
			int _major = Integer.parseInt(data.substring(0, 4), 16);
			major = _major / 10;
			minor = _major % 10;
			secondaryType = Integer.parseInt(data.substring(4, 6), 16);
			secondary = Integer.parseInt(data.substring(6), 16);
		}
		catch (Exception e)
		{
			return false;
		}
		
		version.versionMajor = major;
		version.versionMinor = minor;
		version.versionSecondaryType = secondaryType;
		version.versionSecondary = secondary;		
		
		return true;
	}

	/**
	 * Needs exactly five dot-separated integers. The fifth is ignored and not even parsed. The
	 * minimum length of 9 fits the shortest form, "1.2.3.4.5". String.split drops trailing empty
	 * parts, so "1.2.3.4." yields four parts and fails.
	 */
	public static boolean getVersionFromInfoVersionString(SenaNeoSenaDeviceVersion version, String data)
	{
		if (data == null || data.length() < 9)
		{
			return false;
		}
		
		int major = 0;
		int minor = 0;
		int secondaryType = 0;
		int secondary = 0;		
		
		String[] _data;
		
		try
		{
			_data = data.split("\\.");
			if (_data.length != 5)
			{
				return false;
			}
			
			major = Integer.parseInt(_data[0]);
			minor = Integer.parseInt(_data[1]);
			secondaryType = Integer.parseInt(_data[2]);
			secondary = Integer.parseInt(_data[3]);
		}
		catch (Exception e)
		{
			return false;
		}
		
		version.versionMajor = major;
		version.versionMinor = minor;
		version.versionSecondaryType = secondaryType;
		version.versionSecondary = secondary;		
		
		return true;
	}
	
	/**
	 * Strips every ':' and changes nothing else. For example, "00:1a:7D:DA:71:13" becomes
	 * "001a7DDA7113" with its case kept. Null or empty input gives "", never null.
	 */
	public static String getPureAddress(String source)
	{
		String address = "";
		
		if (source == null || source.length() < 1)
		{
			return address;
		}
		
		char temp;
		for (int i = 0; i < source.length(); i++)
		{
			temp = source.charAt(i);
			
			if (temp == ':')
			{
				continue;
			}
			
			address += temp;
		}
		
		return address;
	}
	
	/**
	 * Inverse of getPureAddress. Needs exactly 12 characters that parse as hex, and returns null
	 * otherwise. For example, "001a7dda7113" becomes "00:1A:7D:DA:71:13".
	 */
	public static String getAddressFromPureAddress(String source)
	{
		if (source == null)
		{
			return null;
		}
		
		if (source.length() != 12)
		{
			return null;
		}
		
		String address = "";
		
		try
		{
			// Only validates that the address is hexadecimal
			Long.parseLong(source, 16);
		}
		catch (Exception e)
		{
			return null;
		}
								
		for (int i = 0; i < source.length(); i++)
		{
			if (i > 0)
			{
				if (i % 2 == 0)
				{
					address += ":";
				}
			}
			
			address += source.charAt(i);
		}
		
		address = address.toUpperCase();
		
		return address;		
	}

	
	
	public static String getFileNameFromURL(String src)
	{
		if (src == null || src.length() < 1)
		{
			return null;
		}
		
		int index = src.lastIndexOf('/');
		
		if (index == -1)
		{
			return null;
		}
		
		if (index == src.length() - 1)
		{
			return null;
		}
		
		String result = src.substring(index + 1);
		return result;
	}
	
	/**
	 * Matches by package-name prefix among launcher activities only. Any exception during the scan
	 * counts as not installed.
	 */
	public static boolean avsAppInstalled(Context context)
	{
	    final PackageManager packageManager = context.getPackageManager();
	    Intent intent = new Intent(Intent.ACTION_MAIN, null);
	    intent.addCategory(Intent.CATEGORY_LAUNCHER);
	    
	    List<ResolveInfo> resolveInfoList = packageManager.queryIntentActivities(intent, 0);
	    try {
	        for (int i = 0; i < resolveInfoList.size(); i++) {
	            ResolveInfo resolveInfo = resolveInfoList.get(i);
	            if (resolveInfo.activityInfo.packageName.startsWith("com.amazon.dee.app")) {
	            	return true;
	            }
	        }							
	        
	    	return false;
	    }
	    catch (Exception e)
	    {
	    	return false;	    	
	    }

		
	}
	
	   /**
	    * toggleSoftInput toggles the keyboard, so calling this while it is shown hides it.
	    */
	   public void showKeyboard()  {
	        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	    }

	    /**
	     * The EditText must be attached to a window, because its window token identifies which
	     * input to hide.
	     */
	    public void downKeyboard(EditText et){

	        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);
	        imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	    }
}
