/*
 * Holds one speed-dial entry: a phone number, an optional name with a defaultName fallback, and
 * contact indices that start at -1. An entry is empty when its number is null or blank, and the
 * name and initial getters check that before anything else. Matching uses contactID when it is
 * set, else the number with every character but digits, #, * and + removed.
 */
package com.cyteno.neo.data;

import android.util.Log;

public class SenaNeoSpeedDial {

    public String 	phoneNumber;
    public String 	name;
    public int 		contactID;
    public int 		indexPhoneContact;
    public int 		indexPhoneContactNumber;

    public static String KEY_SPEED_DIAL_PHONE_NUMBER = "KEY_SPEED_DIAL_PHONE_NUMBER";
    public static String KEY_SPEED_DIAL_NAME = "KEY_SPEED_DIAL_NAME";

    public String		defaultName;

    /**
     * Keeps only digits, #, * and +, e.g. "(02) 123-4567" becomes "021234567"; a null argument
     * throws, as replaceAll is called on it.
     */
    public static String getSenaPhoneNumber(String aPhoneNumber){
        return aPhoneNumber.replaceAll("[^0-9#*+]", "");
    }

    public SenaNeoSpeedDial() {
        initialize();
    }

    public void initialize() {
        SenaNeoData.getData();
        phoneNumber = null;
        name = null;
        contactID = -1;
        indexPhoneContact = -1;
        indexPhoneContactNumber = -1;
        defaultName = null;
    }

    public void initializePhoneNumber() {
        phoneNumber	= null;
        name		= null;
    }

    /**
     * Unlike initialize, keeps phoneNumber and defaultName, so isEmpty gives the same answer after
     * this call.
     */
    public void emptyData(){
        name = null;
        contactID = -1;
        indexPhoneContact = -1;
        indexPhoneContactNumber = -1;
    }

    /**
     * Copies only the number, name and contactID; the two index fields and defaultName keep this
     * entry's own values.
     */
    public void copyWith(SenaNeoSpeedDial aSpeedDial) {
        phoneNumber = aSpeedDial.phoneNumber;
        name = aSpeedDial.name;
        contactID = aSpeedDial.contactID;
    }

    public boolean isEmpty() {
        if (phoneNumber == null || phoneNumber.length() < 1) {
            Log.e("zo", "Empty");
            return true;
        }
        return false;
    }

    /**
     * Only this entry's contactID picks the rule: at 0 or more the ids decide. Otherwise two null
     * numbers are equal and one null is not, which is checked before stripping so no null reaches
     * replaceAll; two numbers compare after stripping, so "12-34" equals "1234".
     */
    public boolean equalsWith(SenaNeoSpeedDial aSpeedDial) {
        if (contactID > -1)
            return (contactID == aSpeedDial.contactID);
        else if (phoneNumber == null || aSpeedDial.phoneNumber == null)
            return (phoneNumber == aSpeedDial.phoneNumber);
        else
            return this.getSenaPhoneNumber().equalsIgnoreCase(aSpeedDial.getSenaPhoneNumber());
    }

    public String getName() {
        return getName("");
    }

    /**
     * An empty number takes priority over any name and returns aEmptyValue; a blank name falls
     * back to defaultName, which may itself be null.
     */
    public String getName(String aEmptyValue) {
        if (isEmpty())
            return aEmptyValue;
        if (name == null || name.length() < 1)
            return defaultName;
        return name;
    }

    public String getInitial() {
        if (isEmpty()) {
            return "NA";
        }
        if (name == null || name.length() < 1)
            return SenaNeoData.getInitial(defaultName);
        return SenaNeoData.getInitial(name);
    }

    public String getSenaPhoneNumber(){
        return getSenaPhoneNumber(phoneNumber);
    }

}
