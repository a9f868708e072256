package com.bosch.myspin.keyboardlib;

import android.os.Bundle;

/**
 * The SDK core's channel to the launcher: messages, events, the shared memory and the frames written into it.
 */
public interface FrameMemoryManager {

    void sendMessage(int messageType, Bundle data);

    void sendEvent(int eventType, Bundle data);

    /**
     * Like sendEvent, but the event may be sent after this call returns.
     */
    void sendEventLater(int eventType, Bundle data);

    /**
     * @return the shared memory the frames are written into, or null if there is none
     */
    SharedMemoryAccess getSharedMemoryFile();

    /**
     * Tells the launcher that a frame of the given length stands in the shared memory at the given offset.
     */
    void sendFrame(int length, int flags, int offset, int screenId);
}
