package com.bosch.myspin.keyboardlib;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.bosch.myspin.serversdk.ConnectedScreenConfiguration;

/**
 * The middle area of the connected window, in the window's colour, kept upright whatever way the display is
 * turned (the window itself stays in portrait).
 */
class ContentView extends View {

    ContentView(Context context) {
        super(context);
    }

    void configure(ConnectedScreenConfiguration config, Typeface typeface) {
        setBackgroundColor(config.getBackgroundColor());
    }

    /**
     * Same turn as the overlay's views: ROTATION_90 maps to -90 degrees and ROTATION_270 to 90.
     */
    void updateOrientation() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        switch (wm.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                setRotation(-90);
                break;
            case Surface.ROTATION_180:
                setRotation(180);
                break;
            case Surface.ROTATION_270:
                setRotation(90);
                break;
            default:
                setRotation(0);
        }
    }
}
