/*
 * Context element that can wrap a continuation and later release it; the nested Key singleton
 * identifies it in a context.
 */
package app.coroutine;

public interface ContinuationInterceptor extends CoroutineContext.Element {
    Continuation<?> interceptContinuation(Continuation<?> continuation);

    void releaseContinuation(Continuation<?> continuation);

    public final class Key implements CoroutineContext.Key<ContinuationInterceptor> {
        public static final Key INSTANCE = new Key();
    }
}
