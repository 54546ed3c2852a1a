/*
 * Wraps contact operations for a plugin context: the list, phone, add, avatar and by-ID methods
 * delegate to the avk object returned by gf(16), while deletion and number-to-name lookup query
 * the contacts provider through the ContentProviderProxy from gf(9). getAllContactList falls back
 * to a second query when the first yields nothing, and fills blank names through lookupNameOrNull.
 * Both list-returning methods substitute an empty list for null, and the provider-based methods
 * catch every Throwable rather than propagate it.
 */
package com.belvatro.framework.phone;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.PhoneLookup;
import android.provider.ContactsContract.RawContacts;
import android.text.TextUtils;
import android.util.SparseArray;

import java.util.Collections;
import java.util.List;

import meri.pluginsdk.l;

import app.resources.ContentProviderProxy;
import app.resources.ProviderRegistry;
import app.resources.StringUtils;
import app.resources.avk;

import pelmelix.common.module.aresengine.f;

public class ContactManager {

    public static List<f> getAllContactList(l pluginContext2) {
        avk smsManager = (avk)pluginContext2.gf(16);
        // An empty or null result from nq(1) triggers the p(1, true) query instead.
        List<f> contactList = smsManager.nq(1);
        if (null == contactList || 0 == contactList.size()) {
            contactList = smsManager.p(1, true);
        }

        if (contactList != null) {
            for (f contact : contactList) {
                // Each entry with a null or empty name gets one from lookupNameOrNull, passing its
                // Zg value as the number; a failed lookup leaves the name null.
                if (TextUtils.isEmpty(contact.name)) {
                    contact.name = lookupNameOrNull(pluginContext2, contact.Zg);
                }
            }
        } else {
            // Callers never receive null here; the empty list is immutable, so they must not add
            // to it.
            contactList = Collections.emptyList();
        }

        return contactList;
    }

    public static f getContactByPhone(l pluginContext2, String lookUpNumber) {
        avk smsManager = (avk)pluginContext2.gf(16);
        // The result of K is returned without a null check.
        f contact = smsManager.K(lookUpNumber, 1);
        return contact;
    }

    public static void addContact(l pluginContext2, String strDisplayName, String strPhoneNumberTo) {
        avk smsManager = (avk)pluginContext2.gf(16);
        smsManager.o(strDisplayName, strPhoneNumberTo);
    }

    public static void deleteContact(l pluginContext2, String strDisplayName) {
        Cursor cursor = null;
        try {
            ProviderRegistry providerRegistry = (ProviderRegistry)pluginContext2.gf(9);
            ContentProviderProxy dbProvider = providerRegistry.getDbProvider();

            // Only the _ID column is fetched, because Data rows are deleted by raw contact ID
            // rather than by name.
            cursor = dbProvider.query(RawContacts.CONTENT_URI, new String[] {
                RawContacts._ID
            }, RawContacts.DISPLAY_NAME_PRIMARY + "=?", new String[] {
                strDisplayName
            }, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The ID comes from the first matching row and is read before the raw contacts
                    // are deleted, since the Data rows are removed by that ID afterwards.
                    int contactId = cursor.getInt(0);
                    dbProvider.delete(RawContacts.CONTENT_URI, RawContacts.DISPLAY_NAME_PRIMARY + "=?", new String[] {
                        strDisplayName
                    });
                    dbProvider.delete(Data.CONTENT_URI, Data.RAW_CONTACT_ID + "=?", new String[] {
                        contactId + ""
                    });
                }
                cursor.close();
            }

        } catch (Throwable e) {
        }

    }

    public static List<f> getContactById(l pluginContext2, int contactId) {
        // A null result becomes an empty list; otherwise the list from W is returned as it is.
        List<f> contact = ((avk)pluginContext2.gf(16)).W(contactId, 1);
        if (contact == null) {
            contact = Collections.emptyList();
        }

        return contact;
    }

    public static SparseArray<Bitmap> getContactAvatar(l pluginContext2, List<Integer> contactIds, boolean isBig) {
        avk smsManager = (avk)pluginContext2.gf(16);
        return smsManager.e(contactIds, isBig);
    }

    public static Bitmap getContactAvatar(l pluginContext2, int contactId, boolean isBig) {
        avk smsManager = (avk)pluginContext2.gf(16);
        return smsManager.h(contactId, isBig);
    }

    /**
     * Returns the display name of the first provider row whose formatted number equals the
     * formatted lookUpNumber, or null when none matches or any error occurs.
     */
    public static String lookupNameOrNull(l pluginContext2, String lookUpNumber) {
        Cursor cursor = null;
        String result = null;
        String[] cols = {
            PhoneLookup.DISPLAY_NAME, PhoneLookup.NUMBER
        };
        // The number is URI-encoded so characters such as + or spaces survive as one path segment
        // of the filter URI.
        Uri phoneUri = Uri.withAppendedPath(PhoneLookup.CONTENT_FILTER_URI, Uri.encode(lookUpNumber));
        try {
            ProviderRegistry providerRegistry = (ProviderRegistry)pluginContext2.gf(9);
            ContentProviderProxy dbProvider = providerRegistry.getDbProvider();
            cursor = dbProvider.query(phoneUri, cols, null, null, null);
            if (cursor != null) {
                int nameColumnIndex = cursor.getColumnIndex(PhoneLookup.DISPLAY_NAME);
                int numberColumnIndex = cursor.getColumnIndex(PhoneLookup.NUMBER);
                // If the provider omits either column, no row is examined and the result stays
                // null.
                if (nameColumnIndex != -1 && numberColumnIndex != -1) {
                    while (cursor.moveToNext()) {
                        String number = cursor.getString(numberColumnIndex);
                        String name = cursor.getString(nameColumnIndex);
                        number = StringUtils.formatNumber(number);
                        // Rows whose number formats to empty are skipped.
                        if (TextUtils.isEmpty(number)) {
                            continue;
                        }

                        // Both sides go through StringUtils.formatNumber, so numbers written
                        // differently still match if it maps them to the same string.
                        if (number.equals(StringUtils.formatNumber(lookUpNumber))) {
                            result = name;
                            break;
                        }
                    }
                }
            }
        } catch (Throwable e) {
            // The finally block still closes the cursor before this null is returned.
            return null;
        } finally {
            if (cursor != null) {
                // An IllegalStateException from close is ignored so it cannot replace the result.
                try {
                    cursor.close();
                } catch (IllegalStateException localIllegalStateException) {
                }

            }

        }

        return result;
    }

}
