/*
 * Stands in for the mySPIN SDK's native frame compressor (a JNI codec, not in this tree). This one
 * does no compression: it copies the frame's pixels as they are into the shared memory, from offset 0.
 */
package com.bosch.myspin.serversdk.compression;

import android.graphics.Bitmap;

import com.bosch.myspin.keyboardlib.SharedMemoryAccess;

import java.io.IOException;
import java.nio.ByteBuffer;

public class Compressor {

    /**
     * @return the override if the head unit gives one, else the requested type
     */
    public static int selectCompressionType(int supported, int override, int type) {
        return override != 0 ? override : type;
    }

    /** A plain copy needs no codec set-up. */
    public void setFrameAttributes(int width, int height, int pixelFormat, int endianness, boolean swap) {
    }

    /** A plain copy needs no codec set-up. */
    public void setCompressionAttributes(int supported, int override, int type) {
    }

    /**
     * Copies the bitmap's pixels into the shared memory.
     *
     * @return the number of bytes written
     * @throws IOException if the frame does not fit into the shared memory
     */
    public int compress(Bitmap bitmap, SharedMemoryAccess memory) throws IOException {
        ByteBuffer pixels = ByteBuffer.allocate(bitmap.getByteCount());
        bitmap.copyPixelsToBuffer(pixels);
        if (pixels.capacity() > memory.getSize()) {
            throw new IOException("Frame of " + pixels.capacity() + " bytes exceeds the shared memory of "
                    + memory.getSize() + " bytes");
        }
        memory.write(pixels.array());
        return pixels.capacity();
    }

    public int getDataOffset() {
        return 0;
    }

    /** Nothing native to free. */
    public void release() {
    }
}
