/*
 * Reads and writes a Boolean view tag through ViewUtils.TagApi for the TagProperty base.
 * valuesDiffer compares the values as plain booleans, so null and FALSE are equal while null and
 * TRUE differ.
 */
package app.animation;

import android.view.View;

public final class BooleanTagProperty extends ViewUtils.TagProperty {

    public BooleanTagProperty(int id, Class type, int api, int appUpdatedVersion) {
        super(id, type, api, appUpdatedVersion);
    }

    @Override
    public final Object getValue(View view) {
        return ViewUtils.TagApi.getBooleanTag(view);
    }

    @Override
    public final void setValue(View view, Object value) {
        // The cast throws ClassCastException for any non-null value that is not a Boolean.
        ViewUtils.TagApi.setBooleanTag(view, (Boolean) value);
    }

    @Override
    public final boolean valuesDiffer(Object a, Object b) {
        Boolean first = (Boolean) a;
        Boolean second = (Boolean) b;
        // A null value counts as false
        return (first != null && first.booleanValue()) != (second != null && second.booleanValue());
    }
}
