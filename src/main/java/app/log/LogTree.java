/*
 * Passes log lines straight to logcat and turns a throwable's printed stack trace into a string.
 */
package app.log;

import android.util.Log;

import java.io.PrintWriter;
import java.io.StringWriter;

/** Writes log lines to logcat. */
public class LogTree {

    public void log(int priority, String tag, String message) {
        Log.println(priority, tag, message);
    }

    public static String getStackTraceString(Throwable throwable) {
        StringWriter out = new StringWriter();
        PrintWriter writer = new PrintWriter(out, false);
        // The trace, with its causes, goes into the in-memory StringWriter instead of stderr, so
        // the returned text holds all of it.
        throwable.printStackTrace(writer);
        writer.flush();
        return out.toString();
    }
}
