package com.cyteno.neo.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The reconnect thread (SenaNeoData.ThreadTryToConnectToBluetoothDeviceForMySpin) and its stop. */
@RunWith(RobolectricTestRunner.class)
public class ReconnectThreadTest {
    private Thread retry;

    @After
    public void tearDown() throws InterruptedException {
        if (retry != null) {
            ((SenaNeoData.ThreadTryToConnectToBluetoothDeviceForMySpin) retry).cancel();
            retry.join(1000);
        }
    }

    @Test
    public void aStartWhileConnectedStopsTheThreadAndLeavesTheConnection() throws InterruptedException {
        SenaNeoData data = new SenaNeoData(RuntimeEnvironment.getApplication());
        // not connected: the thread retries every 5 s
        data.startThreadTryToConnectToBluetoothDeviceForMySpin();
        retry = data.threadTryToConnectToBluetoothDeviceForMySpin;

        // connected meanwhile: a start (as the settings page asks for) stops the thread at once
        data.bluetoothAutoConnectStatus = 16;
        data.startThreadTryToConnectToBluetoothDeviceForMySpin();
        retry.join(3000);

        assertFalse(retry.isAlive());
        assertNull(data.threadTryToConnectToBluetoothDeviceForMySpin);
        assertEquals(16, data.bluetoothAutoConnectStatus);
    }
}
