package com.bosch.myspin.keyboardlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import com.bosch.myspin.serversdk.MySpinException;
import com.bosch.myspin.serversdk.OemDataSender;
import com.bosch.myspin.serversdk.OemDataSenderListener;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OemDataFeatureTest {

    private final RecordingFrameMemoryManager launcher = new RecordingFrameMemoryManager(0);
    private final OemDataFeature feature = new OemDataFeature();
    private final List<String> listener = new ArrayList<>();
    private OemDataSender sender;

    private void connectAndStart() {
        feature.initialize2(launcher);
        feature.registerSenderListener(new OemDataSenderListener() {
            @Override
            public void onOemDataSenderAvailable(OemDataSender s) {
                sender = s;
                listener.add("available");
            }

            @Override
            public void onOemDataSenderUnavailable() {
                listener.add("unavailable");
            }

            @Override
            public void onOemDataSenderClosed() {
                listener.add("closed");
            }
        });
        feature.onConnectionEstablished2(true);
        feature.onOemDataStart();
    }

    @Test
    public void sendsAndReceivesOemData() throws Exception {
        List<String> received = new ArrayList<>();
        feature.registerReceiver((key, data) -> received.add(key + ":" + new String(data)),
                new Handler(Looper.getMainLooper()));
        connectAndStart();

        sender.write(7, "hi".getBytes());
        feature.onOemDataReceived(3, "yo".getBytes());
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("event 24 Bundle[{KEY_START_STOP_OEM_DATA=true}]", "event later 25 key=7 data=hi"),
                launcher.sent);
        assertEquals(Arrays.asList("3:yo"), received);
    }

    @Test
    public void writeKeeps64KiBLimitAndFailsOnceDisconnected() throws Exception {
        connectAndStart();

        assertThrows(IllegalArgumentException.class, () -> sender.write(1, new byte[64 * 1024 + 1]));
        sender.write(1, new byte[64 * 1024]);
        feature.onDisconnected2();

        assertThrows(MySpinException.class, () -> sender.write(1, new byte[1]));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("available", "closed"), listener);
        // Only the write of exactly 64 KiB went out.
        assertEquals(1, launcher.sent.size());
    }
}
