package app.accessibility;

import app.function.Action;

/**
 * Both modes invoke the callback the same way; mode does not change behaviour.
 */
public final class CallbackRunnable implements Runnable {
    public final int mode;
    public final Action callback;

    public CallbackRunnable(Action action, int mode) {
        this.mode = mode;
        this.callback = action;
    }

    @Override
    public final void run() {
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
