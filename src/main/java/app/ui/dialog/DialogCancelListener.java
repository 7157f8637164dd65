/*
 * One cancel listener shared by several dialog classes: the action code picks which concrete type
 * the stored Dialog is cast to and which callback runs. A code that does not match the real dialog
 * class throws ClassCastException, so each dialog must register with its own code: ConfirmDialog
 * 0, InfoDialog 1, MessageDialog 2. Any other code expects a PolicyDialog.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.DialogInterface;

public final class DialogCancelListener implements DialogInterface.OnCancelListener {
    public final int action;
    public final Dialog dialog;

    public DialogCancelListener(Dialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        switch (action) {
            case 0: {
                ((ConfirmDialog) dialog).negativeAction.invoke();
                break;
            }
            case 1: {
                ((InfoDialog) dialog).cancelAction.getClass();
                break;
            }
            case 2: {
                ((MessageDialog) dialog).onDismiss.invoke();
                break;
            }
            default: {
                ((PolicyDialog) dialog).privacyListener.invoke();
                break;
            }
        }
    }
}
