/*
 * Wraps a Cursor so that getCount and close catch any Throwable and print its stack trace; a count
 * that fails reads as 0.
 */
package app.resources;

import android.database.Cursor;
import android.database.CursorWrapper;

public class SafeCursor extends CursorWrapper {

	public SafeCursor(Cursor cursor) {
		super(cursor);
	}

	@Override
	public int getCount() {
		int result = 0;
		try {
			result = super.getCount();
		} catch (Throwable e) {
			e.printStackTrace();
		}
		return result;
	}

	@Override
	public void close() {
		try {
			super.close();
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}
}
