package app.solution.usbmanager.view.log;

import android.util.Log;

/**
 * Writes to the Android log under one tag.
 */
public class Logger {
    public final String tag;

    public Logger(String tag) {
        this.tag = tag;
    }

    public void debug(String format, Object... args) {
        Log.d(tag, String.format(format, args));
    }

    public void error(Throwable e) {
        Log.e(tag, e.toString(), e);
    }
}
