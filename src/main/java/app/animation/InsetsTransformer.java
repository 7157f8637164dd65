/*
 * Maps one ContentInfoCompat to another, with no View involved.
 */
package app.animation;

import androidx.core.view.ContentInfoCompat;

public interface InsetsTransformer {
    ContentInfoCompat transformInsets(ContentInfoCompat insets);
}
