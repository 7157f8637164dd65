/*
 * Click handler for InfoDialog's two buttons: code 0 runs confirmAction and then dismisses, and
 * any other code dismisses. Callbacks run before dismiss, unlike in DetailClickListener, so they
 * still see the dialog showing.
 */
package app.ui.dialog;

import android.view.View;

public final class InfoClickListener implements View.OnClickListener {
    public final int action;
    public final InfoDialog dialog;

    public InfoClickListener(InfoDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                this.dialog.confirmAction.invoke();
                this.dialog.dismiss();
                return;
            }
            default: {
                this.dialog.cancelAction.getClass();
                this.dialog.dismiss();
            }
        }
    }
}
