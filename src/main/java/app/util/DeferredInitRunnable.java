/*
 * Runnable form of a deferred step: run() passes the five captured references to
 * PermissionUtils.completeAwaitFloatingService with false as the last argument. The Ref holders
 * are shared with whoever created them, so values the callee writes into them are seen by that
 * code as well.
 */
package app.util;

import android.os.Handler;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Ref;

public final class DeferredInitRunnable implements Runnable {

    public final Ref.BooleanRef target;

    public final Handler handler;

    public final Ref.ObjectRef first;

    public final Ref.ObjectRef second;

    public final Function1 callback;

    public DeferredInitRunnable(Ref.BooleanRef target, Handler handler, Ref.ObjectRef first, Ref.ObjectRef second, Function1 callback) {
        super();
        this.target = target;
        this.handler = handler;
        this.first = first;
        this.second = second;
        this.callback = callback;
    }

    @Override
    public final void run() {
        PermissionUtils.completeAwaitFloatingService(
            target,
            handler,
            first,
            second,
            callback,
            false
        );
    }
}
