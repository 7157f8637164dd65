/*
 * A callback that receives a View with a WindowInsetsCompat and returns a WindowInsetsCompat.
 */
package app.animation;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;

public interface WindowInsetsListener {
    WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets);
}
