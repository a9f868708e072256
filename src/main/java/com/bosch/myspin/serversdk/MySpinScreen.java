package com.bosch.myspin.serversdk;

import android.util.Size;

/**
 * A screen of the head unit the app is shown on.
 */
public interface MySpinScreen {

    /**
     * @return true for the head unit's default screen
     */
    boolean isDefault();

    int getId();

    /**
     * @return the size in pixels
     */
    Size getResolution();

    /**
     * @return the density in dpi
     */
    int getDensity();

    Size getPhysicalSize();

    /**
     * @return the number of rows the app's layout should have on this screen
     */
    int getLayoutRowCount();

    float getDensityScaleFactor();
}
