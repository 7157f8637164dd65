/*
 * Handles a tap on a banner in the main screen, using the action code chosen at construction. Code
 * 0 reports a "click" and opens the banner's deeplink. For banners marked disposable on click, it
 * also hides the banner container after a delay. Any other code reports a "close" and hides the
 * container at once. Both hide paths write the key "banner_" plus the banner id as false through
 * Prefs.truckEditor and then apply it.
 */
package app.dialog;

import android.content.SharedPreferences;
import android.view.View;

import app.accessibility.FeedbackKt;
import logging.Logger;
import app.logging.AppLogger;
import app.util.CommonUtil;
import app.util.Prefs;

import kotlin.jvm.internal.Intrinsics;

import com.activity.MainActivity;
import com.model.Banner;

public final class BannerClickListener implements View.OnClickListener {
    /**
     * 0 takes the click path in onClick; every other value takes the close path.
     */
    public final int action;
    public final MainActivity activity;
    public final Banner banner;
    public BannerClickListener(MainActivity mainActivity, Banner banner, int action) {
        this.action = action;
        this.activity = mainActivity;
        this.banner = banner;
    }
    @Override
    public final void onClick(View view) {
        Banner banner = this.banner;
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                MainActivity.reportBannerAction(banner, "click");
                // Exact string match through Intrinsics.areEqual, so any other click type,
                // including null, passes false to openUrl.
                boolean inBrowser = Intrinsics.areEqual(banner.getClickType(), "browser");
                CommonUtil.openUrl(mainActivity, banner.getDeeplink(), banner.getDeeplinkTitle(), inBrowser);
                if (banner.getDisposableWhenClicked()) {
                    String message = "banner hide, banner: " + banner;
                    Intrinsics.checkNotNullParameter(message, "msg");
                    if (AppLogger.enabled) {
                        Logger.tag("MainActivity-" + Thread.currentThread()).log(4, null, message);
                    }
                    // DelayedViewHider with code 1 hides the banner container; the hide runs 500
                    // ms later from the container's message queue, after this click has returned.
                    mainActivity.getBannerContainer().postDelayed(new DelayedViewHider(mainActivity, 1), 500L);
                    // For example, banner id 7 gives the key "banner_7".
                    String key = "banner_" + banner.getBannerId();
                    Intrinsics.checkNotNullParameter(key, "key");
                    SharedPreferences.Editor editor = Prefs.truckEditor;
                    // If Prefs.truckEditor is null here, the handler ends with an exception and
                    // nothing is stored.
                    if (editor == null) {
                        // The helper always throws, so the following throw null is never reached.
                        Intrinsics.throwUninitializedPropertyAccessException("truckEditor");
                        throw null;
                    }
                    editor.putBoolean(key, false);
                    // The editor field is read again before apply; apply writes the change to disk
                    // asynchronously and reports no failure.
                    SharedPreferences.Editor editor2 = Prefs.truckEditor;
                    if (editor2 != null) {
                        editor2.apply();
                        return;
                    } else {
                        Intrinsics.throwUninitializedPropertyAccessException("truckEditor");
                        throw null;
                    }
                }
                return;
            default:
                // Close path: unlike the click path, the container is hidden immediately and the
                // flag is stored for every banner, not only disposable ones.
                MainActivity.reportBannerAction(banner, "close");
                FeedbackKt.hide(mainActivity.getBannerContainer());
                String key = "banner_" + banner.getBannerId();
                Intrinsics.checkNotNullParameter(key, "key");
                SharedPreferences.Editor editor = Prefs.truckEditor;
                if (editor == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("truckEditor");
                    throw null;
                }
                editor.putBoolean(key, false);
                SharedPreferences.Editor editor2 = Prefs.truckEditor;
                if (editor2 != null) {
                    editor2.apply();
                    return;
                } else {
                    Intrinsics.throwUninitializedPropertyAccessException("truckEditor");
                    throw null;
                }
        }
    }
}
