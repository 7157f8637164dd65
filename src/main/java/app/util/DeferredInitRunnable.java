package app.util;

import android.os.Handler;

import kotlin.jvm.functions.Function1;
import app.collect.p_2;
import app.collect.q_2;

public final class DeferredInitRunnable implements Runnable {

    public final p_2 target;

    public final Handler handler;

    public final q_2 first;

    public final q_2 second;

    public final Function1 callback;

    public DeferredInitRunnable(p_2 target, Handler handler, q_2 first, q_2 second, Function1 callback) {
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
