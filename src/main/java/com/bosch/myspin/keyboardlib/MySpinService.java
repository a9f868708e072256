/*
 * Client side of a Binder interface to a service identified by the descriptor string
 * com.bosch.myspin.serversdk.service.IMySpinService. asInterface returns the local object when the
 * binder lives in this process and otherwise wraps it in Proxy. Proxy turns each method into one
 * transact call with a fixed code: 1 setBounds, 2 registerClient, 5 getStatus, 6 sendEvent, 7
 * queryBundle, 8 setOptions. Each call obtains its parcels, writes the descriptor token and then
 * the arguments in declaration order, and recycles the parcels in finally, so the order of writes
 * is the wire format.
 */
package com.bosch.myspin.keyboardlib;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public interface MySpinService extends IInterface {

    abstract class Stub extends Binder implements MySpinService {

        public static final int NOT_HANDLED = 0;

        /**
         * A null binder gives null. queryLocalInterface yields an object only when the service
         * runs in this process under the same descriptor, and then calls go straight to it without
         * parcelling.
         */
        public static MySpinService asInterface(IBinder iBinder) {
            if (null == iBinder) {
                return null;
            }
            IInterface iInterface = iBinder.queryLocalInterface("com.bosch.myspin.serversdk.service.IMySpinService");
            if (null == iInterface || !(iInterface instanceof MySpinService)) {
                return new Stub.Proxy(iBinder);
            } else {
                return (MySpinService) iInterface;
            }
        }

        /**
         * Holds the remote binder and marshals each call into it; asBinder hands back that same
         * binder.
         */
        private static class Proxy implements MySpinService {

            private IBinder remote;

            Proxy(IBinder mRemote) {
                remote = mRemote;
            }

            @Override
            public void setBounds(int left, int top, int right, int bottom) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.bosch.myspin.serversdk.service.IMySpinService");
                    data.writeInt(left);
                    data.writeInt(top);
                    data.writeInt(right);
                    data.writeInt(bottom);
                    // FLAG_ONEWAY with a null reply parcel makes the call return without waiting,
                    // so no result and no remote exception come back.
                    if (!remote.transact(1, data, null, IBinder.FLAG_ONEWAY)) {
                        int notHandled = Stub.NOT_HANDLED;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            @Override
            public Bundle queryBundle(int messageType, Bundle bundle) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.bosch.myspin.serversdk.service.IMySpinService");
                    parcel.writeInt(messageType);
                    // The 1 marks a present Bundle, the same presence flag that replies are
                    // decoded with below; bundle must not be null, since writeToParcel is called
                    // on it directly.
                    parcel.writeInt(1);
                    bundle.writeToParcel(parcel, 0);
                    if (!remote.transact(7, parcel, reply, 0)) {
                        int notHandled = Stub.NOT_HANDLED;
                    }
                    // Rethrows any exception the service wrote into the reply, so it has to be
                    // read before the result.
                    reply.readException();
                    // A zero flag means the service returned no Bundle, and the method gives null.
                    if (0 != reply.readInt()) {
                        return Bundle.CREATOR.createFromParcel(reply);
                    }
                    return null;
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public Bundle getStatus() throws RemoteException {
                // Sends only the token, with code 5, then waits for a reply decoded the same way
                // as in queryBundle.
                Parcel parcel = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.bosch.myspin.serversdk.service.IMySpinService");
                    if (!remote.transact(5, parcel, reply, 0)) {
                        int notHandled = Stub.NOT_HANDLED;
                    }
                    reply.readException();
                    if (0 != reply.readInt()) {
                        return Bundle.CREATOR.createFromParcel(reply);
                    }
                    return null;
                } finally {
                    reply.recycle();
                    parcel.recycle();
                }
            }

            @Override
            public void registerClient(ServiceClient serviceClient, int messageFlags, String packageName,
                    String className, int versionCode, Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.bosch.myspin.serversdk.service.IMySpinService");
                    // The client must be a ServiceClientStub or null; any other ServiceClient
                    // throws ClassCastException here.
                    data.writeStrongBinder((serviceClient != null ? ((ServiceClient.ServiceClientStub) serviceClient) : null));
                    // The remaining fields must stay in this order: flags, package name, class
                    // name, version code, then the presence flag and the Bundle.
                    data.writeInt(messageFlags);
                    data.writeString(packageName);
                    data.writeString(className);
                    data.writeInt(versionCode);
                    data.writeInt(1);
                    bundle.writeToParcel(data, 0);
                    // One-way like setBounds, so registration returns before the service has
                    // handled it.
                    if (!remote.transact(2, data, null, IBinder.FLAG_ONEWAY)) {
                        int notHandled = Stub.NOT_HANDLED;
                    }
                } finally {
                    data.recycle();
                }
            }

            @Override
            public void sendEvent(int messageType, Bundle bundle) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.bosch.myspin.serversdk.service.IMySpinService");
                    parcel.writeInt(messageType);
                    parcel.writeInt(1);
                    bundle.writeToParcel(parcel, 0);
                    // One-way, so the event is sent without waiting; bundle must be non-null as in
                    // queryBundle.
                    if (!remote.transact(6, parcel, null, IBinder.FLAG_ONEWAY)) {
                        int notHandled = Stub.NOT_HANDLED;
                    }
                } finally {
                    parcel.recycle();
                }
            }

            @Override
            public void setOptions(Bundle bundle) throws RemoteException {
                Parcel parcel = Parcel.obtain();
                try {
                    parcel.writeInterfaceToken("com.bosch.myspin.serversdk.service.IMySpinService");
                    parcel.writeInt(1);
                    bundle.writeToParcel(parcel, 0);
                    // Same one-way layout as sendEvent, minus the message type.
                    if (!remote.transact(8, parcel, null, IBinder.FLAG_ONEWAY)) {
                        int notHandled = Stub.NOT_HANDLED;
                    }
                } finally {
                    parcel.recycle();
                }
            }

        }
    }

    void setBounds(int left, int top, int right, int bottom) throws RemoteException;

    void registerClient(ServiceClient serviceClient, int messageFlags, String packageName, String className,
            int versionCode, Bundle extras) throws RemoteException;

    void sendEvent(int messageType, Bundle data) throws RemoteException;

    Bundle getStatus() throws RemoteException;

    Bundle queryBundle(int messageType, Bundle data) throws RemoteException;

    void setOptions(Bundle extras) throws RemoteException;
}
