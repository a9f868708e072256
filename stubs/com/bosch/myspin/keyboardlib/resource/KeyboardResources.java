// Stands in for the mySPIN SDK's native resource store (JNI), which serves the keyboard bitmaps by id.
package com.bosch.myspin.keyboardlib.resource;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Plain placeholder bitmaps of the prediction list: 27/28 arrow down and 29/30 arrow up (disabled
 * grey, enabled white), 31 close, 32 expand, 33 list background.
 */
public final class KeyboardResources {

    private static final float SIZE_DP = 32f;

    private KeyboardResources() {
    }

    /**
     * @return the bitmap with the id, {@code null} for other ids.
     */
    public static Bitmap loadBitmap(DisplayMetrics displayMetrics, int id) {
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, SIZE_DP, displayMetrics);
        Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(id == 27 || id == 29 ? 0xFF808080 : 0xFFFFFFFF);
        paint.setStrokeWidth(size / 10f);
        Path arrow = new Path();
        switch (id) {
            case 27:
            case 28:
                arrow.moveTo(size * 0.2f, size * 0.3f);
                arrow.lineTo(size * 0.8f, size * 0.3f);
                arrow.lineTo(size * 0.5f, size * 0.7f);
                canvas.drawPath(arrow, paint);
                break;
            case 29:
            case 30:
                arrow.moveTo(size * 0.2f, size * 0.7f);
                arrow.lineTo(size * 0.8f, size * 0.7f);
                arrow.lineTo(size * 0.5f, size * 0.3f);
                canvas.drawPath(arrow, paint);
                break;
            case 31:
                canvas.drawLine(size * 0.25f, size * 0.25f, size * 0.75f, size * 0.75f, paint);
                canvas.drawLine(size * 0.75f, size * 0.25f, size * 0.25f, size * 0.75f, paint);
                break;
            case 32:
                for (int dot = 1; dot <= 3; dot++) {
                    canvas.drawCircle(size * dot / 4f, size / 2f, size / 12f, paint);
                }
                break;
            case 33:
                canvas.drawColor(0xFF202428);
                break;
            default:
                return null;
        }
        return bitmap;
    }
}
