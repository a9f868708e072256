/*
 * Receives callbacks from a remote service over Android Binder and turns each one into a call on a
 * ServiceClient method. The service sends a transaction code and a Parcel.
 * ServiceClientStub.onTransact checks the interface token, reads the arguments in the order the
 * sender wrote them, and calls the matching abstract method, which a subclass implements. Both the
 * codes and the descriptor string are matched exactly, so they must be identical on the sending
 * side.
 */
package com.bosch.myspin.keyboardlib;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.view.MotionEvent;

public interface ServiceClient extends IInterface {

    public abstract void onStatusChanged(int state) throws RemoteException;

    public abstract void onConnectionStateChanged(boolean state) throws RemoteException;

    /**
     * Either Bundle may be null when the sender marked it as absent in the Parcel.
     */
    public abstract void onLayoutUpdated(Bundle unityLayout, Bundle sharedSpace)
            throws RemoteException;

    public abstract void dispatchTouchEvent(MotionEvent event) throws RemoteException;

    public abstract void setKeyboardVisible(boolean visible) throws RemoteException;

    public abstract void onStopped() throws RemoteException;

    public abstract void onStarted() throws RemoteException;

    public abstract void onPhoneCallStateChanged(int state) throws RemoteException;

    public abstract void onConfigChanged(Bundle bundle) throws RemoteException;

    public abstract void onOemDataReceived(int protocol, byte[] byteArray) throws RemoteException;

    /**
     * Subclasses supply the callback bodies; the stub only unpacks incoming Parcels and routes
     * each known code to one of them.
     */
    public static abstract class ServiceClientStub extends Binder implements ServiceClient {
        public ServiceClientStub() {
            // Registering this object under the descriptor lets queryLocalInterface on this binder
            // return the object itself to callers in the same process.
            this.attachInterface(this, "com.bosch.myspin.serversdk.service.IMySpinServiceClient");
        }

        public IBinder asBinder() {
            return this;
        }

        /**
         * Returns true for every code handled below; any RemoteException thrown by a callback
         * propagates out of this method.
         */
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags)
                throws RemoteException {
            switch (code) {
                case INTERFACE_TRANSACTION: {
                    // Answers the platform's descriptor query, so a caller can check which
                    // interface this binder implements.
                    reply.writeString("com.bosch.myspin.serversdk.service.IMySpinServiceClient");
                    return true;
                }
                default:
                    // Codes not listed here go to Binder's own handling, which covers the
                    // platform-reserved codes.
                    return super.onTransact(code, data, reply, flags);
                case TRANSACTION_onStatusChanged: {
                    // enforceInterface reads the caller's interface token and throws if it
                    // differs; each case calls it before reading arguments because the token comes
                    // first in the Parcel.
                    data.enforceInterface("com.bosch.myspin.serversdk.service.IMySpinServiceClient");
                    this.onStatusChanged(data.readInt());
                    return true;
                }
                case TRANSACTION_onConnectionStateChanged: {
                    data.enforceInterface("com.bosch.myspin.serversdk.service.IMySpinServiceClient");
                    // Booleans travel as ints, and any nonzero value means true: for example, 1
                    // gives true and 0 gives false.
                    this.onConnectionStateChanged(0 != data.readInt());
                    return true;
                }
                case TRANSACTION_onOemDataReceived: {
                    data.enforceInterface("com.bosch.myspin.serversdk.service.IMySpinServiceClient");
                    // createByteArray reads a length prefix and then the bytes; it yields null if
                    // the sender wrote a null array.
                    this.onOemDataReceived(data.readInt(), data.createByteArray());
                    return true;
                }
                case TRANSACTION_onPhoneCallStateChanged: {
                    data.enforceInterface("com.bosch.myspin.serversdk.service.IMySpinServiceClient");
                    this.onPhoneCallStateChanged(data.readInt());
                    return true;
                }
                case TRANSACTION_onConfigChanged: {
                    data.enforceInterface("com.bosch.myspin.serversdk.service.IMySpinServiceClient");
                    // A leading int marks presence: 0 passes null, and any other value means a
                    // Bundle follows and is unpacked.
                    this.onConfigChanged(0 != data.readInt() ?
                            Bundle.CREATOR.createFromParcel(data) : null);
                    return true;
                }
                case TRANSACTION_onLayoutUpdated: {
                    data.enforceInterface("com.bosch.myspin.serversdk.service.IMySpinServiceClient");

                    // The two Bundles are read in the sender's order, unityLayout first. Swapping
                    // these reads would give each argument the other's data.
                    final Bundle unityLayout = (0 != data.readInt()) ?
                            Bundle.CREATOR.createFromParcel(data) : null;
                    final Bundle sharedSpace = (0 != data.readInt()) ?
                            Bundle.CREATOR.createFromParcel(data) : null;

                    this.onLayoutUpdated(unityLayout, sharedSpace);
                    // Of all the cases, only this one writes a no-exception header into reply
                    // after the callback returns.
                    reply.writeNoException();
                    return true;
                }
                case TRANSACTION_discardedIntArrays: {
                    data.enforceInterface("com.bosch.myspin.serversdk.service.IMySpinServiceClient");

                    // Payload is read and discarded without dispatching.
                    data.createIntArray();
                    data.createIntArray();
                    data.createIntArray();
                    data.createIntArray();
                    data.readInt();
                    return true;
                }
                case TRANSACTION_dispatchTouchEvent: {
                    data.enforceInterface("com.bosch.myspin.serversdk.service.IMySpinServiceClient");

                    // When the sender flags the event as absent, dispatchTouchEvent receives null.
                    this.dispatchTouchEvent(0 != data.readInt() ?
                            MotionEvent.CREATOR.createFromParcel(data) : null);
                    return true;
                }
                case TRANSACTION_setKeyboardVisible: {
                    data.enforceInterface("com.bosch.myspin.serversdk.service.IMySpinServiceClient");

                    this.setKeyboardVisible(0 != data.readInt());
                    return true;
                }
                case TRANSACTION_onStopped: {
                    data.enforceInterface("com.bosch.myspin.serversdk.service.IMySpinServiceClient");

                    this.onStopped();
                    return true;
                }
                case TRANSACTION_onStarted: {
                    data.enforceInterface("com.bosch.myspin.serversdk.service.IMySpinServiceClient");

                    this.onStarted();
                    return true;
                }
            }
        }

        /**
         * Packs the four characters into one int, one per byte from high to low, which gives the
         * same value as the platform's interface-query code.
         */
        private static final int INTERFACE_TRANSACTION = ('_' << 24) | ('N' << 16) | ('T' << 8) | 'F';

        /**
         * Codes are offsets from the platform's first user transaction code, and each offset must
         * match the sender's numbering exactly.
         */
        private static final int TRANSACTION_onStatusChanged = IBinder.FIRST_CALL_TRANSACTION;
        private static final int TRANSACTION_onConnectionStateChanged =
                IBinder.FIRST_CALL_TRANSACTION + 1;
        private static final int TRANSACTION_onLayoutUpdated = IBinder.FIRST_CALL_TRANSACTION + 2;
        private static final int TRANSACTION_discardedIntArrays =
                IBinder.FIRST_CALL_TRANSACTION + 3;
        private static final int TRANSACTION_onStopped = IBinder.FIRST_CALL_TRANSACTION + 4;
        private static final int TRANSACTION_onStarted = IBinder.FIRST_CALL_TRANSACTION + 5;
        private static final int TRANSACTION_onPhoneCallStateChanged =
                IBinder.FIRST_CALL_TRANSACTION + 6;
        private static final int TRANSACTION_setKeyboardVisible =
                IBinder.FIRST_CALL_TRANSACTION + 7;
        private static final int TRANSACTION_dispatchTouchEvent =
                IBinder.FIRST_CALL_TRANSACTION + 8;
        /**
         * onConfigChanged takes offset 10 and onOemDataReceived takes 9, so the offsets, not the
         * order of declaration, decide which callback a code reaches.
         */
        private static final int TRANSACTION_onConfigChanged = IBinder.FIRST_CALL_TRANSACTION + 10;
        private static final int TRANSACTION_onOemDataReceived = IBinder.FIRST_CALL_TRANSACTION + 9;

    }
}
