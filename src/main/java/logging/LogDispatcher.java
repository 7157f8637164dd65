package logging;

import android.util.Log;

import app.log.LogTree;

import java.util.ArrayList;

public final class LogDispatcher {

    /**
     * Elements are cast to LogAdapter on every dispatch, so any other type added here throws
     * ClassCastException.
     */
    public final ArrayList trees = new ArrayList();
    public final ThreadLocal<String> localTag = new ThreadLocal<>();

    public final void error(Throwable throwable, String message, Object... args) {
        prepareLog(Log.ERROR, throwable, message, args);
    }

    public final void d(Throwable throwable, String message, Object... args) {
        prepareLog(Log.DEBUG, throwable, message, args);
    }

    public final void log(int priority, Throwable throwable, String message, Object... args) {
        prepareLog(priority, throwable, message, args);
    }

    public synchronized void dispatch(int priority, String tag, String msg, Throwable t) {
        // Append stack trace if exception provided
        if (t != null && msg != null) {
            // With both present the line reads "message : stack trace"; with only a throwable, the
            // trace stands alone.
            msg = msg + " : " + LogTree.getStackTraceString(t);
        }
        if (t != null && msg == null) {
            msg = LogTree.getStackTraceString(t);
        }

        // Replace null or empty message with a default message
        if (msg == null || msg.length() == 0) {
            msg = "Empty/NULL log message";
        }

        // Loop through the trees and print the log
        for (Object tree : trees) {
            LogAdapter adapter = (LogAdapter) tree;
            if (adapter.isLoggable()) {
                adapter.log(priority, tag, msg);
            }
        }
    }

    public synchronized void prepareLog(int priority, Throwable t, String message, Object... args) {
        // Consume the tag so that it is not kept for later logs
        String tag = localTag.get();
        if (tag != null) {
            // The tag is removed after reading so it applies to exactly one log line.
            localTag.remove();
        }

        // Format message
        if (args.length != 0) {
            message = String.format(message, args);
        }

        // Dispatch to the adapters
        dispatch(priority, tag, message, t);
    }
}
