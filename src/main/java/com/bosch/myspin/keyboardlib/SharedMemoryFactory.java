/*
 * Maps an Android SharedMemory region read-write when constructed and records its size and native
 * address. Each write places a whole image at the start of the mapped buffer. Release unmaps the
 * region once; after that, buffer is null and further release calls do nothing.
 */
package com.bosch.myspin.keyboardlib;

import android.os.SharedMemory;
import android.system.ErrnoException;

import com.bosch.myspin.serversdk.compression.NativeCompressionHandler;
import com.bosch.myspin.serversdk.utils.Logger;

import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Factory class which creates a SharedMemory reader / writer for different shared memory architectures.
 */
public class SharedMemoryFactory {

    private static final Logger.LogComponent logComponent = Logger.LogComponent.ScreenCapturing;
    public static final int DEFAULT_OFFSET = 0;

    static void logException(Exception exception) {
        Logger.logError(logComponent, "MemoryReaderWriterFactory, ", exception);
    }

    /**
     * Access to a {@link SharedMemory} which is mapped for reading and writing.
     */
    static class MappedSharedMemory implements SharedMemoryAccess {

        private long address;
        /**
         * Starts at -1 and is set only after the mapping succeeds.
         */
        private int size = -1;
        private ByteBuffer buffer;

        MappedSharedMemory(SharedMemory delegate) throws IOException {
            try {
                buffer = delegate.mapReadWrite();
                size = delegate.getSize();
                // The native address of the mapped buffer is what getAddress hands out.
                address = NativeCompressionHandler.getBufferAddressNative(buffer);
            } catch (ErrnoException e) {
                logException(e);
                // The ErrnoException is wrapped so callers handle a single IOException type.
                throw new IOException(e);
            }
        }

        @Override
        public int getSize() {
            return size;
        }

        @Override
        public long getAddress() {
            return address;
        }

        @Override
        public void release() {
            if (buffer != null) {
                SharedMemory.unmap(buffer);
                // Nulling the buffer makes a second release a no-op.
                buffer = null;
            }
        }

        @Override
        public void write(byte[] image) throws IOException {
            ((Buffer) buffer).clear();
            // After the clear, bytes go in from position 0. An image larger than the mapped
            // capacity throws BufferOverflowException.
            buffer.put(image);
        }
    }
}
