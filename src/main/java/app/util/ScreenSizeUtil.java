package app.util;

import android.util.DisplayMetrics;

import app.logging.AppLogger;
import app.collect.j_2;
import logging.Logger;
import R1.g_2;

public final class ScreenSizeUtil {

    public static int screenHeight;

    public static int screenWidth;

    public static final g_2 density = new g_2<>(
        new LazyValueFactory(2)
    );

    public static float getDensity() {
        return ((Number) density.a()).floatValue();
    }

    public static void setScreenSize(DisplayMetrics displayMetrics) {
        int widthPixels = displayMetrics.widthPixels;
        if (widthPixels > 0) {
            int heightPixels = displayMetrics.heightPixels;
            if (heightPixels > 0) {
                screenWidth = widthPixels;
                screenHeight = heightPixels;
            }
        }
        String msg = "setScreenWidthHeight w: " + screenWidth + ", h: " + screenHeight;
        j_2.f(msg, "msg");
        if (AppLogger.enabled) {
            Logger.tag("SizeUtil-" + Thread.currentThread()).log(4, null, msg);
        }
    }
}
