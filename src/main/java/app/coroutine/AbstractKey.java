package app.coroutine;

import app.collect.Intrinsics;
import app.collect.SafeCast;
import app.function.IntToUnitCallback;

public abstract class AbstractKey<B extends CoroutineContext.Element, E extends B> implements CoroutineContext.Key<E> {
    public final SafeCast safeCast;
    public final CoroutineContext.Key<?> topLevelKey;

    public AbstractKey(CoroutineContext.Key<B> baseKey, IntToUnitCallback<? super CoroutineContext.Element, ? extends E> safeCast) {
        Intrinsics.checkNotNullParameter(baseKey, "baseKey");
        // The callback must be a SafeCast instance, or this cast throws.
        this.safeCast = (SafeCast) safeCast;
        // Chains of keys collapse, so every derived key records the same root key.
        this.topLevelKey = baseKey instanceof AbstractKey ? ((AbstractKey) baseKey).topLevelKey : baseKey;
    }
}
