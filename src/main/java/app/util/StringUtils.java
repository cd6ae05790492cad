package app.util;

import android.util.Log;

/**
 * String helpers and the stack-trace logging used by the catch blocks: logException logs the
 * exception and returns its stack trace, logStackTraceElement logs one frame and returns the next
 * index.
 */
public final class StringUtils {
    private StringUtils() {}

    public static String concat(String first, String second) {
        return first + second;
    }

    public static StackTraceElement[] logException(Throwable e, String tag) {
        Log.e(tag, e.toString());
        return e.getStackTrace();
    }

    // Logs the element at index and returns index + step.
    public static int logStackTraceElement(StackTraceElement element, String tag, int index, int step) {
        Log.e(tag, String.format("  at [%d] %s", index, element));
        return index + step;
    }
}
