/*
 * Implements a two-argument Kotlin function whose behaviour is chosen by mode. Mode 0 ignores both
 * arguments and returns Unit. Mode 1 folds coroutine context elements into a comma-separated
 * string. Any other mode folds an element into a coroutine context so that a continuation
 * interceptor, if one is present, is placed apart from the other elements.
 */
package app.click;

import app.model.AppInfo;
import app.coroutine.CombinedContext;
import kotlin.Unit;
import kotlin.coroutines.ContinuationInterceptor;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function2;

public final class BinaryFunction implements Function2 {

    public final int mode;

    public BinaryFunction(int mode) {
        this.mode = mode;
    }

    @Override
    public final Object invoke(Object first, Object second) {
        switch (mode) {
            case 0: {
                AppInfo appInfo = (AppInfo) first;
                Integer position = (Integer) second;
                return Unit.INSTANCE;
            }
            case 1: {
                String acc = (String) first;
                CoroutineContext.Element element = (CoroutineContext.Element) second;
                String result;
                // The empty accumulator marks the first element, so no leading separator is added:
                // "" plus A gives "A", then "A" plus B gives "A, B".
                if (acc.length() == 0) {
                    result = element.toString();
                } else {
                    result = acc + ", " + element;
                }
                return result;
            }
            default: {
                // Folds an element into a context, keeping the interceptor outermost.
                CoroutineContext acc = (CoroutineContext) first;
                CoroutineContext.Element element = (CoroutineContext.Element) second;
                CoroutineContext result;
                // Removing the element's own key first means an existing element with the same key
                // is replaced rather than kept twice.
                CoroutineContext remaining = acc.minusKey(element.getKey());
                // When nothing else remains, the element alone is the result, with no wrapping.
                if (remaining == EmptyCoroutineContext.INSTANCE) {
                    result = element;
                } else {
                    ContinuationInterceptor.Key key = ContinuationInterceptor.Key;
                    ContinuationInterceptor continuationInterceptor = (ContinuationInterceptor) remaining.get(key);
                    // Without an interceptor, the element is simply combined with what remains.
                    if (continuationInterceptor == null) {
                        result = new CombinedContext(element, remaining);
                    } else {
                        CoroutineContext withoutInterceptor = remaining.minusKey(key);
                        // If the interceptor was the only other element, the result is just the
                        // interceptor paired with the new element.
                        if (withoutInterceptor == EmptyCoroutineContext.INSTANCE) {
                            result = new CombinedContext(continuationInterceptor, element);
                        } else {
                            result = new CombinedContext(continuationInterceptor, new CombinedContext(element, withoutInterceptor));
                        }
                    }
                }
                return result;
            }
        }
    }
}
