package com.bosch.myspin.serversdk.utils;

/**
 * Density for the virtual display that mirrors a head unit screen.
 */
public final class DisplayDensityCalculator {

    private DisplayDensityCalculator() {
    }

    /**
     * @return the density in dpi of the head unit screen of the given pixel and physical size, so the virtual
     * display has the density of the screen it is shown on
     */
    public static int calculateDensityDpi(int widthPx, int heightPx, int physicalWidth, int physicalHeight) {
        return DensityUtils.calculateDiagonalDpi(widthPx, heightPx, physicalWidth, physicalHeight);
    }
}
