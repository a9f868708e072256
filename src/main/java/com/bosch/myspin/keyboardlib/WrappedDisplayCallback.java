package com.bosch.myspin.keyboardlib;

/**
 * Display provider that keeps a reference to its {@link VirtualDisplayFactory}.
 */

class WrappedDisplayCallback extends PluginDisplayProvider {

  /**
   * Held strongly, unlike the host stack the factory holds weakly.
   */
  final VirtualDisplayFactory factory;

  WrappedDisplayCallback(VirtualDisplayFactory factory) {
    super(factory);
    this.factory = factory;
  }

}
