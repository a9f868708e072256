package com.bosch.myspin.serversdk;

/**
 * Receives the OEM data the head unit sends.
 */
public interface OemDataReceiver {

    void onOemDataReceived(int key, byte[] data);
}
