package com.bosch.myspin.keyboardlib;

import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The launcher's channel as the tests see it: records every message, event and frame as a line of text, and
 * offers a shared memory held in a byte array.
 */
class RecordingFrameMemoryManager implements FrameMemoryManager {

    final List<String> sent = new CopyOnWriteArrayList<>();
    final byte[] memory;

    RecordingFrameMemoryManager(int memorySize) {
        memory = new byte[memorySize];
    }

    @Override
    public void sendMessage(int messageType, Bundle data) {
        sent.add("message " + messageType + " " + data);
    }

    @Override
    public void sendEvent(int eventType, Bundle data) {
        sent.add("event " + eventType + " " + data);
    }

    @Override
    public void sendEventLater(int eventType, Bundle data) {
        sent.add("event later " + eventType + " key=" + data.getInt("KEY_OEM_DATA_KEY")
                + " data=" + new String(data.getByteArray("KEY_OEM_DATA_ARRAY")));
    }

    @Override
    public SharedMemoryAccess getSharedMemoryFile() {
        return new SharedMemoryAccess() {
            @Override
            public int getSize() {
                return memory.length;
            }

            @Override
            public long getAddress() {
                return 0;
            }

            @Override
            public void release() {
            }

            @Override
            public void write(byte[] image) {
                System.arraycopy(image, 0, memory, 0, image.length);
            }
        };
    }

    @Override
    public void sendFrame(int length, int flags, int offset, int screenId) {
        sent.add("frame length=" + length + " offset=" + offset + " screen=" + screenId);
    }
}
