/*
 * Presents a memory-mapped file as SharedMemoryAccess by forwarding size, address and writes to
 * it.
 */
package com.bosch.myspin.keyboardlib;

import java.io.IOException;

/**
 * Adapter between SharedMemoryAccess interface and delegate MemoryMappedFile object.
 */
final class SharedMemoryAdapter implements SharedMemoryAccess {

    final MemoryMappedFile delegate;

    SharedMemoryAdapter(MemoryMappedFile memory) {
        delegate = memory;
    }

    @Override
    public int getSize() {
        return delegate.getSize();
    }

    @Override
    public long getAddress() {
        return delegate.getAddress();
    }

    /**
     * Release does nothing here, so the mapping's lifetime rests with the delegate.
     */
    @Override
    public void release() {
        // nothing to do
    }

    @Override
    public void write(byte[] image) throws IOException {
        // Each image goes through the delegate's output stream.
        delegate.getOutputStream().write(image);
    }
}
