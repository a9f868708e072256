package com.bosch.myspin.keyboardlib;

import android.os.Bundle;

import com.bosch.myspin.serversdk.PushToTalkListener;
import com.bosch.myspin.serversdk.utils.Logger;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Manages the registered {@link PushToTalkListener}s. It notifies all of its listeners if a push to talk event
 * occurred, and it tells the service whether the app can handle push to talk events or not.
 * <p>
 * Listeners are registered with {@link #registerPushToTalkListener(PushToTalkListener)} and unregistered with
 * {@link #unregisterPushToTalkListener(PushToTalkListener)}.
 */
public class PushToTalkFeature {

    /** The logger component used by push to talk */
    private static final Logger.LogComponent logComponent = Logger.LogComponent.PushToTalk;

    /** Service used to send the push to talk capability. */
    private volatile FrameMemoryManager service;
    /** List of listeners that will be notified when a push to talk event arrives. */
    private final Set<PushToTalkListener> listeners = new CopyOnWriteArraySet<PushToTalkListener>();
    /** Whether the app can handle push to talk events. */
    private volatile boolean canHandlePushToTalk;
    /** True while a connection is established. */
    private boolean connected;

    /**
     * Initialize this push to talk feature with the service instance.
     */
    public void initialize(FrameMemoryManager service) {
        Logger.logDebug(logComponent, "PushToTalkFeature/initialize()");
        this.service = service;
    }

    /**
     * Register the given {@link PushToTalkListener} in order to get informed by push to talk events from the head unit.
     * 
     * @param listener {@link PushToTalkListener} to register
     */
    public synchronized void registerPushToTalkListener(PushToTalkListener listener) {
        Logger.logDebug(logComponent, "PushToTalkFeature/registerPushToTalkListener()");
        // The capability is sent only when the first listener arrives while it is enabled. The
        // emptiness check must run before add, and later registrations send nothing.
        if (listeners.isEmpty() && canHandlePushToTalk) {
            sendCanHandleToService(true);
        }
        listeners.add(listener);
    }

    /**
     * Unregister the given {@link PushToTalkListener}. After unregistering this listener no more push to talk events
     * will arrive.
     * 
     * @param listener {@link PushToTalkListener} to unregister
     */
    public void unregisterPushToTalkListener(PushToTalkListener listener) {
        Logger.logDebug(logComponent, "PushToTalkFeature/unregisterPushToTalkListener()");
        // False is sent only when the last registered listener is removed. Removing an unknown
        // listener sends nothing.
        if (listeners.remove(listener)) {
            if (listeners.isEmpty()) {
                sendCanHandleToService(false);
            }
        }
    }

    /**
     * Inform the Head Unit that this application is able to receive push to talk events (true) or not (false).
     * 
     * @param enabled the new push to talk state
     */
    public synchronized void setCanHandlePushToTalk(boolean enabled) {
        Logger.logDebug(logComponent, "PushToTalkFeature/setCanHandlePushToTalk(" + enabled + ")");
        // Only real changes are acted on. Enabling with no listeners is just stored, and the first
        // registration sends it later.
        if (canHandlePushToTalk != enabled) {
            canHandlePushToTalk = enabled;
            if (canHandlePushToTalk) {
                if (!listeners.isEmpty()) {
                    sendCanHandleToService(true);
                } else {
                    Logger.logDebug(logComponent, "PushToTalkFeature/setCanHandlePushToTalk(true): "
                            + "App does not receive push to talk events until it registers a new PushToTalkListener.");
                }
            } else {
                sendCanHandleToService(false);
            }
        }
    }

    /**
     * This needs to be called if a connection has been established. This method will send the saved state variable,
     * whether the app can handle push to talk events, to the service.
     */
    public synchronized void onConnectionEstablished() {
        Logger.logDebug(logComponent, "PushToTalkFeature/onConnectionEstablished()");
        // Set before sending, because sendCanHandleToService drops messages while disconnected.
        // The stored capability is resent on each new connection, whatever the listener count.
        connected = true;
        if (canHandlePushToTalk) {
            Logger.logDebug(logComponent, "PushToTalkFeature/onConnectionEstablished sending app capability to service. ");
            sendCanHandleToService(true);
        }
    }

    /**
     * Inform the Head Unit that this application is able or unable to receive push to talk events.
     * 
     * @param canHandle true if the app can handle push to talk events, false otherwise.
     */
    private synchronized void sendCanHandleToService(boolean canHandle) {
        // Nothing is queued while disconnected. Requires initialize to have run, because service
        // is null before it and after deinitialize.
        if (connected) {
            Bundle b = new Bundle();
            b.putBoolean("KEY_CAN_HANDLE_PTT_EVENT", canHandle);
            service.sendMessage(23, b);
        }
    }

    /** Notify all registered listeners that a push to talk event occurred. */
    public synchronized void onPushToTalkEvent() {
        Logger.logDebug(logComponent, "PushToTalkFeature/onPushToTalkEvent()");
        // CopyOnWriteArraySet iterates over a snapshot, so a listener may unregister from inside
        // its callback.
        for (PushToTalkListener l : listeners) {
            l.onPushToTalkEvent();
        }
    }

    /**
     * This shall be called when the connection gets lost.
     */
    public void onDisconnected() {
        Logger.logDebug(logComponent, "PushToTalkFeature/onDisconnected()");
        // After this, no capability messages go out until onConnectionEstablished runs again.
        connected = false;
    }

    /** Cleanup resources */
    public synchronized void deinitialize() {
        // Clears listeners and the capability without sending false to the service.
        Logger.logDebug(logComponent, "PushToTalkFeature/deinitialize()");
        service = null;
        canHandlePushToTalk = false;
        listeners.clear();
    }
}
