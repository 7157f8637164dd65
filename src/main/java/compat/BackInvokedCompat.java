package compat;

import android.window.OnBackInvokedDispatcher;

import androidx.activity.o_2;

public final class BackInvokedCompat {

    /**
     * Overlay priority places this callback ahead of callbacks registered at default priority.
     */
    public static void registerCallback(OnBackInvokedDispatcher onBackInvokedDispatcher, o_2 callback) {
        onBackInvokedDispatcher.registerOnBackInvokedCallback(
                OnBackInvokedDispatcher.PRIORITY_OVERLAY, callback
        );
    }
}
