/*
 * Stands in for the mySPIN SDK's native resource store (a JNI library with the SDK's bitmaps and font,
 * not in this tree). Bitmaps are plain grey placeholders of 64 x 64 pixels; the font is the machine's
 * own sans-serif font file (Android's Roboto, else DejaVu Sans), or none.
 */
package com.bosch.myspin.serversdk.resource;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class ResourceLoader {

    private static final String[] FONT_FILES = {
            "/system/fonts/Roboto-Regular.ttf", "/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf"};

    /**
     * @return the loader of the resources
     */
    public static ResourceLoader a(Resources resources) {
        return new ResourceLoader();
    }

    /**
     * @return a placeholder for the bitmap of the given id, at the options' target density
     */
    public static Bitmap loadBitmapJNI(int bitmapId, BitmapFactory.Options options) {
        Bitmap bitmap = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.GRAY);
        if (options != null && options.inTargetDensity > 0) {
            bitmap.setDensity(options.inTargetDensity);
        }
        return bitmap;
    }

    /**
     * @return the bytes of a font file, or null if the machine has none of the known ones
     */
    public byte[] getTypeFace(int typefaceId) {
        for (String path : FONT_FILES) {
            File file = new File(path);
            if (file.isFile()) {
                try (DataInputStream in = new DataInputStream(new FileInputStream(file))) {
                    byte[] bytes = new byte[(int) file.length()];
                    in.readFully(bytes);
                    return bytes;
                } catch (IOException e) {
                    return null;
                }
            }
        }
        return null;
    }
}
