/*
 * A callback that takes a View and a ContentInfoCompat and returns a ContentInfoCompat.
 */
package app.animation;

import androidx.core.view.ContentInfoCompat;

import android.view.View;

public interface InsetsListener {
    ContentInfoCompat onApplyInsets(View view, ContentInfoCompat insets);
}
