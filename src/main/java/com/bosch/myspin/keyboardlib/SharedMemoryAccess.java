package com.bosch.myspin.keyboardlib;

import java.io.IOException;

/**
 * Provide access (read and / or write) for a shared memory
 */
public interface SharedMemoryAccess {
    /**
     * Size in bytes of the region. getAddress returns its native address.
     */
    int getSize();

    long getAddress();

    void release();

    void write(byte[] image) throws IOException;
}
