/*
 * Handles popup menu item clicks for three screens, with mode choosing which one. The default mode
 * drives the main activity's menu: adding, closing, showing or deleting floating windows through
 * FloatingWindowViewModel.instance, and sharing the app. Modes 0 and 1 switch system apps between
 * shown and hidden, on the skip-ad white list screen and on the app select dialog respectively.
 * Each branch returns true for the item ids it handles and false for any other, following the
 * PopupMenu listener contract for marking a click as unhandled.
 */
package app.click;

import android.view.MenuItem;
import android.widget.PopupMenu;

import app.dialog.MainActivityAction;
import app.floating2.BaseFloatingViewModel;
import app.floating2.FloatingWindowViewModel;
import logging.Logger;
import app.logging.AppLogger;
import app.ui.dialog.SimpleDialog;
import app.util.CommonUtil;
import com.chen.screenantitouch.R;
import com.activity.MainActivity;
import com.chen.screenantitouch.activity.SkipAdWhiteListActivity;
import com.chen.screenantitouch.model.FloatingWindowConfig;
import ui.dialog.AppSelectDialog;

public final class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {

    /**
     * Selects the screen: 0 for the white list activity, 1 for the app select dialog, and any
     * other value for the main activity.
     */
    public final int mode;

    /**
     * Cast to MainActivity, AppSelectDialog or SkipAdWhiteListActivity according to mode, so the
     * two must match when constructed.
     */
    public final Object target;

    public MenuItemClickListener(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem menuItem) {
        MainActivity activity;
        Object target = this.target;

        switch (mode) {
            default: {
                int itemId = menuItem.getItemId();
                activity = (MainActivity) target;
                switch (itemId) {
                    case R.id.menu_add_window: {
                        FloatingWindowViewModel floatingViewModel = FloatingWindowViewModel.instance;
                        if (AppLogger.enabled) {
                            Logger.tag("FloatingViewModel-" + Thread.currentThread()).log(4, null, "addOneAntiTouchFloatingWindow");
                        }
                        // The new config's creation time serves as the window id stored below.
                        FloatingWindowConfig newFloatingWindowConfig = FloatingWindowViewModel.createDefaultFloatingWindowConfig(null);
                        // The config joins the list before the window is created, so the saved
                        // list includes the new window.
                        floatingViewModel.floatingWindowConfigs.add(newFloatingWindowConfig);
                        // Hiding the adjust panel before adding the window and showing it again
                        // afterwards refreshes the panel around the change.
                        floatingViewModel.showAdjustPanel(false);
                        floatingViewModel.addOneFloatingWindow(newFloatingWindowConfig);
                        // Assigned before the panel is shown again, so any read of it during that
                        // call sees the new window's id.
                        floatingViewModel.pendingWindowId = newFloatingWindowConfig.getCreateTime();
                        floatingViewModel.showAdjustPanel(true);
                        floatingViewModel.updateIsShowAntiTouchFree(true, true);
                        // Persists the list only after the window is created and the flags are
                        // updated, so the saved state includes the new window.
                        floatingViewModel.saveFloatingWindowsConfigs();
                        CommonUtil.showToast(0, CommonUtil.getStringRes(R.string.toast_window_added));
                        break;
                    }
                    case R.id.menu_close_all:
                        FloatingWindowViewModel.instance.closeAllAntiTouchFloatingWindow();
                        CommonUtil.showToast(0, CommonUtil.getStringRes(R.string.toast_all_windows_closed));
                        // Refreshes the activity's status view after the view model has closed the
                        // windows.
                        activity.updateStatus();
                        break;
                    case R.id.menu_delete_all:
                        // Only opens a confirmation dialog; nothing is deleted until
                        // MainActivityAction with argument 1 runs from it.
                        SimpleDialog simpleDialog = new SimpleDialog(activity, new MainActivityAction(activity, 1), true);
                        simpleDialog.show();
                        break;
                    case R.id.menu_show_adjust_panel: {
                        FloatingWindowViewModel viewModel = FloatingWindowViewModel.instance;
                        if (AppLogger.enabled) {
                            Logger.tag("FloatingViewModel-" + Thread.currentThread()).log(4, null, "showAntiTouchAdjustPanel");
                        }
                        // Hiding then showing forces the panel to be rebuilt even when it is
                        // already visible.
                        viewModel.showAdjustPanel(false);
                        viewModel.showAdjustPanel(true);
                        CommonUtil.showToast(0, CommonUtil.getStringRes(R.string.toast_adjust_panel_shown));
                        break;
                    }
                    case R.id.menu_show_all:
                        FloatingWindowViewModel.instance.showAllAntiTouchFloatingWindow(false);
                        CommonUtil.showToast(0, CommonUtil.getStringRes(R.string.toast_all_windows_shown));
                        break;
                    case R.id.menu_share:
                        activity.shareApp();
                        break;
                    default:
                        // Unknown ids return false, so the menu treats the click as unhandled.
                        return false;
                }
                return true;
            }
            case 1: {
                String msg = "onMore click itemId: " + menuItem.getItemId();
                if (AppLogger.enabled) {
                    Logger.tag("AppSelectFragment-" + Thread.currentThread()).log(4, null, msg);
                }
                int itemId = menuItem.getItemId();
                AppSelectDialog dialog = (AppSelectDialog) target;
                switch (itemId) {
                    case R.id.menu_hide_system_apps:
                        dialog.setShowSystemApps(false);
                        break;
                    case R.id.menu_show_system_apps:
                        dialog.setShowSystemApps(true);
                        break;
                    default:
                        return false;
                }
                return true;
            }
            // Same flow as mode 1, but the system-app setting goes to the white list activity
            // instead of the dialog.
            case 0: {
                String msg = "onMore click itemId: " + menuItem.getItemId();
                if (AppLogger.enabled) {
                    Logger.tag("AppSelectFragment-" + Thread.currentThread()).log(4, null, msg);
                }
                int itemId = menuItem.getItemId();
                SkipAdWhiteListActivity whiteListActivity = (SkipAdWhiteListActivity) target;
                switch (itemId) {
                    case R.id.menu_hide_system_apps:
                        whiteListActivity.setShowSystemApps(false);
                        break;
                    case R.id.menu_show_system_apps:
                        whiteListActivity.setShowSystemApps(true);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        }
    }
}
