/*
 * Runs one of three deferred service actions, chosen by a fixed type. Type 0 re-lays out the
 * adjust panel. Type 1 gives haptic feedback on the pending window and reopens the adjust panel.
 * Any other type gives feedback on the clock view and opens the activity record screen.
 */
package app.floating;

import android.content.Intent;
import android.view.View;

import com.chen.screenantitouch.activity.ActivityRecordActivity;
import com.chen.screenantitouch.service.FloatingService;

import app.floating2.FloatingWindowViewModel;
import app.model.FloatingWindowEntry;

public final class FloatingServiceTask implements Runnable {
    public final int type;
    public final FloatingService service;

    public FloatingServiceTask(FloatingService floatingService, int kind) {
        this.type = kind;
        this.service = floatingService;
    }

    @Override
    public final void run() {
        switch (this.type) {
            case 0: {
                View view = this.service.adjustPanelView;
                if (view != null) {
                    // Only requests a new layout pass; nothing happens if the panel view is
                    // absent.
                    view.requestLayout();
                }
                return;
            }
            case 1: {
                FloatingWindowEntry entry = this.service.findWindowByKey(FloatingWindowViewModel.instance.pendingWindowId);
                if (entry != null) {
                    View shapeView = entry.shapeView;
                    if (shapeView != null) {
                        shapeView.performHapticFeedback(0);
                    }
                }
                // The panel is hidden and shown again even when no pending window was found.
                this.service.showFloatingAdjustPanel(false);
                this.service.showFloatingAdjustPanel(true);
                return;
            }
            default: {
                View floatTimeView = this.service.floatTimeView;
                if (floatTimeView != null) {
                    floatTimeView.performHapticFeedback(0);
                }
                Intent intent = new Intent(this.service, ActivityRecordActivity.class);
                // NEW_TASK is required to start an activity from a service context; SINGLE_TOP
                // reuses the record screen if it is already on top.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                this.service.startActivity(intent);
                return;
            }
        }
    }
}
