package com.cyteno.neo.data;
import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattServer;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;
import android.util.Log;

import androidx.core.content.ContextCompat;

import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.senaneomotorcycles.MainActivity;
import com.cyteno.senaneomotorcycles.R;
import com.cyteno.senaneomotorcycles.data.SenaNeoDataUtility;
import java.util.ArrayList;

public class SenaNeoData {
	public static boolean showProgressOnConnecting=true;
	public BluetoothAdapter bluetoothAdapter;
	public boolean ble;
	public boolean onBLE = false;
	public BluetoothLeAdvertiser bluetoothLeAdvertiser;
	public BluetoothGattServer bluetoothGattServer;
	public BluetoothGattCharacteristic bluetoothGattCharacteristicTx;
	public BluetoothDevice bleBluetoothDevice;
	public BluetoothManager bluetoothManager;
	public AdvertiseSettings settings;
	public AdvertiseData advertiseData;
	public AdvertiseData scanResponse;
	public Handler advertisingHandler;
	public ArrayList<BluetoothGattService> serviceList;

	public boolean btPermissionChecked = false;

	public ArrayList<SenaNeoMenu> menus;
	public ArrayList<SenaNeoSenaProduct> senaProducts;
	Context context;
	public ThreadMaster threadMaster;
	public ThreadReadXMLWeb threadReadXMLWeb;
	ThreadTryToConnectToBluetoothDeviceForMySpin threadTryToConnectToBluetoothDeviceForMySpin;
	public ThreadDownloadImage threadDownloadImage;
	public int indexSenaProduct;
	public int indexSenaProductFromSeries;
	public int indexPreconnectedDevice;
	public SenaNeoBluetoothDevice bluetoothDevice;
	public ArrayList<SenaNeoBluetoothDevice> preconnectedDevices;
	public ArrayList<SenaRecentPairingList> recentPairingList = null;
	public ArrayList<SenaNeoBluetoothDevice> recentPairingListAdd;
    public ArrayList<SenaNeoSPMRecord> spmRecords ;
	public SenaNeoHandler handler;
	public int protocolBluetoothAutoConnect;
	public int latestProtocolBluetooth;
	public SenaNeoATData atData;
	public SenaNeoSMAIData smaiData;
	public String atInfoDeviceBDAddress;
    public int bluetoothStatus;
    public int bluetoothStatusOld;
	public int bluetoothAutoConnectStatus;
	public int bluetoothAutoConnectStatusOld;
    public SenaRecentPairingListDBHelper dbHelper;

	public int getIndexOfMenusWithID(String value) {
		int index = -1;
		// Null or empty IDs return -1. With duplicate IDs the first match wins.
		if (value == null || value.length() < 1) {
			return index;
		}
		for (int i = 0; i < menus.size(); i++) {
			if (menus.get(i).id.equals(value)) {
				return i;
			}
		}
		return index;
	}

	public String getNameOfMenusWithID(String menuID) {
		int index = getIndexOfMenusWithID(menuID);
		if (index < 0 || index >= menus.size()) {
			return null;
		}
		return menus.get(index).name;
	}

	public String getShortNameOfMenusWithID(String value) {
		int index = getIndexOfMenusWithID(value);
		if (index < 0 || index >= menus.size()) {
			return null;
		}
		return menus.get(index).shortName;
	}

	private class ThreadDownloadImage extends Thread {
		public void run() {
			SenaNeoDataUtility.setMenus();
			SenaNeoDataUtility.setSenaProducts();
			SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004, null);
			// Clearing the reference lets startThreadDownloadImage start again.
			threadDownloadImage = null;
		}
	}

	private class ThreadReadXMLWeb extends Thread {
		public void run() {
			String languageCode = context.getResources().getString(
					R.string.xml_file_name_language);
			String url = context.getResources().getString(R.string.xml_file_uri)
					+ languageCode;
			int result = readXML(2, url, languageCode);
			if (result == 1) {
				savePreferences();
				SenaNeoHandler.getSenaNeoHandler().triggerHandler(1004, null);
			}
			// Message 12 is sent whether or not the read succeeded. Message 1004 and the saved
			// preferences happen only when readXML returns 1.
			SenaNeoHandler.getSenaNeoHandler().triggerHandler(12, null);
			// Clearing the reference lets startThreadReadXMLWeb start a new read.
			threadReadXMLWeb = null;
		}
	}

	public int getIndexOfProductMenusWithIDForIndexSenaProductFromSeries(String value) {
		return getIndexOfProductMenusWithID(value, indexSenaProductFromSeries);
	}

	public int getIndexOfProductMenusWithIDForIndexSenaProduct(String value) {
		return getIndexOfProductMenusWithID(value, indexSenaProduct);
	}

	/**
	 * indexSenaProduct must be a valid index into senaProducts. Null or empty IDs return -1.
	 */
	public int getIndexOfProductMenusWithID(String value, int indexSenaProduct) {
		int index = -1;
		if (value == null || value.length() < 1) {
			return index;
		}
		for (int i = 0; i < senaProducts.get(indexSenaProduct).productMenus.size(); i++) {
			if (senaProducts.get(indexSenaProduct).productMenus.get(i).id.equals(value)) {
				return i;
			}
		}
		return index;
	}

	public void setSPMDeviceFromBluetoothDevice(SenaNeoSPMRecord spmRecord) {
		getData();
		spmRecord.spmDevice = new SenaNeoSPMDevice();
		spmRecord.spmDevice.setDeviceBDAddress(atInfoDeviceBDAddress);
		// The first entry of productIDs is used as the product code, so the list must not be
		// empty. indexSenaProduct must point at a valid product.
		spmRecord.spmDevice.productCode = senaProducts.get(indexSenaProduct).productIDs
				.get(0);
		spmRecord.spmDevice.productID = senaProducts.get(indexSenaProduct).productID;
		spmRecord.spmDevice.productName = senaProducts.get(indexSenaProduct).productName;
		spmRecord.spmDevice.deviceName = bluetoothDevice.deviceName;
		spmRecord.spmDevice.ble = ble;
		// changed starts false for a record just filled from the connected device.
		spmRecord.spmDevice.changed = false;
	}

	public int getIndexProductMenuWithMenuID(String value, int indexSenaProduct) {
		return getIndexOfProductMenusWithID(value, indexSenaProduct);
	}

	/**
	 * Records are matched by atInfoDeviceBDAddress. Returns -1 when none match.
	 */
	public int getSPMRecordIndexForBluetoothDevice() {
		getData();
		for (int i = 0; i < spmRecords.size(); i++) {
			if (spmRecords.get(i).spmDevice.equalsWith(atInfoDeviceBDAddress)) {
				return i;
			}
		}
		return -1;
	}

	public static int getIndexOfDeviceWithBDAddressInAliasDevices(String bdAddress, ArrayList<SenaNeoAliasBluetoothDevice> aliasDevices) {
		// An empty address returns -1; a null one throws.
		if (bdAddress.isEmpty()) {
			return -1;
		}
		for (int i = 0; i < aliasDevices.size(); i++) {
			if (bdAddress.equals(aliasDevices.get(i).deviceBDAddress)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Returns the first index in the recent list whose address is not among the current intercom
	 * pairings. It returns -1 when every entry is paired or the list is null or empty.
	 */
	public int getRecentPairingListDeleteAllStartNumber() {
		int deleteStartNumberInRecent = -1;

		if (recentPairingList != null && recentPairingList.size() > 0) {
			ArrayList<String> bdaddress = new ArrayList<>();
			for (int i = 0; i < getBluetoothIntercomDevicesCount(); i++) {
				bdaddress.add(getBluetoothIntercom(i).deviceBDAddress);
			}

			for (int i = 0; i < recentPairingList.size(); i++) {
				if (!bdaddress.contains(recentPairingList.get(i).deviceBDAddress)) {
					return i;
				}
			}
		}
		return deleteStartNumberInRecent;
	}

	public int getRecentPairingListDeleteAllStartNumberOnAddPage() {
		int deleteStartNumberInRecent = -1;

		if (recentPairingList != null && recentPairingList.size() > 0) {
			for (int i = 0; i < recentPairingList.size(); i++) {
				if (! recentPairingListAdd.contains(recentPairingList.get(i).deviceBDAddress)) {
					return i;
				}
			}
		}
		return deleteStartNumberInRecent;
	}

	public boolean getContainsRecentPairingListAdd (int recentIndex) {
		for (int i = 0; i < recentPairingListAdd.size(); i++) {
			if (recentPairingListAdd.get(i).equalsWithBDAddress(recentPairingList.get(recentIndex).deviceBDAddress)) {
				return true;
			}
		}
		return false;
	}

	public String getBluetoothDeviceNameOnRecentList (SenaNeoBluetoothDevice bluetoothDevice ) {
		return getBluetoothDeviceName(new SenaNeoBluetoothDevice(bluetoothDevice.deviceBDAddress, bluetoothDevice.deviceName));
	}

	public String getBluetoothDeviceName(SenaNeoSPMDevice aliasDevice) {
		String deviceName = getBluetoothDeviceName(new SenaNeoBluetoothDevice(aliasDevice.deviceBDAddress, aliasDevice.deviceName));
		// A name equal to the last four address digits is only the fallback, so the alias record's
		// own name is used instead.
		if (deviceName.equalsIgnoreCase(SenaNeoBluetoothDevice.getLast4DigitsFromBDAddress(aliasDevice.deviceBDAddress))) {
			deviceName = aliasDevice.deviceName;
		}
		return deviceName;
	}

	public String getBluetoothDeviceName(SenaNeoSMAIBluetoothIntercomPairedDeviceEdit aliasDevice) {
		String deviceName = getBluetoothDeviceName(new SenaNeoBluetoothDevice(aliasDevice.deviceBDAddress, aliasDevice.deviceName));
		// Same fallback rule as the SPM overload: a last-four-digits name gives way to the alias
		// name.
		if (deviceName.equalsIgnoreCase(SenaNeoBluetoothDevice.getLast4DigitsFromBDAddress(aliasDevice.deviceBDAddress))) {
			deviceName = aliasDevice.deviceName;
		}
		return deviceName;
	}

	public String getBluetoothDeviceName(SenaNeoBluetoothDevice bluetoothDevice) {
		String deviceName = getBluetoothDeviceNameIncludingAlias(bluetoothDevice, true);
		// The localized "unknown" text, compared ignoring case, means no name was found, so the
		// database is asked instead.
		if (deviceName.equalsIgnoreCase(getContext().getResources().getString(R.string.unknown))) {
			deviceName = dbHelper.getDeviceName(bluetoothDevice);
		}
		return deviceName;
	}

	/**
	 * Returns the last four characters, so the address must hold at least four. For example,
	 * "0123456789AB" gives "89AB".
	 */
	public String getBluetoothDeviceNameForEmpty(String atInfoDeviceBDAddress) {
		return atInfoDeviceBDAddress.substring(atInfoDeviceBDAddress.length() - 4);
	}

	public int getBluetoothIntercomDevicesCount() {
		if (isSMAIProtocol()) {
			return smaiData.bluetoothIntercomPairedDevices.length;
		} else {
			return atData.pairingListIntercomDevices.size();
		}
	}

	public int getBluetoothIntercomDevices2Count() {
		if (isSMAIProtocol()) {
			return smaiData.bluetoothIntercom2PairedDevices.length;
		} else {
			// Only the SMAI protocol has a second intercom pairing list; otherwise the count is
			// always 0.
			return 0;
		}
	}

	public synchronized void tryToConnectToBluetoothDevice(boolean isShowProgressOnConnecting) {
		Log.i("zo", "SenaNeoData tryToConnectToBluetoothDevice");
		// BLUETOOTH is checked below Android 12 (API 31) and BLUETOOTH_CONNECT from then on.
		// Nothing in this class clears btPermissionChecked, so once a grant is seen it holds for
		// later calls.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S && ContextCompat
				.checkSelfPermission(context, Manifest.permission.BLUETOOTH)
				== PackageManager.PERMISSION_GRANTED) {
			btPermissionChecked = true;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ContextCompat
				.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT)
				== PackageManager.PERMISSION_GRANTED) {
			btPermissionChecked = true;
		}

		if (!btPermissionChecked) return;

		showProgressOnConnecting = isShowProgressOnConnecting;
		// The context must implement InterfaceForActivity whenever the progress bar is shown.
		if (showProgressOnConnecting) {
			((InterfaceForActivity)context).showProgressBar(2, null);
		}
		initializeAsDeviceNotSelected();
		if (!connectToBluetoothDevice(BluetoothProfile.HEADSET)) {
			setBluetoothAutoConnectStatus(8, true);
		}
	}

	public boolean doMaster(int doMaster) {
		Log.i("zo", "doMaster:  CONNECTING");
		// In BLE mode an empty device restarts the connection search without a progress bar.
		// Otherwise advertising is set up after 3000 ms.
		if (onBLE) {
			Log.i("zo", "doMaster:  onBLE");
			if (bluetoothDevice.isEmpty()) {
				tryToConnectToBluetoothDevice(false);
				return false;
			}
			advertisingHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					startBLEAdvertising();
				}
			}, 3000);
			return true;
		}
		Log.i("zo", "doMaster:  else");
		// Proceed only while an auto-connect attempt (status 1 or 2) is running
		if ((bluetoothAutoConnectStatus & 3) != 0) {
			Log.i("zo", "doMaster:  else2");
			String pureBDAddress = bluetoothDevice.deviceBDAddress;
			String addr = getAddressFromPureAddress(pureBDAddress);
			threadMaster = new ThreadMaster(addr, doMaster);
			threadMaster.start();
			return true;
		}
		return false;
	}

	public void startBLEAdvertising() {
		SenaNeoData data = SenaNeoData.getData();
		try {
			if (!data.ble) {
				serviceList = new ArrayList();
				bluetoothManager = (BluetoothManager) data.context.getSystemService(Context.BLUETOOTH_SERVICE);
				bluetoothAdapter = bluetoothManager.getAdapter();
				bluetoothLeAdvertiser = bluetoothAdapter
						.getBluetoothLeAdvertiser();
				bluetoothGattServer = bluetoothManager.openGattServer(data.context, bluetoothGattServerCallback);

				ParcelUuid rx = MainActivity.SMAI_SERVICE_PARCEL_UUID_RX;
				BluetoothGattService service = new BluetoothGattService(rx
						.getUuid(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
				BluetoothGattCharacteristic gattCharacteristic = new BluetoothGattCharacteristic(
						MainActivity.SMAI_CHARACTERISTIC_PARCEL_UUID_RX.getUuid(),
						BluetoothGattCharacteristic.PROPERTY_NOTIFY,
						BluetoothGattCharacteristic.PERMISSION_WRITE);
				service.addCharacteristic(gattCharacteristic);
				serviceList.add(service);
				ParcelUuid tx = MainActivity.SMAI_SERVICE_PARCEL_UUID_TX;
				BluetoothGattService service2 = new BluetoothGattService(tx
						.getUuid(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
				bluetoothGattCharacteristicTx = new BluetoothGattCharacteristic(
						MainActivity.SMAI_CHARACTERISTIC_PARCEL_UUID_TX.getUuid(),
						BluetoothGattCharacteristic.PROPERTY_WRITE,
						BluetoothGattCharacteristic.PERMISSION_READ);
				service2.addCharacteristic(bluetoothGattCharacteristicTx);
				serviceList.add(service2);

				service2 = new BluetoothGattService(MainActivity.SMAI_SERVICE_PARCEL_UUID_DISCONNECT.getUuid(), BluetoothGattService.SERVICE_TYPE_PRIMARY);
				gattCharacteristic = new BluetoothGattCharacteristic(MainActivity.SMAI_CHARACTERISTIC_PARCEL_UUID_DISCONNECT.getUuid(),
						BluetoothGattCharacteristic.PROPERTY_NOTIFY,
						BluetoothGattCharacteristic.PERMISSION_WRITE);
				service2.addCharacteristic(gattCharacteristic);
				serviceList.add(service2);

				// Only the first of the three services is registered here; the other two stay in
				// serviceList. The ble flag guards the whole block, so the server and services are
				// built once until cancelConnection clears it.
				bluetoothGattServer.addService(serviceList.remove(0));
				settings = new AdvertiseSettings.Builder()
						.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY)
						.setConnectable(true).setTimeout(0).setTxPowerLevel(
								AdvertiseSettings.ADVERTISE_TX_POWER_HIGH)
						.build();
				String u = data.bluetoothDevice.deviceBDAddress;
				// The advertised service UUID is SMAI_SERVICE_UUID with the device BD address
				// appended. If the joined text is not a valid UUID, ParcelUuid.fromString throws,
				// and the catch below resets ble and sets bluetooth status 0.
				String uuid = MainActivity.SMAI_SERVICE_UUID.concat(u);
				advertiseData = new AdvertiseData.Builder().setIncludeTxPowerLevel(
						false).addServiceUuid(ParcelUuid.fromString(uuid)).build();
				// The device name goes in the scan response, not in the main advertising packet.
				scanResponse = new AdvertiseData.Builder().setIncludeDeviceName(
						true).build();

				data.ble = true;
			}
		} catch (Exception e) {
			data.ble = false;
			data.setBluetoothStatus(0, true);
		}
	}

	public void cancelConnection() {
		// Advertising is stopped and the peer disconnected before the services are cleared and the
		// server closed. Resetting ble lets startBLEAdvertising rebuild everything on the next
		// attempt.
		if (bluetoothLeAdvertiser != null) {
			bluetoothLeAdvertiser.stopAdvertising(bluetoothAdvertiseCallback);
			bluetoothLeAdvertiser = null;
		}
		if (bluetoothGattServer != null) {
			if (bleBluetoothDevice != null) {
				bluetoothGattServer.cancelConnection(bleBluetoothDevice);
			}
			bluetoothGattServer.clearServices();
			bluetoothGattServer.close();
			bluetoothGattServer = null;
		}
		bluetoothManager = null;
		bleBluetoothDevice = null;
		ble = false;
		smaiData.otaSameRepsonseCount = 0;
		setBluetoothAutoConnectStatus(0, false);
	}

	public void setBluetoothAutoConnectStatus(int status, boolean hasChanged) {
		// The old value is kept only on a real change. With hasChanged false the state is updated
		// silently and no message is sent.
		if (status != bluetoothAutoConnectStatus) {
			bluetoothAutoConnectStatusOld = bluetoothAutoConnectStatus;
			bluetoothAutoConnectStatus = status;
		}
		if (hasChanged) {
			// Any pending message 4 is removed first, so at most one refresh is queued however
			// often the status changes.
			if (handler.hasMessages(4)) {
				handler.removeMessages(4);
			}
			Message msg = handler.obtainMessage();
			msg.what = 4;
			handler.sendMessage(msg);
		}
	}

	public void setBluetoothStatus(int status, boolean hasChanged) {
		if (status != bluetoothStatus) {
			bluetoothStatusOld = bluetoothStatus;
			bluetoothStatus = status;
		}
		if (hasChanged) {
			if (handler.hasMessages(3)) {
				handler.removeMessages(3);
			}
			Message msg = handler.obtainMessage();
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}

	public boolean connectToBluetoothDevice(int profile) {
		if (bluetoothAdapter == null) {
			bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
			if (bluetoothAdapter == null) {
				return false;
			}
		}
		// The status is set to 1 before the profile is checked, so an unsupported profile returns
		// false with status still 1.
		setBluetoothAutoConnectStatus(1, false);
		if (profile == BluetoothProfile.HEADSET) {
			setBluetoothAutoConnectStatus(1, false);
		} else if (profile == BluetoothProfile.A2DP) {
			setBluetoothAutoConnectStatus(2, false);
		} else {
			return false;
		}
		// getProfileProxy only requests the proxy; the connection result arrives later through
		// profileListener.
		if (bluetoothAdapter.getProfileProxy(context, profileListener, profile)) {
			return true;
		}
		return false;
	}

	/**
	 * Status 2 is the A2DP phase and status 1 the HEADSET phase, as set in
	 * connectToBluetoothDevice. When the protocols differ, each failed doMaster moves to the next
	 * entry in preconnectedDevices.
	 */
	public void connectToBluetoothDeviceNextStep() {
		if (bluetoothAutoConnectStatus == 2) {
			if (protocolBluetoothAutoConnect == latestProtocolBluetooth) {
				if (!doMaster(1)) {
					connectToBluetoothDeviceNextStep();
				}
			} else {
				if (indexPreconnectedDevice < preconnectedDevices.size() - 1) {
					indexPreconnectedDevice++;
					bluetoothDevice.deviceName = preconnectedDevices.get(
							indexPreconnectedDevice).deviceName;
					bluetoothDevice.setDeviceBDAddress(
							preconnectedDevices.get(indexPreconnectedDevice).deviceBDAddress);
					if (!doMaster(1)) {
						connectToBluetoothDeviceNextStep();
					}
				} else {
					// In the A2DP phase, running out of devices ends the attempt with status 8.
					setBluetoothAutoConnectStatus(8, true);
				}
			}
		} else if (bluetoothAutoConnectStatus == 1) {
			if (protocolBluetoothAutoConnect == latestProtocolBluetooth) {
				if (!doMaster(1)) {
					connectToBluetoothDeviceNextStep();
				}
			} else {
				if (indexPreconnectedDevice < preconnectedDevices.size() - 1) {
					indexPreconnectedDevice++;
					bluetoothDevice.deviceName = preconnectedDevices.get(
							indexPreconnectedDevice).deviceName;
					bluetoothDevice.setDeviceBDAddress(
							preconnectedDevices.get(indexPreconnectedDevice).deviceBDAddress);
					if (!doMaster(1)) {
						connectToBluetoothDeviceNextStep();
					}
				} else {
					// In the HEADSET phase, running out of devices restarts the search over the
					// A2DP profile. Status 8 is set only if that cannot start.
					initializeAsDeviceNotSelected();
					if (!connectToBluetoothDevice(BluetoothProfile.A2DP)) {
						setBluetoothAutoConnectStatus(8, true);
					}
				}
			}
		}
	}

	public void startThreadReadXMLWeb() {
		if (threadReadXMLWeb == null) {
			threadReadXMLWeb = new ThreadReadXMLWeb();
			threadReadXMLWeb.start();
		}
	}

	public void startThreadDownloadImage() {
		if (threadDownloadImage == null) {
			threadDownloadImage = new ThreadDownloadImage();
			threadDownloadImage.start();
		}
	}

	public void startThreadTryToConnectToBluetoothDeviceForMySpin() {
		if (threadTryToConnectToBluetoothDeviceForMySpin == null) {
			threadTryToConnectToBluetoothDeviceForMySpin = new ThreadTryToConnectToBluetoothDeviceForMySpin();
			threadTryToConnectToBluetoothDeviceForMySpin.start();
		}
		// The thread is stopped again at once unless auto-connect is idle (status 0), so it only
		// runs while no other attempt is in progress.
		if (bluetoothAutoConnectStatus != 0) {
			stopThreadTryToConnectToBluetoothDeviceForMySpin();
		}
	}

	public void stopThreadTryToConnectToBluetoothDeviceForMySpin() {
		if (threadTryToConnectToBluetoothDeviceForMySpin != null) {
			threadTryToConnectToBluetoothDeviceForMySpin.cancel();
			threadTryToConnectToBluetoothDeviceForMySpin = null;
		}
	}

	public boolean setDeviceName(String deviceName) {
		int type = getTypeURLSizeProtocolForIndexSenaProduct().type;
		// Types 0 and 1 use the AT path. A 1–2 character name is stored locally but not written.
		// True is returned only when command 31 is sent, which needs more than 2 characters.
		if (type == 0 || type == 1) {
			if (deviceName != null && deviceName.length() > 0) {
				if (!bluetoothDevice.deviceName.equals(deviceName)) {
					bluetoothDevice.deviceName = deviceName;
					if (deviceName.length() > 2) {
						atData.threadConnect.write(31);
						SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(1003, null);
						return true;
					}
				}
			}
		}else{
			try {
				SenaNeoSMAICommand.bluetoothDevicName = deviceName;
				byte[] bytes = SenaNeoSMAICommand.bluetoothDevicName.getBytes("UTF-8");
				// The limit is on UTF-8 bytes, not characters: 1 to 21 bytes. For example, "Rider"
				// is 5 bytes, while each "é" counts 2.
				if (bytes.length > 0 && bytes.length < 22) {
					if (bluetoothDevice.deviceName == null
							|| !bluetoothDevice.deviceName.equals(SenaNeoSMAICommand.bluetoothDevicName)) {
						// The input check and the receive type are set before writing command 4,
						// so both are in place when the reply comes.
						smaiData.startThreadInputStreamCheck();
						smaiData.dataReceiveType = 4;
						smaiData.writeData(4);
						return true;
					}
				}
			} catch (Exception ex) {
			}
		}
		return false;
	}

}
