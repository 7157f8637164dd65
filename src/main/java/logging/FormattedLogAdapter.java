/*
 * Turns each log call into one comma-separated line and posts it to the configured writer's
 * Handler, which writes it on that handler's thread. Each line holds epoch milliseconds, the
 * formatted time, the level name, the tag and the message, for example
 * "<millis>,<formatted>,INFO,App-Net,hello".
 */
package logging;

import android.os.Handler;
import android.util.Log;

import androidx.annotation.NonNull;

import app.logging.LoggerConfig;

import java.util.Date;

public final class FormattedLogAdapter implements LogAdapter {

    @NonNull
    public final LoggerConfig config;

    public FormattedLogAdapter(@NonNull LoggerConfig config) {
        this.config = config;
    }

    @Override
    public final boolean isLoggable() {
        return true;
    }

    @Override
    public final void log(int priority, String tag, @NonNull String message) {
        // Append the given tag when it differs from the configured one
        String logTag = config.tag;
        // With a configured tag "App" and a call tag "Net" the result is "App-Net". A null or
        // empty tag, or one equal to "App", leaves "App" unchanged.
        if (tag != null && tag.length() != 0 && !logTag.equals(tag)) {
            logTag = logTag + "-" + tag;
        }

        Date date = config.date;
        // The Date comes from the config and is stamped in place, so the epoch field and the
        // formatted field below describe the same instant.
        date.setTime(System.currentTimeMillis());

        // One CSV line: time, formatted date, level, tag, message
        StringBuilder builder = new StringBuilder();
        builder.append(Long.toString(date.getTime()));
        builder.append(",");
        builder.append(config.dateFormat.format(date));
        builder.append(",");

        String level;
        switch (priority) {
            case Log.VERBOSE:
                level = "VERBOSE";
                break;
            case Log.DEBUG:
                level = "DEBUG";
                break;
            case Log.INFO:
                level = "INFO";
                break;
            case Log.WARN:
                level = "WARN";
                break;
            case Log.ERROR:
                level = "ERROR";
                break;
            case Log.ASSERT:
                level = "ASSERT";
                break;
            // Any priority outside Log.VERBOSE to Log.ASSERT is still written, labelled UNKNOWN.
            default:
                level = "UNKNOWN";
                break;
        }
        builder.append(level);
        builder.append(",");
        builder.append(logTag);

        // Keep the message on a single line
        String newLine = LoggerConfig.newLine;
        // Line breaks become " <br> " so that each entry stays one CSV line; the only line break
        // left is the one appended at the end.
        if (message.contains(newLine)) {
            message = message.replaceAll(newLine, " <br> ");
        }
        builder.append(",");
        builder.append(message);
        builder.append(newLine);

        Handler handler = config.writer.handler;
        // The priority becomes the message's what field and the finished line its obj, so the
        // handler receives both.
        handler.sendMessage(handler.obtainMessage(priority, builder.toString()));
    }
}
