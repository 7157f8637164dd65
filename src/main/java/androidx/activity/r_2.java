package androidx.activity;

import androidx.lifecycle.LifecycleOwner;

/**
 * Interface for components that have an {@link OnBackPressedDispatcher}.
 */
public interface r_2 extends LifecycleOwner {

    /**
     * @return The {@link OnBackPressedDispatcher}.
     */
    OnBackPressedDispatcher b();
}
