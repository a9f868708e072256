package com.bosch.myspin.keyboardlib;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Matrix;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.EditText;

import com.bosch.myspin.keyboardlib.uielements.keyboardinterface.KeyboardExtension;
import com.bosch.myspin.serversdk.MySpinScreen;
import com.bosch.myspin.serversdk.compression.Compressor;
import com.bosch.myspin.serversdk.utils.IntentBuilder;
import com.bosch.myspin.serversdk.utils.Logger;
import com.bosch.myspin.serversdk.vehicledata.MySpinVehicleData;
import com.bosch.myspin.serversdk.vehicledata.nmea.NmeaData;
import com.bosch.myspin.serversdk.vehicledata.nmea.NmeaParser;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SDK's core, one per display-link activity: finds the launcher connected to the display, binds its service,
 * registers itself as the service's client, and hands each call of the launcher on to the SDK class for it: the
 * display's layout and start to {@link ScreenCaptureManager}, touches to {@link MotionEventDispatcher}, keys to
 * {@link KeyboardClickDispatcher} or the activity. Frames go out through the service's shared memory and events.
 * It creates the features and routes their calls both ways: the on-display keyboard for a focused text field, the
 * cover window on the phone, the lock-screen and task features, push-to-talk, OEM data and vehicle data.
 * <p>
 * Callbacks arrive on binder threads and are handed on on the main thread.
 */
public class MySpinHost extends ServiceClient.ServiceClientStub
        implements FrameMemoryManager, ServiceConnection, ServiceHost, KeyboardController.KeyboardDelegate {

    private static final Logger.LogComponent logComponent = Logger.LogComponent.SDKMain;

    /** The action of the launcher's service. */
    public static final String SERVICE_ACTION = "com.bosch.myspin.action.BIND_MYSPIN_SERVICE";
    /** Event telling the launcher that a frame stands in the shared memory. */
    public static final int EVENT_FRAME = 20;
    /** Keys of the launcher's messages that have no callback of their own (in onConfigChanged). */
    public static final String KEY_KEY_EVENT = "KEY_KEY_EVENT";
    public static final String KEY_PTT_EVENT = "KEY_PTT_EVENT";
    public static final String KEY_START_STOP_OEM_DATA = "KEY_START_STOP_OEM_DATA";
    public static final String KEY_VEHICLE_DATA_KEY = "KEY_VEHICLE_DATA_KEY";
    public static final String KEY_VEHICLE_DATA = "KEY_VEHICLE_DATA";
    /** The text of the phone's cover window, in the launcher's language. */
    public static final String KEY_CONNECTED_WINDOW_TEXT = "KEY_CONNECTED_WINDOW_TEXT";
    /** In a vehicle data bundle: an NMEA sentence of the vehicle's position. */
    public static final String KEY_NMEA = "KEY_NMEA";
    /** Client data flag of a head unit that exchanges OEM data. */
    public static final String KEY_OEM_DATA_CAPABLE = "com.bosch.myspin.clientdata.KEY_OEM_DATA_CAPABLE";

    private final Activity activity;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final HostWindowStack windowStack = new HostWindowStack();
    private final ScreenCaptureManager screenCapture = new ScreenCaptureManager();
    private final KeyboardClickDispatcher clickDispatcher = new KeyboardClickDispatcher();
    private final ClientData clientData = new ClientData();
    private final ConnectedWindowManager connectedWindows = new ConnectedWindowManager(this);
    private final AppOverLockScreenFeature lockScreen = new AppOverLockScreenFeature();
    private final ActivityTaskFeature activityTask = new ActivityTaskFeature();
    private final PushToTalkFeature pushToTalk = new PushToTalkFeature();
    private final OemDataFeature oemData = new OemDataFeature();
    private final Map<Long, MySpinVehicleData> vehicleData = new ConcurrentHashMap<>();
    private volatile NmeaData location;
    private KeyboardController keyboard;
    private EditText textField;
    private Bundle status = new Bundle();

    private IBinder binder;
    private MySpinService service;
    private boolean bound;
    private boolean connected;
    private volatile boolean capturing;

    public MySpinHost(Activity activity) {
        this.activity = activity;
        windowStack.addView(new CapturedView(activity.getWindow().getDecorView(), CapturedView.ViewType.ACTIVITY_VIEW));
        activityTask.initialize(activity.getApplicationContext());
        activityTask.setEnabled(true);
        if (activityTask.relaunchInMySpinTask(new ComponentName(activity, activity.getClass()))) {
            return;
        }
        pushToTalk.initialize(this);
        oemData.initialize(this);
        // a text field focused on the display opens the keyboard
        activity.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener(new ViewTreeObserver.OnGlobalFocusChangeListener() {
            @Override
            public void onGlobalFocusChanged(View old, View focused) {
                if (capturing && focused instanceof EditText) {
                    textField = (EditText) focused;
                    keyboard.onShowRequest();
                }
            }
        });
        try {
            Intent launcher = IntentBuilder.getConnectedLauncherIntent(activity, new Intent(SERVICE_ACTION), null);
            bound = activity.getApplicationContext().bindService(launcher, this, Context.BIND_AUTO_CREATE);
        } catch (IntentBuilder.ServiceNotFoundException | IntentBuilder.NotConnectedException e) {
            Logger.logInfo(logComponent, "MySpinHost/no connected launcher: " + e);
        }
    }

    /** Ends the capture and the link to the launcher; called when the activity goes. */
    public void release() {
        endConnection();
        if (keyboard != null) {
            keyboard.unregister();
            activity.getWindowManager().removeViewImmediate(keyboard.getKeyboardExtension().getView());
            keyboard = null;
        }
        pushToTalk.deinitialize();
        oemData.deinitialize();
        activityTask.release();
        lockScreen.deinitialize();
        if (bound) {
            activity.getApplicationContext().unbindService(this);
            bound = false;
        }
        screenCapture.release();
        service = null;
        binder = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder iBinder) {
        binder = iBinder;
        service = MySpinService.Stub.asInterface(iBinder);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        screenCapture.initialize(this, new Compressor(), new VirtualDisplayFactory(
                (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE), windowStack, mainHandler), metrics);
        screenCapture.connect();
        // a frame flag left by the wake-up of an earlier connection's compression
        screenCapture.clearFrameReady();
        connected = true;
        try {
            service.registerClient(this, 0, activity.getPackageName(), activity.getClass().getName(), 0, new Bundle());
            Bundle answer = service.getStatus();
            Logger.logDebug(logComponent, "MySpinHost/registered, status " + answer);
            if (answer != null) {
                status = answer;
            }
        } catch (RemoteException e) {
            Logger.logError(logComponent, "MySpinHost/registration failed", e);
        }
        lockScreen.initialize(status);
        lockScreen.onActivityResumed(activity);
    }

    public PushToTalkFeature getPushToTalkFeature() {
        return pushToTalk;
    }

    public OemDataFeature getOemDataFeature() {
        return oemData;
    }

    /** @return the launcher's latest vehicle data of the key, or null */
    public MySpinVehicleData getVehicleData(long key) {
        return vehicleData.get(key);
    }

    /** @return the vehicle's position from the launcher's latest NMEA sentence, or null */
    public NmeaData getLocation() {
        return location;
    }

    /** Back on the phone's cover window: the app goes to the background, the display goes on. */
    @Override
    public void onConnectedWindowBack() {
        activity.moveTaskToBack(true);
    }

    // The keyboard's side of the text field (KeyboardDelegate)

    @Override
    public void writeText(String text, int start, int end) {
        textField.getText().replace(start, end, text);
    }

    @Override
    public void setSelection(int index) {
        textField.setSelection(index);
    }

    @Override
    public int getSelectionStart() {
        return textField.getSelectionStart();
    }

    @Override
    public int getSelectionEnd() {
        return textField.getSelectionEnd();
    }

    @Override
    public void reset() {
    }

    @Override
    public Context getContext() {
        return activity;
    }

    /** Only the English keyboard is offered, so the view never changes. */
    @Override
    public void onKeyboardViewChanged(KeyboardExtension newKeyboard) {
    }

    @Override
    public String[] getSupportedKeyboards() {
        return new String[] {"com.bosch.myspin.keyboard.en"};
    }

    @Override
    public void onShow() {
        windowStack.addView(new CapturedView(keyboard.getKeyboardExtension().getView(), CapturedView.ViewType.KEYBOARD_VIEW));
    }

    @Override
    public void onHide() {
        windowStack.removeView(keyboard.getKeyboardExtension().getView());
    }

    /** The keyboard, drawn into the frame in display pixels, lives in a window of the display's size. */
    private void createKeyboard(MySpinScreen screen) {
        int width = screen.getResolution().getWidth();
        int height = screen.getResolution().getHeight();
        keyboard = new KeyboardController(this, width, height, activity.getResources().getDisplayMetrics());
        KeyboardExtension extension = keyboard.getKeyboardExtension();
        extension.setInputWriter(this);
        extension.hide();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(width, height,
                WindowManager.LayoutParams.TYPE_APPLICATION_PANEL, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE, PixelFormat.OPAQUE);
        activity.getWindowManager().addView(extension.getView(), params);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        endConnection();
        screenCapture.release();
        service = null;
        binder = null;
    }

    private void endConnection() {
        if (capturing) {
            stop();
        }
        if (connected) {
            connected = false;
            screenCapture.disconnect();
            // wakes a compression that waits for a frame which no longer comes; it finds no buffer and ends
            screenCapture.swapBuffers();
        }
    }

    private void stop() {
        capturing = false;
        screenCapture.stopCapture();
        if (keyboard != null) {
            keyboard.onHideRequest();
        }
        connectedWindows.dismissWindow(activity);
        pushToTalk.onDisconnected();
        oemData.onDisconnected();
    }

    // The launcher's calls (ServiceClient)

    @Override
    public void onLayoutUpdated(final Bundle unityLayout, Bundle sharedSpace) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!connected || unityLayout == null) {
                    return;
                }
                clientData.setBundle(unityLayout);
                screenCapture.updateFrameAttributes(clientData, activity.getResources().getDisplayMetrics());
                // the window takes the size of the frame in phone pixels, so the frame holds all of it
                MySpinScreen screen = screenCapture.getScreen();
                float scale = screen.getDensityScaleFactor();
                activity.getWindow().setLayout((int) (screen.getResolution().getWidth() * scale),
                        (int) (screen.getResolution().getHeight() * scale));
            }
        });
    }

    @Override
    public void onStarted() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!connected || capturing || screenCapture.getScreen() == null) {
                    return;
                }
                screenCapture.startCapture(ScreenCaptureManager.CaptureType.ACTIVITY);
                capturing = true;
                screenCapture.requestFrame(screenCapture.getScreen().getId());
                if (keyboard == null) {
                    createKeyboard(screenCapture.getScreen());
                }
                connectedWindows.restoreState(status, activity.getPackageName(), lockScreen);
                connectedWindows.showWindow(activity);
                lockScreen.dismissKeyguard(activity);
                pushToTalk.onConnectionEstablished();
                oemData.onConnectionEstablished(clientData.getFlag(KEY_OEM_DATA_CAPABLE));
            }
        });
    }

    @Override
    public void onStopped() {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (capturing) {
                    stop();
                }
            }
        });
    }

    @Override
    public void onConnectionStateChanged(boolean state) {
        if (!state) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    endConnection();
                }
            });
        } else {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (connected || service == null) {
                        return;
                    }
                    screenCapture.connect();
                    // a frame flag left by the wake-up of the ended connection's compression
                    screenCapture.clearFrameReady();
                    connected = true;
                }
            });
        }
    }

    @Override
    public void dispatchTouchEvent(final MotionEvent event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!capturing || event == null) {
                    return;
                }
                // the launcher's touch is in display pixels; the activity's views are larger by the density scale
                float scale = screenCapture.getScreenDensityScale();
                MotionEvent scaled = MotionEvent.obtain(event);
                Matrix matrix = new Matrix();
                matrix.setScale(scale, scale);
                scaled.transform(matrix);
                event.recycle();
                MotionEventDispatcher.dispatchMotionEvent(windowStack, null, scaled, scale);
            }
        });
    }

    @Override
    public void onConfigChanged(final Bundle bundle) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (bundle == null || !capturing) {
                    return;
                }
                bundle.setClassLoader(KeyEvent.class.getClassLoader());
                KeyEvent key = bundle.getParcelable(KEY_KEY_EVENT);
                if (key != null) {
                    View target = keyboard.getKeyboardExtension().getView().isShown()
                            ? keyboard.getKeyboardExtension().getView() : activity.getWindow().getDecorView();
                    if (key.getAction() == 1011) {
                        clickDispatcher.postClickEvent(target, key);
                    } else {
                        target.dispatchKeyEvent(key);
                    }
                }
                if (bundle.getString(KEY_CONNECTED_WINDOW_TEXT) != null) {
                    connectedWindows.setLanguage(bundle.getString(KEY_CONNECTED_WINDOW_TEXT));
                }
                if (bundle.getBoolean(KEY_PTT_EVENT)) {
                    pushToTalk.onPushToTalkEvent();
                }
                if (bundle.getBoolean(KEY_START_STOP_OEM_DATA)) {
                    oemData.onOemDataStart();
                }
                Bundle values = bundle.getBundle(KEY_VEHICLE_DATA);
                if (values != null) {
                    vehicleData.put(bundle.getLong(KEY_VEHICLE_DATA_KEY), new MySpinVehicleData(bundle.getLong(KEY_VEHICLE_DATA_KEY), values));
                    if (values.getString(KEY_NMEA) != null) {
                        NmeaData position = NmeaParser.parse(values.getString(KEY_NMEA));
                        location = position != null ? position : location;
                    }
                }
            }
        });
    }

    @Override
    public void setKeyboardVisible(final boolean visible) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!capturing) {
                    return;
                }
                if (visible && textField != null) {
                    keyboard.onShowRequest();
                } else {
                    keyboard.onHideRequest();
                }
            }
        });
    }

    @Override
    public void onStatusChanged(int state) {
        Logger.logDebug(logComponent, "MySpinHost/onStatusChanged " + state);
    }

    @Override
    public void onPhoneCallStateChanged(int state) {
        Logger.logDebug(logComponent, "MySpinHost/onPhoneCallStateChanged " + state);
    }

    @Override
    public void onOemDataReceived(int protocol, byte[] byteArray) {
        oemData.onOemDataReceived(protocol, byteArray);
    }

    // The channel to the launcher (FrameMemoryManager)

    @Override
    public void sendMessage(int messageType, Bundle data) {
        sendEvent(messageType, data);
    }

    @Override
    public void sendEvent(int eventType, Bundle data) {
        MySpinService current = service;
        if (current == null) {
            return;
        }
        try {
            current.sendEvent(eventType, data);
        } catch (RemoteException e) {
            Logger.logError(logComponent, "MySpinHost/sendEvent " + eventType + " failed", e);
        }
    }

    @Override
    public void sendEventLater(final int eventType, Bundle data) {
        final Bundle copy = new Bundle(data);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                sendEvent(eventType, copy);
            }
        });
    }

    @Override
    public SharedMemoryAccess getSharedMemoryFile() {
        try {
            // SharedMemory exists from Android 8.1; earlier launchers hand out a file descriptor
            return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1
                    ? SharedMemoryManager.requestSharedMemory(binder)
                    : LegacySharedMemoryManager.requestSharedMemoryLegacy(binder);
        } catch (IOException | RuntimeException e) {
            Logger.logError(logComponent, "MySpinHost/no shared memory", e);
            return null;
        }
    }

    /** Called on the compression thread; the next frame is asked for on the main thread. */
    @Override
    public void sendFrame(int length, int flags, int offset, final int screenId) {
        Bundle frame = new Bundle();
        frame.putInt("KEY_FRAME_LENGTH", length);
        frame.putInt("KEY_FRAME_OFFSET", offset);
        frame.putInt("KEY_FRAME_SCREEN_ID", screenId);
        sendEvent(EVENT_FRAME, frame);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (capturing) {
                    screenCapture.requestFrame(screenId);
                }
            }
        });
    }
}
