/*
 * Reads and writes a CharSequence view tag through ViewUtils.TagApi for the TagProperty base.
 */
package app.animation;

import android.text.TextUtils;
import android.view.View;

public final class TextTagProperty extends ViewUtils.TagProperty {

    public TextTagProperty(int id, Class type, int api, int appUpdatedVersion) {
        super(id, type, api, appUpdatedVersion);
    }

    @Override
    public final Object getValue(View view) {
        return ViewUtils.TagApi.getTextTag(view);
    }

    @Override
    public final void setValue(View view, Object value) {
        ViewUtils.TagApi.setTextTag(view, (CharSequence) value);
    }

    @Override
    public final boolean valuesDiffer(Object a, Object b) {
        // TextUtils.equals compares contents, so a String and spanned text with the same
        // characters are equal, and two nulls are equal.
        return !TextUtils.equals((CharSequence) a, (CharSequence) b);
    }
}
