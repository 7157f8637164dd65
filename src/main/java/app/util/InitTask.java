/*
 * Function0 form of the same deferred step that DeferredInitRunnable performs: invoke() passes the
 * captured references to PermissionUtils.completeAwaitFloatingService with true as the last
 * argument and returns Unit. The shared Ref holders let both forms act on one common state.
 */
package app.util;

import android.os.Handler;

import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Ref;
import kotlin.Unit;

public final class InitTask implements Function0<Unit> {

    public final Ref.BooleanRef target;

    public final Handler handler;

    public final Ref.ObjectRef first;

    public final Ref.ObjectRef second;

    public final Function1 callback;

    public InitTask(Ref.BooleanRef target, Handler handler, Ref.ObjectRef first, Ref.ObjectRef second, Function1 callback) {
        super();
        this.target = target;
        this.handler = handler;
        this.first = first;
        this.second = second;
        this.callback = callback;
    }

    @Override
    public final Unit invoke() {
        PermissionUtils.completeAwaitFloatingService(
            target,
            handler,
            first,
            second,
            callback,
            true
        );
        // Unit is returned only to satisfy the Function0 contract; callers get no result from it.
        return Unit.INSTANCE;
    }
}
