/*
 * Tracks the OEM data channel and links the app's receiver and sender listener to the connection
 * events. Connection callbacks update atomic state and notify the listener. registerReceiver and
 * unregisterReceiver send a start or stop flag through the FrameMemoryManager, but only once one
 * is set and the IVI is OEM capable. Incoming data is posted to the receiver's Handler. Outgoing
 * data goes through one OemDataSenderImpl per connection, created on first need and dropped on
 * disconnect. A late listener is served on the main looper from the state at that time.
 */
package com.bosch.myspin.keyboardlib;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bosch.myspin.serversdk.MySpinException;
import com.bosch.myspin.serversdk.OemDataReceiver;
import com.bosch.myspin.serversdk.OemDataSender;
import com.bosch.myspin.serversdk.OemDataSenderListener;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Manages the OEM data channel between the app and the IVI.
 */
public class OemDataFeature {
    /**
     * State is kept in atomic fields, since it is accessed from several threads.
     */
    private final AtomicBoolean oemDataStarted = new AtomicBoolean();
    /**
     * Starts as DISCONNECTED; only onConnectionEstablished moves it to one of the two connected
     * states.
     */
    private final AtomicReference<ConnectionState> connectionState = new AtomicReference<>(ConnectionState.DISCONNECTED);
    /**
     * Null before initialize and after deinitialize, and every send is skipped while it is null.
     */
    private final AtomicReference<FrameMemoryManager> mySpinInterface = new AtomicReference<>();
    private final AtomicReference<OemDataReceiver> oemDataReceiver = new AtomicReference<>();
    private final AtomicReference<Handler> receiverHandler = new AtomicReference<>();
    private final AtomicReference<OemDataSenderListener> senderListener = new AtomicReference<>();
    /**
     * One sender per connection. compareAndSet keeps the same instance across notifications, and
     * onDisconnected clears it, so the next connection gets a new one.
     */
    private final AtomicReference<OemDataSenderImpl> senderRef = new AtomicReference<>();
    /**
     * Reused by every write.
     */
    private final Bundle sendBundle = new Bundle();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void initialize(FrameMemoryManager mySpinInterface) {
        logMessage("initialize(MySpinInterface)");
        this.mySpinInterface.set(mySpinInterface);
    }

    public void deinitialize() {
        logMessage("deinitialize()");
        this.mySpinInterface.set(null);
    }

    public void onConnectionEstablished(boolean iviOemDataCapability) {
        logMessage("onConnectionEstablished(iviOemDataCapability=" + iviOemDataCapability + ")");
        // The state is set before any notification, so callbacks and later checks see the new
        // connection type.
        connectionState.set(iviOemDataCapability ? ConnectionState.OEM_CAPABLE_IVI : ConnectionState.NON_OEM_IVI);
        if (iviOemDataCapability) {
            //try to start transfer
            if (receiverHandler.get() != null && oemDataReceiver.get() != null) {
                transmitReadChannelState(true);
            }
        } else {
            OemDataSenderListener l = senderListener.get();
            if (l != null) {
                logMessage("onConnectionEstablished, ivi is not oem Data capable, notify: onOemDataSenderUnavailable()");
                l.onOemDataSenderUnavailable();
            }
        }
    }

    public void onDisconnected() {
        logMessage("onDisconnected()");
        connectionState.set(ConnectionState.DISCONNECTED);
        OemDataSenderListener oemDataSenderListener = senderListener.get();
        // getAndSet reads and clears in one step, so a close is reported once, and only if a start
        // had been seen.
        boolean isStarted = oemDataStarted.getAndSet(false);
        senderRef.set(null);
        if (oemDataSenderListener != null && isStarted) {
            logMessage("inform oemDataSenderListener about closed channel");
            oemDataSenderListener.onOemDataSenderClosed();
        }
    }

    public void onOemDataStart() {
        logMessage("onOemDataStartEvent()");

        oemDataStarted.set(true);
        OemDataSenderListener l = senderListener.get();
        if (l != null) {
            logMessage("oemDataSenderListener already registered, notify onOemDataSenderAvailable");
            // An existing sender is reused; a new one is created only when none is held.
            senderRef.compareAndSet(null, new OemDataSenderImpl());
            l.onOemDataSenderAvailable(senderRef.get());
        }
    }

    public void onOemDataReceived(int dataKey, byte[] dataArray) {

        final int key = dataKey;
        final byte[] data = dataArray;
        // The handler is read once. Null means no receiver is registered, and the packet is
        // dropped.
        Handler h = receiverHandler.get();
        if (h != null) {
            h.post(new Runnable() {
                public void run() {
                    // The receiver is read again at run time, so unregistering between post and
                    // run drops the packet.
                    OemDataReceiver r = oemDataReceiver.get();
                    if (r != null) {
                        logMessage("onOemDataReceived with key=" + key + " with data size=" + data.length);
                        r.onOemDataReceived(key, data);
                    } else {
                        Logger.logWarning(Logger.LogComponent.OemData, "OemDataFeature/" + "onOemDataReceived called and posted, but the read-channel is already closed, packet will" +
                                " be dropped");
                    }
                }
            });
        } else {
            Logger.logWarning(Logger.LogComponent.OemData, "OemDataFeature/" + "onOemDataReceived called, but the read-channel is already closed, packet will be dropped");
        }
    }

    public void registerReceiver(OemDataReceiver oemDataReceiver, Handler handler) {
        logMessage("registerOemDataReceiver(OemDataReceiver, Handler)");
        this.oemDataReceiver.set(oemDataReceiver);
        receiverHandler.set(handler);
        // Takes effect only when an interface is set and the IVI is OEM capable; otherwise
        // onConnectionEstablished sends it.
        transmitReadChannelState(true);
    }

    public void registerSenderListener(final OemDataSenderListener listener) {
        logMessage("registerOemDataSenderListener");
        senderListener.set(listener);
        // The decision runs on the main looper using the state at that time. When disconnected, or
        // capable but not yet started, nothing is called, and onOemDataStart or
        // onConnectionEstablished notifies later.
        mainHandler.post(new Runnable() {
            public void run() {
                if (oemDataStarted.get()) {
                    logMessage("notify onOemDataSenderAvailable");
                    senderRef.compareAndSet(null, new OemDataSenderImpl());
                    listener.onOemDataSenderAvailable(senderRef.get());
                } else if (connectionState.get() == ConnectionState.NON_OEM_IVI) {
                    logMessage("notify onOemDataSenderUnavailable");
                    listener.onOemDataSenderUnavailable();
                }
            }
        });
    }

    public void unregisterSenderListener() {
        logMessage("unregisterOemDataSenderListener");
        senderListener.set(null);
    }

    public void unregisterReceiver() {
        logMessage("unregisterOemDataReceiver()");
        oemDataReceiver.set(null);
        // getAndSet clears the handler, and removeCallbacksAndMessages(null) drops every pending
        // callback and message of that handler, including packets already posted.
        Handler handler = receiverHandler.getAndSet(null);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // The stop flag is sent under the same conditions as the start flag.
        transmitReadChannelState(false);
    }

    static boolean isOemCapable(OemDataFeature feature) {
        return feature.connectionState.get() == ConnectionState.OEM_CAPABLE_IVI;
    }

    private void transmitReadChannelState(boolean transmitRead) {
        logMessage("transmitReadChannelStateIfPossible(canHandleOemData=" + transmitRead + ")");
        Bundle bundle = new Bundle();
        bundle.putBoolean("KEY_START_STOP_OEM_DATA", transmitRead);
        FrameMemoryManager frameMemoryManager = mySpinInterface.get();
        // Both an interface and an OEM-capable IVI are required; otherwise the flag is not sent.
        boolean isOemCapable = connectionState.get() == ConnectionState.OEM_CAPABLE_IVI;
        if (frameMemoryManager != null && isOemCapable) {
            frameMemoryManager.sendEvent(24, bundle);
        }
    }

    private void logMessage(String text) {
        Logger.logDebug(Logger.LogComponent.OemData, "OemDataFeature/" + text);
    }

    private enum ConnectionState {
        DISCONNECTED,
        OEM_CAPABLE_IVI,
        NON_OEM_IVI
    }

    private class OemDataSenderImpl implements OemDataSender {
        @Override
        public void write(int key, byte[] data) throws MySpinException {
            int len = data.length;
            logMessage("writeOemData with key: " + key + " data size: " + len);
            // The limit is 65536 bytes: a 65536-byte array passes, and 65537 throws before any
            // state check.
            if (len > 1024 * 64) {
                throw new IllegalArgumentException("Data exceeds allowed size of 64 KByte");
            }
            if (connectionState.get() == ConnectionState.DISCONNECTED) {
                throw new MySpinException("mySPIN is not connected");
            }
            // A sender kept from an earlier connection fails here once the reference was cleared
            // or replaced. While disconnected, the check above has already thrown.
            if (this != senderRef.get()) {
                throw new IllegalStateException("This OemDataSender instance does not belong to the current mySPIN connection. " +
                        "Please acquire for new connection a new OemDataSender by using the OemDataSenderListener");
            }
            // Cleared so that no keys from the previous write remain.
            sendBundle.clear();
            sendBundle.putInt("KEY_OEM_DATA_KEY", key);
            sendBundle.putByteArray("KEY_OEM_DATA_ARRAY", data);
            FrameMemoryManager memoryManager = mySpinInterface.get();
            boolean isOemCapable = OemDataFeature.isOemCapable(OemDataFeature.this);
            // With no interface set or a non-OEM IVI, the write returns without sending and
            // without an exception.
            if (memoryManager != null && isOemCapable) {
                memoryManager.sendEventLater(25, sendBundle);
            }
        }
    }
}
