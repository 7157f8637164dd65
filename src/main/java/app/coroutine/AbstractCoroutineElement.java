/*
 * Base for a context element that is itself a one-entry context: lookups compare against its
 * single key, fold visits only itself, and combining with another context goes through the shared
 * plus logic in CoroutineContext.
 */
package app.coroutine;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function2;

public abstract class AbstractCoroutineElement implements CoroutineContext.Element {
    public final CoroutineContext.Key<?> key;

    public AbstractCoroutineElement(CoroutineContext.Key<?> key) {
        this.key = key;
    }

    @Override
    public final <R> R fold(R initial, Function2<? super R, ? super CoroutineContext.Element, ? extends R> operation) {
        return operation.invoke(initial, this);
    }

    @Override
    public final CoroutineContext.Key<?> getKey() {
        return this.key;
    }

    @Override
    public <P extends CoroutineContext.Element> P get(CoroutineContext.Key<P> key) {
        Intrinsics.checkNotNullParameter(key, "key");
        // Key equality, not type, decides the match; get(K) on an element whose key is K returns
        // the element, and any other key gives null.
        if (Intrinsics.areEqual(getKey(), key)) {
            return (P) this;
        }
        return null;
    }

    @Override
    public CoroutineContext minusKey(CoroutineContext.Key<?> key) {
        return CoroutineContext.Element.ElementHelper.minusKeyOf(this, key);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        // Combining goes through plusContexts, so adding EmptyCoroutineContext returns this
        // element itself.
        return CoroutineContext.Element.ElementHelper.plusContext(this, context);
    }
}
