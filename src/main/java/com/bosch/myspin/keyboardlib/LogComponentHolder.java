package com.bosch.myspin.keyboardlib;

import com.bosch.myspin.serversdk.utils.Logger;

/**
 * Touches Logger.LogComponent.NavigateTo when the class is loaded.
 */
public class LogComponentHolder {
  static {
    // Reading the constant forces Logger.LogComponent to initialize when this class initializes.
    Logger.LogComponent component = Logger.LogComponent.NavigateTo;
  }
}
