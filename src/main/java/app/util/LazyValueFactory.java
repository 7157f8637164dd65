package app.util;

import android.content.res.Resources;

import kotlin.jvm.functions.Function0;

/** Makes a lazy value; kind 2 (the one ScreenSizeUtil uses) is the screen density. */
final class LazyValueFactory implements Function0<Float> {

    public final int kind;

    LazyValueFactory(int kind) {
        this.kind = kind;
    }

    @Override
    public Float invoke() {
        return Resources.getSystem().getDisplayMetrics().density;
    }
}
