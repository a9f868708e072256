/*
 * Holds one named reference value with an int form, a string form and a description; initialize
 * sets all four to 0 or null.
 */
package com.cyteno.neo.data;

public class SenaNeoDeviceSettingReferenceValue {
    public int intValue;
    public String stringValue;
    public String name;
    public String description;

    public SenaNeoDeviceSettingReferenceValue()
    {
        initialize();
    }

    public void initialize()
    {
        intValue = 0;
        stringValue = null;
        name = null;
        description = null;
    }
}
