package com.bosch.myspin.serversdk;

/**
 * Sends OEM data to the head unit.
 */
public interface OemDataSender {

    void write(int key, byte[] data) throws MySpinException;
}
