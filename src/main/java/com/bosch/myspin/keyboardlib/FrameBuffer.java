package com.bosch.myspin.keyboardlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.bosch.myspin.serversdk.utils.Logger;

/**
 * An object of this class is a buffer for one frame.
 */
final class FrameBuffer {
    private final static Logger.LogComponent logComponent = Logger.LogComponent.ScreenCapturing;

    //the id of the buffer, given by the Constructor
    private int bufferId;
    //the actual buffer object for the visuals
    private final Bitmap bitmap;
    //an attached canvas to be able to set the visuals into the buffer
    private final Canvas canvas;


    /**
     * Constructor
     * @param id the id of the buffer
     * @param bitmap the Bitmap which holds the visuals
     */
    FrameBuffer(int id, Bitmap bitmap) {
        // The canvas draws into this bitmap for the whole life of the buffer.
        this.bufferId = id;
        this.bitmap = bitmap;
        canvas = new Canvas(bitmap);
    }

    /**
     * Replaces any previous transform with a scale from the real screen size to the bitmap size.
     * For example, a 1280x720 screen drawn into a 640x360 bitmap scales by 0.5 on each axis. A
     * realWidth or realHeight of 0 gives an infinite scale.
     */
    void configureScaledCanvas(final int realWidth, int realHeight, final int density) {
        Logger.logDebug(logComponent, "FrameBuffer/configureScaledCanvas" + "() called with: realWidth = [" + realWidth + "], realHeight = [" + realHeight + "], densityDpi = [" + density + "]");
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix m = new Matrix();
        canvas.setMatrix(m);
        canvas.setDensity(density);
        canvas.scale((float) w / realWidth, (float) h / realHeight);
    }

    /**
     * @return The {@link Canvas} object, which is attached to the {@link Bitmap} in the {@link FrameBuffer}.
     */
    Canvas getCanvas() {
        return canvas;
    }

    /**
     * @return Returns the id of the {@link FrameBuffer}.
     */
    int getBufferId() {
        return bufferId;
    }

    /**
     * @return Returns the {@link Bitmap}, which is attached to an {@link Canvas}-object.
     */
    Bitmap getBitmap() {
        return bitmap;
    }

    /**
     * Calls the {@link Bitmap#recycle()} method on the {@link Bitmap} of the {@link FrameBuffer}
     * in case that the {@link Bitmap} isn't recycled already.
     */
    void recycleBitmap() {
        // After the first call, later calls do nothing.
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Resets the matrix and sets the density of the canvas of this framebuffer.
     *
     * @param newDpi the value for the new density
     */
    void setCanvasDensity(int newDpi) {
        // Unlike configureScaledCanvas, this drops any scaling, so drawing maps one to one onto
        // bitmap pixels.
        Matrix m = new Matrix();
        canvas.setMatrix(m);
        canvas.setDensity(newDpi);
    }
}
