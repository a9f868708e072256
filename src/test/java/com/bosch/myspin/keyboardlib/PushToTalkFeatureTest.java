package com.bosch.myspin.keyboardlib;

import static org.junit.Assert.assertEquals;

import com.bosch.myspin.serversdk.PushToTalkListener;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushToTalkFeatureTest {

    @Test
    public void tellsTheHeadUnitAndPassesEventsToTheListener() {
        RecordingFrameMemoryManager launcher = new RecordingFrameMemoryManager(0);
        PushToTalkFeature feature = new PushToTalkFeature();
        AtomicInteger events = new AtomicInteger();
        PushToTalkListener listener = events::incrementAndGet;
        feature.initialize(launcher);
        feature.onConnectionEstablished();

        // Able to handle it, but nothing is said until a listener is there.
        feature.setCanHandlePushToTalk(true);
        feature.registerPushToTalkListener(listener);
        feature.onPushToTalkEvent();
        feature.unregisterPushToTalkListener(listener);
        feature.onPushToTalkEvent();

        assertEquals(1, events.get());
        assertEquals(Arrays.asList("message 23 Bundle[{KEY_CAN_HANDLE_PTT_EVENT=true}]",
                "message 23 Bundle[{KEY_CAN_HANDLE_PTT_EVENT=false}]"), launcher.sent);
    }
}
