/*
 * Dispatches clicks on the main screen by the action code given at construction. Code 0 opens
 * InstanceHolder, and 1 opens an app picker for the quick-start app. Code 2 toggles anti-touch
 * windows, 3 and 4 start the settings and anti-touch screens, 5 forwards to the help button, and
 * any other code shows the more menu. Case 2 hands off to PermissionUtils.keepLiveFloatingService,
 * whose Boolean result reaches MainActivityPermissionCallback; that callback may show the windows
 * and send this task to the back.
 */
package app.dialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import app.click.SettingsDismissListener;
import app.floating2.BaseFloatingViewModel;
import app.floating2.FloatingWindowViewModel;
import app.instance.InstanceHolder;
import logging.Logger;
import app.logging.AppLogger;
import app.main.AppSelectListener;
import app.util.CommonUtil;
import app.util.PermissionUtils;

import com.activity.MainActivity;
import com.activity.SettingActivity;
import com.chen.screenantitouch.R;
import com.chen.screenantitouch.activity.AntiTouchActivity;

import kotlin.jvm.internal.Intrinsics;
import ui.dialog.AppSelectDialog;

import java.lang.ref.WeakReference;

public final class MainActivityClickListener implements View.OnClickListener {
    public final int action;
    public final MainActivity activity;
    public MainActivityClickListener(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }
    @Override
    public final void onClick(View view) {
        MainActivity mainActivity = this.activity;
        switch (this.action) {
            case 0:
                InstanceHolder.open(mainActivity);
                return;
            case 1:
                boolean isAuth = PermissionUtils.checkInstalledAppsPermission(mainActivity);
                String message = "checkInstalledAppsPermission: " + isAuth;
                if (AppLogger.enabled) {
                    Logger.tag("MainActivity-" + Thread.currentThread()).log(4, null, message);
                }
                // Without the installed-apps permission no picker opens; the tip is shown and the
                // view model's app list is refreshed instead.
                if (!isAuth) {
                    String permissionTip = mainActivity.getString(R.string.need_permission_tip);
                    Intrinsics.checkNotNullExpressionValue(permissionTip, "getString(...)");
                    CommonUtil.showToast(1, permissionTip);
                    BaseFloatingViewModel viewModel = FloatingWindowViewModel.instance;
                    Context applicationContext = mainActivity.getApplicationContext();
                    Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
                    viewModel.refreshAppList(applicationContext);
                } else {
                    String title = mainActivity.getString(R.string.select_quick_start_app);
                    Intrinsics.checkNotNullExpressionValue(title, "getString(...)");
                    AppSelectDialog appSelectDialog = new AppSelectDialog();
                    DialogFragment dialogFragment = appSelectDialog;
                    Bundle bundle = new Bundle();
                    // The title travels in the fragment arguments under "title", set before the
                    // dialog is shown.
                    bundle.putString("title", title);
                    dialogFragment.setArguments(bundle);
                    WeakReference weakReference = new WeakReference(appSelectDialog);
                    // The local appSelectDialog still holds the dialog strongly, so get() returns
                    // it and the block below runs.
                    AppSelectDialog dialog = (AppSelectDialog) weakReference.get();
                    if (dialog != null) {
                        // A selection goes to AppSelectListener, and dismissal goes to a
                        // SettingsDismissListener with code 1; the tag "AppSelectFragment" names
                        // the dialog in the fragment manager.
                        dialog.onSelected = new AppSelectListener(mainActivity, dialog);
                        dialog.dismissListener = new SettingsDismissListener(1);
                        dialog.show(mainActivity.getSupportFragmentManager(), "AppSelectFragment");
                    }
                }
                return;
            case 2:
                FloatingWindowViewModel viewModelInstance = FloatingWindowViewModel.instance;
                // Three-way toggle: if anti-touch windows are showing, close them all. Otherwise,
                // if a quick-start package other than the fixed global package string is set,
                // launch it and then show the windows. In the remaining case, only request the
                // floating service with callback code 0.
                if (viewModelInstance.isShowAntiTouchFree) {
                    viewModelInstance.closeAllAntiTouchFloatingWindow();
                    mainActivity.updateStatus();
                } else if (!Intrinsics.areEqual(viewModelInstance.quickStartAntiTouchPkgName, "com.example.screenantitouch.global") && !viewModelInstance.isShowAntiTouchFree) {
                    String pkgName = viewModelInstance.quickStartAntiTouchPkgName;
                    if (!CommonUtil.isPackageInstalled(mainActivity, pkgName)) {
                        CommonUtil.showToast(0, CommonUtil.getStringRes(R.string.quick_start_app_not_installed));
                    } else {
                        // Set before the request so that callback code 1 sees it and does not move
                        // this task to the back after showing the windows.
                        mainActivity.appLaunched = true;
                        // Continues only when requestOverlayPermission returns true; on false
                        // nothing is launched, though appLaunched stays true.
                        if (mainActivity.requestOverlayPermission(10001, CommonUtil.getStringRes(R.string.overlay_permission_message))) {
                            Intent launchIntent = mainActivity.getPackageManager().getLaunchIntentForPackage(pkgName);
                            if (launchIntent != null) {
                                // FLAG_ACTIVITY_NEW_TASK starts the other app in its own task;
                                // setFlags replaces any flags the launch intent already had.
                                launchIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                mainActivity.startActivity(launchIntent);
                            }
                            if (!viewModelInstance.isShowAntiTouchFree) {
                                // Callback code 1 shows the anti-touch windows once the service
                                // reports ready.
                                PermissionUtils.keepLiveFloatingService(mainActivity, false, new MainActivityPermissionCallback(mainActivity, 1));
                            }
                        }
                    }
                } else {
                    // Reached for the global package string; callback code 0 clears appLaunched
                    // and then either shows the menu or chains to code 1.
                    PermissionUtils.keepLiveFloatingService(mainActivity, false, new MainActivityPermissionCallback(mainActivity, 0));
                }
                return;
            case 3:
                mainActivity.startActivity(new Intent(mainActivity, SettingActivity.class));
                return;
            case 4:
                mainActivity.startActivity(new Intent(mainActivity, AntiTouchActivity.class));
                return;
            case 5:
                mainActivity.getHelpButton().performClick();
                return;
            default:
                mainActivity.showMoreMenu();
                return;
        }
    }
}
