package com.bosch.myspin.keyboardlib;

import android.graphics.Canvas;

/**
 * Receiver of captured frames: the capturer draws into the canvas, then swaps the buffers.
 */
interface CanvasSink {

    Canvas getCanvas();

    void swapBuffers();
}
