/*
 * Static storage checks, each standing alone with no shared state: file existence, whether
 * external storage is mounted writable, whether a file can be created under DCIM, and whether
 * DeviceInfo4 reports enough free bytes.
 */
package app.resources;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class StorageHelper
{
	private static boolean DEBUG = false;

	public static boolean fileExists(String path)
	{
		if (path == null)
			return true;
		File f = new File(path);
		return f.exists();
	}

	public static boolean isExternalStorageMounted()
	{
		boolean mExternalStorageAvailable = false;
		String state = Environment.getExternalStorageState();

		// A read-only mount counts as unavailable; only MEDIA_MOUNTED returns true.
		if (Environment.MEDIA_MOUNTED.equals(state))
			mExternalStorageAvailable = true;
		else if (Environment.MEDIA_MOUNTED_READ_ONLY.equals(state))
			mExternalStorageAvailable = false;
		else
			mExternalStorageAvailable = false;

		if (!mExternalStorageAvailable)
			return false;

		return true;
	}

	public static boolean canWriteDcim()
	{
		boolean canWriteDcim = false;
		String dcim = Environment.getExternalStorageDirectory().toString() + "/" + "DCIM";
		File f = new File(dcim);
		// Creates DCIM if it is missing, so this check can change the filesystem.
		if (!f.isDirectory() && !f.mkdirs())
			canWriteDcim = false;
		else
		{
			File probe = new File(dcim, ".probe");
			try
			{
				// Removing a leftover probe first makes createNewFile return true only when a file
				// can really be created; the probe is deleted again on success.
				if (probe.exists())
				{
					probe.delete();
				}
				if (probe.createNewFile())
				{
					probe.delete();
					canWriteDcim = true;
				}
			}
			catch (IOException e)
			{
				canWriteDcim = false;
			}
		}
		return canWriteDcim;
	}

	public static boolean hasEnoughSpace(long needed)
	{
		DeviceInfo4.SpaceInfo info = new DeviceInfo4.SpaceInfo();
		DeviceInfo4.fillSpaceInfo(info);
		// The free-space figure comes from fillSpaceInfo, and a request equal to the free bytes
		// counts as enough.
		return needed <= info.freeBytes;
	}
}
