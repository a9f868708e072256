/*
 * Holds a setting action's repeat count, user PS key and called flag; initialize resets them to 0,
 * -1 and false.
 */
package com.cyteno.neo.data;

public class SenaNeoDeviceSettingAction {

    public int repeat;
    public int userPSKey;

    public boolean called;

    public SenaNeoDeviceSettingAction() {
        initialize();
    }

    public void initialize() {
        
        this.repeat = 0;
        this.userPSKey = -1;

        this.called = false;

    }
}
