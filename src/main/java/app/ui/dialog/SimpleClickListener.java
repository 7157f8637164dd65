/*
 * Handles SimpleDialog's two buttons: code 0, given to btn_ok, runs onCancel and then dismisses,
 * while any other code, given to btn_cancel, only dismisses and runs no callback.
 */
package app.ui.dialog;

import android.view.View;

public final class SimpleClickListener implements View.OnClickListener {
    public final int action;
    public final SimpleDialog dialog;

    public SimpleClickListener(SimpleDialog dialog, int action) {
        this.action = action;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (action) {
            case 0: {
                this.dialog.onCancel.invoke();
                this.dialog.dismiss();
                break;
            }
            default: {
                this.dialog.dismiss();
            }
        }
    }
}
