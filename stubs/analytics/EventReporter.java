// Stand-in for the analytics SDK, which this build cannot have: each event is logged with its
// parameters instead of being sent.
package analytics;

import android.util.Log;

import java.util.Map;

public final class EventReporter {

    public static void logEvent(String name, Map<String, ?> params) {
        Log.i("EventReporter", name + " " + params);
    }
}
