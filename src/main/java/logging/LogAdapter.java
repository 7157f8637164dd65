/*
 * Contract for log sinks: a callback that reports whether it is enabled, and one that receives a
 * single log entry.
 */
package logging;

import androidx.annotation.NonNull;

public interface LogAdapter {

    boolean isLoggable();

    void log(int priority, String tag, @NonNull String message);
}
