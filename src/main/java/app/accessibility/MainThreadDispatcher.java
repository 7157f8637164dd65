/*
 * Keeps one Handler bound to the main looper and uses it to run callbacks on the UI thread:
 * inline, queued, or after a delay, with queued work wrapped in CallbackRunnable.
 */
package app.accessibility;

import android.os.Handler;
import android.os.Looper;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function0;

public final class MainThreadDispatcher {
    public static final Handler mainHandler;

    static {
        Handler handler = new Handler(Looper.getMainLooper());
        mainHandler = handler;
    }

    // Runs the action on the main thread: delayed if a delay is given, directly if already there
    public static final void postOnMain(long delayMillis, Function0<?> action) {
        Handler handler = mainHandler;
        if (delayMillis <= 0) {
            // Running inline when already on the main thread means the action finishes before
            // postOnMain returns; from any other thread it is queued instead.
            if (Intrinsics.areEqual(Looper.getMainLooper(), Looper.myLooper())) {
                action.invoke();
                return;
            } else {
                handler.post(new CallbackRunnable(action, 1));
                return;
            }
        }
        // A positive delay is always queued, even on the main thread, while zero or negative
        // delays take the branch above.
        handler.postDelayed(new CallbackRunnable(action, 0), delayMillis);
    }
}
