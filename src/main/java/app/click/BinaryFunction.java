package app.click;

import app.model.AppInfo;
import com.chen.screenantitouch.activity.SkipAdWhiteListActivity;

public final class BinaryFunction implements d2.p_2 {

    public final int mode;

    public BinaryFunction(int mode) {
        this.mode = mode;
    }

    /**
     * Which branch runs depends only on mode; the arguments are cast to that branch's types.
     */
    @Override
    public final Object g(Object obj, Object obj2) {
        switch (mode) {
            case 0: {
                AppInfo appInfo = (AppInfo) obj;
                Integer num = (Integer) obj2;
                int i = SkipAdWhiteListActivity.FLAG_NONE;
                return R1.k_2.a;
            }
            case 1: {
                String acc = (String) obj;
                U1.f_2.b_2 element = (U1.f_2.b_2) obj2;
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
                U1.f_2 acc = (U1.f_2) obj;
                U1.f_2.b_2 element = (U1.f_2.b_2) obj2;
                U1.f_2 result2;
                U1.f_2 minusKey = acc.s(element.getKey());
                // If nothing is left once the element's key is removed, the element alone is the
                // result.
                if (minusKey == U1.g_2.a) {
                    result2 = element;
                } else {
                    U1.e_2.a_2 key = U1.e_2.a_2.a;
                    U1.e_2 continuationInterceptor = (U1.e_2) minusKey.k(key);
                    if (continuationInterceptor == null) {
                        result2 = new U1.c_2(element, minusKey);
                    } else {
                        U1.f_2 minusKey2 = minusKey.s(key);
                        if (minusKey2 == U1.g_2.a) {
                            result2 = new U1.c_2(continuationInterceptor, element);
                        } else {
                            result2 = new U1.c_2(continuationInterceptor, new U1.c_2(element, minusKey2));
                        }
                    }
                }
                return result2;
            }
        }
    }
}
