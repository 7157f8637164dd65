package app.util;

import android.os.Handler;

import kotlin.jvm.functions.Function1;
import d2.a_2;
import app.collect.p_2;
import app.collect.q_2;
import R1.k_2;

public final class InitTask implements a_2 {

    public final p_2 target;

    public final Handler handler;

    public final q_2 first;

    public final q_2 second;

    public final Function1 callback;

    public InitTask(p_2 target, Handler handler, q_2 first, q_2 second, Function1 callback) {
        super();
        this.target = target;
        this.handler = handler;
        this.first = first;
        this.second = second;
        this.callback = callback;
    }

    @Override
    public final Object b() {
        PermissionUtils.completeAwaitFloatingService(
            target,
            handler,
            first,
            second,
            callback,
            true
        );
        return k_2.a;
    }
}
