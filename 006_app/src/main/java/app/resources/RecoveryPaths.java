/*
 * Builds the vault directory paths under external storage. Pictures, videos and files each keep
 * their data in a "df" subfolder, and an empty album name returns that subfolder itself.
 */
package app.resources;

import android.os.Environment;

public class RecoveryPaths {

	public static final String rootDir = Environment.getExternalStorageDirectory().toString() + "/.anguanjiavault/";

	private static final String pictureDir = rootDir + "picture-default/df/";
	private static final String videoDir = rootDir + "video-default/";
	private static final String videoDataDir = videoDir + "df/";
	private static final String fileDir = rootDir + "file-default/";
	private static final String fileDataDir = fileDir + "df/";

	/**
	 * albumName must not be null, because equals is called on it. An album name of "a" gives
	 * rootDir + "picture-default/df/a/".
	 */
	public static final String getPictureDir(String albumName) {
		return albumName.equals("") ? pictureDir : pictureDir + albumName + "/";
	}

	public static final String getVideoDir(String albumName) {
		return albumName.equals("") ? videoDataDir : videoDataDir + albumName + "/";
	}

	public static final String getFileDataDir() {
		return fileDataDir;
	}
}
