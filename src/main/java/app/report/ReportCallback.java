package app.report;

import R1.f_2;
import R1.k_2;

import app.logging.AppLogger;
import app.util.JsonUtil;
import app.util.ParameterizedTypeImpl;
import app.util.RootShell;

import com.chen.screenantitouch.model.ResponseData;
import com.model.ResStatus;

import java.io.IOException;
import java.lang.reflect.Type;

import v2.d_2;
import v2.e_2;
import v2.u_2;
import v2.w_2;

/**
 * Handles the result of the report request. kind only changes toString(), and key decodes the
 * response body.
 */
public final class ReportCallback implements e_2 {
    public final int kind;
    public final String key;

    public ReportCallback(int kind, String key) {
        this.kind = kind;
        this.key = key;
    }

    @Override
    public String toString() {
        switch (kind) {
            // Kind 1 shows the key in angle brackets. Any other kind falls back to Object's
            // default form.
            case 1: return '<' + key + '>';
            default: return super.toString();
        }
    }

    @Override
    public void a(d_2 call, IOException e) {
        AppLogger.logTagged("ApiService", "onFailure: " + e);
        AppLogger.logTagged("ReportManager", "http://reports.example/overseaAntiTouch/v2/report -> onFailure");
    }

    @Override
    public void b(d_2 call, u_2 response) {
        String str = key;
        Object result;
        // Any failure in decoding, parsing or reading the data becomes a result value. It is
        // logged once below and never escapes the callback.
        try {
            w_2 body = response.g;
            // The response body is decoded with the callback's key before parsing.
            String str2 = RootShell.xorDecode(body != null ? body.g() : "", str);
            AppLogger.logInfo("ApiService", "onResponse success->".concat(str2));
            Object objFromJson = JsonUtil.getGson().fromJson(str2, new ParameterizedTypeImpl(ResponseData.class, new Type[]{ResStatus.class}));
            AppLogger.logInfo("ReportManager", "http://reports.example/overseaAntiTouch/v2/report -> onSuccess: " + ((ResponseData) objFromJson).getData());
            result = k_2.a;
        } catch (Throwable th) {
            result = f_2.a(th);
        }
        Throwable thExceptionOrNull = R1.e_2.a(result);
        if (thExceptionOrNull != null) {
            AppLogger.logFailure(thExceptionOrNull);
            AppLogger.logTagged("ReportManager", "http://reports.example/overseaAntiTouch/v2/report -> onFailure");
        }
    }
}
