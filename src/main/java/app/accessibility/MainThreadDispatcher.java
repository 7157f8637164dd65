package app.accessibility;

import android.os.Handler;
import android.os.Looper;

import app.collect.Intrinsics;
import app.function.Action;
import app.lang.HandlerHolder;
import app.lang.Unit;

public final class MainThreadDispatcher {
    /**
     * Bound to the main looper at class load, so it can be used from any thread.
     */
    public static final HandlerHolder mainHandler;

    static {
        Handler handler = new Handler(Looper.getMainLooper());
        mainHandler = new HandlerHolder(handler);
    }

    // Runs the action on the main thread: delayed if a delay is given, directly if already there
    public static final void postOnMain(long delayMillis, Action<Unit> action) {
        HandlerHolder handlerHolder = mainHandler;
        // A zero or negative delay counts as immediate.
        if (delayMillis <= 0) {
            if (Intrinsics.areEqual(Looper.getMainLooper(), Looper.myLooper())) {
                // On the main thread the action runs synchronously, before postOnMain returns.
                // Elsewhere it is queued.
                action.invoke();
                return;
            } else {
                ((Handler) handlerHolder.handler).post(new CallbackRunnable(action, 1));
                return;
            }
        }
        ((Handler) handlerHolder.handler).postDelayed(new CallbackRunnable(action, 0), delayMillis);
    }
}
