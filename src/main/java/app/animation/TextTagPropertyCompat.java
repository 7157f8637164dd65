/*
 * Works like TextTagProperty, but reads and writes the CharSequence tag through
 * ViewUtils.CompatTagApi instead.
 */
package app.animation;

import android.text.TextUtils;
import android.view.View;

public final class TextTagPropertyCompat extends ViewUtils.TagProperty {

    public TextTagPropertyCompat(int id, Class type, int api, int appUpdatedVersion) {
        super(id, type, api, appUpdatedVersion);
    }

    @Override
    public final Object getValue(View view) {
        return ViewUtils.CompatTagApi.getTextTagCompat(view);
    }

    @Override
    public final void setValue(View view, Object value) {
        ViewUtils.CompatTagApi.setTextTagCompat(view, (CharSequence) value);
    }

    @Override
    public final boolean valuesDiffer(Object a, Object b) {
        // Content comparison, so equal characters in different CharSequence types do not differ,
        // and two nulls match.
        return !TextUtils.equals((CharSequence) a, (CharSequence) b);
    }
}
