package app.coroutine;

import app.concurrent.ContinuationWrapper;

import coroutine.intercept.InterceptedContinuation;

public interface ContinuationInterceptor extends CoroutineContext.Element {
    /**
     * Wraps a continuation so the interceptor controls where it resumes.
     */
    ContinuationWrapper interceptContinuation(InterceptedContinuation interceptedContinuation);

    void releaseContinuation(Continuation<?> continuation);

    /**
     * Interceptors are stored under this single key, so lookups must use INSTANCE.
     */
    public final class Key implements CoroutineContext.Key<ContinuationInterceptor> {
        public static final Key INSTANCE = new Key();
    }
}
