package com.bosch.myspin.keyboardlib;

/**
 * Screen source created for a {@link VirtualDisplayFactory}.
 */

class DisplayStateCallback implements VirtualDisplayCapturer.ScreenSource {

  /**
   * The factory argument is neither stored nor used.
   */
  DisplayStateCallback(VirtualDisplayFactory factory) {
  }
}
