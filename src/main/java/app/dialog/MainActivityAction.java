/*
 * No-argument callback returning Unit that runs one of two main-activity actions. Code 0 asks
 * PermissionUtils.keepLiveFloatingService to prepare the floating service and passes a
 * MainActivityPermissionCallback with code 0 to receive the result. Any other code removes every
 * anti-touch floating window through the shared FloatingWindowViewModel, then shows a toast and
 * refreshes the activity's status.
 */
package app.dialog;

import com.chen.screenantitouch.R;
import kotlin.Unit;

import app.floating2.BaseFloatingViewModel;
import app.floating2.FloatingWindowViewModel;
import logging.Logger;
import app.logging.AppLogger;
import app.util.CommonUtil;
import app.util.PermissionUtils;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

import com.activity.MainActivity;

public final class MainActivityAction implements Function0<Unit> {
    public final int action;
    public final MainActivity activity;
    public MainActivityAction(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }
    @Override
    public final Unit invoke() {
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                PermissionUtils.keepLiveFloatingService(mainActivity, false, new MainActivityPermissionCallback(mainActivity, 0));
                return Unit.INSTANCE;
            default:
                BaseFloatingViewModel viewModel = FloatingWindowViewModel.instance;
                if (AppLogger.enabled) {
                    Logger.tag("FloatingViewModel-" + Thread.currentThread()).log(4, null, "deleteAllAntiTouchFloatingWindow");
                }
                // The adjust panel is closed before the delete request is posted.
                viewModel.showAdjustPanel(false);
                String message = "deleteAllFloatingWindow, type: ".concat("antiTouch");
                Intrinsics.checkNotNullParameter(message, "msg");
                if (AppLogger.enabled) {
                    Logger.tag("FloatingViewModel-" + Thread.currentThread()).log(4, null, message);
                }
                // postValue hands the "antiTouch" type to observers later on the main thread, so
                // the windows may still exist when updateStatus runs below.
                viewModel.deleteAllFloatingWindowLiveData.postValue("antiTouch");
                CommonUtil.showToast(0, CommonUtil.getStringRes(R.string.toast_all_windows_deleted));
                mainActivity.updateStatus();
                return Unit.INSTANCE;
        }
    }
}
