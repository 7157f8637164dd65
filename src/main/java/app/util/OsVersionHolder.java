package app.util;

import android.os.Build;

import kotlin.Lazy;
import kotlin.LazyKt;

public final class OsVersionHolder {

    /** The Android release this runs on, read on first use. */
    public static final Lazy<String> osVersion = LazyKt.lazy(() -> Build.VERSION.RELEASE);
}
