/*
 * Sends the same binder request as the legacy path, but reads a parcelled SharedMemory from the
 * reply instead of a descriptor and size. The reply is mapped through
 * SharedMemoryFactory.MappedSharedMemory. Both parcels are recycled in finally on every path.
 */
package com.bosch.myspin.keyboardlib;

import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;
import android.os.SharedMemory;

import com.bosch.myspin.serversdk.utils.Logger;

import java.io.IOException;

/**
 * Allows to request shared memory from the mySPIN service.
 */
public class SharedMemoryManager extends ScreenCapturingBase {


    /**
     * Request mySPIN service to provide shared memory.
     *
     * @param binder Binder of CarConnection
     */
    public static SharedMemoryAccess requestSharedMemory(IBinder binder) throws IOException {
        Logger.logDebug(LOG_COMPONENT,"SharedMemoryManager/requestSharedMemoryFromService()");
        // A null binder fails fast, before any parcel is obtained.
        if (binder == null) {
            throw new IllegalArgumentException("Argument IBinder must no be null");
        }

        Parcel parcelableData = Parcel.obtain();
        Parcel parcelableReply = Parcel.obtain();
        SharedMemory buffer = null;


        try {

            parcelableData.writeInterfaceToken("com.bosch.de.myspin.android.appsdk.service.ICarConnectionClient");
            // The token and code 4097 match the legacy request. Only the reply layout after the
            // status differs.
            binder.transact(4097, parcelableData, parcelableReply, 0);

            if (parcelableReply == null) {
                throw new IOException("Reply parcel is null");
            }

            // Any status other than 0 throws IOException, and both parcels are still recycled.
            int replyStatus = parcelableReply.readInt();
            if (replyStatus != 0) {
                throw new IOException("Reply content prefix error. Reply prefix: [" + replyStatus + " ]");
            }

            // SharedMemory's own class loader is used to unparcel it. If no object is found,
            // buffer stays null and the check below throws.
            buffer = parcelableReply.readParcelable(SharedMemory.class.getClassLoader());
            Logger.logDebug(LOG_COMPONENT, "SharedMemoryManager/requestSharedMemoryFromService:  (AppSDK => Service) " +
                    "found ? " + (buffer != null));


        } catch (RemoteException ex) {
            // RemoteException is only logged, so buffer stays null and the method ends with
            // IOException.
            Logger.logError(LOG_COMPONENT, "SharedMemoryManager/requestSharedMemoryFromService. ", ex);

        } finally {

            if (parcelableReply != null) {
                parcelableReply.recycle();
            }
            parcelableData.recycle();
        }
        if (buffer == null) {
            throw new IOException("SharedMemory is null");
        }
        // The constructor maps the region and can itself throw IOException if mapping fails.
        return new SharedMemoryFactory.MappedSharedMemory(buffer);
    }
}
