package com.bosch.myspin.serversdk.utils;

/**
 * Density of a head unit screen.
 */
public final class DensityUtils {

    private DensityUtils() {
    }

    /**
     * @return the density in dpi of a screen of the given pixel and physical size, as
     * {@link IntentBuilder#calculateDiagonalDpi(int, int, int, int)} computes it
     */
    public static int calculateDiagonalDpi(int widthPx, int heightPx, int physicalWidth, int physicalHeight) {
        return IntentBuilder.calculateDiagonalDpi(widthPx, heightPx, physicalWidth, physicalHeight);
    }
}
