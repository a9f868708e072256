package com.bosch.myspin.keyboardlib;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;

import com.bosch.myspin.serversdk.MySpinScreen;
import com.bosch.myspin.serversdk.MySpinScreenListener;
import com.bosch.myspin.serversdk.compression.Compressor;
import com.bosch.myspin.serversdk.utils.IntentBuilder;
import com.bosch.myspin.serversdk.utils.Logger;

import java.io.IOException;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Class that manages frame capturing.
 * It consists of three submodules:
 * <ol>
 *     <li>{@link VirtualDisplayCapturer}: Capturing of the frame content using virtual display (supports presentations and activities)</li>
 *     <li>{@link ViewCapturer}: Capturing of the frame content using native drawing of its views (supports only activities)</li>
 *     <li>Compression thread </li>
 * </ol>
 * Its main role is to manage swapping of the internal frame buffers and managing compression thread
 */
public class ScreenCaptureManager implements MarkerInterface, CanvasSink
{
    private static final Logger.LogComponent logComponent = Logger.LogComponent.ScreenCapturing;

    /**
     * Scale factor applied to the virtual view size of the mySpin views
     */
    private float scaleFactor = 1.5f;

    /**
     * Lock for the frame buffer swapping
     */
    private final Object swapLock = new Object();

    /**
     * Lock for the access to the buffers, attributes and its initialization in the different threads
     */
    private final Object bufferLock = new Object();

    /**
     * Reference to the currently active front buffer
     */
    private final AtomicReference<FrameBuffer> frontBuffer = new AtomicReference<>();

    /**
     * Reference to the currently active back buffer
     */
    private final AtomicReference<FrameBuffer> backBuffer =  new AtomicReference<>();

    /**
     * Compressor object
     */
    private Compressor compressor;

    /**
     * Current capture type: activity or presentation
     */
    private CaptureType captureType;

    /**
     * Thread that handles file access, pixel and data compression.
     * It is started on connection and stopped on disconnection
     */
    BackgroundThread compressionThread;

    /**
     * Whether this object was initialized
     */
    private boolean initialized;

    /**
     * Whether the connection to the head unit is established
     */
    private boolean connected;

    /**
     * Whether a new frame is ready for compression
     */
    private volatile boolean frameReady;

    /**
     * Host that handles some functions for the interaction with MySpin
     */
    private FrameSource captureHost;

    /**
     * Paint for the text drawing.
     */
    private Paint textPaint;

    /**
     * Reference to the current set of display attributes
     */
    private DisplayMetrics displayMetrics;

    /**
     * View tree capturer
     */
    private ViewCapturer viewCapturer;

    /**
     * Virtual Display manager
     */
    private VirtualDisplayCapturer virtualDisplay;

    /**
     * Registered screen listeners
     */
    private final Set<MySpinScreenListener> screenListeners = new CopyOnWriteArraySet<>();

    /**
     * Manager of the shared memory access
     */
    private FrameMemoryManager memoryManager;

    /**
     * Shared memory file access
     */
    private SharedMemoryAccess sharedMemoryFile;

    /**
     * Attributes of the current screen
     */
    private InternalMySpinScreen currentScreen;

    /**
     * Identifier of the capture session
     */
    private String captureId;

    /**
     * Keeps the most recent frame requests for each screen
     */
    private final ConcurrentHashMap<Integer, Boolean> frameRequested = new ConcurrentHashMap<>();

    /**
     * @return the scale factor for the mySpin views.
     */
    public float getScaleFactor() {
        return scaleFactor;
    }

    /**
     * @return current capture id
     */
    public String getCaptureId() {
        return captureId;
    }

    /**
     * @return the ratio between device screen density and mySpin screen density.
     */
    public float getDensityRatio() {
        // Example: a screen height of 848 gives 2.0; with a device density of 3.0 the ratio is
        // 1.5. Needs a configured screen: currentScreen is null before the first
        // updateFrameAttributes and after disconnect.
        float mySpinScreenDensity = currentScreen.getResolution().getHeight() / 424.0f;
        return displayMetrics.density / mySpinScreenDensity;
    }

    /**
     * Clears the frame ready flag
     */
    public void clearFrameReady() {
        frameReady = false;
    }

    /**
     * To be called after successful connection to the head unit
     */
    public void connect() {
        Logger.logDebug(logComponent, "ScreenCaptureManager/onConnected");

        // initialize must run first. After release it must run again before the next connect.
        if (!initialized) { throw new IllegalStateException("ScreenCaptureManager/onConnected: not initialized"); }

        // create background thread
        compressionThread = MySpinHandlerThreadFactory.createHandlerThread("CompressionBGThread", new CompressionCallback());
        // The thread is started before connected is set, so once connected, requestFrame can
        // always post to it.
        compressionThread.setPriority(Thread.MAX_PRIORITY);
        compressionThread.start();

        // captureHost must also implement VirtualDisplayFactory; otherwise these casts throw
        // ClassCastException.
        viewCapturer = ((VirtualDisplayFactory) captureHost).createPresenter(this);
        // create virtual display capturer
        VirtualDisplayFactory factory = (VirtualDisplayFactory) captureHost;
        virtualDisplay = new VirtualDisplayCapturer(this,
                new DisplayStateCallback(factory),
                new WrappedDisplayCallback(factory));

        // Set last, because every method guarded by connected relies on the thread and both
        // capturers existing.
        connected = true;
    }

    /**
     * To be called on the disconnection from the head unit
     */
    public void disconnect() {
        Logger.logDebug(logComponent, "ScreenCaptureManager/onDisconnected");

        // A second disconnect without a connect in between throws.
        if (!connected) { throw new IllegalStateException("ScreenCaptureManager/onDisconnected: not connected"); }

        // clear requests
        frameRequested.clear();
        // stop compresion thread
        compressionThread.dispose();
        compressionThread = null;

        // free buffers, access, paint
        synchronized (bufferLock) {
            // release shared memory access
            if (sharedMemoryFile != null) {
                sharedMemoryFile.release();
            }
            sharedMemoryFile = null;
            // free bitmap buffers
            if (backBuffer.get() != null) {
                backBuffer.get().recycleBitmap();
                backBuffer.set(null);
            }
            if (frontBuffer.get() != null) {
                frontBuffer.get().recycleBitmap();
                frontBuffer.set(null);
            }
        }
        textPaint = null;

        // free other stuff
        if (viewCapturer != null) {
            viewCapturer.recycle();
            viewCapturer = null;
        }

        // release virtual display
        if (virtualDisplay != null) {
            virtualDisplay.release();
            virtualDisplay = null;
        }
        // reset last current screen
        currentScreen = null;
        // With currentScreen null, the next updateFrameAttributes rebuilds everything and does
        // not notify listeners.
        connected = false;
    }

    /**
     * Requests the creation of new virtual display with the current
     * capture id and current screen attributes.
     */
    public void requestVirtualDisplay() {
        Logger.logDebug(logComponent, "ScreenCaptureManager/onVirtualDisplayRequested");
        virtualDisplay.createDisplay(captureId, currentScreen);
    }

    /**
     * To be called when the capture is no longer active (either of the capturers) */
    public void stopCapture() {
        Logger.logDebug(logComponent, "ScreenCaptureManager/stop");
        if (!connected) { throw new IllegalStateException("ScreenCaptureManager/stop: not connected"); }

        // stop the corresponding capture instance based on the capture type
        if (captureType == CaptureType.ACTIVITY) {
            // captureType is set only by startCapture. Before the first start it is null, and the
            // virtual display branch is taken.
            viewCapturer.stop();
        } else {
            virtualDisplay.stop();
        }
        // clear requests
        frameRequested.clear();
        // clear ready status
        frameReady = false;
    }

    /**
     * Swaps front and back buffer and notifies the possible awaiting {@link ScreenCaptureManager#swapLock}
     */
    public void swapBuffers() {
        // Swapped under bufferLock, so the compression thread, which reads the front buffer under
        // the same lock, never sees a half-done swap. After the swap the freshly drawn frame is
        // the front buffer.
        synchronized (bufferLock) {
            FrameBuffer temp = frontBuffer.get();
            frontBuffer.set(backBuffer.get());
            backBuffer.set(temp);
        }
        synchronized (swapLock) {
            // The waiting compression thread can proceed only after this block releases swapLock.
            // So setting frameReady after notifyAll is still seen by it.
            swapLock.notifyAll();
            frameReady = true;
        }
    }

    /**
     * To be called when this object is about to be destroyed
     */
    public void release() {
        // Leaves connected and the capturers untouched; disconnect must run separately.
        memoryManager = null;
        if (compressor != null) {
            compressor.release();   // free compressor memory
            compressor = null;
        }
        displayMetrics = null;
        captureHost = null;
        initialized = false;
    }

    /**
     * Ensures that capture id is set
     */
    public void ensureCaptureId() {
        // Generated once and kept across disconnect, so later virtual displays reuse the same
        // session name.
        if (captureId == null) {
            captureId = IntentBuilder.generateSessionName();
        }
    }

    /**
     * @return the canvas of the current back buffer.
     */
    public Canvas getCanvas() {
        // The back buffer is null before the first updateFrameAttributes and after disconnect, so
        // this must only be called while buffers exist.
        return backBuffer.get().getCanvas();
    }

    /**
     * @return the current screen density scale factor.
     */
    public float getScreenDensityScale() {
        return currentScreen.getDensityScaleFactor();
    }

    /**
     * @return the screen attributes.
     */
    public MySpinScreen getScreen() {
        return currentScreen;
    }

    /**
     * Initializes this object
     * @param memoryManager the shared file manager
     * @param compressor the compressor of this manager
     * @param captureHost the capture host that contains all the callbacks and supporting methods to access resources
     * @param metrics the latest attributes of the display
     */
    public void initialize(FrameMemoryManager memoryManager, Compressor compressor, FrameSource captureHost, DisplayMetrics metrics) {
        this.memoryManager = memoryManager;
        this.compressor = compressor;
        this.displayMetrics = metrics;
        this.captureHost = captureHost;
        this.initialized = true;
    }

    /**
     * Handles a request for a frame with new screen data
     */
    public void requestFrame(final int screenId) {

        if (!connected) {
            Logger.logError(logComponent, "ScreenCaptureManager/onFrameRequestImpl: not connected");
            return;
        }

        // Requires a configured screen. A request for any other id is dropped.
        if (currentScreen.getId() != screenId) {
            Logger.logWarning(logComponent,
                    "ScreenCaptureManager/" +
                            "onFrameRequestImpl() is dropped, " +
                            "screenId = [" + screenId +
                            "], does not " +
                            "match with current screen id=" + currentScreen.getId());
            return;
        }

        // if there is already a request for this id, ignore it
        if (Boolean.TRUE.equals(frameRequested.get(screenId))) { return; }

        // Recording false keeps later requests for this screen acceptable once the buffers exist.
        if (frontBuffer.get() == null) {
            frameRequested.put(screenId, false);
            Logger.logWarning(logComponent, "ScreenCaptureManager/onFrameRequestImpl, frontFrameBuffer is null");
            return;
        }
        // Marked before posting so that a second request for the same screen is ignored. The flag
        // is reset by sendFrame, stopCapture, disconnect, or when the compression thread drops
        // the frame.
        frameRequested.put(screenId, true);
        // The screen id travels in Message.what. The compression thread compares it there with the
        // id of the front buffer.
        compressionThread.sendEmptyMessage(screenId);
    }

    /**
     * Sets scale factor for the mySpin views.
     * Used to change the estimated view size in screen pixel density.
     * @param factor the scale factor to be applied to the virtual view size dimension.
     */
    public void setScaleFactor(final float factor) {
        // Affects only screens built afterwards. The current density scale factor stays until an
        // updateFrameAttributes call finds changed attributes.
        scaleFactor = factor;
    }

    /**
     * Sets whether the views are drawn directly into the frame buffer canvas. Value is set statically for all
     * instances of the view capturer.
     *
     * @param directDraw is the flag if views should be drawn directly.
     */
    public static void setViewCaptureEnabled(boolean directDraw) {
        // Static, so it switches the drawing mode for every ViewCapturer at once.
        ViewCapturer.directDraw = directDraw;
    }

    /**
     * Converts the integer values of pixel format reported by the headunit into the {@link Bitmap.Config} values
     * @param format the mySpin pixel format
     * @return corresponding {@link Bitmap.Config} value
     */
    public static Bitmap.Config toBitmapConfig(int format) {
        // Format 2 maps to RGB_565, 3 and 4 to ARGB_8888. Unknown formats log a warning and fall
        // back to RGB_565.
        Bitmap.Config sourceConfig = Bitmap.Config.RGB_565;
        switch (format) {
            case 2:
                sourceConfig = Bitmap.Config.RGB_565;
                break;
            case 3:
            case 4:
                sourceConfig = Bitmap.Config.ARGB_8888;
                break;
            default:
                Logger.logWarning(logComponent, "ScreenCaptureManager/Unknown pixel format: " + format);
        }
        return sourceConfig;
    }

    /**
     * Starts the capture loop with the pre-configured screen attributes.
     * Requires at least one of the corresponding capturers to be initialized.
     * @param type the requested capture type
     */
    public void startCapture(CaptureType type) {
        Logger.logDebug(logComponent, "ScreenCaptureManager/start with type: " + type);
        if (!connected) {
            throw new IllegalStateException("ScreenCaptureManager/start: not connected");
        }
        synchronized (bufferLock) {
            // Both buffers exist only after updateFrameAttributes has run on this connection;
            // disconnect clears them.
            if ((frontBuffer.get() == null) || (backBuffer.get() == null)) {
                throw new IllegalStateException("ScreenCaptureManager/start: no attributes");
            }
            captureType = type;

            // start the corresponding instance based on the capture type
            if (captureType == CaptureType.ACTIVITY) {
                // Example: resolution 800x480 with density scale factor 2.0 gives 1600x960
                // buffers. setAttributes gives the view capturer's own bitmap the same size.
                int bufferWidth = (int)(currentScreen.getResolution().getWidth() * currentScreen.getDensityScaleFactor());
                int bufferHeight = (int)(currentScreen.getResolution().getHeight() * currentScreen.getDensityScaleFactor());
                // set scaled buffer density
                frontBuffer.get().configureScaledCanvas(bufferWidth, bufferHeight, displayMetrics.densityDpi);
                backBuffer.get().configureScaledCanvas(bufferWidth, bufferHeight, displayMetrics.densityDpi);
                // start the view capturer loop
                viewCapturer.start();
            } else {
                // set unscaled density
                frontBuffer.get().setCanvasDensity(displayMetrics.densityDpi);
                backBuffer.get().setCanvasDensity(displayMetrics.densityDpi);
                // start the virtual display
                virtualDisplay.start();
            }
        }
    }

    /**
     * If the parameters stored in the client data are different from the existing ones
     * @param clientData the client data object
     * @return is a frame update and compressor re-initialization needed (screen attributes changed)
     */
    public boolean isUpdateNeeded(ClientData clientData) {
        // Uses the stored display metrics, so it builds the same screen that
        // updateFrameAttributes would build from the same client data and metrics.
        if (!connected) { throw new IllegalStateException("ScreenCaptureManager/isUpdateNeeded: not connected"); }
        // recalculate the attributes using the clientData object
        InternalMySpinScreen newScreen = buildScreenAttributes(clientData);
        // compare them using the equals() method
        return !newScreen.equals(currentScreen);
    }


    /**
     * Unregisters the given screen listener.
     *
     * @param listener the screen listener to unregister
     */
    public void unregisterScreenListener(final MySpinScreenListener listener) {
        Logger.logDebug(logComponent, "ScreenCaptureManager/unregisterScreenListener() called with: screenListener = [" + listener + "]");
        screenListeners.remove(listener);
    }

    /**
     * Passes the compressed frame data to the shared memory manager
     * @param length the data length in bytes
     * @param offset the start of the pixel data array in bytes
     * @param screenId the id of the screen being sent
     */
    void sendFrame(int length, int offset, int screenId) {
        // Reset before handing over, so the next request for this screen is accepted.
        frameRequested.put(screenId, false);
        memoryManager.sendFrame(length, 0, offset, screenId);
    }

    /**
     * Creates a new {@link InternalMySpinScreen} object and returns its reference
     * @param clientData the structure with the client device related data
     * @return the constructed screen
     */
    private InternalMySpinScreen buildScreenAttributes(ClientData clientData) {
        return buildScreenAttributes(clientData, displayMetrics);
    }

    private InternalMySpinScreen buildScreenAttributes(ClientData clientData, DisplayMetrics metrics) {
        int screenHeight = clientData.getScreenHeight();
        int screenWidth = clientData.getScreenWidth();
        int screenPhysicalHeight = clientData.getPhysicalHeight();
        int screenPhysicalWidth = clientData.getPhysicalWidth();
        int compressionSupported = clientData.getBundle().getInt("com.bosch.myspin.clientdata.KEY_COMPRESSION_SUPPORTED");
        int compressionOverride = clientData.getBundle().getInt("com.bosch.myspin.clientdata.KEY_COMPRESSION_OVERRIDE");
        int compressionType = clientData.getBundle().getInt("com.bosch.myspin.clientdata.KEY_COMPRESSIONTYPE");
        int pixelFormat = clientData.getBundle().getInt("com.bosch.myspin.clientdata.KEY_PIXELFORMAT");
        int pixelEndianness = clientData.getBundle().getInt("com.bosch.myspin.clientdata.KEY_PIXELENDIANESS");
        int screenId = clientData.getScreenId();
        int layoutRowCount = clientData.getRowCount();
        // Example: density 3.0, scaleFactor 1.5 and screen height 848 give 848 / 424 = 2.0, so 3.0
        // / (1.5 * 2.0) = 1.0. The division is in float, so a height of 0 yields infinity rather
        // than an exception.
        float densityScaleFactor = metrics.density / (scaleFactor * (screenHeight / 424.0f));
        InternalMySpinScreen screen = new InternalMySpinScreen.Builder()
                .setScreenId(screenId)
                .setResolution(screenWidth, screenHeight)
                .setPhysicalSize(screenPhysicalWidth, screenPhysicalHeight)
                .setPixelEndianness(pixelEndianness)
                .setPixelFormat(pixelFormat)
                .setLayoutRowCount(layoutRowCount)
                .setSelectedCompressionType(Compressor.selectCompressionType(compressionSupported, compressionOverride, compressionType))
                .setDensityScaleFactor(densityScaleFactor)
                .build();
        return screen;
    }

    /**
     * Updates the buffers, memory file mapping, compression specification, screen attributes and all the necessary data
     * Reconfigures all the dependant systems (views, presentation)
     * @param clientData the client data object
     * @param metrics new display metrics object
     */
    public void updateFrameAttributes(final ClientData clientData, final DisplayMetrics metrics) {
        if (!connected) { throw new IllegalStateException("ScreenCaptureManager/updateFrameAttributes: initialized"); }
        // recalculate the attributes using the clientData object
        InternalMySpinScreen newScreen = buildScreenAttributes(clientData, metrics);
        // was main screen id changed
        boolean isScreenIdChanged = currentScreen != null && (currentScreen.getId() != newScreen.getId());
        // isScreenIdChanged is false when there was no previous screen. Listeners are therefore
        // notified only for a change of id, not for the first configuration. newScreen is built
        // with the metrics passed in.
        boolean isUpdateNeeded = !newScreen.equals(currentScreen);
        Logger.logDebug(logComponent, "ScreenCaptureManager/updateFrameAttributes():" +
                " newScreen = [" + newScreen + "], metrics = [" + metrics + "], isUpdateNeeded = [" + isUpdateNeeded + "]");
        // On an unchanged screen nothing is replaced, including the display metrics and the text
        // paint, even if the metrics passed in differ.
        if (!isUpdateNeeded) {
            Logger.logDebug(logComponent, "ScreenCaptureManager/updateFrameAttributes(): no update is needed");
            return;
        }

        int compressionSupported = clientData.getBundle().getInt("com.bosch.myspin.clientdata.KEY_COMPRESSION_SUPPORTED");
        int compressionOverride = clientData.getBundle().getInt("com.bosch.myspin.clientdata.KEY_COMPRESSION_OVERRIDE");
        int compressionType = clientData.getBundle().getInt("com.bosch.myspin.clientdata.KEY_COMPRESSIONTYPE");

        // Buffers, compressor and view capturer are reconfigured under bufferLock. This way the
        // compression thread never compresses from a half-built buffer pair.
        synchronized (bufferLock) {
            // display information to use for correct image scaling
            displayMetrics = metrics;

            // initialize textPaint with the metrics from the current display
            int textSize = (int) (metrics.density * 12f);
            // Example: density 3.0 gives a text size of 36 pixels.
            textPaint = new Paint();
            Typeface boldFont = Typeface.create("Helvetica", Typeface.BOLD);
            textPaint.setTypeface(boldFont);
            textPaint.setTextScaleX(1.25f);
            textPaint.setColor(0xAAFF0000);
            textPaint.setTextSize(textSize);

            Logger.logDebug(logComponent, "ScreenCaptureManager/updateFrameAttributes, updating attributes");


            // get shared file
            sharedMemoryFile = memoryManager.getSharedMemoryFile();
            // A missing shared memory file is only logged and the update continues. While the file
            // stays null, the compression thread skips every frame.
            if (sharedMemoryFile == null) {
                Logger.logError(logComponent,"ScreenCaptureManager/updateFrameAttributes " +
                            "not possible to obtain the shared memory");
            }

            // actually set the attributes
            currentScreen = newScreen;
            // initialize the buffers and canvas
            Bitmap.Config bitmapConfig = toBitmapConfig(currentScreen.getPixelFormat());
            // compression type 1 requires ARGB_8888 buffers
            if (Compressor.selectCompressionType(compressionSupported, compressionOverride, compressionType) == 1) {
                // Compression type 1 gets ARGB_8888 buffers whatever the screen pixel format is.
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }
            // From API 26 the buffers are always ARGB_8888. For example, screen pixel format 2
            // maps to RGB_565, so needPixelformatSwap is passed to the compressor as true.
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                bitmapConfig = Bitmap.Config.ARGB_8888;
            }
            // check if the buffer pixel format differs from the screen pixel format
            boolean needPixelformatSwap = !bitmapConfig.equals(toBitmapConfig(currentScreen.getPixelFormat()));

            int bufferWidth = currentScreen.getResolution().getWidth();
            int bufferHeight = currentScreen.getResolution().getHeight();
            int pixelFormat = currentScreen.getPixelFormat();
            int pixelEndianness = currentScreen.getPixelEndianness();
            // create the internal bitmaps
            Bitmap bitmap0 = Bitmap.createBitmap(bufferWidth, bufferHeight, bitmapConfig);
            bitmap0.setHasAlpha(false);
            Bitmap bitmap1 = Bitmap.createBitmap(bufferWidth, bufferHeight, bitmapConfig);
            bitmap1.setHasAlpha(false);

            // create the front and back buffers
            backBuffer.set(new FrameBuffer(currentScreen.getId(), bitmap1));
            // Both new buffers carry the new screen id, so the compression thread drops queued
            // requests for the previous id.
            frontBuffer.set(new FrameBuffer(currentScreen.getId(), bitmap0));
            // configure functional units
            compressor.setFrameAttributes(bufferWidth, bufferHeight, pixelFormat, pixelEndianness, needPixelformatSwap);
            compressor.setCompressionAttributes(compressionSupported, compressionOverride, compressionType);
            // configure view capturer
            viewCapturer.setAttributes(bufferWidth, bufferHeight,
                    currentScreen.getDensityScaleFactor(), bitmapConfig, displayMetrics.densityDpi);
        }

        // if we have capture id, create the new virtual display
        if (captureId != null) {
            Logger.logDebug(logComponent, "ScreenCaptureManager/onVirtualDisplayRequested");
            // Runs outside bufferLock, and only once a capture id exists (see ensureCaptureId).
            virtualDisplay.createDisplay(captureId, currentScreen);
        }
        // notify about screen changed outside of the locked section
        if (isScreenIdChanged) {
            // Notified after bufferLock is released. The set is copy-on-write, so listeners may
            // register or unregister during this loop.
            for (final MySpinScreenListener screenListener : screenListeners) {
                screenListener.onScreenChanged(currentScreen);
            }
        }
    }
    /**
     * Registers the given screen listener for receiving notifications about screen changes.
     *
     * @param screenListener the {@link MySpinScreenListener} which should be registered for receiving notifications about screen changes
     */
    public void registerScreenListener(final MySpinScreenListener screenListener) {
        Logger.logDebug(logComponent, "ScreenCaptureManager/registerScreenListener() called with: screenListener = [" + screenListener + "]");
        screenListeners.add(screenListener);
    }

    /**
     * Callback class that handles the Compression with reusable background thread
     */
    private class CompressionCallback implements Handler.Callback {
        /**
         * Handles the compression request for the selected frame
         * @param msg the input message containing screen parameters
         * @return true if the message was handled and false otherwise
         */
        @Override
        public boolean handleMessage(Message msg) {
            int requestedScreenId = msg.what;
            // lock the further execution until the frame is drawn completely
            synchronized (swapLock) {
                // Waits for a swap that happened after the previous compression. frameReady is set
                // only by swapBuffers and is cleared after each sent frame, by clearFrameReady and
                // by stopCapture. The loop guards against spurious wakeups. An interrupt restores
                // the interrupt status and ends the handling of this request.
                while (!frameReady) {
                    try {
                        swapLock.wait();
                    } catch (InterruptedException e) {
                        Logger.logWarning(logComponent, "ScreenCaptureManager/FrameBuffer swapping failed", e);
                        Thread.currentThread().interrupt();
                        frameRequested.put(requestedScreenId, false);
                        return true;
                    }
                }
            }
            // swapLock is released before bufferLock is taken. swapBuffers also takes the two
            // locks one after the other, so they are never held together and cannot deadlock.
            synchronized (bufferLock) {
                if (frontBuffer.get() != null) {
                    // check if we have the correct screen id
                    if (frontBuffer.get().getBufferId() != requestedScreenId) {
                        Logger.logWarning(logComponent, "ScreenCaptureManager/Dropping frame: requested screen id = " + requestedScreenId +
                                ", frame screenId = " +
                                frontBuffer.get().getBufferId());
                        frameRequested.put(requestedScreenId, false);
                        return true;
                    }
                } else {
                    Logger.logError(logComponent, "ScreenCaptureManager/FrontBuffer is null. Compression not started!");
                    return true;
                }
                // On IOException the length stays 0. A zero-length frame is still sent, which also
                // resets the request flag.
                int compressedLength = 0;
                // Process data
                try {
                    // Check if we have shared memory
                    if (sharedMemoryFile == null) {
                        Logger.logError(logComponent, "ScreenCaptureManager/SharedMemoryFile is null. Compression not started!");
                        frameRequested.put(requestedScreenId, false);
                        return true;
                    }
                    compressedLength = compressor.compress(frontBuffer.get().getBitmap(), sharedMemoryFile);
                } catch (IOException e) {
                    Logger.logError(logComponent, "CompressionCallback/ compression failed.", e);
                }
                // send the frame from the compression thread
                sendFrame(compressedLength, compressor.getDataOffset(), requestedScreenId);
                // Cleared so the next message waits for a new swap instead of compressing the same
                // front buffer again.
                frameReady = false;
            }
            return true;
        }
    }

    /**
     * Source of frames for the capture.
     */
    public interface FrameSource {

        ViewCapturer createPresenter(MarkerInterface marker);
    }

    /**
     * Allowed capture types
     */
    public enum CaptureType {
        /**
         * Capturing through {@link ViewCapturer}
         */
        ACTIVITY,
        /**
         * Capturing through {@link VirtualDisplayCapturer}
         */
        PRESENTATION
    }
}
