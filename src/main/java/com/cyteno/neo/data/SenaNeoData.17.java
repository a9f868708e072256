package com.cyteno.neo.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.cyteno.neo.ui.InterfaceForActivity;
import com.cyteno.senaneomotorcycles.R;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Holds the context plus the SPM record list and quick-guide flag that saveSPMRecords writes out,
 * and parses device-setting XML into SenaNeoDeviceSettingItem lists.
 */
public class SenaNeoData {

	Context context;

	// SPM
	public ArrayList<SenaNeoSPMRecord> spmRecords;
	public boolean spmQuickGuideOpened = false;

	/**
	 * Returns an empty list for a null url or when the file can't be had. If parsing fails
	 * partway, it returns the items closed so far, because the exception is swallowed below.
	 */
	public ArrayList<SenaNeoDeviceSettingItem> readDeviceSettingItems(
			String url) {
		// Progress event 1001 is paired with 1003 at the end. 1003 fires on every path, including
		// failures, so the two events always balance.
		SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(
				1001, null);
		ArrayList<SenaNeoDeviceSettingItem> deviceSettingItems = new ArrayList<SenaNeoDeviceSettingItem>();

		if (url != null) {
			String fileName = getFileNameFromURL(url);
			// The second createFileFrom call, with 2, runs only when the one with 1 returns false.
			// An existing file is reused without any download.
			if (existFileWithName(fileName, 2) == false) {
				if (createFileFrom(1, url, 2) == false)
					createFileFrom(2, url, 2);
			}

			try {
				// Checked again because both create attempts may have failed. That case throws
				// into the empty catch and yields the empty list.
				if (existFileWithName(fileName, 2)) {
					File targetFile = new File(
							getContext().getExternalFilesDir(null), fileName);
					XmlPullParserFactory parserCreator = XmlPullParserFactory
							.newInstance();
					XmlPullParser xpp = parserCreator.newPullParser();
					FileInputStream fis = new FileInputStream(targetFile);
					InputStreamReader is = new InputStreamReader(fis);
					xpp.setInput(is);

					int nEventType = xpp.getEventType();
					String tagName = "";
					ArrayList<String> strings = new ArrayList<String>();
					SenaNeoDeviceSettingItem deviceSettingItem = null;

					while (nEventType != XmlPullParser.END_DOCUMENT) {
						if (nEventType == XmlPullParser.START_TAG) {
							tagName = xpp.getName();

							// Cleared on every start tag, so strings.get(i) always lines up with
							// attribute i of the current tag.
							strings.clear();

							for (int i = 0; i < xpp.getAttributeCount(); i++) {
								strings.add(xpp.getAttributeValue(i));
								// Host rewriting happens before any field is parsed, so every
								// string field below sees the rewritten value.
								if (strings.get(i).contains(
										"https://api.vendor.example")) {
									strings.set(
											i,
											strings.get(i)
													.replace(
															"https://api.vendor.example",
															"https://api.vendor-cn.example"));
								} else if (strings.get(i).contains(
										"https://firmware.vendor.example")) {
									strings.set(
											i,
											strings.get(i)
													.replace(
															"https://api.vendor.example",
															"https://api.vendor-cn.example"));
								}
							}

							Log.i("zoChina", "TAG[" + tagName + "], AttributeCount[" + xpp.getAttributeCount());
							for (int i = 0; i < xpp.getAttributeCount(); i++) {
								Log.i("zoChina", "---[" + i + "] [" + xpp.getAttributeName(i) + "] [" + strings.get(i));
							}

							// Any of these four tags starts a fresh item. An item still open when
							// another one starts is replaced and never added.
							if (tagName
									.equals(getContext()
											.getResources()
											.getString(
													R.string.xml_tag_device_setting_category_item))
									|| tagName
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_state))
									|| tagName
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_operation))
									|| tagName
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_state))) {
								// type is set to 1 or 2 only for the state and operation tags. For
								// the other two tags it keeps whatever SenaNeoDeviceSettingItem
								// gives it.
								deviceSettingItem = new SenaNeoDeviceSettingItem();

								if (tagName
										.equals(getContext()
												.getResources()
												.getString(
														R.string.xml_tag_device_setting_category_item_state)))
									deviceSettingItem.type = 1;
								else if (tagName
										.equals(getContext()
												.getResources()
												.getString(
														R.string.xml_tag_device_setting_category_item_operation)))
									deviceSettingItem.type = 2;

								// === Parsing Each Attribute of Item Start
								for (int i = 0; i < xpp.getAttributeCount(); i++) {
									// Item
									if (xpp.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_user_pskey))) {
										// Integer.parseInt throws NumberFormatException on an
										// empty or non-numeric value. That ends the whole parse
										// through the outer catch, and only the items already
										// added are returned. The same holds for every parseInt
										// below.
										deviceSettingItem.userPSKey = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_user_pskey_type))) {
										deviceSettingItem.userPSKeyType = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_value_start_index))) {
										deviceSettingItem.valueStartIndex = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_value_size))) {
										deviceSettingItem.valueSize = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_int_default_value))) {
										deviceSettingItem.intDefaultValue = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_string_default_value))) {
										deviceSettingItem.stringDefaultValue = strings
												.get(i);
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_value_min))) {
										deviceSettingItem.valueMin = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_value_max))) {
										deviceSettingItem.valueMax = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_value_step))) {
										deviceSettingItem.valueStep = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_regular_expression))) {
										deviceSettingItem.regularExpression = strings
												.get(i);
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_regular_expression_type))) {
										deviceSettingItem.regularExpressionType = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_regular_expression_message))) {
										deviceSettingItem.regularExpressionMessage = strings
												.get(i);
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_name))) {
										deviceSettingItem.name = strings.get(i);
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_description))) {
										deviceSettingItem.description = strings
												.get(i);
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_change_message))) {
										deviceSettingItem.changeMessage = strings
												.get(i);
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_change_message_on))) {
										deviceSettingItem.changeMessageOn = strings
												.get(i);
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_change_message_2))) {
										deviceSettingItem.changeMessage2 = strings
												.get(i);
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_change_message_on_2))) {
										deviceSettingItem.changeMessageOn2 = strings
												.get(i);
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_iteration))) {
										deviceSettingItem.iteration = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_unit))) {
										deviceSettingItem.unit = strings.get(i);
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_view_type))) {
										deviceSettingItem.viewType = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_view_alignment))) {
										deviceSettingItem.viewAlignment = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_view_width_main))) {
										deviceSettingItem.viewWidthMain = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_view_width_unit))) {
										deviceSettingItem.viewWidthUnit = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_view_background))) {
										deviceSettingItem.viewBackground = strings
												.get(i);
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_keyboard_type))) {
										deviceSettingItem.keyboardType = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.startsWith(
													getContext()
															.getResources()
															.getString(
																	R.string.xml_tag_device_setting_category_item_child))) {
										// This matches by prefix, not equality, so every attribute
										// whose name begins with the child tag appends one entry,
										// in attribute order. For example, two such attributes
										// with values "4" and "7" give children [4, 7].
										deviceSettingItem.children
												.add(Integer.valueOf(strings
														.get(i)));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_value_by_children))) {
										deviceSettingItem.valueByChildren = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_set_value_children))) {
										deviceSettingItem.setValueChildren = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_parent))) {
										deviceSettingItem.parentIndex = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.startsWith(
													getContext()
															.getResources()
															.getString(
																	R.string.xml_tag_device_setting_category_item_auto_set))) {
										// Also a prefix match. Each matching attribute adds its
										// own SenaNeoDeviceSettingItemAutoSet, in attribute order.
										deviceSettingItem.autoSets
												.add(new SenaNeoDeviceSettingItemAutoSet(
														strings.get(i)));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_basis_unmatched))) {
										deviceSettingItem.basisUnmatched = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_constraint_constraint))) {
										deviceSettingItem.constraint.constraint = Integer
												.parseInt(strings.get(i));
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_constraint_condition))) {
										deviceSettingItem.constraint.condition = strings
												.get(i);
									} else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_constraint_message))) {
										deviceSettingItem.constraint.message = strings
												.get(i);
									}
									else if (xpp
											.getAttributeName(i)
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_constraint_type))) {
										deviceSettingItem.constraintType = Integer
												.parseInt(strings.get(i));
									}
									// Constraint - End
								}
								// === Parsing Each Attribute Item End
							}
						} else if (nEventType == XmlPullParser.END_TAG) {
							tagName = xpp.getName();

							// Only three tags close an item, while four open one. An item opened
							// by the setting-state tag is added only if one of these end tags
							// arrives before the next start tag replaces it.
							if (tagName
									.equals(getContext()
											.getResources()
											.getString(
													R.string.xml_tag_device_setting_category_item))
									|| tagName
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_state))
									|| tagName
											.equals(getContext()
													.getResources()
													.getString(
															R.string.xml_tag_device_setting_category_item_operation))) {
								// The null check skips end tags with no open item. Resetting to
								// null stops the same object from being added twice when end tags
								// repeat.
								if (deviceSettingItem != null) {
									deviceSettingItems.add(deviceSettingItem);
									deviceSettingItem = null;
								}
							}
						}
						nEventType = xpp.next();
					}

					// The reader is closed only when parsing reaches END_DOCUMENT.
					is.close();
				} else
					throw new Exception("Device Setting Exception");
			} catch (Exception e) {
				
			}
		}

		SenaNeoProgressHandler.getSenaNeoHandler().triggerHandler(
				1003, null);

		return deviceSettingItems;
	}

	/**
	 * Rewrites the whole SPM preference file from spmRecords. Record i's own device goes under
	 * keys ending in i, and its pairing j under keys ending in i then j.
	 */
	public void saveSPMRecords() {
		try {
			SharedPreferences.Editor editor = getContext()
					.getSharedPreferences(
							getContext().getText(R.string.app_name).toString()
									+ "PreferencesNameSPM",
							Context.MODE_PRIVATE).edit();

			// Every old key is dropped first, so records or pairings removed from the lists leave
			// no stale keys. Nothing is stored until commit, so an exception before that point,
			// such as a null spmRecords, leaves the saved data untouched.
			editor.clear();

			int nSPMRecordSize = spmRecords.size();

			// Stored once, apart from the per-record keys.
			editor.putBoolean("KeyQuickGuideOpened",
					spmQuickGuideOpened);

			for (int i = 0; i < nSPMRecordSize; i++) {
				SenaNeoSPMRecord spmRecord = spmRecords.get(i);

				SenaNeoSPMDevice spmMyDevice = spmRecord.spmDevice;
				// Indexes are zero-padded to two digits. For example, i = 3 gives
				// "MyDeviceDeviceBDAddress03". The address is always written, but the four
				// optional strings below are written only when non-null, so a reader must treat
				// their absence as null.
				editor.putString(String.format("%s%02d", "MyDeviceDeviceBDAddress", i), spmMyDevice.deviceBDAddress);
				if (spmMyDevice.productCode != null)
					editor.putString(String.format("%s%02d", "MyDeviceProductCode", i), spmMyDevice.productCode);
				if (spmMyDevice.productID != null)
					editor.putString(String.format("%s%02d", "MyDeviceProductID", i), spmMyDevice.productID);
				if (spmMyDevice.productName != null)
					editor.putString(String.format("%s%02d", "MyDeviceProductName", i), spmMyDevice.productName);
				if (spmMyDevice.deviceName != null)
					editor.putString(String.format("%s%02d", "MyDeviceDeviceName", i), spmMyDevice.deviceName);
				editor.putBoolean(String.format("%s%02d", "MyDeviceBLE", i), spmMyDevice.ble);
				editor.putBoolean(String.format("%s%02d", "MyDeviceChanged", i), spmMyDevice.changed);

				int nSPMPairingSize = spmRecord.pairingList.size();
				for (int j = 0; j < nSPMPairingSize; j++) {
					SenaNeoSPMDevice spmDevice = spmRecord.pairingList.get(j);
					// Two padded indexes in a row. For example, i = 3 and j = 12 give
					// "DeviceBDAddress0312". Unlike the record's own device, every pairing field
					// is written without a null check.
					editor.putString(String.format("%s%02d%02d", "DeviceBDAddress", i, j), spmDevice.deviceBDAddress);
					editor.putString(String.format("%s%02d%02d", "ProductCode", i, j), spmDevice.productCode);
					editor.putString(String.format("%s%02d%02d", "ProductID", i, j), spmDevice.productID);
					editor.putString(String.format("%s%02d%02d", "ProductName", i, j), spmDevice.productName);
					editor.putString(String.format("%s%02d%02d", "DeviceName", i, j), spmDevice.deviceName);
					editor.putBoolean(String.format("%s%02d%02d", "BLE", i, j), spmDevice.ble);
					editor.putBoolean(String.format("%s%02d%02d", "Changed", i, j), spmDevice.changed);
				}
			}

			// commit applies the clear and all the puts as one write and blocks until it finishes.
			editor.commit();
		} catch (Exception ex) {
			
		}
	}

	/**
	 * Casts the raw context field. It throws ClassCastException if that context does not implement
	 * InterfaceForActivity.
	 */
	public InterfaceForActivity getInterfaceForActivity() {
		return ((InterfaceForActivity) context);
	}
}
