package app.logging;

import android.util.Log;

import logging.LogDispatcher;
import logging.Logger;

/**
 * The app's one debug-log switch and its shortcuts onto logging.Logger. The shortcuts taking a tag
 * and a message write only while the switch is on, with the tag followed by "-" and the thread.
 */
public final class AppLogger {

    /** Set by BaseApplication from the saved "enable_collect_log". */
    public static boolean enabled;

    public static LogDispatcher tag(String tag) {
        return Logger.tag(tag);
    }

    /** A logger tagged with the prefix followed by the current thread. */
    public static LogDispatcher create(String prefix) {
        return Logger.tag(prefix + Thread.currentThread());
    }

    public static void d(String tag, String msg) {
        write(Log.DEBUG, tag, msg);
    }

    public static void e(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void log(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void logInfo(String tag, String msg) {
        write(Log.INFO, tag, msg);
    }

    public static void logTagged(String tag, String msg) {
        write(Log.ERROR, tag, msg);
    }

    public static void logFailure(Throwable throwable) {
        if (enabled) {
            create("ApiService-").error(throwable, "onResponse fail");
        }
    }

    public static void logDebug(String msg) {
        if (enabled) {
            Logger.FOREST.log(Log.DEBUG, null, msg);
        }
    }

    private static void write(int priority, String tag, String msg) {
        if (enabled) {
            create(tag + "-").log(priority, null, msg);
        }
    }
}
