/*
 * Saves the in-memory user-habit maps inherited from UHRecorderMem to one file in a directory
 * chosen at construction. onContentChanged sets a dirty flag, and save writes only while that flag
 * is set. It turns the five maps into JSON with Gson and, outside debug builds, passes the text
 * through SslUtileExt before writing. load reads the whole file back, decrypts it outside debug
 * builds, and replaces each map only where the file holds a non-null value for it. clear deletes
 * the file and resets the flag before clearing the inherited state.
 */
package com.belvatro.framework.userhabit;

import com.belvatro.framework.system.MyLog;
import com.belvatro.framework.utils.SslUtileExt;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.util.Map;

public class UHRecorderDefault extends UHRecorderMem {
	String dir;
	static final String FILE_NAME = "uh";
	
	public UHRecorderDefault(String dataDir) {
		// Debug builds use a fixed external-storage directory instead of dataDir. fileName appends
		// "uh" to dir with no separator, so dataDir must end with one.
		if(MyLog.isDEBUG()) {
			dir = "/sdcard/com.belvatro.security/";
		} else {
			dir = dataDir;
		}
	}

	/**
	 * Dirty flag. It is set by onContentChanged and reset by save and clear, so repeated saves
	 * with no changes in between write nothing.
	 */
	private boolean mContentChanged = false;
	@Override
	public boolean clear(long currentTimeMillion) {
		File file = new File(fileName());
		file.delete();
		mContentChanged = false;
		return super.clear(currentTimeMillion);
	}

	@Override
	public boolean save() {
		synchronized (this) {
			if (!mContentChanged) {
				return true;
			}
			Gson gson = new Gson();
			AllUH all = new AllUH();
			all.mapType1 = mapType1;
			all.mapType2 = mapType2;
			all.mapType3 = mapType3;
			all.mapType4 = mapType4;
			all.mapType5 = mapType5;
			String jsonString = gson.toJson(all);
			if (!MyLog.isDEBUG()) {
				try {
					jsonString = SslUtileExt.getInstance().data_to_encrypt(
							jsonString);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			try {
				File f = new File(fileName());
				if (f.exists()) {
					f.delete();
				}
				FileOutputStream out = new FileOutputStream(f);
				out.write(jsonString.getBytes());
				out.close();
			} catch (Exception e) {
			    e.printStackTrace();
			}
			mContentChanged = false;
		}
		return true;
	}

	@Override
	public boolean load() {
		synchronized (this) {
			String fileName = fileName();
			File file = new File(fileName);
			if (!file.exists())
				return false;
			try {
				FileReader reader = new FileReader(file);
				// The buffer is sized from the file length. If read returns a different count, the
				// maps are left unchanged.
				char[] data = new char[(int) file.length()]; // usually
																// data size
																// will be less
																// long.
				if (file.length() != reader.read(data)) {
					// invalid file
				} else {
					String jsonString = new String(data);
					if (!MyLog.isDEBUG()) {
						try {
							jsonString = SslUtileExt.getInstance()
									.data_to_decrypt(jsonString, data.length);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					if (jsonString != null) {
						Gson gson = new Gson();
						AllUH all = gson
								.fromJson(jsonString, AllUH.class);
						// A map absent from the file keeps its current in-memory contents instead
						// of becoming null.
						mapType1 = all.mapType1 == null ? mapType1
								: all.mapType1;
						mapType2 = all.mapType2 == null ? mapType2
								: all.mapType2;
						mapType3 = all.mapType3 == null ? mapType3
								: all.mapType3;
						mapType4 = all.mapType4 == null ? mapType4
								: all.mapType4;
						mapType5 = all.mapType5 == null ? mapType5
								: all.mapType5;
					}
				}
				reader.close();
			} catch (Exception e) {
			    e.printStackTrace();
			}
		}
		// Reached only when the file exists, because a missing file returns false earlier.
		mIsLoading = false;

		return true;
	}
	
	String fileName() {
		return dir + FILE_NAME;
	}
	
	/**
	 * The shape of the stored JSON. Gson uses these field names as keys, so renaming one stops
	 * existing files from filling that map.
	 */
	private static class AllUH {
		Map<String, Integer> mapType1;
		Map<String, Integer> mapType2;
		Map<String, String> mapType3;
		Map<String, Long> mapType4;
		Map<String, String> mapType5;
	}

	@Override
	void onContentChanged() {
		super.onContentChanged();
		mContentChanged = true;
	}
}
