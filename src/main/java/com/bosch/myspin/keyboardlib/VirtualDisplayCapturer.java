/*
 * Mirrors a virtual display into a canvas sink: createDisplay backs a new virtual display with an
 * ImageReader surface, and each frame that arrives on a dedicated handler thread is copied into a
 * reusable bitmap, drawn onto the sink's canvas and followed by a buffer swap. The reader, bitmap,
 * ImageReader reference and capturing flag are shared between callers and the frame listener, with
 * teardown and frame handling serialized on one lock. Frames are only drawn between start and stop
 * or release. Because release clears the capturing flag, start must be called again after the
 * display is recreated.
 */
package com.bosch.myspin.keyboardlib;

import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;

import com.bosch.myspin.serversdk.utils.DisplayDensityCalculator;
import com.bosch.myspin.serversdk.utils.Logger;

import java.nio.Buffer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Capturer capturing the video from the {@link VirtualDisplay} using {@link ImageReader}
 * and deliver captured {@link Bitmap} to the {@link MarkerInterface}.
 */

/* package */ class VirtualDisplayCapturer {

    private static final Logger.LogComponent LOG = Logger.LogComponent.VirtualDisplay;

    /**
     * Receives every drawn frame; the frame listener casts it to CanvasSink to get its canvas and
     * swap buffers.
     */
    private final MarkerInterface sink;
    private final ScreenSource source;
    private final DisplayProvider displayProvider;
    /**
     * A null value marks the reader as closed, and the listener checks it under the lock so that
     * frames delivered after release are ignored.
     */
    private final AtomicReference<ImageReader> imageReaderRef = new AtomicReference<>();
    /**
     * Created from the first captured frame, including row padding, then reused for every later
     * frame until release recycles it.
     */
    Bitmap bitmap;
    BackgroundThread reader;

    /**
     * While false, frames are still acquired but closed at once, so the display keeps running and
     * nothing is drawn.
     */
    private final AtomicBoolean capturing = new AtomicBoolean(false);
    /**
     * Guards release, stop and the frame listener against one another, so teardown cannot run
     * while a frame is being copied or drawn.
     */
    private final Object lock = new Object();
    private VirtualDisplay virtualDisplay;
    private final Paint paint;

    VirtualDisplayCapturer(final MarkerInterface sink,
                           final ScreenSource source,
                           final DisplayProvider displayProvider) {
        this.sink = sink;
        this.source = source;
        this.displayProvider = displayProvider;
        this.paint = new Paint();
        this.paint.setFilterBitmap(true);
        this.paint.setAntiAlias(true);
    }

    /**
     * Release the {@link ImageReader} as well as cleaning threads and bitmaps
     */
    @SuppressWarnings("PMD.NonThreadSafeSingleton")
    /* package */ void release() {
        Logger.logDebug(LOG, "VirtualDisplayCapturer/releaseMySpinDisplay");
        synchronized (lock) {
            capturing.set(false);
            if (virtualDisplay != null) {
                // The display is released before the ImageReader whose surface it renders into is
                // closed.
                virtualDisplay.release();
                virtualDisplay = null;
            }
            if (imageReaderRef.get() != null) {
                imageReaderRef.get().close();
                imageReaderRef.set(null);
            }
            if (reader != null) {
                reader.dispose();
                reader = null;
            }
            if (bitmap != null) {
                // Nulling the bitmap makes the next first frame allocate a new one at the size of
                // the new display.
                bitmap.recycle();
                bitmap = null;
            }
        }
    }

    /**
     * Start the capturing of the content.
     */
    /* package */ void start() {
        Logger.logDebug(LOG, "VirtualDisplayCapturer/start");
        // Start does not take the lock; the atomic flag is read by the listener on its next frame.
        capturing.set(true);
    }

    /**
     * Stop the capturing of the content.
     */
    /* package */ void stop() {
        Logger.logDebug(LOG, "VirtualDisplayCapturer/stop");
        synchronized (lock) {
            capturing.set(false);
        }
    }


    /**
     * Create new {@link VirtualDisplay} with the given name, unless a {@link Display} with the same
     * size and density already exists.
     * @param displayName name of the display to create
     */
    /* package */ void createDisplay(final String displayName, final InternalMySpinScreen currentScreen) {
        Logger.logDebug(LOG, "VirtualDisplayCapturer/createMySpinDisplay() called with: "
                + "displayName = [" + displayName + "], "
                + "currentScreen = [" + currentScreen + "]");
        final int inputWidth = currentScreen.getResolution().getWidth();
        final int inputHeight = currentScreen.getResolution().getHeight();
        final int dpi = DisplayDensityCalculator.calculateDensityDpi(inputWidth, inputHeight,
                currentScreen.getPhysicalSize().getWidth(),
                currentScreen.getPhysicalSize().getHeight());
        // A display with the same width, height and density is kept as it is; any difference leads
        // to a full release and rebuild, which also discards the bitmap and resets capturing.
        if (virtualDisplay != null) {
            final DisplayMetrics metrics = new DisplayMetrics();
            final Display display = virtualDisplay.getDisplay();
            display.getMetrics(metrics);
            if (metrics.heightPixels == inputHeight
                    && metrics.widthPixels == inputWidth
                    && metrics.densityDpi == dpi) {
                Logger.logWarning(LOG, "VirtualDisplayCapturer/createMySpinDisplay display already exists ");
                return;
            }
            Logger.logDebug(LOG, "VirtualDisplayCapturer/vd will be recreated");
            release();
        }

        // Frame callbacks run on this thread's handler, not on the caller's thread.
        reader = MySpinHandlerThreadFactory.createHandlerThread("VirtualDisplayReader");
        reader.setPriority(10);
        reader.start();
        final Rect sourceRect = new Rect(0, 0, inputWidth, inputHeight);
        // At most two images can be held, and acquireLatestImage skips older frames, so a slow
        // draw drops frames instead of queueing them.
        imageReaderRef.set(ImageReader.newInstance(inputWidth, inputHeight, PixelFormat.RGBA_8888, 2));
        imageReaderRef.get().setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
            @Override
            public void onImageAvailable(final ImageReader reader) {
                synchronized (lock) {
                    if (imageReaderRef.get() == null) {
                        final String msg = "VirtualDisplayCapturer/skipping onImageAvailable because of closed imageReader";
                        Logger.logDebug(LOG, msg);
                        return;
                    }
                    final Image image;
                    try {
                        // If this throws IllegalStateException, only this frame is skipped and the
                        // listener stays registered.
                        image = reader.acquireLatestImage();
                    } catch (IllegalStateException e) {
                        Logger.logError(LOG, "VirtualDisplayCapturer/skipping onImageAvailable because of IllegalStateException", e);
                        return;
                    }
                    if (image == null) {
                        return;
                    }
                    if (!capturing.get()) {
                        image.close();
                        return;
                    }
                    final Image.Plane[] planes = image.getPlanes();
                    Buffer buffer = planes[0].getBuffer();
                    buffer.rewind();
                    int pixelStride = planes[0].getPixelStride();
                    int rowStride = planes[0].getRowStride();
                    // The row stride can exceed the visible width; for example, width 800, pixel
                    // stride 4 and row stride 3328 give 128 bytes of padding, so the bitmap
                    // becomes 832 pixels wide to match the buffer, and the source rectangle later
                    // crops it back to 800.
                    int rowPadding = rowStride - pixelStride * image.getWidth();
                    if (bitmap == null) {
                        bitmap = Bitmap.createBitmap(
                                image.getWidth() + rowPadding / pixelStride,
                                image.getHeight(),
                                Bitmap.Config.ARGB_8888);
                    }
                    bitmap.copyPixelsFromBuffer(buffer);
                    // Closing the image right after the copy returns its buffer to the reader,
                    // which can hold only two images.
                    image.close();
                    ((CanvasSink) sink).getCanvas().drawBitmap(bitmap, sourceRect, sourceRect, paint);
                    ((CanvasSink) sink).swapBuffers();
                }
            }
        }, reader.getHandler());
        final Surface surface = imageReaderRef.get().getSurface();
        // Creating the display requires the provider to be a PluginDisplayProvider; the density is
        // the one computed from the resolution and physical size above.
        virtualDisplay = ((PluginDisplayProvider) displayProvider).service.displayManager
                .createVirtualDisplay(displayName, inputWidth, inputHeight, dpi, surface, 2);
    }

    /**
     * Interface that implements source for the data, used for {@link VirtualDisplayCapturer}.
     */
    @SuppressWarnings("EmptyMethod")
    interface ScreenSource {
    }

    /**
     * Interface that implements PlugIn display provider.
     */
    @SuppressWarnings("EmptyMethod")
    interface DisplayProvider {
    }
}
