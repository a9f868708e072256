/*
 * Broadcast receiver that only reports Bluetooth events. Every broadcast it receives is shown as a
 * toast and logged. Adapter state, connection state, ACL link, discovery, bonding and pairing
 * actions each add a matching log line. No state is kept and nothing is sent back. A device's name
 * and address are logged only when the intent carries a device whose name is longer than four
 * characters.
 */
package com.cyteno.senaneomotorcycles;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

public class BluetoothStateReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Shown for every action delivered, whether or not a case below handles it.
        Toast.makeText(context, "받은 액션 : " + action, Toast.LENGTH_SHORT).show();
        Log.d("Bluetooth action", action);

        // Adapter-level broadcasts such as ACTION_STATE_CHANGED carry no device, so this may be
        // null and the block below checks for that.
        BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);

        if( device != null ) {
            String deviceName = device.getName();
            String deviceAddr = device.getAddress();

            if (deviceName != null) {
                // Names of four characters or fewer are skipped: "ABCD" is not logged, "ABCDE" is.
                if( deviceName.length() > 4 ) {
                    Log.d("Bluetooth action name: ", deviceName);
                    Log.d("Bluetooth action address: ", deviceAddr);
                }
            }
        }

        // A switch on a String compares with equals; an action with no case logs nothing beyond
        // the lines above.
        switch (action) {
            case BluetoothAdapter.ACTION_STATE_CHANGED: {
                Log.d("Bluetooth action", action + "] ACTION_STATE_CHANGED");
                // A missing extra yields BluetoothAdapter.ERROR, which matches no inner case, so
                // only the line above is logged.
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);

                switch (state) {
                    case BluetoothAdapter.STATE_OFF: {
                        Log.d("Bluetooth action", state + "] STATE_OFF");
                        break;
                    }
                    case BluetoothAdapter.STATE_TURNING_OFF: {
                        Log.d("Bluetooth action", state + "] STATE_TURNING_OFF");
                        break;
                    }
                    case BluetoothAdapter.STATE_ON: {
                        Log.d("Bluetooth action", state + "] STATE_ON");
                        break;
                    }
                    case BluetoothAdapter.STATE_TURNING_ON: {
                        Log.d("Bluetooth action", state + "] STATE_TURNING_ON");
                        break;
                    }
                }
                break;
            }
            // Connection changes report through EXTRA_CONNECTION_STATE, using the adapter's
            // STATE_* connection constants.
            case BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED: {
                Log.d("Bluetooth action", action + "] ACTION_CONNECTION_STATE_CHANGED ] " + context.toString());
                // Here a missing extra or an unknown value reaches the default case and is logged
                // as "default".
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.ERROR);
                switch (state) {
                    case BluetoothAdapter.STATE_DISCONNECTED: {
                        Log.d("Bluetooth action", state + "] STATE_DISCONNECTED");
                        break;
                    }
                    case BluetoothAdapter.STATE_DISCONNECTING: {
                        Log.d("Bluetooth action", state + "] STATE_DISCONNECTING");
                        break;
                    }
                    case BluetoothAdapter.STATE_CONNECTED: {
                        Log.d("Bluetooth action", state + "] STATE_CONNECTED");
                        break;
                    }
                    case BluetoothAdapter.STATE_CONNECTING: {
                        Log.d("Bluetooth action", state + "] STATE_CONNECTING");
                        break;
                    }
                    default: {
                        Log.d("Bluetooth action", state + "] default");
                        break;
                    }
                }
                break;
            }
            case BluetoothDevice.ACTION_ACL_CONNECTED: {
                Log.d("Bluetooth action", action + "] ACTION_ACL_CONNECTED");
                // ACL broadcasts carry EXTRA_DEVICE, so this reads the device taken above, and a
                // qualifying name is logged twice per broadcast.
                String deviceName = device.getName();
                String deviceAddr = device.getAddress();

                if (deviceName != null) {
                    if( deviceName.length() > 4 ) {
                        Log.d("Bluetooth action name: ", deviceName);
                        Log.d("Bluetooth action address: ", deviceAddr);
                    }
                }
                break;
            }
            case BluetoothDevice.ACTION_ACL_DISCONNECTED: {
                Log.d("Bluetooth action", action + "] ACTION_ACL_DISCONNECTED");
                // Same logging as the ACL-connected case.
                String deviceName = device.getName();
                String deviceAddr = device.getAddress();

                if (deviceName != null) {
                    if( deviceName.length() > 4 ) {
                        Log.d("Bluetooth action name: ", deviceName);
                        Log.d("Bluetooth action address: ", deviceAddr);
                    }
                }
                break;
            }
            // Bond and pairing actions are logged by name only; their device and state extras are
            // not read.
            case BluetoothDevice.ACTION_BOND_STATE_CHANGED: {
                Log.d("Bluetooth action", action + "] ACTION_BOND_STATE_CHANGED");
                break;
            }
            case BluetoothDevice.ACTION_PAIRING_REQUEST: {
                Log.d("Bluetooth action", action + "] ACTION_PAIRING_REQUEST");
                break;
            }
            // Discovery start and finish are logged by name only.
            case BluetoothAdapter.ACTION_DISCOVERY_STARTED: {
                Log.d("Bluetooth action", action + "] ACTION_DISCOVERY_STARTED");
                break;
            }
            case BluetoothDevice.ACTION_FOUND: {
                Log.d("Bluetooth action", action + "] ACTION_FOUND");

                // Each found device repeats the name and address lines already written above.
                String deviceName = device.getName();
                String deviceAddr = device.getAddress();

                if (deviceName != null) {
                    if( deviceName.length() > 4 ) {
                        Log.d("Bluetooth action name: ", deviceName);
                        Log.d("Bluetooth action address: ", deviceAddr);
                    }
                }
                break;
            }
            case BluetoothAdapter.ACTION_DISCOVERY_FINISHED: {
                Log.d("Bluetooth action", action + "] ACTION_DISCOVERY_FINISHED");
                break;
            }
        }
    }
}
