package com.tencent.qqpimsecure.plugin.optimus.common;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Properties;

public class BaseStationProps {
	private static Properties proerties = null;

	/**
	 * 获取某个属性
	 */
	public static String getProperty(String key) {
		// The cache is assigned before the storage and file checks, so if storage is unmounted or
		// the file is absent on the first call, this call returns null and later calls find an
		// empty cache and also return null without reloading.
		if (proerties == null) {
			proerties = new Properties();
			String state = Environment.getExternalStorageState();
			if (state.equals(Environment.MEDIA_MOUNTED)) {
				String destDir = Environment.getExternalStorageDirectory()
						.getAbsolutePath();
				File file = new File(destDir + File.separator
						+ "base_station.properties");
				if (!file.exists()) {
					return null;
				}
				FileInputStream inputStream = null;
				try {
					inputStream = new FileInputStream(file);
					// A failed load is only printed; the empty or partly filled table stays
					// cached.
					proerties.load(inputStream);
				} catch (IOException e) {
					e.printStackTrace();
				} finally {
					try {
						if (inputStream != null) {
							inputStream.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			} else {
				return null;
			}
		}

		return proerties.getProperty(key);
	}
	
	public static boolean getBooleanProperty(String key){
		String val = getProperty(key);
		// The comparison is exact and case-sensitive, so null, "TRUE" or "yes" all give false.
		return "true".equals(val);
	}
}
