package app.animation;

import android.view.View;

public interface InsetsListener {
    /**
     * Given a view and its insets wrapper, returns an insets wrapper.
     */
    InsetsWrapper onApplyInsets(View view, InsetsWrapper insets);
}
