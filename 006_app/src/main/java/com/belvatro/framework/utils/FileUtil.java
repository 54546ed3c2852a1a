/*
 * Keeps per-type marker files under /data and finds the package's ":remote_main" process.
 * readFileBytes loads a whole file. readFile cuts it at a separator. getProcessCmdline applies
 * that with NUL to /proc/<pid>/cmdline. getRemotePid runs each pid through it. Errors are printed
 * or swallowed and surface as null or -1.
 */
package com.belvatro.framework.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.Method;

public class FileUtil {
	/**
	 * 把指定标志位写入，采用文件方式
	 */
	public static void createFileMark(int type) {
		File f = new File("/data/tyu_" + type);
		if (!f.exists()) {
			try {
				f.createNewFile();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 检测指定标志位，采用文件方式；不存在时创建
	 */
	public static boolean hasFileMark(int type) {
		// The first check for a type returns false and creates the mark. A later call returns true
		// only if that creation succeeded.
		File f = new File("/data/tyu_" + type);
		if (f.exists()) {
			f.getAbsoluteFile().toString();
			return true;
		} else {
			f.getAbsoluteFile().toString();
			createFileMark(type);
		}
		return false;
	}

	public static int getRemotePid(Context context) {
		int ret = -1;
		try {
			// getPids is reached by reflection because Process does not expose it publicly. Any
			// lookup or invoke failure lands in the catch, leaving -1.
			Method mt = android.os.Process.class.getDeclaredMethod("getPids", String.class,
					int[].class);
			int[] pids = (int[]) mt.invoke(null, "/proc", null);
			String pname = null;
			String target = context.getPackageName() + ":remote_main";
			// The first pid whose cmdline matches exactly wins. Pids whose cmdline can't be read
			// give null and are skipped.
			for (int i = 0; i < pids.length; i++) {
				int m = pids[i];
				pname = getProcessCmdline(m);
				if (pname != null && pname.equals(target)) {
					ret = m;
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ret;
	}

	public static String getProcessCmdline(int pid) {
		String cmdline = null;
		if (null == cmdline) {
			try {
				cmdline = readFile("/proc/" + pid + "/cmdline", '\0');
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return cmdline;
	}

	public static String readFile(String filePath, char splitChar) {
		byte[] rawBuffer = readFileBytes(filePath);
		if (null != rawBuffer) {
			for (int i = 0; i < rawBuffer.length; i++) {
				// The char is compared with the promoted byte, so '\0' stops at the first NUL.
				// "pkg:remote_main\0arg" yields "pkg:remote_main".
				if (splitChar == rawBuffer[i]) {
					return new String(rawBuffer, 0, i);
				}
			}
			// With no separator, the whole buffer is decoded in the default charset.
			return new String(rawBuffer);
		}
		return null;
	}

	private static final int BYTE_BUFFER_SIZE = 256;

	public static byte[] readFileBytes(String filePath) {
		ByteArrayOutputStream baos = null;
		FileInputStream is = null;
		byte[] readBuffer = null;
		try {
			baos = new ByteArrayOutputStream(BYTE_BUFFER_SIZE);
			is = new FileInputStream(filePath);
			readBuffer = new byte[BYTE_BUFFER_SIZE];
			int readLen = 0;
			// Reads 256-byte chunks until read returns -1 or 0. Any exception, such as a missing
			// file, makes the method return null.
			while ((readLen = is.read(readBuffer)) > 0) {
				baos.write(readBuffer, 0, readLen);
			}
			return baos.toByteArray();
		} catch (Exception e) {
		} finally {
			if (null != is) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return null;
	}

}
