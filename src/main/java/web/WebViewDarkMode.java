package web;

import android.os.Build;
import android.webkit.WebSettings;

/**
 * Dark or light rendering of the in-app browser's pages (Android 10+): Android 13+ darkens pages
 * by algorithm, Android 10 to 12 force dark.
 */
public final class WebViewDarkMode {

    public static void applyDarkMode(WebSettings settings) {
        setDark(settings, true);
    }

    public static void applyLightMode(WebSettings settings) {
        setDark(settings, false);
    }

    @SuppressWarnings("deprecation")
    private static void setDark(WebSettings settings, boolean dark) {
        if (Build.VERSION.SDK_INT >= 33) {
            settings.setAlgorithmicDarkeningAllowed(dark);
        } else {
            settings.setForceDark(dark ? WebSettings.FORCE_DARK_ON : WebSettings.FORCE_DARK_OFF);
        }
    }
}
