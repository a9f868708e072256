package com.bosch.myspin.keyboardlib;

/**
 * Marker interface without any methods.
 */
interface MarkerInterface {
}
