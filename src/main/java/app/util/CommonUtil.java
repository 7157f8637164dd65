package app.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

import app.base.BaseApplication;
import appinfo.AppVersion;
import com.activity.WebActivity;
import compat.LocaleHelper;
import app.collect.j_2;

import java.util.ArrayList;

public final class CommonUtil {

    public static Toast toast;

    public static final String getStringRes(int resId) {
        BaseApplication.Companion.getClass();
        String string = BaseApplication.AppContextHolder.getAppContext().getString(resId);
        j_2.e(string, "getString(...)");
        return string;
    }

    public static final boolean isPackageInstalled(Context context, String packageName) {
        j_2.f(context, "context");
        j_2.f(packageName, "packageName");
        try {
            j_2.e(
                context.getPackageManager().getApplicationInfo(packageName, 8192),
                "getApplicationInfo(...)"
            );
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    // Bit 4 of defaultsMask resets the title to empty, bit 8 opens the page inside the app.
    public static void openUrl(Context context, String url, String title, boolean openInBrowser, int defaultsMask) {
        if ((defaultsMask & 4) != 0) {
            title = "";
        }
        if ((defaultsMask & 8) != 0) {
            openInBrowser = false;
        }
        j_2.f(context, "context");
        j_2.f(url, "url");
        j_2.f(title, "title");
        int versionCode = AppVersion.versionCode;
        String commonParams = "user_id=" + AppVersion.userId + "&aid=" + AppVersion.DeviceIdHolder.getAndroidId()
            + "&channel=GOOGLE&version_code=300&is_pro=false";
        if (m2.l_2.T(url, "?")) {
            url = url + "&" + commonParams;
        } else {
            url = url + "?" + commonParams;
        }
        j_2.f(url, "processUrl");
        if (m2.k_2.R(false, url, "http://api.antitouch.example/overseaAntiTouch/")) {
            final Uri uri = Uri.parse(url);
            Uri.Builder builder = uri.buildUpon().clearQuery();
            Iterable<String> queryParameterNames = uri.getQueryParameterNames();
            j_2.e(queryParameterNames, "getQueryParameterNames(...)");
            ArrayList<String> keptNames = new ArrayList<>();
            for (String name : queryParameterNames) {
                if (!j_2.a(name, "lang")) {
                    keptNames.add(name);
                }
            }
            for (String name : keptNames) {
                Iterable<String> queryParameters = uri.getQueryParameters(name);
                j_2.e(queryParameters, "getQueryParameters(...)");
                for (String value : queryParameters) {
                    builder = builder.appendQueryParameter(name, value);
                }
            }
            builder = builder.appendQueryParameter("lang", LocaleHelper.getSavedLanguage(context));
            url = builder.build().toString();
        }
        String processUrl = url;
        j_2.c(processUrl);
        Intent intent = openInBrowser ? new Intent("android.intent.action.VIEW") : new Intent(context, WebActivity.class);
        if (openInBrowser) {
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setData(Uri.parse(processUrl));
        } else {
            intent.putExtra("web_url", processUrl);
            intent.putExtra("nav_title", title);
        }
        context.startActivity(intent);
    }

    public static final void showToastRes(int resId, int toastLength) {
        Toast previous = toast;
        if (previous != null) {
            previous.cancel();
        }
        BaseApplication.Companion.getClass();
        Toast shown = Toast.makeText(BaseApplication.AppContextHolder.getAppContext(), "", toastLength);
        shown.setText(resId);
        shown.show();
        toast = shown;
    }

    public static final void showToast(int toastLength, String content) {
        Toast previous = toast;
        if (previous != null) {
            previous.cancel();
        }
        BaseApplication.Companion.getClass();
        Toast shown = Toast.makeText(BaseApplication.AppContextHolder.getAppContext(), "", toastLength);
        shown.setText(content);
        shown.show();
        toast = shown;
    }
}
