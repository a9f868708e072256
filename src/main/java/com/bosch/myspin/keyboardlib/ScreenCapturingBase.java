/*
 * Supplies one log component to the shared-memory managers that extend it.
 */
package com.bosch.myspin.keyboardlib;

import com.bosch.myspin.serversdk.utils.Logger;

public abstract class ScreenCapturingBase {
    static final Logger.LogComponent LOG_COMPONENT = Logger.LogComponent.ScreenCapturing;
}
