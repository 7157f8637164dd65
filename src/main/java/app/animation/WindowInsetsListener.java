package app.animation;

import android.view.View;

public interface WindowInsetsListener {
    /**
     * Given a view and its insets wrapper, returns an insets wrapper.
     */
    WindowInsetsWrapper onApplyWindowInsets(View view, WindowInsetsWrapper insets);
}
