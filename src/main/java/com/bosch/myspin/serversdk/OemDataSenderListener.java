package com.bosch.myspin.serversdk;

/**
 * Informed whether OEM data can be sent to the head unit.
 */
public interface OemDataSenderListener {

    void onOemDataSenderAvailable(OemDataSender sender);

    /**
     * The connected head unit cannot take OEM data.
     */
    void onOemDataSenderUnavailable();

    /**
     * The channel of the sender given before is closed.
     */
    void onOemDataSenderClosed();
}
