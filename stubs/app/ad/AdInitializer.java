// Stand-in for the ad SDK's start-up: the SDK cannot be had in this build, and ad services are not
// rebuilt. It keeps the app's one-time guard and records the start; no ads are loaded.
package app.ad;

import android.content.Context;
import android.util.Log;

import java.util.concurrent.atomic.AtomicBoolean;

public final class AdInitializer {

    /** Set by the first init; later calls do nothing. */
    public static final AtomicBoolean initialized = new AtomicBoolean(false);

    public static void init(Context context) {
        if (!initialized.compareAndSet(false, true)) {
            return;
        }
        Log.i("AdInitializer", "ads SDK started for " + context.getPackageName());
    }
}
