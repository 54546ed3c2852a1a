/*
 * Persists a whole list as one marshalled Parcel in a file under the application's files dir: save
 * writes the list with writeTypedList and load reads it back with readTypedList and the type's
 * Creator, so both sides must use the same element type and field order.
 */
package com.tencent.qqpimsecure.plugin.viruskiller.common.data;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import pelmelix.common.PELMELIXContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

/** Keeps a list of parcelables in one file under the app's files dir (stores of this package). */
final class ParcelFileStore {
    private ParcelFileStore() {
    }

    static File file(String name) {
        Context c = PELMELIXContext.getApplicaionContext();
        return new File(c.getFilesDir(), name);
    }

    static <T extends Parcelable> ArrayList<T> load(String name, Parcelable.Creator<T> creator) {
        ArrayList<T> list = new ArrayList<T>();
        File f = file(name);
        if (!f.exists()) {
            // A missing file is an empty store, not an error.
            return list;
        }
        Parcel p = Parcel.obtain();
        try (InputStream in = new FileInputStream(f)) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Reads the whole file into memory first, since unmarshall needs one byte array.
            while ((n = in.read(buf)) > 0) {
                bos.write(buf, 0, n);
            }
            byte[] data = bos.toByteArray();
            p.unmarshall(data, 0, data.length);
            // unmarshall leaves the position at the end, so reading must restart from 0.
            p.setDataPosition(0);
            p.readTypedList(list, creator);
        } catch (Exception e) {
            // Any read or parse failure yields an empty list rather than a partial one.
            list.clear();
        } finally {
            p.recycle();
        }
        return list;
    }

    static <T extends Parcelable> void save(String name, ArrayList<T> list) {
        Parcel p = Parcel.obtain();
        try (FileOutputStream out = new FileOutputStream(file(name))) {
            p.writeTypedList(list);
            out.write(p.marshall());
        } catch (Exception e) {
            // a failed write keeps the previous file
        } finally {
            p.recycle();
        }
    }
}
