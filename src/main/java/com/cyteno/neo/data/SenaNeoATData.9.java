package com.cyteno.neo.data;

public class SenaNeoATData {

	public class ThreadConnect extends Thread {
		private static final String CMD_STATUS = "STATUS";
		private static final String CMD_STATUS_STR = "STATUSSTR";

		private static final String SEP = ",";

		public static final int RESULT_OK = 0;

		public static final int RESULT_ERROR_DEFAULT = 1;

		/**
		 * Parses a STATUS, STATUSSTR or "key,value" reply, stores the value in the
		 * device status settings and returns the rest of the reply, or null on error.
		 */
		public String parseStatusString(String data) {
			int sb_start = -1;
			int p1 = -1;
			int p2 = -1;
			int tmp, index = -1;
			int length;
			String idx = null;
			String tmpString = null;
			String value = null;

			SenaNeoData json = SenaNeoData.getData();
			
			if (data.startsWith(CMD_STATUS + SEP)) {
				// 7 is the length of "STATUS,", so the text starts right after the prefix.
				sb_start = 7;

				tmpString = data.substring(sb_start).trim();

				try {
					p1 = tmpString.indexOf(',');

					// STATUS replies always go to the value whose user PS key is 0.
					idx = "" + json.deviceSettingCategoryStatus
							.getValueIndexWithUserPSKey(0);

					// Below 1 means there is no comma or the count before it is empty.
					if (p1 < 1) {
						throw new Exception("STATUS 00 Exception");
					}

					// each value unit takes four characters
					tmp = Integer.parseInt(tmpString.substring(0, p1)) * 4;

					tmpString = tmpString.substring(p1 + 1);

					p2 = tmp;

					if (tmpString.length() < p2) {
						throw new Exception("STATUS 01 Exception");
					}

					value = tmpString.substring(0, p2);
					// What follows the value is returned, e.g. "2,ABCD1234xy" stores "ABCD1234"
					// and returns "xy".
					tmpString = tmpString.substring(p2);

					// -1 means no value has that key; the value is still consumed and the reply
					// counts as OK.
					if (!idx.equals("-1")) {
						index = Integer.parseInt(idx);
						json.deviceSettingCategoryStatus.values.get(index)
								.setValue(value);
						json.deviceSettingCategoryStatus.setItemsFromValues();
					}
				} catch (Exception ex) {
					setResult(RESULT_ERROR_DEFAULT, false);
					return null;
				}
			}
			else if (data.startsWith(CMD_STATUS_STR + SEP)) {
				// 10 is the length of "STATUSSTR,".
				sb_start = 10;

				tmpString = data.substring(sb_start).trim();

				try {
					p1 = tmpString.indexOf(',');
					if (p1 < 1) {
						throw new Exception("STATUSSTR 00 Exception");
					}

					idx = ""
							+ json.deviceSettingCategoryStatus
									.getValueIndexWithUserPSKey(Integer
											.parseInt(tmpString
													.substring(0, p1)));

					tmpString = tmpString.substring(p1 + 1);

					p1 = tmpString.indexOf(',');
					if (p1 < 1) {
						throw new Exception("STATUSSTR 01 Exception");
					}

					// Unlike STATUS, this length counts characters directly, not four-character
					// units.
					tmp = Integer.parseInt(tmpString.substring(0, p1));

					tmpString = tmpString.substring(p1 + 1);

					p2 = tmp;

					if (tmpString.length() < p2) {
						throw new Exception("STATUSSTR 02 Exception");
					}

					value = tmpString.substring(0, p2);
					tmpString = tmpString.substring(p2);

					if (!idx.equals("-1")) {
						index = Integer.parseInt(idx);
						json.deviceSettingCategoryStatus.values.get(index)
								.setValue(value);
						json.deviceSettingCategoryStatus.setItemsFromValues();
					}
				} catch (Exception ex) {
					setResult(RESULT_ERROR_DEFAULT, false);
					return null;
				}
			}
			else {
				tmpString = data;
				String arrStr[] = tmpString.split(",");

				// split drops trailing empty fields, so "5," has one field and is an error.
				if (arrStr.length > 1) {
					int key = -1;
					String data1 = "";

					try {
						key = Integer.parseInt(arrStr[0]);
					} catch (Exception ex) {
						// an unparsable key stays -1 and matches nothing
					}

					// check key
					for (int i = 0; i < json.deviceSettingCategoryStatus.values
							.size(); i++) {
						if (key == json.deviceSettingCategoryStatus.values
								.get(i).userPSKey) {
							index = i;
							break;
						}
					}

					// update
					if (index > -1) {
						length = json.deviceSettingCategoryStatus.values.get(
								index).valueLength * 4;

						tmpString = "";

						// Right-pads with zeros and then cuts to length: with valueLength 2, "1F"
						// becomes "1F000000". Characters past length are returned.
						for (int i = 0; i < (length - arrStr[1].length()); i++) {
							tmpString += "0";
						}

						tmpString = arrStr[1] + tmpString;
						data1 = tmpString.substring(0, length);

						json.deviceSettingCategoryStatus.values.get(index)
								.setValue(data1);
						json.deviceSettingCategoryStatus.setItemsFromValues();

						tmpString = tmpString.substring(length);
					}
				} else {
					setResult(RESULT_ERROR_DEFAULT, false);
					return null;
				}
			}
			setResult(RESULT_OK, false);
			return tmpString;
		}

	}

}
