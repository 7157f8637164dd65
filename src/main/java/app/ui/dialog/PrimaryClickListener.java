/*
 * Click handler for ConfirmDialog's buttons, chosen by action code. Code 0 runs positiveAction and
 * code 1 runs negativeAction, each before dismissing. Any other code passes the dialog's linkUrl
 * and linkText to CommonUtil.openUrl and leaves the dialog open.
 */
package app.ui.dialog;

import android.content.Context;
import android.view.View;

import app.util.CommonUtil;

public final class PrimaryClickListener implements View.OnClickListener {
    public final int action;
    public final ConfirmDialog dialog;

    public PrimaryClickListener(ConfirmDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                this.dialog.positiveAction.invoke();
                this.dialog.dismiss();
                break;
            }
            case 1: {
                this.dialog.negativeAction.invoke();
                this.dialog.dismiss();
                break;
            }
            default: {
                ConfirmDialog confirmDialog = this.dialog;
                // The link fields are read at click time, so the values current at that moment are
                // used.
                Context context = confirmDialog.getContext();
                CommonUtil.openUrl(context, confirmDialog.linkUrl, confirmDialog.linkText, false);
            }
        }
    }
}
