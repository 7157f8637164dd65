/*
 * Wraps a fixed-capacity SimplePool so that acquire and release each run under one shared monitor.
 */
package app.pool;

import androidx.annotation.NonNull;
import androidx.core.util.Pools;

public final class SynchronizedPool<T> extends Pools.SimplePool<T> {

    /**
     * Both overrides lock this same object, so an acquire and a release never interleave.
     */
    public final Object lock = new Object();

    public SynchronizedPool(int maxPoolSize) {
        super(maxPoolSize);
    }

    @Override
    public T acquire() {
        synchronized (lock) {
            return super.acquire();
        }
    }

    @Override
    public boolean release(@NonNull T element) {
        synchronized (lock) {
            return super.release(element);
        }
    }
}
