/*
 * Routes a click on a PolicyDialog button by the action code fixed at construction: code 0
 * dismisses the dialog and then runs its termsListener, and every other code cancels it instead.
 */
package app.ui.dialog;

import android.view.View;

public final class ActionClickListener implements View.OnClickListener {
    public final int action;
    public final PolicyDialog dialog;

    public ActionClickListener(PolicyDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                this.dialog.dismiss();
                this.dialog.termsListener.invoke();
                return;
            }
            default:
                dialog.cancel();
        }
    }
}
