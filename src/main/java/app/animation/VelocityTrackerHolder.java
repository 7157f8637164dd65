/*
 * Holds a static map from VelocityTracker to VelocityTrackerEntry. The map is a synchronized
 * WeakHashMap, so an entry disappears once its tracker is garbage collected. getAxisVelocity
 * forwards to the platform tracker.
 */
package app.animation;

import android.view.VelocityTracker;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

public final class VelocityTrackerHolder {
    public static final Map<VelocityTracker, VelocityTrackerEntry> velocityTrackers;

    static {
        velocityTrackers = Collections.synchronizedMap(new WeakHashMap<>());
    }

    public static final class VelocityTrackerApi {
        public static float getAxisVelocity(VelocityTracker tracker, int axis) {
            return tracker.getAxisVelocity(axis);
        }
    }
}
