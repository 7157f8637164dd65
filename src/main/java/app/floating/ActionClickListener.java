/*
 * Click handler that asks the floating service to open one second-level adjust panel for a single
 * floating window entry. The mode fixed at construction picks which panel, and the entry is handed
 * along unchanged.
 */
package app.floating;

import android.view.View;

import app.model.FloatingWindowEntry;

import com.chen.screenantitouch.service.FloatingService;

/**
 * 点击事件
 */
public final class ActionClickListener implements View.OnClickListener {
    public final int actionMode;
    public final FloatingService service;
    public final FloatingWindowEntry floatingWindow;

    public ActionClickListener(int mode, FloatingWindowEntry floatingWindowEntry, FloatingService floatingService) {
        this.actionMode = mode;
        this.service = floatingService;
        this.floatingWindow = floatingWindowEntry;
    }

    @Override
    public final void onClick(View view) {
        // Modes 0, 1 and 2 select the settings, color and image panels; any other value, including
        // negative ones, falls through to the shape panel.
        switch (this.actionMode) {
            case 0:
                this.service.showAdjustPanel(AdjustPanel.SECOND_SETTINGS, this.floatingWindow);
                return;
            case 1:
                this.service.showAdjustPanel(AdjustPanel.SECOND_COLOR_ADJUST, this.floatingWindow);
                return;
            case 2:
                this.service.showAdjustPanel(AdjustPanel.SECOND_IMAGE_ADJUST, this.floatingWindow);
                return;
            default:
                this.service.showAdjustPanel(AdjustPanel.SECOND_SHAPE_ADJUST, this.floatingWindow);
                return;
        }
    }
}
