package com.bosch.myspin.keyboardlib;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;

import com.bosch.myspin.serversdk.resource.ResourceLoader;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.HashMap;

/**
 * Loader for bitmaps. This class provides static methods to load and cache bitmap resources by id.
 */
public class BitmapLoader extends ResourceLoader {

    /**
     * Static and keyed by bitmap id. Entries live until clearCache, and access is not
     * synchronized.
     */
    private static final HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();

    /**
     * Loads a bitmap resource, which is identified by a specific id, through the native loader.
     * 
     * @param displayMetrics The DisplayMetrics whose density is used as target density
     * @param bitmapId The id of the bitmap data you want to load
     * @return The loaded bitmap or {@code null} in case the native loader is not available.
     */
    public static Bitmap loadBitmap(DisplayMetrics displayMetrics, int bitmapId) {
        try {
            // Uses containsKey rather than a null check, so a null result is cached too and is not
            // loaded again until clearCache.
            if (!bitmapCache.containsKey(bitmapId)) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inScaled off, the decoded pixels are not rescaled to inTargetDensity; the
                // value is only recorded as the bitmap's density.
                options.inScaled = false;
                options.inTargetDensity = displayMetrics.densityDpi;
                bitmapCache.put(bitmapId, loadBitmapJNI(bitmapId, options));
            }
            return bitmapCache.get(bitmapId);
        } catch (UnsatisfiedLinkError e) {
            // Logs only on Android's runtime, which reports this VM name; elsewhere it returns
            // null silently.
            if ("Dalvik".equals(System.getProperty("java.vm.name"))) {
                Logger.logError(Logger.LogComponent.UI, "BitmapId/loadBitmap cannot load bitmap: " + bitmapId, e);
            }
            return null;
        }
    }

    /**
     * Clears the bitmap cache. After this call, bitmaps have to be loaded again when they are used.
     */
    public static void clearCache() {
        bitmapCache.clear();
    }

}
