/*
 * Dialog base that sizes its window through WindowSizer each time it starts, after the platform's
 * own onStart has run.
 */
package app.ui.dialog;

import android.app.Dialog;
import android.content.Context;

public class BaseDialog extends Dialog {

    public BaseDialog(Context context) {
        super(context);
    }

    @Override
    public final void onStart() {
        super.onStart();
        WindowSizer.fitDialogToWindow(this);
    }
}
