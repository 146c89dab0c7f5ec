package com.fenmebex.library.contacts;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

/**
 * Reads contacts from Android's contacts provider.
 */
public class ContactsUtils {

    /**
     * Reads the phone number of a row picked with ACTION_PICK on
     * ContactsContract.CommonDataKinds.Phone.CONTENT_URI. Spaces and dashes are removed, so
     * "138 1234-5678" gives "13812345678". Returns null when the uri is null or the row has no
     * number.
     */
    public static ContactInfo retrieveContactInfo(Context context, Uri contactUri) {
        if (contactUri == null) {
            return null;
        }
        Cursor cursor = context.getContentResolver().query(contactUri,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            if (cursor.moveToFirst()) {
                String number = cursor.getString(0);
                if (number != null) {
                    return new ContactInfo(number.replaceAll("[\\s-]", ""));
                }
            }
            return null;
        } finally {
            cursor.close();
        }
    }
}
