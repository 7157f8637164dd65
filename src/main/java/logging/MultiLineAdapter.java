/*
 * Holds a priority, tag, line-splitting flag and delegate LogTree copied from a Builder, and
 * forwards a message to the delegate one line at a time.
 */
package logging;

import androidx.annotation.NonNull;

import app.log.LogTree;

public final class MultiLineAdapter {

    public final int priority;

    public final String tag;

    public final boolean splitLines;

    public final LogTree delegate;

    public MultiLineAdapter(Builder builder) {
        this.priority = builder.priority;
        this.splitLines = builder.splitLines;
        this.delegate = builder.delegate;
        this.tag = builder.tag;
    }

    public void logLines(int priority, String tag, @NonNull String message) {
        // String.split reads the system line separator as a regex and drops trailing empty
        // strings. For example, "a\nb\n" yields "a" and "b".
        String[] lines = message.split(System.getProperty("line.separator"));
        for (String line : lines) {
            // Every line keeps the given priority and tag and gets a "│ " prefix, so the lines
            // show as one boxed block.
            delegate.log(priority, tag, "│ " + line);
        }
    }

    public static final class Builder {

        public int priority;
        public boolean splitLines;
        public LogTree delegate;
        public String tag;
    }
}
