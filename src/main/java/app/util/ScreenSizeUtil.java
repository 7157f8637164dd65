/*
 * Holds screen size and density for the whole process. setScreenSize stores the pixel size from
 * DisplayMetrics, and density is computed once on first use and then cached by a Kotlin Lazy.
 */
package app.util;

import android.util.DisplayMetrics;

import app.logging.AppLogger;
import kotlin.jvm.internal.Intrinsics;
import logging.Logger;
import kotlin.Lazy;
import kotlin.LazyKt;

public final class ScreenSizeUtil {

    /**
     * Stays 0 until setScreenSize receives metrics whose width and height are both positive.
     */
    public static int screenHeight;

    public static int screenWidth;

    /**
     * The factory runs on the first getDensity call, and the result is reused after that.
     */
    public static final Lazy density = LazyKt.lazy(
        new LazyValueFactory(2)
    );

    public static float getDensity() {
        return ((Number) density.getValue()).floatValue();
    }

    /**
     * Values are replaced only when both dimensions are positive. For example, 1080x2400 is
     * stored, but 1080x0 leaves the previous pair in place, and the current pair is logged either
     * way.
     */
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
        Intrinsics.checkNotNullParameter(msg, "msg");
        // The message is built even when logging is off; only the write depends on
        // AppLogger.enabled.
        if (AppLogger.enabled) {
            Logger.tag("SizeUtil-" + Thread.currentThread()).log(4, null, msg);
        }
    }
}
