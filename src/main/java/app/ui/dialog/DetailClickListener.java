/*
 * Handles the three clickable areas of a DetailDialog by action code: 0 is the optional link
 * button, 1 the primary area, and any other code the secondary area. Each path dismisses the
 * dialog first and then runs the matching callback; for code 0 the callback may be null and is
 * then skipped.
 */
package app.ui.dialog;

import android.view.View;

import app.accessibility.FeedbackAction;

public final class DetailClickListener implements View.OnClickListener {
    public final int action;
    public final DetailDialog dialog;

    public DetailClickListener(DetailDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                this.dialog.dismiss();
                FeedbackAction detailAction = this.dialog.detailAction;
                if (detailAction != null) {
                    detailAction.invoke();
                    return;
                }
                return;
            }
            case 1: {
                this.dialog.dismiss();
                this.dialog.primaryAction.invoke();
                return;
            }
            default: {
                this.dialog.dismiss();
                this.dialog.secondaryAction.invoke();
                break;
            }
        }
    }
}
