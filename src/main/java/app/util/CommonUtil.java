/*
 * Shared helpers that read string resources and show toasts through the application context held
 * by BaseApplication, check whether a package is installed, and open a web address. openUrl
 * appends a fixed block of query parameters to every address, and for addresses under the app's
 * own API path it rebuilds the query so that a single lang parameter carries the saved language.
 * It then starts either WebActivity or an external viewer. Both toast methods share the static
 * toast field, so each new toast first cancels the one shown before it.
 */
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
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;

import java.util.ArrayList;

public final class CommonUtil {

    /**
     * Last toast shown by either toast method; null until the first one is shown. It is kept so
     * the next call can cancel it before showing its own.
     */
    public static Toast toast;

    /**
     * Resolves the resource through the application context rather than an activity, so it works
     * from code that holds no Context of its own.
     */
    public static final String getStringRes(int resId) {
        BaseApplication.Companion.getClass();
        String string = BaseApplication.AppContextHolder.getAppContext().getString(resId);
        Intrinsics.checkNotNullExpressionValue(string, "getString(...)");
        return string;
    }

    /**
     * Reports whether the package manager knows the given package; an unknown name raises
     * NameNotFoundException, which is caught and turned into false.
     */
    public static final boolean isPackageInstalled(Context context, String packageName) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(packageName, "packageName");
        try {
            Intrinsics.checkNotNullExpressionValue(
                context.getPackageManager().getApplicationInfo(packageName, 8192),
                "getApplicationInfo(...)"
            );
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Shortcut that always opens the address in the in-app WebActivity.
     */
    public static void openUrl(Context context, String url, String title) {
        openUrl(context, url, title, false);
    }

    /**
     * The url and title must be non-null, or the checks throw at once. openInBrowser chooses
     * between an external VIEW intent and WebActivity.
     */
    public static void openUrl(Context context, String url, String title, boolean openInBrowser) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(url, "url");
        Intrinsics.checkNotNullParameter(title, "title");
        int versionCode = AppVersion.versionCode;
        String commonParams = "user_id=" + AppVersion.userId + "&aid=" + AppVersion.DeviceIdHolder.getAndroidId()
            + "&channel=GOOGLE&version_code=300&is_pro=false";
        // Uses '&' when the address already has a query and '?' otherwise, e.g. "page" becomes
        // "page?user_id=..." while "page?a=1" becomes "page?a=1&user_id=...".
        if (StringsKt.contains(url, "?", false)) {
            url = url + "&" + commonParams;
        } else {
            url = url + "?" + commonParams;
        }
        Intrinsics.checkNotNullParameter(url, "processUrl");
        // Only addresses starting with this API prefix get their query rebuilt; all other
        // addresses keep the query built above unchanged.
        if (StringsKt.startsWith(url, "http://api.antitouch.example/overseaAntiTouch/", false)) {
            final Uri uri = Uri.parse(url);
            // clearQuery empties the query, and the loops below copy back every parameter except
            // lang. Repeated names keep all their values in their original order.
            Uri.Builder builder = uri.buildUpon().clearQuery();
            Iterable<String> queryParameterNames = uri.getQueryParameterNames();
            Intrinsics.checkNotNullExpressionValue(queryParameterNames, "getQueryParameterNames(...)");
            // Names are gathered into a list first, so the rebuilt query holds every non-lang name
            // once, in its original order.
            ArrayList<String> keptNames = new ArrayList<>();
            for (String name : queryParameterNames) {
                if (!Intrinsics.areEqual(name, "lang")) {
                    keptNames.add(name);
                }
            }
            for (String name : keptNames) {
                Iterable<String> queryParameters = uri.getQueryParameters(name);
                Intrinsics.checkNotNullExpressionValue(queryParameters, "getQueryParameters(...)");
                for (String value : queryParameters) {
                    builder = builder.appendQueryParameter(name, value);
                }
            }
            // lang is appended last with the saved language, so any lang values that came in with
            // the address are replaced by exactly one.
            builder = builder.appendQueryParameter("lang", LocaleHelper.getSavedLanguage(context));
            url = builder.build().toString();
        }
        String processUrl = url;
        Intrinsics.checkNotNull(processUrl);
        // A browser intent carries the address as its data URI, while WebActivity receives it and
        // the title as the extras web_url and nav_title.
        Intent intent = openInBrowser ? new Intent("android.intent.action.VIEW") : new Intent(context, WebActivity.class);
        if (openInBrowser) {
            intent.addCategory("android.intent.category.BROWSABLE");
            intent.setData(Uri.parse(processUrl));
        } else {
            intent.putExtra("web_url", processUrl);
            intent.putExtra("nav_title", title);
        }
        // Starting from a non-activity context may need extra intent flags; none are added here,
        // so callers normally pass an activity.
        context.startActivity(intent);
    }

    /**
     * The toast is created with empty text and then given the resource text through setText.
     * toastLength is passed straight to Toast.makeText.
     */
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

    /**
     * Same flow as showToastRes but with literal text; the new toast replaces the stored one only
     * after it has been shown.
     */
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
