/*
 * Stands in for the display's launcher app, the other app on the phone that links it to the vehicle display:
 * its bound service as the SDK's MySpinService proxy and shared-memory request (transaction 4097) call it, its
 * service-state provider (content://<package>.service.state), and the callbacks it sends to the registered
 * client (ServiceClient's transaction codes: layout, start, stop, touches, keys, keyboard, push-to-talk, OEM
 * data, vehicle position). Under Robolectric, install() makes it the bound service of its
 * package, so the SDK's bindService reaches it. It records what the app sends and turns frames into bitmaps.
 */
package com.bosch.myspin.keyboardlib;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SharedMemory;
import android.os.SystemClock;
import android.system.ErrnoException;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManagerGlobal;
import android.view.inputmethod.InputMethodManager;
import android.view.inputmethod.InputMethodSubtype;

import com.bosch.myspin.serversdk.ConnectedScreenConfiguration;

import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowChoreographer;

public class LauncherStandIn extends Binder {

    public static final String PACKAGE = "com.example.launcher";
    private static final String SERVICE = "com.bosch.myspin.serversdk.service.IMySpinService";
    private static final String CLIENT = "com.bosch.myspin.serversdk.service.IMySpinServiceClient";
    private static final String CAR_CONNECTION = "com.bosch.de.myspin.android.appsdk.service.ICarConnectionClient";

    /** The state the provider answers: 3 = connected to a head unit. */
    static volatile int state = 3;

    /** What the app sent, one line each: registrations and events other than frames. */
    public final List<String> received = new CopyOnWriteArrayList<>();
    /** Frames as they arrived, decoded from the shared memory. */
    public final BlockingQueue<Bitmap> frames = new LinkedBlockingQueue<>();
    /** What getStatus answers. */
    public final Bundle status = new Bundle();

    private final int width;
    private final int height;
    private final SharedMemory memory;
    private volatile IBinder client;

    /** A launcher linked to a display of width x height pixels (ARGB_8888 frames). */
    public LauncherStandIn(int width, int height) throws ErrnoException {
        this.width = width;
        this.height = height;
        memory = SharedMemory.create("launcher-frames", width * height * 4);
        coverOnPhone(false);
    }

    /**
     * Whether the phone shows the cover window while the display runs (the status's connected-window
     * configuration); off unless asked for. Its text moves for as long as it shows, so Robolectric's frames then
     * come only as the clock moves (idleFor), or an idle() would never end; and a window that keeps drawing holds
     * the main looper's ordinary messages back, so let the clock move on after each call.
     */
    public LauncherStandIn coverOnPhone(boolean shown) {
        ShadowChoreographer.setPaused(shown);
        Bundle configuration = new Bundle();
        configuration.putParcelable("com.bosch.myspin.KEY_CONNECTED_WINDOW_CONFIGURATION",
                new ConnectedScreenConfiguration.Builder().setConnectedWindowEnabled(shown).setOverlayEnabled(true).build());
        status.putBundle("com.bosch.myspin.KEY_CONNECTED_WINDOW_CONFIGURATION", configuration);
        return this;
    }

    /** Installs the launcher's service and state provider in the Robolectric application. */
    public LauncherStandIn install(Application app) {
        Intent action = new Intent(MySpinHost.SERVICE_ACTION);
        ResolveInfo info = new ResolveInfo();
        info.serviceInfo = new ServiceInfo();
        info.serviceInfo.packageName = PACKAGE;
        info.serviceInfo.name = PACKAGE + ".MySpinService";
        info.serviceInfo.applicationInfo = new ApplicationInfo();
        info.serviceInfo.applicationInfo.packageName = PACKAGE;
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(action, info);
        Intent bind = new Intent(MySpinHost.SERVICE_ACTION).setClassName(PACKAGE, info.serviceInfo.name).setPackage(PACKAGE);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new ComponentName(PACKAGE, info.serviceInfo.name), this);
        Robolectric.setupContentProvider(StateProvider.class, PACKAGE + ".service.state");
        // the phone's own keyboard, whose language the SDK's keyboard reads (Robolectric's host has none)
        shadowOf((InputMethodManager) app.getSystemService(Context.INPUT_METHOD_SERVICE)).setCurrentInputMethodSubtype(
                new InputMethodSubtype.InputMethodSubtypeBuilder().setLanguageTag("en-US").setSubtypeLocale("en_US").build());
        return this;
    }

    /** The launcher's service state, read by the SDK's IntentBuilder. */
    public static class StateProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle answer = new Bundle();
            if ("GET_MYSPIN_SERVICE_STATE".equals(method)) {
                answer.putInt("com.bosch.myspin.EXTRA_MYSPIN_STATE", state);
            }
            return answer;
        }

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    // The service side: the SDK's calls

    @Override
    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        switch (code) {
            case 4097:
                data.enforceInterface(CAR_CONNECTION);
                reply.writeInt(0);
                reply.writeParcelable(memory, 0);
                return true;
            case 2:
                data.enforceInterface(SERVICE);
                client = data.readStrongBinder();
                data.readInt();
                received.add("registered " + data.readString() + "/" + data.readString());
                return true;
            case 5:
                data.enforceInterface(SERVICE);
                reply.writeNoException();
                reply.writeInt(1);
                status.writeToParcel(reply, 0);
                return true;
            case 6:
                data.enforceInterface(SERVICE);
                int type = data.readInt();
                Bundle event = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
                if (type == MySpinHost.EVENT_FRAME) {
                    frames.add(readFrame(event.getInt("KEY_FRAME_OFFSET"), event.getInt("KEY_FRAME_LENGTH")));
                } else {
                    event.size(); // reads the bundle out of the parcel, so that it prints its entries
                    received.add("event " + type + " " + event);
                }
                return true;
            default:
                return super.onTransact(code, data, reply, flags);
        }
    }

    private Bitmap readFrame(int offset, int length) {
        try {
            ByteBuffer mapped = memory.mapReadOnly();
            byte[] pixels = new byte[width * height * 4];
            mapped.position(offset);
            mapped.get(pixels, 0, Math.min(length, pixels.length));
            SharedMemory.unmap(mapped);
            Bitmap frame = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            frame.copyPixelsFromBuffer(ByteBuffer.wrap(pixels));
            return frame;
        } catch (ErrnoException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Runs the app's main looper until a frame arrives. Robolectric's windows have no surface and never draw, so
     * each round also stands in for the phone's draw pass: the draw listeners of the app's windows are told.
     *
     * @return the frame, or null after the timeout
     */
    public Bitmap awaitFrame(long timeoutMillis) throws InterruptedException {
        long wallEnd = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < wallEnd) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
                window.getViewTreeObserver().dispatchOnDraw();
            }
            Bitmap frame = frames.poll(20, TimeUnit.MILLISECONDS);
            if (frame != null) {
                return frame;
            }
        }
        return null;
    }

    // The client side: the launcher's callbacks (ServiceClient's codes)

    private void call(int code, Consumer<Parcel> arguments) {
        Parcel data = Parcel.obtain();
        Parcel reply = Parcel.obtain();
        try {
            data.writeInterfaceToken(CLIENT);
            arguments.accept(data);
            client.transact(code, data, reply, code == 3 ? 0 : IBinder.FLAG_ONEWAY);
        } catch (RemoteException e) {
            throw new IllegalStateException(e);
        } finally {
            reply.recycle();
            data.recycle();
        }
    }

    private static void writeBundle(Parcel data, Bundle bundle) {
        data.writeInt(1);
        bundle.writeToParcel(data, 0);
    }

    /**
     * Sends the display's layout (screen 0, uncompressed ARGB_8888, a 154 x 92 mm display, OEM data capable),
     * starts it and sends the text of the phone's cover window.
     */
    public void start() {
        Bundle layout = new Bundle();
        layout.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_WIDTH", width);
        layout.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_HEIGHT", height);
        layout.putInt("com.bosch.myspin.clientdata.KEY_PHYSICAL_WIDTH", 154);
        layout.putInt("com.bosch.myspin.clientdata.KEY_PHYSICAL_HEIGHT", 92);
        layout.putInt("com.bosch.myspin.clientdata.KEY_COMPRESSIONTYPE", 0);
        layout.putInt("com.bosch.myspin.clientdata.KEY_PIXELFORMAT", 3);
        layout.putInt("com.bosch.myspin.clientdata.KEY_PIXELENDIANESS", 1);
        layout.putBoolean(MySpinHost.KEY_OEM_DATA_CAPABLE, true);
        call(3, data -> {
            writeBundle(data, layout);
            data.writeInt(0);
        });
        call(6, data -> { });
        Bundle message = new Bundle();
        message.putString(MySpinHost.KEY_CONNECTED_WINDOW_TEXT, "Shown on the vehicle's display");
        call(11, new Consumer<Parcel>() {
            @Override
            public void accept(Parcel data) {
                writeBundle(data, message);
            }
        });
    }

    /** The display stops showing the app. */
    public void stop() {
        call(5, data -> { });
    }

    /** The link to the display ends. */
    public void disconnect() {
        call(2, data -> data.writeInt(0));
    }

    /** The link to the display comes back. */
    public void reconnect() {
        call(2, data -> data.writeInt(1));
    }

    /** A touch on the display at (x, y) display pixels: a press and a release. */
    public void tap(float x, float y) {
        long now = SystemClock.uptimeMillis();
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
            call(9, data -> {
                data.writeInt(1);
                event.writeToParcel(data, 0);
            });
            event.recycle();
        }
    }

    /** A click of a head-unit key (a rotary push, a D-pad direction). */
    public void click(int keyCode) {
        long now = SystemClock.uptimeMillis();
        Bundle message = new Bundle();
        message.putParcelable(MySpinHost.KEY_KEY_EVENT, new KeyEvent(now, now, 1011, keyCode, 0));
        call(11, data -> writeBundle(data, message));
    }

    /** The display asks to show or hide the keyboard. */
    public void keyboard(boolean visible) {
        call(8, data -> data.writeInt(visible ? 1 : 0));
    }

    /** A press of the head unit's push-to-talk button. */
    public void pushToTalk() {
        Bundle message = new Bundle();
        message.putBoolean(MySpinHost.KEY_PTT_EVENT, true);
        call(11, data -> writeBundle(data, message));
    }

    /** The head unit opens its OEM data channel. */
    public void startOemData() {
        Bundle message = new Bundle();
        message.putBoolean(MySpinHost.KEY_START_STOP_OEM_DATA, true);
        call(11, data -> writeBundle(data, message));
    }

    /** An OEM data block from the head unit. */
    public void oemData(int key, byte[] block) {
        call(10, data -> {
            data.writeInt(key);
            data.writeByteArray(block);
        });
    }

    /** The vehicle's position as an NMEA sentence, vehicle data of the given key. */
    public void position(long key, String nmeaSentence) {
        Bundle values = new Bundle();
        values.putString(MySpinHost.KEY_NMEA, nmeaSentence);
        Bundle message = new Bundle();
        message.putLong(MySpinHost.KEY_VEHICLE_DATA_KEY, key);
        message.putBundle(MySpinHost.KEY_VEHICLE_DATA, values);
        call(11, data -> writeBundle(data, message));
    }
}
