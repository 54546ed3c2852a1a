/*
 * Provides static logging entry points by severity. The trace variants append a throwable's stack
 * trace to the message and hand the result to the level method of the same severity.
 */
package app.resources;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class Logger2
{

    public static void logError(String tag, Object message)
    {
    }

    public static void logWarn(String tag, Object message)
    {
    }

    public static void logInfo(String tag, Object message)
    {
    }

    public static void logDebug(String tag, Object message)
    {
    }

    public static void logVerbose(String tag, Object message)
    {
    }

    /**
     * For example, warnWithTrace("T", "failed", null) passes "failed" followed by a newline, since
     * a null throwable gives an empty trace.
     */
    public static void warnWithTrace(String tag, String message, Throwable throwable)
    {
        logWarn(tag, message + "\n" + getStackTraceString(throwable));
    }

    public static void infoWithTrace(String tag, String message, Throwable throwable)
    {
        logInfo(tag, message + "\n" + getStackTraceString(throwable));
    }

    public static void debugWithTrace(String tag, String message, Throwable throwable)
    {
        logDebug(tag, message + "\n" + getStackTraceString(throwable));
    }

    public static void verboseWithTrace(String tag, String message, Throwable throwable)
    {
        logVerbose(tag, message + "\n" + getStackTraceString(throwable));
    }

    public static void errorWithTrace(String tag, String message, Throwable throwable)
    {
        logError(tag, message + "\n" + getStackTraceString(throwable));
    }

    /**
     * Renders the full stack trace, including causes, as printStackTrace writes it. The writer is
     * flushed before the string is read so that no buffered text is lost.
     */
    private static String getStackTraceString(Throwable throwable)
    {
        if (throwable == null)
        {
            return "";
        }
        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.flush();
        String trace = writer.toString();
        printWriter.close();
        return trace;
    }
}
