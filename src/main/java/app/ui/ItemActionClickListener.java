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

/**
 * In mode 0, first is the row holder, second the skip-ad adapter and third the app. In other
 * modes, first is a type string, second the FloatingService and third the text handed to the
 * dispatch action.
 */
public final class ItemActionClickListener implements View.OnClickListener {
    public final int mode;
    public final Object first;
    public final Object second;
    public final Object third;

    public ItemActionClickListener(Object obj, Object obj2, Object obj3, int i) {
        this.mode = i;
        this.first = obj;
        this.second = obj2;
        this.third = obj3;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (mode) {
            // The switch has already toggled when the click arrives, so the new state is reported.
            case 0:
                ((SkipAdAppListAdapter) second).switchListener.invoke((AppInfo) third, ((AppListAdapter.AppViewHolder) first).toggle.isChecked());
                return;
            default:
                String msg = "btnThree, exit_edit, type: " + (String) first;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }

                Object type = second;

                InfoDialog infoDialog = new InfoDialog((FloatingService) type, new DispatchAction(6, (String) third), new DismissAction(28));
                Window window = infoDialog.getWindow();
                // The dialog is shown from a service, not an activity, so it needs the service's
                // window type before show(). Otherwise the window cannot be added.
                if (window != null) {
                    window.setType(((FloatingService) type).getWindowType());
                }

                Window window2 = infoDialog.getWindow();
                if (window2 != null) {
                    // Gravity 1 is Gravity.CENTER_HORIZONTAL.
                    window2.setGravity(1);
                }

                String string = ((FloatingService) type).getString(R.string.exit_edit_title);
                infoDialog.title = string;
                String string2 = ((FloatingService) type).getString(R.string.exit_edit_message);
                infoDialog.message = string2;
                infoDialog.show();
        }
    }
}
