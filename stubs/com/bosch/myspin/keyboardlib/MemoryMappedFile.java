/*
 * Stands in for the mySPIN SDK's native memory mapping (JNI, not in this tree) of the shared memory file
 * descriptor the launcher hands over. This one writes through a plain stream on the descriptor and has no
 * native address (0).
 */
package com.bosch.myspin.keyboardlib;

import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.OutputStream;

final class MemoryMappedFile {

    private final int size;
    private final OutputStream outputStream;

    MemoryMappedFile(FileDescriptor fileDescriptor, String name, int size) {
        this.size = size;
        this.outputStream = new FileOutputStream(fileDescriptor);
    }

    int getSize() {
        return size;
    }

    long getAddress() {
        return 0;
    }

    OutputStream getOutputStream() {
        return outputStream;
    }
}
