/*
 * Runs a deferred action once something is confirmed. The invoked value is ignored, and the
 * behavior comes from the fields set by the constructor. For kinds 0 and 1 it reads a group's
 * status, starts or stops its floating window or relaunches its app, writes the resulting status
 * back through FloatingWindowViewModel and refreshes the row at position. For kind 2 it forwards a
 * key and a resolved title to the owning PolicyDialog. Kind 0 looks the config up fresh by group
 * key, while kind 1 works from the config object it was given.
 */
package app.click

import android.view.View
import android.widget.Toast
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView
import com.chen.screenantitouch.R
import com.chen.screenantitouch.activity.SoldeLixScreenActivity
import com.chen.screenantitouch.activity.AntiTouchActivity
import com.chen.screenantitouch.model.AppFloatGroupConfig
import app.floating2.FloatingViewModelBase
import app.floating2.FloatingWindowViewModel
import app.logging.AppLogger
import app.util.CommonUtil
import app.util.PackageLauncher
import app.ui.dialog.PolicyDialog
import app.main.AbstractConfigListActivity
import logging.Logger

/**
 * 确认后按分组状态启动 / 停止悬浮窗或启动应用，并刷新对应列表项的回调；
 * kind 为 2 时处理 [PolicyDialog] 中条目的点击。
 */
class SoldeLixActionHandler : (Any?) -> Unit {
    /**
     * Selects the branch in invoke. The first constructor takes it as given; the second always
     * sets 2.
     */
    val kind: Int
    /**
     * Holds either the list activity or the PolicyDialog, cast in invoke according to kind.
     */
    val host: Any
    /**
     * Holds a group key string for kind 0, an AppFloatGroupConfig for kind 1 and a navigation key
     * string for kind 2. A mismatch throws ClassCastException in invoke.
     */
    val payload: Any
    /**
     * The row's adapter position for kinds 0 and 1. For kind 2 it holds a string resource id
     * instead.
     */
    val position: Int

    /**
     * The activity is stored as host and later cast to SoldeLixScreenActivity for kind 0 or to
     * AntiTouchActivity for kind 1.
     */
    constructor(payload: Any, position: Int, activity: AbstractConfigListActivity, kind: Int) {
        this.kind = kind
        this.payload = payload
        this.position = position
        this.host = activity
    }

    /**
     * resId is stored in position and turned into text only when invoked, through the dialog's
     * context.
     */
    constructor(dialog: PolicyDialog, key: String, resId: Int) {
        kind = 2
        host = dialog
        payload = key
        position = resId
    }

    /**
     * The argument is never read, so a caller may pass anything, including null.
     */
    override fun invoke(value: Any?) {
        when (kind) {
            0 -> {
                val groupKey = payload as String
                val viewModel = FloatingWindowViewModel
                // A group key with no stored config ends the call with no toast and no refresh.
                val config = viewModel.findFloatGroupConfig(groupKey) ?: return Unit
                val msg = "startSoldeLix, groupKey:$groupKey, status: ${config.status}, pos:$position"
                if (AppLogger.enabled) Logger.tag("SoldeLixScreenActivity-" + Thread.currentThread()).log(4, null, msg)
                val activity = host as SoldeLixScreenActivity
                // Maps the current status to the one written back. 0 tries to start and becomes 1
                // on success, 1 or 2 is stopped and becomes 0, 3 relaunches the app and stays 3,
                // and any other value is reset to 0.
                val newStatus = when (config.status) {
                    0 -> {
                        val showDeleteButton = false
                        // On a failed show the status stays 0 and the row's iv_config_manage view
                        // gets a click. requireNotNull throws if app_group_recycler is missing. A null
                        // anywhere else in the chain skips the click.
                        if (viewModel.showGroupFloatingWindow(groupKey, isFixed = true, isSplitTouch = false, type = "soldeLixScreen")) {
                            PackageLauncher.launchApp(activity, config.pkgName)
                            val startDone = activity.getString(R.string.tip_start_success_format, config.appName)
                            CommonUtil.showToast(Toast.LENGTH_SHORT, startDone)
                            1
                        } else {
                            val alreadyRunning = activity.getString(R.string.tip_app_already_running, config.appName, activity.getString(R.string.soldelix_screen_name))
                            CommonUtil.showToast(Toast.LENGTH_LONG, alreadyRunning)
                            (requireNotNull(activity.findViewById<View>(R.id.app_group_recycler)) as RecyclerView).layoutManager?.findViewByPosition(position)?.findViewById<AppCompatImageView>(R.id.iv_config_manage)?.performClick()
                            0
                        }
                    }
                    1, 2 -> {
                        viewModel.closeGroupFloatingWindow(groupKey, "soldeLixScreen", null)
                        val stopDone = activity.getString(R.string.tip_stop_success_format, config.appName)
                        CommonUtil.showToast(Toast.LENGTH_SHORT, stopDone)
                        0
                    }
                    // Status 3 leaves the window alone and only brings the target app up again.
                    3 -> {
                        PackageLauncher.launchApp(activity, config.pkgName)
                        3
                    }
                    else -> 0
                }
                // The copy keeps the stored updateTime and changes only the status. The write
                // happens even when the status is unchanged.
                viewModel.modifyFloatGroupConfig(config.copy(status = newStatus))
                activity.adapter.notifyItemChanged(position)
            }
            1 -> {
                // Kind 1 acts on the passed snapshot rather than re-reading the view model.
                val config = payload as AppFloatGroupConfig
                val groupKey = config.groupKey
                val msg = "startSoldeLix, groupKey :$groupKey, status: ${config.status}, pos:$position"
                if (AppLogger.enabled) Logger.tag("SoldeLixScreenActivity-" + Thread.currentThread()).log(4, null, msg)
                val activity = host as AntiTouchActivity
                val newStatus = when (config.status) {
                    0 -> {
                        // Compared against the fixed global package name. A global group moves the
                        // host task to the back instead of launching a package.
                        val isGlobal = config.pkgName == "com.example.screenantitouch.global"
                        val viewModel = FloatingWindowViewModel
                        // Passed as showGroupFloatingWindow's second argument. It is true only
                        // when the view model's isStartShowControlPanel is set and the group is
                        // global.
                        val showDeleteButton = viewModel.isStartShowControlPanel && isGlobal
                        if (viewModel.showGroupFloatingWindow(groupKey, showDeleteButton, type = "antiTouch")) {
                            if (isGlobal) {
                                activity.moveTaskToBack(true)
                            } else {
                                PackageLauncher.launchApp(activity, config.pkgName)
                            }
                            val startDone = activity.getString(R.string.tip_anti_touch_start_success_format, config.appName)
                            CommonUtil.showToast(Toast.LENGTH_SHORT, startDone)
                            1
                        } else {
                            // A failed show keeps status 0 and clicks the row's manage icon, as in
                            // kind 0.
                            val alreadyRunning = activity.getString(R.string.tip_app_already_running, config.appName, activity.getString(R.string.anti_touch_name))
                            CommonUtil.showToast(Toast.LENGTH_LONG, alreadyRunning)
                            (requireNotNull(activity.findViewById<View>(R.id.app_group_recycler)) as RecyclerView).layoutManager?.findViewByPosition(position)?.findViewById<AppCompatImageView>(R.id.iv_config_manage)?.performClick()
                            0
                        }
                    }
                    // Only 1 counts as running here. Status 2 falls to else and is written as 0
                    // without closing any window.
                    1 -> {
                        FloatingWindowViewModel.closeGroupFloatingWindow(groupKey, "antiTouch", null)
                        val stopDone = activity.getString(R.string.tip_anti_touch_stop_success_format, config.appName)
                        CommonUtil.showToast(Toast.LENGTH_SHORT, stopDone)
                        0
                    }
                    3 -> {
                        PackageLauncher.launchApp(activity, config.pkgName)
                        3
                    }
                    else -> 0
                }
                // Uses the same write-then-refresh as kind 0, again without a new updateTime.
                FloatingWindowViewModel.modifyFloatGroupConfig(config.copy(status = newStatus))
                activity.adapter.notifyItemChanged(position)
            }
            else -> {
                val dialog = host as PolicyDialog
                // Resolves the title from the resource id kept in position, then hands the key and
                // the title to the dialog's navigationCallback.
                val title = dialog.context.getString(position)
                dialog.navigationCallback(payload as String, title)
            }
        }
        return Unit
    }
}
