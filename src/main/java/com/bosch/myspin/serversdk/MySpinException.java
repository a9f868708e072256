package com.bosch.myspin.serversdk;

/**
 * Thrown when a mySPIN operation cannot be carried out, e.g. while mySPIN is not connected.
 */
public class MySpinException extends Exception {

    private static final long serialVersionUID = 1L;

    public MySpinException(String message) {
        super(message);
    }
}
