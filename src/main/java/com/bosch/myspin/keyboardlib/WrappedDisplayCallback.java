package com.bosch.myspin.keyboardlib;

/**
 * Display provider that keeps a reference to its {@link VirtualDisplayFactory}.
 */

class WrappedDisplayCallback implements VirtualDisplayCapturer.DisplayProvider {

  /**
   * Held strongly, unlike the host stack the factory holds weakly.
   */
  final VirtualDisplayFactory factory;

  WrappedDisplayCallback(VirtualDisplayFactory factory) {
    this.factory = factory;
  }

}
