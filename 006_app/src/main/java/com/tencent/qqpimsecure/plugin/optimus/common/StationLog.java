package com.tencent.qqpimsecure.plugin.optimus.common;

import android.os.Environment;
import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 采用FileOutputStream将日志追加写入外部存储中按小时划分的文件
 */
public class StationLog
{
	static Handler handler = null;
	static boolean enabled = true;
	static String logDirPath = null;
	static String lastFilePath = null;
	static File logDir;
	static File logFile;

	public static void log(Object obj) {
        // The fixed index 4 depends on the exact call depth; adding a method between the caller
        // and getCallerClassName would make it report the wrong class. A null obj logs an empty
        // message.
        write(getCallerClassName(4) + "|" + (obj != null ? obj.toString() : ""));
    }

	private static void write( Object toPrint)
	{
		// enabled is package-visible; setting it to false turns every log call into a no-op.
		if(!enabled)
		{
			return;
		}
		if (toPrint == null)
			return;
		File file = getLogFile();
		FileOutputStream os = null;

		try {
			// Append mode adds each entry to the hour's file instead of overwriting it.
			os = new FileOutputStream(file, true);
			Date d = new Date();
			SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			os.write((dateformat1.format(d) + " ").getBytes()); // 记录当前时间
			os.write((toPrint.toString() + "\n").getBytes());
			os.flush();
		} catch (Throwable e1)
		{
			e1.printStackTrace();
		} finally {
			if (os != null)
			{
				try
				{
					os.close();
				} catch (Throwable e) {
					e.printStackTrace();
				}
			}
		}
	}
	
	private static File getLogFile()
	{
		// If creating the directory throws, logDir stays null and the next call tries again.
		if (logDir == null)
		{
			try
			{
				logDir = new File(getLogDirPath());
				if(!logDir.exists()) {
					logDir.mkdirs();
				}
			}

			catch (Throwable e)
			{
				e.printStackTrace();
			}
		}
		String filePath = buildLogFileName();
		// Entries at 14:59 and 15:00 build names whose HH part differs, so the second entry
		// creates a new File. lastFilePath changes only on success, so a failed creation is
		// retried on the next entry.
		if (logFile == null || !filePath.equals(lastFilePath))
		{
			try
			{
				logFile = new File(filePath);
				if(!logFile.exists()) {
					logFile.createNewFile();
				}
				lastFilePath = filePath;
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
		return logFile;
	}
	
	private static String getLogDirPath()
	{
		if(logDirPath == null) {
			logDirPath = Environment.getExternalStorageDirectory() + "/log_base_station";
		}
		return logDirPath;
	}

	private static String buildLogFileName()
	{
		Date d = new Date();
		SimpleDateFormat dateformat1 = new SimpleDateFormat("yyyy-MM-dd-HH");
		String fileName = getLogDirPath() + "/" + dateformat1.format(d ) + ".txt";
		
		return fileName;
	}
	
	//获取调用栈中指定位置的简单类名
    private static String getCallerClassName(int callStackIndex) {
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // An index outside the stack yields an empty name, so the line starts with "|".
        if (callStackIndex >= 0 && callStackIndex < stackTrace.length) {
            final StackTraceElement e = stackTrace[callStackIndex];
            String className = e.getClassName();
            int pos = className.lastIndexOf('.');
            // "a.b.Foo" becomes "Foo", a nested "a.B$C" becomes "B$C", and a name with no dot is
            // kept whole.
            return pos != -1 ? className.substring(pos + 1) : className;
        } else {
            return "";
        }
    }
}
