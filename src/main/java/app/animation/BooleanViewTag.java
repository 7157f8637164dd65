/*
 * Adapts a Boolean view tag: reads and writes go through ViewUtils.BooleanTags, and a change is
 * detected only when the two values differ once null is read as false.
 */
package app.animation;

import android.view.View;

import androidx.annotation.Nullable;

public final class BooleanViewTag extends ViewUtils.ViewTag<Boolean> {

    public BooleanViewTag(int key, Class<Boolean> type, int sdkName, int sdk) {
        super(key, type, sdkName, sdk);
    }

    @Override
    public Boolean getValue(View view) {
        return ViewUtils.BooleanTags.get(view);
    }

    @Override
    public void setValue(View view, Boolean value) {
        ViewUtils.BooleanTags.set(view, value);
    }

    @Override
    public boolean valuesDiffer(@Nullable Boolean lhs, @Nullable Boolean rhs) {
        // Null counts as false, so null against false is no change, while null against true is a
        // change.
        final boolean lhsBool = (lhs == null) ? false : lhs;
        final boolean rhsBool = (rhs == null) ? false : rhs;
        return lhsBool != rhsBool;
    }
}
