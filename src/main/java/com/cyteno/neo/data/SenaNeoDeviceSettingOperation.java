/*
 * Holds one device-setting operation: a command with its message, the expected OK and error
 * responses with their messages, an interval and a constraint; initialize resets all of them.
 */
package com.cyteno.neo.data;

public class SenaNeoDeviceSettingOperation {
    public String name;

    public SenaNeoDeviceSettingConstraint constraint;

    public String commandMessage;
    public String command;

    public String responseOKMessage;
    public String responseOK;

    public String responseErrorMessage;
    public String responseError;

    public int    interval;

    public SenaNeoDeviceSettingOperation()
    {
        initialize();
    }

    public void initialize()
    {
        name = null;

        // Only the first call allocates a constraint; later calls reset the same object in place,
        // so anyone holding a reference to it sees the reset.
        if (constraint == null)
            constraint = new SenaNeoDeviceSettingConstraint();
        else
            constraint.initialize();

        command = null;
        commandMessage = null;

        responseOK = null;
        responseOKMessage = null;

        responseError = null;
        responseErrorMessage = null;

        interval = 0;
    }
}
