/*
 * Lifecycle observer that mirrors foreground state into FloatingService.sRunning. Each time the
 * owner starts, it runs and drains the actions queued in FloatingService.sTrackedSet.
 */
package app.floating;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;

import com.chen.screenantitouch.service.FloatingService;

import java.util.Set;

public final class ForegroundObserver implements LifecycleEventObserver {
    @Override
    public final void onStateChanged(LifecycleOwner lifecycleOwner, Lifecycle.Event event) {
        boolean running;
        Iterable actions;
        // Only start, stop and destroy change the flag; every other event returns without touching
        // it or the queue.
        switch (event) {
            case ON_START:
                running = true;
                break;
            case ON_STOP:
            case ON_DESTROY:
                running = false;
                break;
            default:
                return;
        }
        FloatingService.sRunning = running;
        if (!running) {
            return;
        }
        // 运行并清空等待中的回调
        Set pending = FloatingService.sTrackedSet;
        // Runs a copy taken before the clear, so actions may add entries to the set during the
        // loop; those entries wait for the next start.
        actions = CollectionsKt.toList(pending);
        pending.clear();
        for (Function0 action : (Iterable<Function0>) actions) {
            action.invoke();
        }
    }
}
