/*
 * Installed as a view's accessibility delegate, it consumes click and long-click requests from
 * accessibility services so the host view never acts on them, and logs each one; every other
 * action gets the default handling.
 */
package app.accessibility;

import android.os.Bundle;
import android.view.View;

import kotlin.jvm.internal.Intrinsics;
import logging.Logger;
import app.logging.AppLogger;

public final class AccessibilityClickBlocker extends View.AccessibilityDelegate {
    @Override
    public final boolean performAccessibilityAction(View host, int action, Bundle args) {
        Intrinsics.checkNotNullParameter(host, "host");
        // Swallow click (16) and long-click (32) actions
        if (action != 16 && action != 32) {
            return super.performAccessibilityAction(host, action, args);
        }
        String message = "performAccessibilityAction: " + action;
        Intrinsics.checkNotNullParameter(message, "msg");
        if (AppLogger.enabled) {
            Logger.tag("disableAccessibilityClick-" + Thread.currentThread()).log(4, null, message);
        }
        // Returning true reports the action as handled, so nothing else performs it.
        return true;
    }
}
