/*
 * Asks the mySPIN service, through a raw binder transaction, for a shared-memory file descriptor
 * and its size. It then maps that descriptor and returns it wrapped as SharedMemoryAccess. Both
 * parcels are obtained per call and recycled in the finally block on every path, including the
 * error paths.
 */
package com.bosch.myspin.keyboardlib;

import android.os.IBinder;
import android.os.Parcel;
import android.os.ParcelFileDescriptor;
import android.os.RemoteException;

import com.bosch.myspin.serversdk.utils.Logger;

import java.io.IOException;

/**
 * Requests shared memory from the mySPIN service as a file descriptor.
 */
public class LegacySharedMemoryManager extends ScreenCapturingBase {


    /**
     * Requests the shared memory file descriptor and its size from the mySPIN Service.
     */
    public static SharedMemoryAccess requestSharedMemoryLegacy(IBinder binder) throws IOException {

        Logger.logDebug(LOG_COMPONENT, "SharedMemoryManager/requestSharedMemoryFromServiceLegacy()");
        // The binder is rejected before any parcel is obtained, so nothing needs recycling on this
        // path.
        if (binder == null) {
            throw new IllegalArgumentException("Argument IBinder must no be null");
        }

        Parcel parcelableData = Parcel.obtain();
        Parcel parcelableReply = Parcel.obtain();
        ParcelFileDescriptor buffer = null;
        int bufferSize = 0;


        try {

            // The request holds only the interface token. The reply is read in a fixed order: a
            // status int, then the descriptor, then the size.
            parcelableData.writeInterfaceToken("com.bosch.de.myspin.android.appsdk.service.ICarConnectionClient");
            binder.transact(4097, parcelableData, parcelableReply, 0);

            if (parcelableReply == null) {
                throw new IOException("Reply parcel is null");
            }

            // A status of 0 means success. Any other value throws IOException, and the finally
            // block still recycles both parcels.
            int replyStatus = parcelableReply.readInt();
            if (replyStatus != 0) {
                throw new IOException("Reply content prefix error. Reply prefix: [" + replyStatus + " ]");
            }


            Logger.logDebug(LOG_COMPONENT, "SharedMemoryManager/requestSharedMemoryFromServiceLegacy, " +
                    " (AppSDK => Service) found ? " + parcelableReply.hasFileDescriptors());

            // The descriptor must be read before the size to match the reply layout.
            buffer = parcelableReply.readFileDescriptor();
            bufferSize = parcelableReply.readInt();

        } catch (RemoteException ex) {
            // RemoteException is only logged, so buffer stays null and the caller gets the
            // IOException below.
            Logger.logError(LOG_COMPONENT, "SharedMemoryManager/requestSharedMemoryFromServiceLegacy", ex);

        } finally {

            if (parcelableReply != null) {
                parcelableReply.recycle();
            }
            parcelableData.recycle();
        }
        if (buffer == null) {
            throw new IOException("ParcelFileDescriptor is null");
        }
        // The mapping uses the size the service reported, not a size taken from the descriptor
        // itself.
        MemoryMappedFile delegate = new MemoryMappedFile(buffer.getFileDescriptor(), "MySpinServiceSharedMemory", bufferSize);
        return new SharedMemoryAdapter(delegate);
    }
}
