/*
 * Callbacks reporting a changed parent width or parent left/top position.
 */
package com.bosch.myspin.keyboardlib;

public interface SizeListener {

    void onWidthChanged(int newParentWidth, int newRefKeyWidth);

    void onPositionChanged(int newParentLeft, int newParentTop);
}
