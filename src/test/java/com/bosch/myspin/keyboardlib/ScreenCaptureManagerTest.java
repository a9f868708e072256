package com.bosch.myspin.keyboardlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.display.DisplayManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.View;

import com.bosch.myspin.serversdk.compression.Compressor;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreenCaptureManagerTest {

    @Test
    public void mirrorsTheActivityIntoTheSharedMemory() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View decor = activity.getWindow().getDecorView();
        decor.setBackgroundColor(Color.RED);
        HostWindowStack stack = new HostWindowStack();
        stack.addView(new CapturedView(decor, CapturedView.ViewType.ACTIVITY_VIEW));
        VirtualDisplayFactory host = new VirtualDisplayFactory(
                (DisplayManager) activity.getSystemService(Context.DISPLAY_SERVICE), stack,
                new Handler(Looper.getMainLooper()));
        RecordingFrameMemoryManager launcher = new RecordingFrameMemoryManager(800 * 480 * 4);
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        Bundle screen = new Bundle();
        screen.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_WIDTH", 800);
        screen.putInt("com.bosch.myspin.clientdata.KEY_SCREEN_HEIGHT", 480);
        screen.putInt("com.bosch.myspin.clientdata.KEY_PHYSICAL_WIDTH", 154);
        screen.putInt("com.bosch.myspin.clientdata.KEY_PHYSICAL_HEIGHT", 92);
        screen.putInt("com.bosch.myspin.clientdata.KEY_COMPRESSIONTYPE", 0);
        screen.putInt("com.bosch.myspin.clientdata.KEY_PIXELFORMAT", 3);
        screen.putInt("com.bosch.myspin.clientdata.KEY_PIXELENDIANESS", 1);
        ClientData clientData = new ClientData();
        clientData.setBundle(screen);
        ScreenCaptureManager manager = new ScreenCaptureManager();
        manager.initialize(launcher, new Compressor(), host, metrics);

        manager.connect();
        manager.updateFrameAttributes2(clientData, metrics);
        manager.startCapture(ScreenCaptureManager.CaptureType.ACTIVITY);
        manager.requestFrame(0);
        decor.getViewTreeObserver().dispatchOnDraw();
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < 100 && launcher.sent.isEmpty(); i++) {
            Thread.sleep(50);
        }
        manager.disconnect();

        assertEquals(Arrays.asList("frame length=1536000 offset=0 screen=0"), launcher.sent);
        // The first pixel is the activity's red, in the platform's byte order of a copied bitmap.
        Bitmap red = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        ByteBuffer redPixel = ByteBuffer.allocate(4);
        red.copyPixelsToBuffer(redPixel);
        assertArrayEquals(redPixel.array(), Arrays.copyOf(launcher.memory, 4));
    }
}
