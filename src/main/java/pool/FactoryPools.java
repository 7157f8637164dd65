package pool;

import android.util.Log;

import androidx.annotation.NonNull;

import app.pool.SynchronizedPool;

public final class FactoryPools {

    public interface Poolable {
        PoolStates.PoolState getPoolState();
    }

    /**
     * Hands out pooled instances, building new ones with the factory when the pool has none to
     * give.
     */
    public static final class FactoryPool<T> {

        public final SynchronizedPool<T> pool;
        public final Factory<T> factory;
        public final Resetter<T> resetter;

        public FactoryPool(SynchronizedPool<T> pool, Factory<T> factory, Resetter<T> resetter) {
            this.pool = pool;
            this.factory = factory;
            this.resetter = resetter;
        }

        /**
         * Remove an instance from the pool if possible, if there is no available instance in the pool
         * attempts to construct a new instance.
         */
        public final T create() {
            // acquire returns null when the pool is empty; only then is the factory asked for a
            // new instance.
            T instance = pool.acquire();

            if (instance == null) {
                instance = factory.create();
                if (Log.isLoggable("FactoryPools", Log.VERBOSE)) {
                    // The class is resolved here but nothing is logged
                    instance.getClass().toString();
                }
            }

            // As we acquire from the pool, mark the state as 'out of pool'
            if (instance instanceof Poolable) {
                ((Poolable) instance).getPoolState().inPool = false;
            }

            return instance;
        }

        /**
         * Add an instance to the pool, call this method when done with an instance to allow it to be
         * reused.
         */
        public final boolean release(T instance) {
            // Mark the instance as 'in the pool'
            if (instance instanceof Poolable) {
                ((Poolable) instance).getPoolState().inPool = true;
            }

            // Reset runs before the instance goes back, so anything later taken from the pool was
            // reset on its last release. Factory-built instances never pass through the resetter.
            resetter.reset(instance);
            return pool.releaseChecked(instance);
        }
    }

    /**
     * Returns a thread-safe {@link FactoryPool} of the given size that leaves released instances
     * unchanged.
     */
    public static <T> FactoryPool<T> create(int size, Factory<T> factory) {
        // The cast is unchecked but harmless, because the shared no-op resetter never reads its
        // argument.
        return new FactoryPool<>(new SynchronizedPool<>(size), factory, (Resetter<T>) NO_OP_RESETTER);
    }

    public static final Resetter<Object> NO_OP_RESETTER = new Resetter<Object>() {
        @Override
        public void reset(@NonNull Object object) {
            // Do nothing.
        }
    };

    public interface Factory<T> {
        T create();
    }

    public interface Resetter<T> {
        @SuppressWarnings("EmptyMethod")
        void reset(@NonNull T object);
    }
}
