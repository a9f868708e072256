package com.bosch.myspin.keyboardlib;

/**
 * Display provider whose factory service holds the display manager the virtual display is created with.
 */
abstract class PluginDisplayProvider implements VirtualDisplayCapturer.DisplayProvider {

    final VirtualDisplayFactory service;

    PluginDisplayProvider(VirtualDisplayFactory service) {
        this.service = service;
    }
}
