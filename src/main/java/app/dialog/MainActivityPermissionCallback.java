/*
 * Receives the Boolean result of PermissionUtils.keepLiveFloatingService and continues the
 * main-screen flow; a false result does nothing in either branch. Code 0 clears appLaunched, then
 * opens the more menu when anti-touch windows already show, and otherwise requests the service
 * again with code 1. Code 1 checks overlay permission, shows all anti-touch windows and, unless an
 * app was launched, moves the task to the back.
 */
package app.dialog;

import com.chen.screenantitouch.R;
import kotlin.Unit;

import app.floating2.FloatingWindowViewModel;
import app.util.CommonUtil;
import app.util.PermissionUtils;

import com.activity.MainActivity;

import kotlin.jvm.functions.Function1;

public final class MainActivityPermissionCallback implements Function1<Object, Unit> {
    public final int action;
    public final MainActivity activity;
    public MainActivityPermissionCallback(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }
    @Override
    public final Unit invoke(Object result) {
        MainActivity mainActivity = this.activity;
        int action = this.action;
        // The result must be a non-null Boolean; any other type throws ClassCastException, and
        // null throws NullPointerException on unboxing.
        boolean ready = ((Boolean) result).booleanValue();
        switch (action) {
            case 0:
                if (ready) {
                    mainActivity.appLaunched = false;
                    if (FloatingWindowViewModel.instance.isShowAntiTouchFree) {
                        mainActivity.showMoreMenu();
                    } else {
                        PermissionUtils.keepLiveFloatingService(mainActivity, false, new MainActivityPermissionCallback(mainActivity, 1));
                    }
                }
                return Unit.INSTANCE;
            default:
                if (ready) {
                    String message = CommonUtil.getStringRes(R.string.overlay_permission_message);
                    if (!mainActivity.requestOverlayPermission(10001, message)) {
                        return Unit.INSTANCE;
                    }
                    FloatingWindowViewModel.instance.showAllAntiTouchFloatingWindow(true);
                    if (!mainActivity.appLaunched) {
                        mainActivity.moveTaskToBack(true);
                    }
                }
                return Unit.INSTANCE;
        }
    }
}
