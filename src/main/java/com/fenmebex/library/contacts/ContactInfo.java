package com.fenmebex.library.contacts;

/**
 * A contact picked from the phone's contacts.
 */
public class ContactInfo {

    private String phoneNumber;

    public ContactInfo(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }
}
