/*
 * An InsetsTransformer that returns the same ContentInfoCompat instance it receives, unchanged.
 */
package app.animation;

import androidx.core.view.ContentInfoCompat;

public final class IdentityInsetsTransformer implements InsetsTransformer {
    @Override
    public final ContentInfoCompat transformInsets(ContentInfoCompat insets) {
        return insets;
    }
}
