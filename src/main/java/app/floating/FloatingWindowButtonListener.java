/*
 * Handles the buttons on a floating window's controls, chosen by a fixed action code: 0 asks to
 * delete the window's image, 1 closes the window at once, and any other code asks to delete the
 * window. Both delete paths only open a confirmation dialog shown from the service; the work
 * itself runs in the action handed to that dialog.
 */
package app.floating;

import android.view.View;
import android.view.Window;

import com.chen.screenantitouch.R;
import com.chen.screenantitouch.service.FloatingService;

import java.util.ArrayList;
import java.util.Iterator;

import app.click.ActionDispatcher;
import app.ui.dialog.SimpleDialog;
import dialogaction.DeleteWindowAction;
import logging.Logger;
import app.logging.AppLogger;
import app.util.CommonUtil;
import app.floating2.FloatingWindowViewModel;
import app.model.FloatingWindowEntry;
import kotlin.jvm.internal.Intrinsics;

public final class FloatingWindowButtonListener implements View.OnClickListener {
    public final int action;
    public final String type;
    public final FloatingService service;
    public final FloatingWindowEntry floatingWindow;

    public FloatingWindowButtonListener(String windowType, FloatingService floatingService, FloatingWindowEntry floatingWindowEntry, int buttonAction) {
        this.action = buttonAction;
        this.type = windowType;
        this.service = floatingService;
        this.floatingWindow = floatingWindowEntry;
    }

    @Override
    public final void onClick(View view) {
        switch (this.action) {
            case 0: {
                String msg = "btnTwo, delete_image, type: " + this.type;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }
                // The dialog gets the service's window type before show, so it can be displayed
                // from the service rather than from an activity.
                SimpleDialog simpleDialog = new SimpleDialog(this.service, new ActionDispatcher(2, this.service, this.floatingWindow), false);
                simpleDialog.message = CommonUtil.getStringRes(R.string.tips_is_delete);
                Window window = simpleDialog.getWindow();
                if (window != null) {
                    window.setType(this.service.getWindowType());
                }
                Window window2 = simpleDialog.getWindow();
                if (window2 != null) {
                    window2.setGravity(1);
                }
                simpleDialog.show();
                return;
            }
            case 1: {
                String windowType = this.type;
                String msg = "btnOne, close, type: " + windowType;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }
                // The adjust panel is hidden before the window it was editing is closed.
                this.service.showFloatingAdjustPanel(false);
                this.service.closeFloatingWindowView(this.floatingWindow);
                ArrayList windows = this.service.floatingWindowViews;
                boolean hasActiveWindow = false;
                // If no windows remain after closing, config data for this type is cleared without
                // scanning.
                if (windows != null && windows.isEmpty()) {
                    this.service.clearWindowConfigData(windowType);
                    FloatingWindowViewModel.instance.pendingWindowId = null;
                    CommonUtil.showToast(0, CommonUtil.getStringRes(R.string.closed));
                    return;
                }
                // Otherwise the config data is kept while any remaining window of the same type is
                // active. Example: closing one of two active windows of a type keeps its data,
                // while closing the last active one clears it.
                Iterator it = windows.iterator();
                while (true) {
                    if (!it.hasNext()) {
                        break;
                    }
                    Object next = it.next();
                    FloatingWindowEntry floatingWindowEntry = (FloatingWindowEntry) next;
                    if (Intrinsics.areEqual(floatingWindowEntry.type, windowType) && floatingWindowEntry.config.isActive()) {
                        hasActiveWindow = true;
                        break;
                    }
                }
                if (!hasActiveWindow) {
                    this.service.clearWindowConfigData(windowType);
                }
                // Both paths clear the pending window id and show the closed toast.
                FloatingWindowViewModel.instance.pendingWindowId = null;
                CommonUtil.showToast(0, CommonUtil.getStringRes(R.string.closed));
                return;
            }
            default: {
                String windowType = this.type;
                String msg = "btnTwo, delete, type: " + windowType;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg);
                }
                // Deletion runs only after the user confirms, through DeleteWindowAction.
                DeleteWindowAction confirmAction = new DeleteWindowAction(this.service, this.floatingWindow, windowType, 1);
                SimpleDialog simpleDialog = new SimpleDialog(this.service, confirmAction, false);
                // Same window setup as the image-delete dialog, so this dialog also shows from the
                // service.
                Window window = simpleDialog.getWindow();
                if (window != null) {
                    window.setType(this.service.getWindowType());
                }
                Window window2 = simpleDialog.getWindow();
                if (window2 != null) {
                    window2.setGravity(1);
                }
                simpleDialog.show();
                return;
            }
        }
    }
}
