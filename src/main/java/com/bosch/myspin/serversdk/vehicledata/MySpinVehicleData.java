package com.bosch.myspin.serversdk.vehicledata;

import android.os.Bundle;

import java.util.Set;

/**
 * Container for vehicle data, backed by a {@link Bundle}.
 */
public class MySpinVehicleData {
    private long vehicleDataKey;
    private final Bundle bundle;

    public MySpinVehicleData(long vehicleDataKey, Bundle bundle) {
        if (bundle == null) {
            throw new IllegalArgumentException("Bundle is null!");
        }

        this.vehicleDataKey = vehicleDataKey;
        this.bundle = bundle;
    }

    /**
     * check whether the provided key exists in the <code>VehicleData</code> state.
     *
     * @param key the key to check
     * @return true if the key exists
     */
    public boolean containsKey(String key) {
        return bundle.containsKey(key);
    }

    /**
     * Returns the value associated with the given key, or null if no value is associated with it.
     *
     * @param key key of the transmitted data in vehicle data
     * @return value of the transmitted data in vehicle data
     */
    public Object get(String key) {
        return bundle.get(key);
    }

    /**
     * Returns the identifier of this <code>VehicleData</code>.
     *
     * @return the key of the current data
     */
    public long getVehicleDataKey() {
        return vehicleDataKey;
    }

    /**
     * Returns a <code>java.util.Set</code> object containing the names of the mapping in this Bundle.
     *
     * @return <code>Set (String)</code> a Set of the keys associated with the values in this Bundle,
     * in no particular order.
     */
    public Set<String> keys() {
        return bundle.keySet();
    }

    @Override
    public String toString() {
        StringBuilder sB = new StringBuilder();
        sB.append("[");
        Set<String> keys = bundle.keySet();
        boolean bundleWasUsed = false;
        for (String key : keys) {
            bundleWasUsed = true;
            sB.append(key).append(": ").append(bundle.get(key)).append(",");
        }
        if (bundleWasUsed) {
            sB.deleteCharAt(sB.length() - 1);
        }
        sB.append("]");
        return sB.toString();
    }
}
