package app.click;

import app.model.AppInfo;
import com.chen.screenantitouch.activity.SkipAdWhiteListActivity;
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

    /**
     * Which branch runs depends only on mode; the arguments are cast to that branch's types.
     */
    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (mode) {
            case 0: {
                AppInfo appInfo = (AppInfo) obj;
                Integer num = (Integer) obj2;
                int i = SkipAdWhiteListActivity.FLAG_NONE;
                return Unit.INSTANCE;
            }
            case 1: {
                String acc = (String) obj;
                CoroutineContext.Element element = (CoroutineContext.Element) obj2;
                String result2;
                // Joins element strings with ", " and no leading separator: "" plus a gives "a",
                // then "a" plus b gives "a, b".
                if (acc.length() == 0) {
                    result2 = element.toString();
                } else {
                    result2 = acc + ", " + element;
                }
                return result2;
            }
            default: {
                // Folds an element into a context, keeping the interceptor outermost.
                CoroutineContext acc = (CoroutineContext) obj;
                CoroutineContext.Element element = (CoroutineContext.Element) obj2;
                CoroutineContext result2;
                CoroutineContext minusKey = acc.minusKey(element.getKey());
                // If nothing is left once the element's key is removed, the element alone is the
                // result.
                if (minusKey == EmptyCoroutineContext.INSTANCE) {
                    result2 = element;
                } else {
                    ContinuationInterceptor.Key key = ContinuationInterceptor.Key;
                    ContinuationInterceptor continuationInterceptor = (ContinuationInterceptor) minusKey.get(key);
                    if (continuationInterceptor == null) {
                        result2 = new CombinedContext(element, minusKey);
                    } else {
                        CoroutineContext minusKey2 = minusKey.minusKey(key);
                        if (minusKey2 == EmptyCoroutineContext.INSTANCE) {
                            result2 = new CombinedContext(continuationInterceptor, element);
                        } else {
                            result2 = new CombinedContext(continuationInterceptor, new CombinedContext(element, minusKey2));
                        }
                    }
                }
                return result2;
            }
        }
    }
}
