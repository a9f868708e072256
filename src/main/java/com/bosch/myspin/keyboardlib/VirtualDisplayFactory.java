/*
 * Supplies ViewCapturers to the screen capture manager, each built from the caller's marker plus
 * the host window stack and handler given at construction; the display manager is kept for package
 * code and only checked for null.
 */
package com.bosch.myspin.keyboardlib;

import android.hardware.display.DisplayManager;
import android.os.Handler;

import java.lang.ref.WeakReference;

/**
 * Creates {@link ViewCapturer}s for a weakly referenced {@link HostWindowStack}.
 *
 */

public class VirtualDisplayFactory implements ScreenCaptureManager.FrameSource {

  final DisplayManager displayManager;

  private final WeakReference<HostWindowStack> hostWeakRef;
  private final Handler handler;

  public VirtualDisplayFactory(DisplayManager displayManager, HostWindowStack hostWindowStack, Handler handler) {
    if (displayManager == null) {
      throw new IllegalStateException("Dispaly manager shouldn't be null");
    }
    this.hostWeakRef = new WeakReference<>(hostWindowStack);
    this.handler = handler;
    this.displayManager = displayManager;
  }

  @Override
  public ViewCapturer createPresenter(MarkerInterface marker){
    // The stack is held weakly, so once it has been collected get() yields null and the capturer
    // receives null.
    return new ViewCapturer(marker, hostWeakRef.get(), handler);
  }

}
