/*
 * Handles two kinds of tap, chosen by mode, with three Object slots cast in each branch. Mode 0
 * reads a row's skip-ad switch and passes its state, with the row's AppInfo, to the
 * SkipAdAppListAdapter switch listener. Any other mode logs, then builds an InfoDialog on a
 * FloatingService and shows it. The dialog gets the service's window type, horizontal centring,
 * and title and message strings.
 */
package app.ui;

import android.view.View;
import android.view.Window;

import app.action.DismissAction;
import app.click.DispatchAction;
import logging.Logger;
import app.logging.AppLogger;
import app.model.AppInfo;
import app.ui.dialog.InfoDialog;

import com.chen.screenantitouch.R;
import com.chen.screenantitouch.service.FloatingService;

public final class ItemActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;

    public ItemActionClickListener(Object first, Object second, Object third, int mode) {
        this.mode = mode;
        this.first = first;
        this.second = second;
        this.third = third;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                ((SkipAdAppListAdapter) second).switchListener.invoke((AppInfo) third, ((AppListAdapter.AppViewHolder) first).toggle.isChecked());
                return;
            default:
                // In this mode, first and third must be Strings and second must be a
                // FloatingService.
                String msg = "btnThree, exit_edit, type: " + (String) first;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }

                Object service = second;

                InfoDialog infoDialog = new InfoDialog((FloatingService) service, new DispatchAction(6, (String) third), new DismissAction(28));
                Window window = infoDialog.getWindow();
                if (window != null) {
                    // The dialog is built on a service context rather than an activity, so its
                    // window type comes from the service before show.
                    window.setType(((FloatingService) service).getWindowType());
                }

                Window dialogWindow = infoDialog.getWindow();
                if (dialogWindow != null) {
                    // 1 is Gravity.CENTER_HORIZONTAL.
                    dialogWindow.setGravity(1);
                }

                String title = ((FloatingService) service).getString(R.string.exit_edit_title);
                infoDialog.title = title;
                String message = ((FloatingService) service).getString(R.string.exit_edit_message);
                infoDialog.message = message;
                infoDialog.show();
        }
    }
}
