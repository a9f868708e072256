/*
 * Stores one contact phone number with its raw contact ID. An ID of -1 marks an empty entry, and
 * equalsWith compares IDs only. The copy constructor copies both fields, and getSenaPhoneNumber
 * converts the number through SenaNeoSpeedDial.
 */
package com.cyteno.neo.data;

public class SenaNeoSMAIPhoneContactNumber {

    public int rawContactID;
    public String phoneNumber;

    public SenaNeoSMAIPhoneContactNumber() {
        initialize();
    }

    public SenaNeoSMAIPhoneContactNumber(SenaNeoSMAIPhoneContactNumber source) {
        this.rawContactID = source.rawContactID;
        this.phoneNumber = source.phoneNumber;
    }

    public void initialize() {
        rawContactID = -1;
        phoneNumber = null;
    }

    public boolean isEmpty() {
        return (rawContactID == -1) ? true : false;
    }

    public boolean equalsWith(SenaNeoSMAIPhoneContactNumber contact) {
        return (rawContactID == contact.rawContactID) ? true : false;
    }

    public String getSenaPhoneNumber() {
        return SenaNeoSpeedDial.getSenaPhoneNumber(phoneNumber);
    }
}
