/*
 * Models an address-book contact with several numbers, one of them selected by
 * indexCurrentPhoneNumber. A contactID of -1 marks an empty contact, and contacts match by ID
 * alone. getSpeedDiaIndex searches the shared SenaNeoData speed-dial table for the slot that
 * points at this contact.
 */
package com.cyteno.neo.data;

import java.util.ArrayList;

public class SenaNeoSMAIPhoneContact {

    public ArrayList<SenaNeoSMAIPhoneContactNumber> phoneNumbers;

    public int contactID;
    public String name;
    public int indexCurrentPhoneNumber;

    public SenaNeoSMAIPhoneContact() {
        initialize();
    }

    /**
     * Copies each number into a new SenaNeoSMAIPhoneContactNumber, so the two contacts share no
     * number objects. source and its list must be non-null.
     */
    public SenaNeoSMAIPhoneContact(SenaNeoSMAIPhoneContact source) {

        int i;

        initialize();

        this.contactID = source.contactID;
        this.name = source.name;
        this.indexCurrentPhoneNumber = source.indexCurrentPhoneNumber;

        phoneNumbers = new ArrayList<>();
        for (i = 0; i < source.phoneNumbers.size(); i++) {
            phoneNumbers.add(new SenaNeoSMAIPhoneContactNumber(source.phoneNumbers.get(i)));
        }
    }

    public void initialize() {
        contactID = -1;

        // Creates the list only once; later calls clear and reuse it.
        if (phoneNumbers == null) {
            phoneNumbers = new ArrayList<>();
        }
        phoneNumbers.clear();

        name = null;
        indexCurrentPhoneNumber = 0;
    }

    public boolean isEmpty() {
        return (contactID == -1) ? true : false;
    }

    public boolean equalsWith(SenaNeoSMAIPhoneContact phoneContact) {
        return (this.contactID == phoneContact.contactID) ? true : false;
    }

    public String getName() {
        return this.name;
    }

    /*
    	연락처 이름의 첫 글자를 가져오기

    	연락처가 비어 있거나 이름이 없으면 "NA"를 반환
     */
    public String getInitial() {

        String result = "NA";

        if (isEmpty() == true) {
            return result;
        }

        if (name != null) {

            if (name.length() < 1) {
                return result;
            }

            result = SenaNeoData.getInitial(name);
        }

        return result;
    }

    public int getSpeedDiaIndex(int indexPhoneContacts) {

        int i;
        SenaNeoData data;

        data = SenaNeoData.getData();

        if (data == null) {
            return -1;
        }

        for (i = 0; i < data.smaiData.speedDials.length; i++) {
            if (data.smaiData.speedDials[i].indexPhoneContact == indexPhoneContacts) {
                // With one number, any slot for this contact matches. Otherwise the slot's number
                // index must equal indexCurrentPhoneNumber: a slot with index 1 while the current
                // index is 0 is skipped. Returns -1 if nothing matches.
                if (phoneNumbers.size() == 1) {
                } else if (data.smaiData.speedDials[i].indexPhoneContactNumber == indexCurrentPhoneNumber) {
                } else {
                    continue;
                }

                return i;
            }
        }

        return -1;
    }

}
