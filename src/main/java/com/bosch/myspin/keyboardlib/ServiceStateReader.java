package com.bosch.myspin.keyboardlib;

/**
 * Reader of the mySPIN service state, passed along when looking for a connected launcher.
 */
public interface ServiceStateReader {
}
