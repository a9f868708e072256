/*
 * Stands in for the mySPIN SDK's native helper (JNI, not in this tree) that gives the native address
 * of a mapped buffer. Plain Java has no such address: this one answers 0.
 */
package com.bosch.myspin.serversdk.compression;

import java.nio.ByteBuffer;

public final class NativeCompressionHandler {

    private NativeCompressionHandler() {
    }

    public static long getBufferAddressNative(ByteBuffer buffer) {
        return 0;
    }
}
