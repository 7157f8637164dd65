/*
 * Handles the asynchronous result of a report request made with OkHttp. A failure is only logged.
 * A response has its body decoded with the stored key, parsed from JSON into a ResponseData
 * wrapping a ResStatus, and its data logged. The kind field affects nothing but toString.
 */
package app.report;


import app.logging.AppLogger;
import app.util.JsonUtil;
import app.util.ParameterizedTypeImpl;
import app.util.RootShell;

import com.chen.screenantitouch.model.ResponseData;
import com.model.ResStatus;

import java.io.IOException;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class ReportCallback implements Callback {
    /**
     * Only kind 1 changes toString; any other value keeps the default Object text.
     */
    public final int kind;
    /**
     * Serves both as the text shown by toString for kind 1 and as the key used to decode the
     * response body.
     */
    public final String key;

    public ReportCallback(int kind, String key) {
        this.kind = kind;
        this.key = key;
    }

    @Override
    public String toString() {
        switch (kind) {
            // For example, key "abc" gives "<abc>".
            case 1: return '<' + key + '>';
            default: return super.toString();
        }
    }

    @Override
    public void onFailure(Call call, IOException e) {
        AppLogger.logTagged("ApiService", "onFailure: " + e);
        AppLogger.logTagged("ReportManager", "http://reports.example/overseaAntiTouch/v2/report -> onFailure");
    }

    @Override
    public void onResponse(Call call, Response response) {
        String decodeKey = key;
        // Any failure in decoding, parsing or reading the data is logged once below and never
        // escapes the callback.
        try {
            ResponseBody body = response.body();
            // The response body is decoded with the callback's key before parsing.
            String json = RootShell.xorDecode(body != null ? body.string() : "", decodeKey);
            AppLogger.logInfo("ApiService", "onResponse success->".concat(json));
            // Gson returns null for empty input, so an empty body reaches the next line as null;
            // the getData call then throws a NullPointerException, which the catch logs as a
            // failure.
            Object parsed = JsonUtil.getGson().fromJson(json, new ParameterizedTypeImpl(ResponseData.class, new Type[]{ResStatus.class}));
            AppLogger.logInfo("ReportManager", "http://reports.example/overseaAntiTouch/v2/report -> onSuccess: " + ((ResponseData) parsed).getData());
        } catch (Throwable failure) {
            AppLogger.logFailure(failure);
            AppLogger.logTagged("ReportManager", "http://reports.example/overseaAntiTouch/v2/report -> onFailure");
        }
    }
}
