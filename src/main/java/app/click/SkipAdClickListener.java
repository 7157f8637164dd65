/*
 * Handles clicks on the skip-ad screen, with mode choosing the control. Mode 0 turns automatic ad
 * skipping on or off, but only when FloatingService is running as an accessibility service;
 * otherwise it forces the switch off and asks for the permission. Mode 1 shows an explanation
 * dialog, and any other mode opens the white list after the installed-apps permission check. The
 * dialogs run SkipAdCallback with modes 0 and 1, which open the settings or the accessibility
 * settings.
 */
package app.click;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.action.DismissAction;
import app.floating2.BaseFloatingViewModel;
import app.floating2.FloatingWindowViewModel;
import logging.Logger;
import app.logging.AppLogger;
import app.ui.dialog.ConfirmDialog;
import app.util.CommonUtil;
import app.util.PermissionUtils;
import com.chen.screenantitouch.R;
import com.chen.screenantitouch.activity.SkipAdActivity;
import com.chen.screenantitouch.activity.SkipAdWhiteListActivity;
import com.chen.screenantitouch.service.FloatingService;

public final class SkipAdClickListener implements View.OnClickListener {

    public final int mode;

    public final SkipAdActivity activity;

    public SkipAdClickListener(SkipAdActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        SkipAdActivity activity = this.activity;

        switch (mode) {
            default: {
                boolean hasPermission = PermissionUtils.checkInstalledAppsPermission(activity);
                String message = "checkInstalledAppsPermission: " + hasPermission;
                if (AppLogger.enabled) {
                    Logger.tag("SkipAdActivity-" + Thread.currentThread()).log(4, null, message);
                }
                // Without the permission, the app list is refreshed using the application context,
                // so the refresh is not tied to this activity's lifetime.
                if (!hasPermission) {
                    String permissionRequired = activity.getString(R.string.need_permission_tip);
                    CommonUtil.showToast(1, permissionRequired);
                    FloatingWindowViewModel viewModel = FloatingWindowViewModel.instance;
                    Context appContext = activity.getApplicationContext();
                    viewModel.refreshAppList(appContext);
                } else {
                    Intent intent = new Intent(activity, SkipAdWhiteListActivity.class);
                    activity.startActivity(intent);
                }
                return;
            }
            case 1: {

                // The confirm button runs SkipAdCallback mode 0, which opens SettingActivity.
                ConfirmDialog dialog = new ConfirmDialog(activity, new SkipAdCallback(activity, 0), new DismissAction(9));
                dialog.title = CommonUtil.getStringRes(R.string.skip_ad_about_title);
                dialog.message = CommonUtil.getStringRes(R.string.skip_ad_about_message);
                dialog.actionText = CommonUtil.getStringRes(R.string.action_go_to_settings);
                // Touching outside does not close the dialog, so the user must use one of its
                // buttons.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                return;
            }
            case 0: {
                String className = FloatingService.class.getName();
                boolean isServiceRunning = PermissionUtils.isAccessibilityServiceRunning(activity, className);
                // Skipping ads needs the accessibility service; ask for it first.
                if (!isServiceRunning) {
                    // The switch and the view model flag are both reset, so the UI does not show
                    // skipping as on while the service is off.
                    activity.getAutoSkipSwitch().setChecked(false);
                    FloatingWindowViewModel.instance.setIsEnableSkipAd(false);
                    PermissionUtils.showDefaultQuestionDialog(activity, R.string.skip_ad_need_accessibility, new SkipAdCallback(activity, 1), new DismissAction(10));
                } else {
                    FloatingWindowViewModel viewModel = FloatingWindowViewModel.instance;
                    // The toast is chosen from the value before the toggle, so a currently enabled
                    // state shows the off message and then flips to false.
                    if (viewModel.isEnableSkipAd) {
                        CommonUtil.showToastRes(R.string.skip_ad_off, 0);
                    } else {
                        CommonUtil.showToastRes(R.string.skip_ad_on, 0);
                    }
                    viewModel.setIsEnableSkipAd(!viewModel.isEnableSkipAd);
                }
                return;
            }
        }
    }
}
