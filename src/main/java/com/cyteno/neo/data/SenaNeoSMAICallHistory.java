/*
 * Holds one call-log entry: number, name, time text and count. getSenaPhoneNumber passes the
 * number through SenaNeoSpeedDial's converter. getInitial returns "NA" for a null or empty name
 * and otherwise returns SenaNeoData.getInitial of the name.
 */
package com.cyteno.neo.data;

public class SenaNeoSMAICallHistory {

    public String				phoneNumber;
    public String				name;
    public String				callTime;
    public int					callCount;

    public SenaNeoSMAICallHistory() {
        initialize();
    }

    public void initialize() {
        phoneNumber					= null;
        name						= null;
        callTime					= null;
        callCount					= 0;
    }

    public String getSenaPhoneNumber() {
        return SenaNeoSpeedDial.getSenaPhoneNumber(phoneNumber);
    }

    public String getName() {
        return this.name;
    }

    /*
    	이름의 첫 글자를 가져오기

    	이름이 없으면 "NA"를 반환
     */
    public String getInitial() {

        String result = "NA";

        if (name != null) {

            // Keeps an empty name from reaching SenaNeoData.getInitial.
            if (name.length() < 1) {
                return result;
            }

            result = SenaNeoData.getInitial(name);
        }

        return result;
    }
}
