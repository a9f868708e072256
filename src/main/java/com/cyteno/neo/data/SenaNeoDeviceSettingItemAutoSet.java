/*
 * Parses one auto-set rule from a string of the form "index=value@condition" into three ints.
 */
package com.cyteno.neo.data;

public class SenaNeoDeviceSettingItemAutoSet {
    int indexDiff;
    int value;
    int condition;

    public SenaNeoDeviceSettingItemAutoSet(String data)
    {
        try
        {
            // Example: "3=1@0" gives indexDiff 3, value 1 and condition 0. The condition is parsed
            // first, so input without "@" leaves all three fields at 0, and any parse failure is
            // swallowed, keeping fields already set.
            String[] dataSet = data.split("@");
            String[] value = dataSet[0].split("=");

            condition = Integer.parseInt(dataSet[1]);

            indexDiff = Integer.parseInt(value[0].substring(0, value[0].length()));

            this.value = Integer.parseInt(value[1].substring(0, value[1].length()));
        }
        catch (Exception e) { }
    }
}
