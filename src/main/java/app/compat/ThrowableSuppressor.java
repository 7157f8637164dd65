/*
 * Attaches one throwable to another as a suppressed exception by calling Throwable.addSuppressed
 * through reflection. The nested holder looks the method up once, in its static initializer, the
 * first time addSuppressedSafely reads it. If the lookup finds nothing, the field stays null and
 * the call does nothing. Any failure, including a null argument or an exception thrown by the
 * reflective call, is rethrown as is without a checked-exception declaration.
 */
package app.compat;

import kotlin.jvm.internal.Intrinsics;

import java.lang.reflect.Method;

public class ThrowableSuppressor {

    public static final class AddSuppressedMethodHolder {
        /**
         * Null when Throwable exposes no public addSuppressed(Throwable), which makes every
         * addSuppressedSafely call a no-op.
         */
        public static final Method addSuppressedMethod;

        static {
            Method[] methods = Throwable.class.getMethods();
            Intrinsics.checkNotNull(methods);
            Object match = null;
            for (Method method : methods) {
                if (Intrinsics.areEqual(method.getName(), "addSuppressed")) {
                    Class<?>[] parameterTypes = method.getParameterTypes();
                    Intrinsics.checkNotNullExpressionValue(parameterTypes, "getParameterTypes(...)");
                    // Only the single-argument overload taking a Throwable qualifies
                    Object singleParameterType = parameterTypes.length == 1 ? parameterTypes[0] : null;
                    if (Intrinsics.areEqual(singleParameterType, Throwable.class)) {
                        match = method;
                        break;
                    }
                }
            }
            // Left null if the loop ends without a break.
            addSuppressedMethod = (Method) match;
            for (Method method : methods) {
                if (Intrinsics.areEqual(method.getName(), "getSuppressed")) {
                    break;
                }
            }
        }
    }

    public void addSuppressedSafely(Throwable cause, Throwable exception) {
        try {
            Intrinsics.checkNotNullParameter(cause, "cause");
            Intrinsics.checkNotNullParameter(exception, "exception");
            Method method = AddSuppressedMethodHolder.addSuppressedMethod;
            if (method != null) {
                // The invocation adds exception to cause's suppressed list.
                method.invoke(cause, new Object[]{exception});
            }
        } catch (Throwable throwable) {
            // The caught throwable itself is rethrown, so a failure inside addSuppressed arrives
            // wrapped in InvocationTargetException.
            throw sneakyThrow(throwable);
        }
    }

    // Rethrows any throwable without declaring checked exceptions
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
