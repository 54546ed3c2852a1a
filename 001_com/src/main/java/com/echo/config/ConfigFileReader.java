/*
 * Reads a file given as a path relative to the external storage root, and records at construction
 * time whether that storage is mounted.
 */
package com.echo.config;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class ConfigFileReader {
	public static final String CONFIG_PATH = "simida" + File.separator
			+ "protal";
	private boolean sdCardMounted = false;
	private String filesDirPath;
	private Context context;
	private String sdCardPath;

	public ConfigFileReader(Context context) {
		this.context = context;
		sdCardMounted = Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED);

		// Both paths and the mount state are captured once here, so this instance does not see
		// later storage changes.
		sdCardPath = Environment.getExternalStorageDirectory().getPath();
		filesDirPath = this.context.getFilesDir().getPath();

	}

	/**
	 * @param path
	 *            相对于外部存储根目录的文件路径
	 * @return 返回文件内容
	 */
	public String readFile(String path) {
		StringBuffer pro = new StringBuffer();
		File file = new File(sdCardPath + "//" + path);
		try {
			FileInputStream inf = new FileInputStream(file);
			int c = -1;
			while ((c = inf.read()) != -1) {

				// Each byte becomes one char of the same value, so multi-byte encodings are not
				// combined into single characters.
				pro.append((char) c);

			}
			inf.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

		// Exceptions are only logged, so a missing or unreadable file yields whatever was read, or
		// an empty string if the file never opened.
		return pro.toString();
	}

	public boolean isSdCardMounted() {
		return sdCardMounted;
	}

}
