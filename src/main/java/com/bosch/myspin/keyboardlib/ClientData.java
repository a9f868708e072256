package com.bosch.myspin.keyboardlib;

import android.os.Bundle;

/**
 * Holds the data received from the client.
 */
public class ClientData {

    private final Bundle data;
    public ClientData() {
        data = new Bundle();
    }

    public void clear() {
        data.clear();
    }

    /**
     * Returns the live bundle. Changes made through it skip the normalization done in setBundle.
     */
    public Bundle getBundle() {
        return data;
    }

    /**
     * @return focus control capability
     */
    public int getFocusControlCapability() {
        return data.getInt("com.bosch.myspin.clientdata.KEY_FOCUS_CONTROL_CAPABILITY", 0);
    }

    /**
     * @return physical height of screen
     */
    public int getPhysicalHeight() {
        return data.getInt("com.bosch.myspin.clientdata.KEY_PHYSICAL_HEIGHT", 0);
    }

    /**
     * @return physical width of screen
     */
    public int getPhysicalWidth() {
        return data.getInt("com.bosch.myspin.clientdata.KEY_PHYSICAL_WIDTH", 0);
    }

    /**
     * @return number of rows the app expects the keyboard to have
     */
    public int getRowCount() {
        // -1 marks a missing row count. After any setBundle the key is always present.
        return data.getInt("com.bosch.myspin.clientdata.KEY_ROW_COUNT", -1);
    }

    /**
     * @return original height of screen
     */
    public int getScreenHeight() {
        return data.getInt("com.bosch.myspin.clientdata.KEY_SCREEN_HEIGHT", 0);
    }

    /**
     * @return original ID of screen
     */
    public int getScreenId() {
        return data.getInt("com.bosch.myspin.clientdata.KEY_SCREEN_ID", 0);
    }

    /**
     * @return original width of screen
     */
    public int getScreenWidth() {
        return data.getInt("com.bosch.myspin.clientdata.KEY_SCREEN_WIDTH", 0);
    }

    /**
     * Any setBundle call, even with an empty bundle, makes this true, because a row count is
     * always added.
     */
    public boolean hasData() {
        return !data.isEmpty();
    }

    /**
     * Replaces all stored entries with those of the given bundle, then normalizes them.
     */
    public void setBundle(Bundle clientData) {
        data.clear();
        data.putAll(clientData);
        // A compression type of zero is replaced by 4
        if (data.containsKey("com.bosch.myspin.clientdata.KEY_COMPRESSIONTYPE")) {
            int comp = data.getInt("com.bosch.myspin.clientdata.KEY_COMPRESSIONTYPE");
            if (comp == 0) {
                comp = 4;
            }
            data.putInt("com.bosch.myspin.clientdata.KEY_COMPRESSIONTYPE", comp);
        }
        // Fill RowCount if it's not provided, estimated from the physical height
        if (!data.containsKey("com.bosch.myspin.clientdata.KEY_ROW_COUNT")) {
            int rowCount;
            int height = getPhysicalHeight();
            if (height > 0) {
                if (height <= 75) {
                    rowCount = 5;
                }
                else if (height <= 100) {
                    rowCount = 6;
                }
                else if (height <= 125) {
                    rowCount = 7;
                }
                else {
                    rowCount = 8;
                }
            }
            else {
                rowCount = 6;
            }
            data.putInt("com.bosch.myspin.clientdata.KEY_ROW_COUNT", rowCount);
        }
    }

    /**
     * @param flag
     *      key of the flag
     * @return true enabled, false disabled
     */
    public boolean getFlag(String flag) {
        // A flag that is missing reads as disabled.
        return data.getBoolean(flag, false);
    }
}
