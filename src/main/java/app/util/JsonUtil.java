package app.util;

import com.google.gson.Gson;

import kotlin.Lazy;
import kotlin.LazyKt;

/** The app's one Gson, made on first use. */
public final class JsonUtil {

    public static final Lazy<Gson> lazyGson = LazyKt.lazy(Gson::new);

    public static Gson getGson() {
        return lazyGson.getValue();
    }

    public static String toJson(Object src) {
        return getGson().toJson(src);
    }
}
