package app.resources;

import android.graphics.Bitmap;
import android.util.SparseArray;

import java.util.List;

import pelmelix.common.module.aresengine.f;

/**
 * The contacts part of host service 16 (the Pim/SMS service) as the plugin framework's
 * ContactManager calls it; the int argument is the contact source (1 = phone contacts).
 */
public interface avk {
    /** Contacts from the service's cache; null or empty while the cache is not built. */
    List<f> nq(int source);

    /** All contacts of the source, read again from the provider when force is set. */
    List<f> p(int source, boolean force);

    /** The contact whose number matches, or null. */
    f K(String number, int source);

    /** Adds a contact with a display name and one phone number. */
    void o(String name, String number);

    /** The phone entries of one contact id. */
    List<f> W(int contactId, int source);

    /** Avatars of the given contact ids (large or thumbnail). */
    SparseArray<Bitmap> e(List<Integer> contactIds, boolean big);

    /** Avatar of one contact, or null. */
    Bitmap h(int contactId, boolean big);
}
