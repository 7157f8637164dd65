/*
 * Turns a click in a list row's "more" popup into changes on the shared FloatingWindowViewModel
 * object, a refresh of that row and, for some items, a launch of the row's app or a confirmation
 * dialog. The constructor captures the row's group key, a config snapshot, the adapter position
 * and the host screen. kind picks the type the host is cast to, the type string ("soldeLixScreen"
 * or "antiTouch") passed to the view model, and the status values written. Each status change goes
 * through modifyFloatGroupConfig with a copy of the captured config, then notifyItemChanged on the
 * same position so the row redraws.
 */
package app.click

import android.graphics.drawable.Drawable
import android.view.MenuItem
import android.widget.PopupMenu
import android.widget.Toast
import com.chen.screenantitouch.R
import com.chen.screenantitouch.activity.SoldeLixScreenActivity
import com.chen.screenantitouch.activity.AntiTouchActivity
import com.chen.screenantitouch.model.AppFloatGroupConfig
import com.chen.screenantitouch.service.FloatingService
import app.floating2.FloatingViewModelBase
import app.floating2.FloatingWindowViewModel
import app.logging.AppLogger
import app.util.CommonUtil
import app.util.PackageLauncher
import app.util.PermissionUtils
import app.main.AbstractConfigListActivity
import app.ui.dialog.ConfirmDialog
import logging.Logger
import app.action.DismissAction

/**
 * 列表条目“更多”弹出菜单（[android.widget.PopupMenu]）的项点击回调。
 * kind 为 0 时对应 [SoldeLixScreenActivity]，其余对应 [AntiTouchActivity]。
 */
class MoreMenuItemListener(
    val groupKey: String,
    val host: AbstractConfigListActivity,
    val config: AppFloatGroupConfig,
    val position: Int,
    val self: Boolean,
    val kind: Int
) : PopupMenu.OnMenuItemClickListener {

    /**
     * Returns true for every handled item id, even when checkGroupExists rejects the row and
     * nothing happens. Any other id returns false, so PopupMenu treats the click as not consumed.
     */
    override fun onMenuItemClick(menuItem: MenuItem): Boolean {
        // The two branches mirror each other. They differ in the host cast, the type string, the
        // status written on start (2 here, 1 in the else branch), which statuses count as running
        // on toggle, and the numeric codes handed to the dialog actions.
        when (kind) {
            0 -> {
                val msg = "onMore click, groupKey:$groupKey, itemId: ${menuItem.itemId}"
                // Logs only when AppLogger.enabled is set. The tag includes the current thread,
                // and both branches use the same tag.
                if (AppLogger.enabled) Logger.tag("SoldeLixScreenActivity-" + Thread.currentThread()).log(4, null, msg)
                // Throws ClassCastException if kind is 0 but host is not a SoldeLixScreenActivity,
                // so the caller must keep the two in step.
                val activity = host as SoldeLixScreenActivity
                when (menuItem.itemId) {
                    // Runs without a checkGroupExists guard. It shows the group window unfixed
                    // with split touch, registers it under the app name, stores status 2 with a
                    // fresh updateTime, then launches the target app.
                    R.id.menu_screen_anti_start_service -> {
                        val viewModel = FloatingWindowViewModel
                        viewModel.showGroupFloatingWindow(groupKey, isFixed = false, isSplitTouch = true, type = "soldeLixScreen")
                        viewModel.addFloatingWindow(config.appName, groupKey, "soldeLixScreen")
                        // sourceId takes the status the row had before this click, because config
                        // is the snapshot captured when the menu was built.
                        viewModel.sourceId = config.status
                        viewModel.modifyFloatGroupConfig(config.copy(status = 2, updateTime = System.currentTimeMillis()))
                        activity.adapter.notifyItemChanged(position)
                        PackageLauncher.launchApp(activity, config.pkgName)
                    }
                    // Runs only for a group that checkGroupExists accepts. After the shortcut is
                    // created, a dialog offers to go to settings.
                    R.id.menu_screen_anti_create_shortcut -> {
                        if (activity.checkGroupExists(config, position)) {
                            val pkg = config.pkgName
                            // When the row's package equals the fixed global package name, the
                            // host app's own package is used for the icon lookup instead.
                            val target = if (pkg.equals("com.example.screenantitouch.global")) activity.packageName else pkg
                            // If the target icon lookup throws, the host app's own icon is loaded
                            // instead. That fallback lookup sits outside runCatching, so an error
                            // there propagates.
                            val icon = runCatching {
                                activity.packageManager.getApplicationIcon(target)
                            }.let { result -> result.exceptionOrNull()?.let { activity.packageManager.getApplicationIcon(activity.packageName) } ?: result.getOrNull() }
                            activity.createShortcut(config, icon as Drawable)
                            // SoldeLixSettingsAction with code 1 is passed as the dialog's action
                            // and DismissAction(3) as its dismiss handler. The codes differ per
                            // branch and per menu item.
                            val dialog = ConfirmDialog(activity, SoldeLixSettingsAction(activity, 1), DismissAction(3))
                            dialog.title = activity.getString(R.string.create_shortcut_dialog_title)
                            dialog.message = activity.getString(R.string.soldelix_shortcut_tips, activity.getString(R.string.app_name))
                            dialog.actionText = activity.getString(R.string.action_go_to_settings)
                            dialog.secondaryText = activity.getString(R.string.title_ok)
                            dialog.show()
                        }
                    }
                    // Unlike start_service, this path sets sourceId before showing the window and
                    // passes true, false, true positionally. It does not call addFloatingWindow,
                    // and status becomes 2 afterwards.
                    R.id.menu_screen_anti_show_float_window -> {
                        if (activity.checkGroupExists(config, position)) {
                            val viewModel = FloatingWindowViewModel
                            viewModel.sourceId = config.status
                            viewModel.showGroupFloatingWindow(groupKey, true, false, true, "soldeLixScreen")
                            viewModel.modifyFloatGroupConfig(config.copy(status = 2, updateTime = System.currentTimeMillis()))
                            activity.adapter.notifyItemChanged(position)
                            PackageLauncher.launchApp(activity, config.pkgName)
                        }
                    }
                    // Export needs only the group key and skips checkGroupExists.
                    R.id.menu_screen_anti_burn_export -> FloatingWindowViewModel.exportFloatGroupConfig(groupKey)
                    // The order matters. The self flag short-circuits first, then running states
                    // are stopped, then status 3 is cleared. Only after that is a start attempted,
                    // depending on whether FloatingService runs as an accessibility service.
                    R.id.action_toggle -> {
                        if (activity.checkGroupExists(config, position)) {
                            // Read up front because both the self-start path and the start path
                            // below need it.
                            val serviceEnabled = PermissionUtils.isAccessibilityServiceRunning(activity, FloatingService::class.java.name)
                            if (self) {
                                // With self set, only selfStart is flipped through the host;
                                // status is left as it is.
                                activity.onSelfStartToggled(!config.selfStart, config, position, serviceEnabled)
                                return true
                            }
                            // config keeps the status captured when the menu opened, so after this
                            // stop the checks below still see 1 or 2. Example: status 2 with the
                            // service running is closed and set to 0, then reaches the else branch
                            // and is written as 3. This write keeps the old updateTime.
                            if (config.status == 1 || config.status == 2) {
                                val viewModel = FloatingWindowViewModel
                                viewModel.closeGroupFloatingWindow(groupKey, "soldeLixScreen", null)
                                viewModel.modifyFloatGroupConfig(config.copy(status = 0))
                                activity.adapter.notifyItemChanged(position)
                            }
                            // Status 3 is turned off without closing any window, with a fresh
                            // updateTime and a toast about a manual stop. Returning here skips the
                            // start step.
                            if (config.status == 3) {
                                FloatingWindowViewModel.modifyFloatGroupConfig(config.copy(status = 0, updateTime = System.currentTimeMillis()))
                                activity.adapter.notifyItemChanged(position)
                                val tip = activity.getString(R.string.floating_window_manual_stop_tip)
                                CommonUtil.showToast(Toast.LENGTH_SHORT, tip)
                                return true
                            }
                            // Without the accessibility service, a question dialog is shown whose
                            // action is ActionDispatcher(0, ...) with this config. Nothing is
                            // written to the view model here.
                            if (!serviceEnabled) {
                                PermissionUtils.showDefaultQuestionDialog(activity, R.string.floating_window_start_auto_tips_no_permission, ActionDispatcher(0, config, activity), DismissAction(2))
                                return true
                            } else {
                                // With the service running, the group is marked 3 with a fresh
                                // updateTime and a started toast is shown. No window is opened
                                // directly here.
                                FloatingWindowViewModel.modifyFloatGroupConfig(config.copy(status = 3, updateTime = System.currentTimeMillis()))
                                activity.adapter.notifyItemChanged(position)
                                val tip = activity.getString(R.string.msg_float_window_started, config.appName)
                                CommonUtil.showToast(Toast.LENGTH_SHORT, tip)
                                return true
                            }
                        }
                    }
                    // Asks whether the chosen apps overwrite or are appended to the group.
                    // AppSelectAction gets mode 1 here and 2 in the else branch, and neither has a
                    // checkGroupExists guard.
                    R.id.menu_screen_anti_select_apps -> {
                        val dialog = ConfirmDialog(activity, AppSelectAction(groupKey, activity, position, 1), DismissAction(4))
                        dialog.title = activity.getString(R.string.group_config_selection_apps)
                        dialog.message = activity.getString(R.string.group_config_selection_apps_tips)
                        dialog.actionText = CommonUtil.getStringRes(R.string.action_overwrite)
                        dialog.secondaryText = CommonUtil.getStringRes(R.string.action_append_to)
                        dialog.show()
                    }
                    else -> return false
                }
                // Also reached for handled ids when checkGroupExists returned false.
                return true
            }
            else -> {
                val msg = "onMore click, groupKey:$groupKey, itemId: ${menuItem.itemId}"
                if (AppLogger.enabled) Logger.tag("SoldeLixScreenActivity-" + Thread.currentThread()).log(4, null, msg)
                // Every kind other than 0 lands here, so host must be an AntiTouchActivity or the
                // cast throws.
                val activity = host as AntiTouchActivity
                when (menuItem.itemId) {
                    // Writes status 1 and leaves sourceId untouched, after registering the window
                    // under the app name.
                    R.id.menu_screen_anti_start_service -> {
                        val viewModel = FloatingWindowViewModel
                        // Unlike the anti-burn start, every flag keeps its default here.
                        viewModel.showGroupFloatingWindow(groupKey, type = "antiTouch")
                        viewModel.addFloatingWindow(config.appName, groupKey, "antiTouch")
                        viewModel.modifyFloatGroupConfig(config.copy(status = 1, updateTime = System.currentTimeMillis()))
                        activity.adapter.notifyItemChanged(position)
                        PackageLauncher.launchApp(activity, config.pkgName)
                    }
                    R.id.menu_screen_anti_create_shortcut -> {
                        if (activity.checkGroupExists(config, position)) {
                            val pkg = config.pkgName
                            val target = if (pkg.equals("com.example.screenantitouch.global")) activity.packageName else pkg
                            val icon = runCatching {
                                activity.packageManager.getApplicationIcon(target)
                            }.let { result -> result.exceptionOrNull()?.let { activity.packageManager.getApplicationIcon(activity.packageName) } ?: result.getOrNull() }
                            activity.createShortcut(config, icon as Drawable)
                            // Here the settings choice goes through DispatchAction(1, ...) and
                            // dismissal through DismissAction(6).
                            val dialog = ConfirmDialog(activity, DispatchAction(1, activity), DismissAction(6))
                            dialog.title = activity.getString(R.string.create_shortcut_dialog_title)
                            dialog.message = activity.getString(R.string.soldelix_shortcut_tips, activity.getString(R.string.app_name))
                            dialog.actionText = activity.getString(R.string.action_go_to_settings)
                            dialog.secondaryText = activity.getString(R.string.title_ok)
                            dialog.show()
                        }
                    }
                    R.id.menu_screen_anti_show_float_window -> {
                        if (activity.checkGroupExists(config, position)) {
                            val viewModel = FloatingWindowViewModel
                            // Passes true as the second argument and leaves the other flags at
                            // their defaults; sourceId is not set in this branch.
                            viewModel.showGroupFloatingWindow(groupKey, true, type = "antiTouch")
                            viewModel.modifyFloatGroupConfig(config.copy(status = 1, updateTime = System.currentTimeMillis()))
                            activity.adapter.notifyItemChanged(position)
                            PackageLauncher.launchApp(activity, config.pkgName)
                        }
                    }
                    R.id.menu_screen_anti_burn_export -> FloatingWindowViewModel.exportFloatGroupConfig(groupKey)
                    R.id.action_toggle -> {
                        if (activity.checkGroupExists(config, position)) {
                            val serviceEnabled = PermissionUtils.isAccessibilityServiceRunning(activity, FloatingService::class.java.name)
                            if (self) {
                                activity.onSelfStartToggled(!config.selfStart, config, position, serviceEnabled)
                                return true
                            }
                            // Only status 1 counts as running here. The snapshot still says 1
                            // afterwards, so with the service running the row is closed, set to 0,
                            // then rewritten as 3 below.
                            if (config.status == 1) {
                                val viewModel = FloatingWindowViewModel
                                viewModel.closeGroupFloatingWindow(groupKey, "antiTouch", null)
                                viewModel.modifyFloatGroupConfig(config.copy(status = 0))
                                activity.adapter.notifyItemChanged(position)
                            }
                            if (config.status == 3) {
                                FloatingWindowViewModel.modifyFloatGroupConfig(config.copy(status = 0, updateTime = System.currentTimeMillis()))
                                activity.adapter.notifyItemChanged(position)
                                val tip = activity.getString(R.string.floating_window_manual_stop_tip)
                                CommonUtil.showToast(Toast.LENGTH_SHORT, tip)
                                return true
                            }
                            if (!serviceEnabled) {
                                // Uses the hand-start message with ActionDispatcher(1, ...) and
                                // DismissAction(8), where the kind 0 branch uses 0 and 2.
                                PermissionUtils.showDefaultQuestionDialog(activity, R.string.floating_window_start_hand_tips_no_permission, ActionDispatcher(1, config, activity), DismissAction(8))
                                return true
                            } else {
                                FloatingWindowViewModel.modifyFloatGroupConfig(config.copy(status = 3, updateTime = System.currentTimeMillis()))
                                activity.adapter.notifyItemChanged(position)
                                val tip = activity.getString(R.string.msg_float_window_started, config.appName)
                                CommonUtil.showToast(Toast.LENGTH_SHORT, tip)
                                return true
                            }
                        }
                    }
                    R.id.menu_screen_anti_select_apps -> {
                        // Mode 2 and DismissAction(7) here, against 1 and 4 in the kind 0 branch.
                        val dialog = ConfirmDialog(activity, AppSelectAction(groupKey, activity, position, 2), DismissAction(7))
                        dialog.title = activity.getString(R.string.group_config_selection_apps)
                        dialog.message = activity.getString(R.string.group_config_selection_apps_tips)
                        dialog.actionText = CommonUtil.getStringRes(R.string.action_overwrite)
                        dialog.secondaryText = CommonUtil.getStringRes(R.string.action_append_to)
                        dialog.show()
                    }
                    else -> return false
                }
                return true
            }
        }
    }
}
