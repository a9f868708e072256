package com.bosch.myspin.keyboardlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.os.Handler;
import android.view.ViewTreeObserver;

import com.bosch.myspin.serversdk.utils.Logger;

import java.lang.ref.WeakReference;

/**
 * Class responsible for capturing the views by drawing them.
 * Relies on the canvas provided by {@link ScreenCaptureManager}
 */
class ViewCapturer {
    /**
     * Static and shared by all instances. directDraw is set through
     * ScreenCaptureManager.setViewCaptureEnabled.
     */
    static boolean directDraw;
    static boolean drawEnabled = true;

    /**
     * Captured views' scale factor.
     */
    private float densityScale;

    /**
     * Main paint reference
     */
    private final Paint bitmapPaint;
    /**
     * Internal canvas
     */
    private Canvas frameCanvas;

    /**
     * Internal bitmap (the frame buffer)
     */
    private Bitmap frameBitmap;

    /**
     * External handler to access the capturing thread
     */
    private final Handler handler;

    /**
     * Link to the capture manager
     */
    private final MarkerInterface host;

    /**
     * Is capturer currently running
     */
    private boolean started;

    /**
     * Is there a drawing task waiting for the {@link ViewCapturer#start} call
     */
    private volatile boolean drawPending;
    /**
     * Main log component identifier
     */
    private static final Logger.LogComponent logComponent = Logger.LogComponent.ScreenCapturing;


    /**
     * Reference to the window stack providing the views to capture and their drawing callbacks.
     */
    private final WeakReference<HostWindowStack> containerRef;

    /**
     * Creates an instance of the view capturer. Sets the internal attributes
     * @param host the {@link MarkerInterface} interface
     * @param stack {@link HostWindowStack} wrapper
     * @param handler the handler for postponed runnable
     */
    ViewCapturer(MarkerInterface host, HostWindowStack stack, Handler handler) {
        this.handler = handler;
        this.host = host;
        // Held weakly, and every use dereferences it without a check. The stack must stay
        // reachable elsewhere while this capturer is in use.
        this.containerRef = new WeakReference<>(stack);

        // Set up a paint
        this.bitmapPaint = new Paint();
        bitmapPaint.setFilterBitmap(true);
        bitmapPaint.setAntiAlias(true);
        // SRC replaces the destination pixels instead of blending, so the copied frame overwrites
        // whatever the back buffer held.
        bitmapPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

        registerDrawListener();
    }

    /**
     * Initializes the listener for the main application window
     */
    private void registerDrawListener() {
        containerRef.get().addDrawListener(new ViewTreeObserver.OnDrawListener() {
            @Override
            public void onDraw() {
                // While a draw waits for start, further onDraw calls add nothing. Once started,
                // each onDraw posts drawRunnable.
                if (drawPending && !started) {
                    // don't cause another pending task
                    return;
                }
                requestDraw();
            }
        });
    }

    /**
     * Cleans up the internal resources
     */
    void recycle() {
        Logger.logDebug(logComponent, "ViewCapturer/ recycle()");
        // The bitmap reference is kept, so setAttributes must create a new one before the next
        // draw.
        if (frameBitmap != null && !frameBitmap.isRecycled()) {
            frameBitmap.recycle();
        }
    }

    /**
     * Starts the capturer
     */
    void start() {
        Logger.logDebug(logComponent, "ViewCapturer/ start()");
        started = true;
        // Replays a draw that was requested before the capturer started.
        if (drawPending) {
            drawAndSwap();
        }
    }

    /**
     * Stops the capturer
     */
    void stop() {
        Logger.logDebug(logComponent, "ViewCapturer/ stop()");
        started = false;
    }

    /**
     * Draws all the captured views into the back buffer canvas.
     * @return true if any view was drawn
     */
    private boolean drawViews() {

        ((ScreenCaptureManager)host).getCanvas().restoreToCount(1);
        // Both canvases return to their base state, discarding any save left from a previous pass.
        // frameCanvas exists only after setAttributes.
        frameCanvas.restoreToCount(1);

        boolean viewsDrawn = false;

        for (CapturedView view : containerRef.get().getCapturedViews()) {
            // In direct mode, other views draw unscaled straight into the back buffer and the
            // keyboard is drawn scaled. Otherwise, other views go into frameBitmap, which is then
            // copied into the back buffer. The keyboard is drawn scaled after the copy so it stays
            // on top.
            if (directDraw) {
                if (view.isKeyboardView()) {
                    drawLayerScaled(view);
                } else {
                    drawLayer(view, ((ScreenCaptureManager)host).getCanvas());
                }
            } else {
                if (!view.isKeyboardView()) {
                    drawLayer(view, frameCanvas);
                }
            }
            // Set for every captured view, including a keyboard skipped in the indirect branch. An
            // empty list means no swap.
            viewsDrawn = true;
        }

        if (viewsDrawn && !directDraw) {
            // copy to the backBuffer from the original target
            ((ScreenCaptureManager)host).getCanvas().drawBitmap(frameBitmap, 0, 0, bitmapPaint);

            // and find the scaled keyboard and draw it
            CapturedView keyboardView = containerRef.get().getKeyboardView();
            if (keyboardView != null) {
                drawLayerScaled(keyboardView);
            }
        }
        return viewsDrawn;
    }

    /**
     * Draws the views and swaps the buffers.
     */
    private void drawAndSwap() {
        // With drawing disabled, nothing is drawn or swapped, and drawPending keeps its value.
        if (!drawEnabled) { return; }

        // Without drawn views there is no swap. drawPending keeps its value, and the compression
        // thread keeps waiting.
        if (drawViews()) {
            drawPending = false;
            ((ScreenCaptureManager)host).swapBuffers();
        }
    }

    /**
     * Requests drawing of all the corresponding views into the canvas
     */
    void requestDraw() {
        // if we are already running, send the task into background
        if (started) {
            handler.post(drawRunnable);
        }
        // otherwise wait until the capturer is started
        else {
            drawPending = true;
        }

    }

    /**
     * Runnable used in the drawing of view tree
     */
    private Runnable drawRunnable = new Runnable() {
        @Override
        public void run() {
            // Checked again because stop may run between posting and running.
            if (!started) { return; }
            drawAndSwap();
        }
    };

    /**
     * Draws the layer of the keyboard taking into account the density scale factor
     * @param layerInfo the corresponding captured view layer info
     */
    void drawLayerScaled(CapturedView layerInfo) {
        // Example: with densityScale 2.0, a keyboard view 100 pixels wide covers 200 pixels.
        // Restoring the saved count afterwards keeps the scale out of later drawing.
        int saveCount = ((ScreenCaptureManager)host).getCanvas().save();
        // enable anti-aliasing for the scaled drawing
        ((ScreenCaptureManager)host).getCanvas().setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG));
        // apply the correct scale to the canvas
        ((ScreenCaptureManager)host).getCanvas().scale(densityScale, densityScale);
        // draw the view
        drawLayer(layerInfo, ((ScreenCaptureManager)host).getCanvas());
        // return things back
        ((ScreenCaptureManager)host).getCanvas().restoreToCount(saveCount);
    }

    /**
     * Draws the given view layer onto the target canvas
     * @param layerInfo the layer to draw
     * @param canvas target canvas
     */
    void drawLayer(CapturedView layerInfo, Canvas canvas) {
        try {
            // A failing view is logged and skipped, and still counts as drawn in drawViews.
            layerInfo.getView().draw(canvas);
        } catch (Exception e) {
           Logger.logDebug(logComponent, "ViewCapturer/Exception while drawing", e);
        }
    }

    /**
     * Sets the capture attributes of the internal frame buffer
     * @param frameWidth the width of the frame
     * @param frameHeight the height of the frame
     * @param mySpinDensityScale the density scale factor for the captured views
     * @param pixelFormat desired bitmap configuration
     * @param densityDpi density screen constant to set for the canvas drawing in the view capturer
     */
    void setAttributes(int frameWidth, int frameHeight, float mySpinDensityScale, Bitmap.Config pixelFormat, int densityDpi) {
        Logger.logDebug(logComponent, "ViewCapturer/setAttributes() called with: frameWidth = [" +
                frameWidth +
                "], frameHeight = [" +
                frameHeight +
                "], mySpinDensityScale = [" +
                mySpinDensityScale +
                "], pixelFormat = [" +
                pixelFormat +
                "], densityDpi = [" +
                densityDpi +
                "]");
        // Example: an 800x480 frame at scale 2.0 gives a 1600x960 bitmap, matching the back buffer
        // size in activity capture.
        this.frameBitmap = Bitmap.createBitmap((int)(frameWidth * mySpinDensityScale), (int)(frameHeight * mySpinDensityScale), pixelFormat);
        frameBitmap.setHasAlpha(false);
        this.frameCanvas = new Canvas(frameBitmap);
        frameCanvas.setDensity(densityDpi);
        this.densityScale = mySpinDensityScale;
    }
}
