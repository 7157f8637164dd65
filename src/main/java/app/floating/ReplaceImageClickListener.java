/*
 * Starts media selection for one floating window when its replace-image button is pressed. The
 * window type is used only for the log line, and only the stored window id is passed to the
 * service.
 */
package app.floating;

import android.view.View;

import com.chen.screenantitouch.service.FloatingService;

import logging.Logger;
import app.logging.AppLogger;

public final class ReplaceImageClickListener implements View.OnClickListener {
    public final String type;
    public final FloatingService service;
    public final long floatingViewId;

    public ReplaceImageClickListener(String windowType, FloatingService floatingService, long windowId) {
        this.type = windowType;
        this.service = floatingService;
        this.floatingViewId = windowId;
    }

    @Override
    public final void onClick(View view) {
        String msg = "btnThree, replace_image, type: " + this.type;
        if (AppLogger.enabled) {
            Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
        }
        this.service.startSelectMediaActivity(this.floatingViewId);
    }
}
