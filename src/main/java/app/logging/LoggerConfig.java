package app.logging;

import android.os.Handler;
import android.os.HandlerThread;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * What logging.FormattedLogAdapter formats its CSV lines with, and the writer that appends them
 * to a file.
 */
public final class LoggerConfig {

    public static final String newLine = System.getProperty("line.separator");

    public final String tag;

    public final Date date = new Date();

    public final DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss.SSS", Locale.US);

    public final Writer writer;

    public LoggerConfig(String tag, File file) {
        this.tag = tag;
        this.writer = new Writer(file);
    }

    /** Appends each message's obj (one line) to the file on the writer's own thread. */
    public static final class Writer {

        public final Handler handler;

        /** Opened on the first line and kept open; used on the writer's thread only. */
        private FileWriter out;

        public Writer(File file) {
            HandlerThread thread = new HandlerThread("LogWriter");
            thread.start();
            handler = new Handler(thread.getLooper(), msg -> {
                try {
                    if (out == null) {
                        out = new FileWriter(file, true);
                    }
                    out.append((String) msg.obj);
                    out.flush();
                } catch (IOException ignored) {
                    // A line that cannot be written is dropped.
                }
                return true;
            });
        }
    }
}
