/*
 * Three-valued connection state, visible only within this package.
 */
package com.bosch.myspin.keyboardlib;

enum ConnectionState {
    UNDEFINED, CONNECTED, DISCONNECTED;
}
