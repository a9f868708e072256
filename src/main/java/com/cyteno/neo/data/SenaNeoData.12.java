package com.cyteno.neo.data;

import android.content.Context;
import android.content.SharedPreferences;
import com.cyteno.senaneomotorcycles.R;
import java.util.ArrayList;

/**
 * Holds app settings and cached catalog data restored from SharedPreferences. context, atData,
 * smaiData and every list field must be non-null before readPreferences() runs, since it calls
 * into all of them.
 */
public class SenaNeoData {

	Context context;

	///////////////////////////////////////////////////////////////////////
	
	boolean darkModeAutomatic;
	boolean darkModeDay = false;

	public String tuUrl = null;
	public String ppUrl = null;
	public String profileUrl = null;
	public String waUrl = null;
	public String wcUrl = null;
	public String wdsUrl = null;
	public String wimUrl = null;
	public String wstUrl = null;

	public String supportUrl = null;
	public String forumUrl = null;
	public String sipUrl = null;

	public ArrayList<SenaNeoAliasBluetoothDevice> aliasDevices;
	public ArrayList<SenaNeoSpeedDial> aliasSpeedDials;

	public ArrayList<SenaNeoProductKey> productKeys;
	
	public ArrayList<SenaNeoMenu> menus;

	int versionXML;
	private String language;
	public int latestProtocolBluetooth;
	public int protocolBluetoothAutoConnect;
	public boolean openedSetupNewDevice;
	public int waTypeUpdateBT;
	public String hsProductIDUpdateBT;
	public int waTypeUpdateWA;
	public boolean waMultiSupport;

	public ArrayList<SenaNeoSenaSeries> senaSerieses;
	public ArrayList<SenaNeoSenaProduct> senaProducts;
	public SenaNeoATData atData;
	public ArrayList<String> waList;
	public ArrayList<String> wscList;
	public ArrayList<String> wdsList;
	public ArrayList<String> embList;
	public ArrayList<String> otaList;
	public ArrayList<String> managerList;
	public SenaNeoSMAIData smaiData;

	///////////////////////////////////////////////////////////////////////
	
	public void readPreferences() {
		// The file name comes from the app_name string resource, so changing that string switches
		// to a different, empty preferences file.
		SharedPreferences preferences = context.getSharedPreferences(context.getText(R.string.app_name).toString(), Context.MODE_PRIVATE);
		versionXML = preferences.getInt("KEY_VERSION_XML", 0);
		// When no language is stored, the default comes from the xml_file_name_language resource.
		language = preferences.getString("KEY_LANGUAGE", context.getResources().getString(R.string.xml_file_name_language));
		latestProtocolBluetooth = preferences.getInt("KEY_LATEST_PROTOCOL_BLUETOOTH", 2);
		// The auto-connect protocol always starts equal to the latest stored protocol, which
		// defaults to 2.
		protocolBluetoothAutoConnect = latestProtocolBluetooth;
		openedSetupNewDevice = preferences.getBoolean("KEY_OPENED_SETUP_NEW_DEVICE", false);
		// -1 is returned when the value was never stored.
		waTypeUpdateBT = preferences.getInt("KEY_WA_TYPE_UPDATE_BT", -1);
		hsProductIDUpdateBT = preferences.getString("KEY_HS_PRODUCT_ID_UPDATE_BT", null);
		waTypeUpdateWA = preferences.getInt("KEY_WA_TYPE_UPDATE_WA", -1);
		waMultiSupport = preferences.getBoolean("KEY_WA_MULTI_SUPPORT", true);
		// The key is read with this exact spelling. Changing it would stop reading values already
		// stored under the old key.
		darkModeAutomatic = preferences.getBoolean("KEY_DARK_MDOE_AUTOMATIC", true);
		darkModeDay = preferences.getBoolean("KEY_DARK_MDOE_DAY", true);

		tuUrl = null;
		ppUrl = null;
		profileUrl = null;
		waUrl = null;
		wcUrl = null;
		wdsUrl = null;
		wimUrl = null;
		wstUrl = null;
		supportUrl = null;
		forumUrl = null;
		sipUrl = null;

		// The "%s" format returns the key unchanged. A missing key leaves the field null.
		tuUrl = preferences.getString(String.format("%s", "KEY_TU_URL"), null);
		ppUrl = preferences.getString(String.format("%s", "KEY_PP_URL"), null);
		profileUrl = preferences.getString(String.format("%s", "KEY_PROFILE_URL"), null);
		waUrl = preferences.getString(String.format("%s", "KEY_WA_URL"), null);
		wcUrl = preferences.getString(String.format("%s", "KEY_WC_URL"), null);
		wdsUrl = preferences.getString(String.format("%s", "KEY_WDS_URL"), null);
		wimUrl = preferences.getString(String.format("%s", "KEY_WIM_URL"), null);
		wstUrl = preferences.getString(String.format("%s", "KEY_WST_URL"), null);
		supportUrl = preferences.getString(String.format("%s", "KEY_SUPPORT_URL"), null);
		forumUrl = preferences.getString(String.format("%s", "KEY_FORUM_URL"), null);
		sipUrl = preferences.getString(String.format("%s", "KEY_SIP_URL"), null);

		{
			// Each indexed list is cleared first, so calling this again replaces the list instead
			// of appending to it. Entries are stored under a prefix plus a two-digit index, e.g.
			// index 3 gives "KeyAliasBluetoothDeviceDeviceBDAddress03". Reading stops at the first
			// missing index, so a gap hides every later entry. Indices above 99 grow to three
			// digits.
			aliasDevices.clear();
			String key = null;
			for(int i = 0; ; i++) {
				key = preferences.getString(String.format("%s%02d", "KeyAliasBluetoothDeviceDeviceBDAddress", i), null);
				if(key == null) {
					break;
				}
				SenaNeoAliasBluetoothDevice aliasDevice = new SenaNeoAliasBluetoothDevice();
				aliasDevice.setDeviceBDAddress(key);
				aliasDevice.deviceName = preferences.getString(String.format("%s%02d", "KeyAliasBluetoothDeviceDeviceName", i), "");
				aliasDevice.groupInformation = preferences.getInt(String.format("%s%02d", "KeyAliasBluetoothDeviceGroupInformation", i), 0);
				aliasDevice.deviceAlias = preferences.getString(String.format("%s%02d", "KeyAliasBluetoothDeviceDeviceAlias", i), "");
				aliasDevices.add(aliasDevice);

				// Each restored device is passed on in stored order, after it has been added to
				// aliasDevices.
				atData.setTestedDeviceWithBluetoothDevice(aliasDevice);
			}
		}

		{
			aliasSpeedDials.clear();
			String key = null;
			for(int i = 0; ; i++) {
				// The stored name is the end marker, so a speed dial saved without a name ends the
				// list there.
				key = preferences.getString(String.format("%s%02d", SenaNeoSpeedDial.KEY_SPEED_DIAL_NAME, i), null);
				if(key == null) {
					break;
				}
				SenaNeoSpeedDial speedDial = new SenaNeoSpeedDial();
				speedDial.name = key;
				speedDial.phoneNumber = preferences.getString(String.format("%s%02d", SenaNeoSpeedDial.KEY_SPEED_DIAL_PHONE_NUMBER, i), "");
				aliasSpeedDials.add(speedDial);
			}
		}
		
		// This list is only filled when it is empty, and it is never cleared here. Repeated calls
		// therefore don't duplicate entries, but they also never refresh them. At most 30 entries
		// are read.
		if(smaiData.bluetoothDevicesSaved.size() == 0) {
			for(int i = 0; i < 30; i++) {
				String bdAddress = preferences.getString(String.format("%s%02d", "KEY_SENA_BLUETOOTH_DEVICE_BD", i), null);
				if(bdAddress == null) {
					break;
				}
				
				SenaNeoBluetoothDevice senaBluetoothDevice = new SenaNeoBluetoothDevice();
				senaBluetoothDevice.deviceBDAddress = bdAddress;
				// The name may be null when only the address was stored.
				senaBluetoothDevice.deviceName = preferences.getString(String.format("%s%02d", "KEY_SENA_BLUETOOTH_DEVICE_NAME", i), null);
				smaiData.bluetoothDevicesSaved.add(senaBluetoothDevice);
			}
		}

		{
			productKeys.clear();
			String key = null;
			for(int i = 0; ; i++) {
				key = preferences.getString(String.format("%s%02d", "KEY_PRODUCT_KEY_ID", i), null);
				if(key == null) {
					break;
				}
				SenaNeoProductKey productKey = new SenaNeoProductKey();
				productKey.id = key;
				// userPSKey defaults to -1 and valueLength to 0 when those keys are missing.
				productKey.userPSKey = preferences.getInt(String.format("%s%02d", "KEY_PRODUCT_KEY_USER_PS_KEY", i), -1);
				productKey.valueLength = preferences.getInt(String.format("%s%02d", "KEY_PRODUCT_KEY_VALUE_LENGTH", i), 0);
				productKeys.add(productKey);
			}
		}

		{
			menus.clear();
			String key = null;
			for(int i = 0; ; i++) {
				key = preferences.getString(String.format("%s%02d", "KeyMenuID", i), null);
				if(key == null) {
					break;
				}
				SenaNeoMenu menu = new SenaNeoMenu();
				menu.id = key;
				menu.name = preferences.getString(String.format("%s%02d", "KeyMenuName", i), null);
				menu.shortName = preferences.getString(String.format("%s%02d", "KeyMenuShortName", i), null);
				menu.iconURL = preferences.getString(String.format("%s%02d", "KeyMenuIconURL", i), null);
				menu.iconPressedURL = preferences.getString(String.format("%s%02d", "KeyMenuIconPressedURL", i), null);
				menu.type = preferences.getInt(String.format("%s%02d", "KeyMenuType", i), 0);
				menu.needBluetoothConnection = preferences.getInt(String.format("%s%02d", "KeyMenuNeedBluetoothConnection", i), 0);
				menus.add(menu);
			}
		}

		{
			senaSerieses.clear();
			String key = null;
			for(int i = 0; ; i++) {
				key = preferences.getString(String.format("%s%02d", "KEY_SENA_SERIES_ID", i), null);
				if(key == null) {
					break;
				}
				SenaNeoSenaSeries senaSeries = new SenaNeoSenaSeries();
				senaSeries.id = key;
				senaSeries.name = preferences.getString(String.format("%s%02d", "KEY_SENA_SERIES_NAME", i), null);
				senaSeries.show = preferences.getInt(String.format("%s%02d", "KEY_SENA_SERIES_SHOW", i), 0);
				senaSerieses.add(senaSeries);
			}
		}

		{
			senaProducts.clear();
			String productStringID = null;
			// These lists are cleared once before the product loop, not per product.
			waList.clear();
			wscList.clear();
			wdsList.clear();
			embList.clear();
			otaList.clear();
			managerList.clear();

			for(int i = 0; ; i++) {
				// A product's nested keys use its index twice over. For example, product 3 and
				// menu 1 give "KEY_SENA_PRODUCT_MENU_ID0301".
				productStringID = preferences.getString(String.format("%s%02d", "KEY_SENA_PRODUCT_PRODUCT_ID", i), null);
				if(productStringID == null) {
					break;
				}
				SenaNeoSenaProduct senaProduct = new SenaNeoSenaProduct();
				senaProduct.productID = productStringID;
				senaProduct.productName = preferences.getString(String.format("%s%02d", "KEY_SENA_PRODUCT_PRODUCT_NAME", i), "");
				senaProduct.productNameGuide = preferences.getString(String.format("%s%02d", "KEY_SENA_PRODUCT_PRODUCT_NAME_GUIDE", i), "");
				senaProduct.latestVersion.versionMajor = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_VERSION_MAJOR", i), 0);
				senaProduct.latestVersion.versionMinor = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_VERSION_MINOR", i), 0);
				senaProduct.latestVersion.versionSecondaryType = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_VERSION_SECONDARY_TYPE", i), 0);
				senaProduct.latestVersion.versionSecondary = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_VERSION_SECONDARY", i), 0);
				senaProduct.latestVPVersion.versionMajor = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_VP_VERSION_MAJOR", i), 0);
				senaProduct.latestVPVersion.versionMinor = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_VP_VERSION_MINOR", i), 0);
				senaProduct.latestMeshVersion.versionMajor = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_MESH_VERSION_MAJOR", i), 0);
				senaProduct.latestMeshVersion.versionMinor = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_MESH_VERSION_MINOR", i), 0);
				senaProduct.latestCamVersion.versionMajor = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_CAM_VERSION_MAJOR", i), 0);
				senaProduct.latestCamVersion.versionMinor = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_CAM_VERSION_MINOR", i), 0);
				senaProduct.latestCamVersion.versionMajor = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_CAM_VERSION_MAJOR", i), 0);
				senaProduct.latestCamVersion.versionMinor = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_LATEST_CAM_VERSION_MINOR", i), 0);
				senaProduct.groupable = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_GROUP_ABLE", i), 0);
				senaProduct.series = preferences.getString(String.format("%s%02d", "KEY_SENA_PRODUCT_SERIES", i), "");
				senaProduct.show = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_SHOW", i), 0);
				senaProduct.wa = preferences.getInt(String.format("%s%02d", "KEY_SENA_WA", i), 0);
				senaProduct.ota = preferences.getInt(String.format("%s%02d", "KEY_SENA_OTA", i), 0);
				// manager defaults to 1 when missing, unlike the neighbouring flags, which default
				// to 0.
				senaProduct.manager = preferences.getInt(String.format("%s%02d", "KEY_SENA_MANAGER", i), 1);
				// This runs before the nested lists below are read, so the product passed here has
				// only the fields set above it.
				addFWUpdateList(senaProduct);
				{
					String productID;
					for(int l = 0; ; l++) {
						// The extra product IDs are read until the first missing two-level key.
						productID = preferences.getString(String.format("%s%02d%02d", "KEY_SENA_PRODUCT_PRODUCT_ID_ID", i, l), null);
						if(productID == null) {
							break;
						}
						senaProduct.productIDs.add(productID);
					}
				}

				{
					String menuID = null;
					for(int l = 0; ; l++) {
						menuID = preferences.getString(String.format("%s%02d%02d", "KEY_SENA_PRODUCT_MENU_ID", i, l), null);
						if(menuID == null) {
							break;
						}
						SenaNeoProductMenu senaProductMenu = new SenaNeoProductMenu();
						senaProductMenu.id = menuID;
						senaProductMenu.type = preferences.getInt(String.format("%s%02d%02d", "KEY_SENA_PRODUCT_MENU_TYPE", i, l), 0);
						senaProductMenu.url = preferences.getString(String.format("%s%02d%02d", "KEY_SENA_PRODUCT_MENU_URL", i, l), null);
						senaProductMenu.size = preferences.getString(String.format("%s%02d%02d", "KEY_SENA_PRODUCT_MENU_SIZE", i, l), null);
						senaProduct.productMenus.add(senaProductMenu);

						String urlMenuID = null;
						for(int m = 0; ; m++) {
							// Three-level key example: product 3, menu 1, URL 0 gives
							// "KeySenaDeviceMenuURL030100". The URL list for this menu ends at the
							// first missing m.
							urlMenuID = preferences.getString(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuURL", i, l, m), null);
							if(urlMenuID == null) {
								break;
							}
							SenaNeoProductMenuURL menuURL = new SenaNeoProductMenuURL();
							menuURL.deviceMenuURL = urlMenuID;
							menuURL.deviceMenuVersion.versionMajor = preferences.getInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuURLVersionMajor", i, l, m), 0);
							menuURL.deviceMenuVersion.versionMinor = preferences.getInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuURLVersionMinor", i, l, m), 0);
							menuURL.deviceMenuVersion.versionSecondaryType = preferences.getInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuURLVersionSecondaryType", i, l, m), 0);
							menuURL.deviceMenuVersion.versionSecondary = preferences.getInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuURLVersionSecondary", i, l, m), 0);
							// Index l matches the menu added above only if productMenus held no
							// entries before this loop began.
							senaProduct.productMenus.get(l).urls.add(menuURL);
						}
						
						int urlMenuType = -1;
						for(int m = 0; ; m++) {
							// The list ends at the first value of -1, so a stored type of -1 also
							// ends it early.
							urlMenuType = preferences.getInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuType", i, l, m), -1);
							if(urlMenuType == -1) {
								break;
							}
							SenaNeoProductMenuType menuType = new SenaNeoProductMenuType();
							menuType.deviceMenuType = urlMenuType;
							menuType.deviceMenuVersion.versionMajor = preferences.getInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuTypeVersionMajor", i, l, m), 0);
							menuType.deviceMenuVersion.versionMinor = preferences.getInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuTypeVersionMinor", i, l, m), 0);
							menuType.deviceMenuVersion.versionSecondaryType = preferences.getInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuTypeVersionSecondaryType", i, l, m), 0);
							menuType.deviceMenuVersion.versionSecondary = preferences.getInt(String.format("%s%02d%02d%02d", "KeySenaDeviceMenuTypeVersionSecondary", i, l, m), 0);
							senaProduct.productMenus.get(l).types.add(menuType);
						}
					}
				}
				
				{
					int otaLanguagesVersionMajor = 0;
					for(int l = 0; ; l++) {
						// A stored major version of -1 is read as the end of the list, the same as
						// a missing key.
						otaLanguagesVersionMajor = preferences.getInt(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_LANGUAGES_VERSION_MAJOR", i, l), -1);
						if(otaLanguagesVersionMajor == -1) {
							break;
						}

						SenaNeoOtaLanguages otaLanguages = new SenaNeoOtaLanguages();
						otaLanguages.deviceMenuVersion.versionMajor = otaLanguagesVersionMajor;
						otaLanguages.deviceMenuVersion.versionMinor = preferences.getInt(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_LANGUAGES_VERSION_MINOR", i, l), 0);
						otaLanguages.deviceMenuVersion.versionSecondaryType = preferences.getInt(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_LANGUAGES_VERSION_SECONDARY_TYPE", i, l), 0);
						otaLanguages.deviceMenuVersion.versionSecondary = preferences.getInt(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_LANGUAGES_VERSION_SECONDARY", i, l), 0);
						senaProduct.otaLanguages.add(otaLanguages);
						
						String otaLanguageID = null;
						for(int m = 0; ; m++) {
							otaLanguageID = preferences.getString(String.format("%s%02d%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_LANGUAGE_ID", i, l, m), null);
							if(otaLanguageID == null) {
								break;
							}

							SenaNeoOtaLanguage otaLanguage = new SenaNeoOtaLanguage();
							otaLanguage.id = otaLanguageID;
							otaLanguage.name = preferences.getString(String.format("%s%02d%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_LANGUAGE_NAME", i, l, m), null);
							otaLanguage.packageIdx = preferences.getInt(String.format("%s%02d%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_LANGUAGE_PACKAGE_INDEX", i, l, m), -1);
							// Index l is the entry added just above, provided otaLanguages started
							// empty for this product.
							senaProduct.otaLanguages.get(l).otaLanguages.add(otaLanguage);
						}
					}
				}
				
				{
					String otaPackageURL = null;
					// The main, VP and mesh package lists each use their own key prefix and end
					// independently. A missing size reads as 0.
					for(int l = 0; ; l++) {
						otaPackageURL = preferences.getString(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_PACKAGE_URL", i, l), null);
						if(otaPackageURL == null) {
							break;
						}

						SenaNeoOtaPackage otaPackage = new SenaNeoOtaPackage();
						otaPackage.url = otaPackageURL;
						otaPackage.size = preferences.getInt(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_PACKAGE_SIZE", i, l), 0);
						senaProduct.packages.add(otaPackage);
					}
					
					for(int l = 0; ; l++) {
						otaPackageURL = preferences.getString(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_VP_PACKAGE_URL", i, l), null);
						if(otaPackageURL == null) {
							break;
						}

						SenaNeoOtaPackage otaPackage = new SenaNeoOtaPackage();
						otaPackage.url = otaPackageURL;
						otaPackage.size = preferences.getInt(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_VP_PACKAGE_SIZE", i, l), 0);
						senaProduct.vpPackages.add(otaPackage);
					}
					
					for(int l = 0; ; l++) {
						otaPackageURL = preferences.getString(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_MESH_PACKAGE_URL", i, l), null);
						if(otaPackageURL == null) {
							break;
						}

						SenaNeoOtaPackage otaPackage = new SenaNeoOtaPackage();
						otaPackage.url = otaPackageURL;
						otaPackage.size = preferences.getInt(String.format("%s%02d%02d", "KEY_SENA_DEVICE_MENU_OTA_MESH_PACKAGE_SIZE", i, l), 0);
						senaProduct.meshPackages.add(otaPackage);
					}
				}
				
				// The product key defaults to 0 when not stored.
				senaProduct.productKey = preferences.getInt(String.format("%s%02d", "KEY_SENA_PRODUCT_PRODUCT_KEY_KEY", i), 0);

				senaProducts.add(senaProduct);
			}
		}
	}

}
