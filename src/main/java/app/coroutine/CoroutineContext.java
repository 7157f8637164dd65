/*
 * Defines a keyed set of elements that can be folded, queried, narrowed and combined; a single
 * Element acts as a one-entry context, and the nested helpers hold the shared combining and
 * removal logic that element implementations call.
 */
package app.coroutine;

import app.click.BinaryFunction;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.functions.Function2;

public interface CoroutineContext {
    <R> R fold(R initial, Function2<? super R, ? super Element, ? extends R> operation);

    <E extends Element> E get(Key<E> key);

    CoroutineContext minusKey(Key<?> key);

    CoroutineContext plus(CoroutineContext context);

    public final class CoroutineContextPlus {
        public static CoroutineContext plusContexts(CoroutineContext left, CoroutineContext context) {
            Intrinsics.checkNotNullParameter(context, "context");
            // Adding the empty context returns left unchanged without folding.
            if (context == EmptyCoroutineContext.INSTANCE) {
                return left;
            }
            // Otherwise each element of context is folded into an accumulator that starts as left.
            return context.fold(left, new BinaryFunction(2));
        }
    }

    public interface Element extends CoroutineContext {
        Key<?> getKey();

        public final class ElementHelper {
            public static CoroutineContext minusKeyOf(Element element, Key<?> key) {
                Intrinsics.checkNotNullParameter(key, "key");
                // Removing an element's own key leaves the empty context; any other key leaves the
                // element as it is.
                return Intrinsics.areEqual(element.getKey(), key) ? EmptyCoroutineContext.INSTANCE : element;
            }

            public static CoroutineContext plusContext(Element element, CoroutineContext context) {
                Intrinsics.checkNotNullParameter(context, "context");
                return CoroutineContextPlus.plusContexts(element, context);
            }
        }
    }

    public interface Key<E extends Element> {
    }
}
