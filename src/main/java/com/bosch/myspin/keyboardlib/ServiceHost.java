package com.bosch.myspin.keyboardlib;

/**
 * The SDK core that owns the connected windows; it also receives their back action.
 */
public interface ServiceHost extends ServiceClient2 {
}
