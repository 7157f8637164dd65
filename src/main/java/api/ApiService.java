package api;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import app.base.BaseApplication;
import appinfo.AppVersion;
import compat.LocaleHelper;
import kotlin.Lazy;
import kotlin.LazyKt;
import okhttp3.OkHttpClient;

/**
 * The backend client: one OkHttp client for every request, and the parameters each request
 * carries next to its own.
 */
public final class ApiService {

    public static final Lazy<OkHttpClient> httpClient = LazyKt.lazy(() -> new OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build());

    /** The same user, device and build details the app's web pages get. */
    public static Map<String, Object> commonParams() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("user_id", AppVersion.userId);
        params.put("aid", AppVersion.DeviceIdHolder.getAndroidId());
        params.put("channel", "GOOGLE");
        params.put("version_code", AppVersion.versionCode);
        params.put("is_pro", false);
        params.put("lang", LocaleHelper.getSavedLanguage(BaseApplication.appContext));
        return params;
    }
}
