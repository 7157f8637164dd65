package logging;

public final class Logger {

    // Obtain a logger with the specified tag
    public static LogDispatcher tag(String tag) {
        final LogDispatcher forest = Logger.FOREST;
        if (tag != null) {
            // The tag is held per thread on the single dispatcher until the next prepareLog on
            // that thread. A null tag leaves any earlier tag in place.
            forest.localTag.set(tag);
        }
        return forest;
    }

    // Singleton log dispatcher (base logger)
    public static final LogDispatcher FOREST = new LogDispatcher();
}
