package app.resources;

import android.database.Cursor;

import com.tencent.qqpimsecure.model.ContactItem;

import java.util.ArrayList;
import java.util.List;

/** Reads contact rows (id, name, number) of the old contact list; always closes the cursor. */
public final class ContactCursorHelper {

    private ContactCursorHelper() {
    }

    /** The rows read before any error; an empty list for a null cursor. */
    public static List<ContactItem> readContacts(Cursor cursor) {
        List<ContactItem> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        try {
            int id = cursor.getColumnIndex("id");
            int name = cursor.getColumnIndex("name");
            int number = cursor.getColumnIndex("number");
            while (cursor.moveToNext()) {
                ContactItem item = new ContactItem();
                item.id = id >= 0 ? cursor.getInt(id) : 0;
                item.name = name >= 0 ? cursor.getString(name) : null;
                item.number = number >= 0 ? cursor.getString(number) : null;
                list.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }
        return list;
    }
}
