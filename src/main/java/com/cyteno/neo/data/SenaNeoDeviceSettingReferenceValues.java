/*
 * Groups a list of reference values under one constraint.
 */
package com.cyteno.neo.data;

import java.util.ArrayList;

public class SenaNeoDeviceSettingReferenceValues {
    public SenaNeoDeviceSettingConstraint constraint;
    public ArrayList<SenaNeoDeviceSettingReferenceValue> referenceValues;

    public SenaNeoDeviceSettingReferenceValues()
    {
        initialize();
    }

    public void initialize()
    {
        // Objects are allocated only when a field is null; otherwise the same constraint and list
        // are reset and cleared in place, so shared references stay valid.
        if (constraint == null)
            constraint = new SenaNeoDeviceSettingConstraint();

        if (referenceValues == null)
            referenceValues = new ArrayList<SenaNeoDeviceSettingReferenceValue>();

        constraint.initialize();
        referenceValues.clear();
    }
}
