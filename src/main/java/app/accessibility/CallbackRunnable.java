/*
 * Wraps a callback so it can be posted to a Handler; run invokes it once on whichever thread
 * executes the Runnable.
 */
package app.accessibility;

import kotlin.jvm.functions.Function0;

public final class CallbackRunnable implements Runnable {
    public final int mode;
    public final Function0 callback;

    public CallbackRunnable(Function0 action, int mode) {
        this.mode = mode;
        this.callback = action;
    }

    @Override
    public final void run() {
        // Both branches make the same single call to the callback.
        switch (this.mode) {
            case 0:
                this.callback.invoke();
                break;
            default:
                this.callback.invoke();
                break;
        }
    }
}
