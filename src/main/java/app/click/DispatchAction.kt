/*
 * Runs one of eleven no-argument actions chosen by kind, casting target to the activity, service,
 * dialog, timer, group key or view that branch needs. Several branches open screens or drive
 * FloatingWindowViewModel's floating windows, then set a quick-settings tile from the resulting
 * view model state. Others build and return an object: a list adapter, a WindowManager or a Paint.
 * Branches that only perform an action return Unit.
 */
package app.click

import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.net.Uri
import android.provider.Settings
import android.view.WindowManager
import com.activity.SettingActivity
import com.chen.screenantitouch.R
import com.chen.screenantitouch.activity.SoldeLixSettingActivity
import com.chen.screenantitouch.activity.AntiTouchActivity
import com.chen.screenantitouch.activity.SkipAdWhiteListActivity
import com.chen.screenantitouch.model.AppFloatGroupConfig
import com.chen.screenantitouch.service.SoldeLixTileService
import com.chen.screenantitouch.service.AntiTouchTileService
import com.chen.screenantitouch.service.FloatingService
import com.chen.screenantitouch.service.FloatingTimeTileService
import app.floating2.FloatingWindowViewModel
import app.solradex.WatermarkView
import app.logging.AppLogger
import app.ui.AppListAdapter
import app.ui.SkipAdAppListAdapter
import app.util.CommonUtil
import logging.Logger
import ui.dialog.AppSelectDialog
import java.util.Timer

/**
 * 按 kind 分派的无参回调，target 为各分支所需的对象。
 */
class DispatchAction(val kind: Int, val target: Any?) : () -> Any? {
    override operator fun invoke(): Any? {
        when (kind) {
            0 -> {
                val activity = target as SoldeLixSettingActivity
                activity.startActivity(Intent(activity, SettingActivity::class.java))
            }
            1 -> {
                val activity = target as AntiTouchActivity
                val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                // FLAG_ACTIVITY_NEW_TASK starts the settings screen in its own task.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
                // A package: URI naming this app's own package opens the system details page for
                // this app.
                intent.data = Uri.fromParts("package", activity.packageName, null)
                activity.startActivity(intent)
            }
            2 -> {
                val activity = target as SkipAdWhiteListActivity
                // Toggles in the skip-ad list go to BiDispatch kind 0, which updates and saves the
                // skip-ad configs.
                return SkipAdAppListAdapter(BinaryFunction(0), BiDispatch(0, activity))
            }
            3 -> {
                val dialog = target as AppSelectDialog
                // Row taps go to BiDispatch kind 2, which moves the dialog's selection and calls
                // its onSelected.
                return AppListAdapter(BiDispatch(2, dialog))
            }
            4 -> {
                val service = target as SoldeLixTileService
                val viewModel = FloatingWindowViewModel.instance
                val lastGroupKey = viewModel.lastSoldeLixGroup
                val closed: Boolean
                // With no remembered group there is nothing to show or close, so only the toast
                // appears.
                if (!lastGroupKey.isBlank()) {
                    if (viewModel.isSoldeLixShown) {
                        closed = viewModel.closeGroupFloatingWindow(lastGroupKey, "soldeLixScreen", 0)
                    } else {
                        closed = viewModel.showGroupFloatingWindow(
                            lastGroupKey,
                            isFixed = true,
                            isSplitTouch = false,
                            type = "soldeLixScreen"
                        )
                    }
                    // The result of whichever call ran decides the toast: false shows the
                    // no-window message.
                    if (!closed) {
                        CommonUtil.showToastRes(R.string.no_soldelix_window, 0)
                    }
                } else {
                    CommonUtil.showToastRes(R.string.no_soldelix_window, 0)
                }
                // The tile is set from the view model's shown flag after the call, not from the
                // call's result.
                service.setTileActive(viewModel.isSoldeLixShown)
            }
            5 -> {
                val service = target as AntiTouchTileService
                val viewModel = FloatingWindowViewModel.instance
                // Turns all anti-touch windows on or off together, and the tile then follows
                // isShowAntiTouchFree.
                if (viewModel.isShowAntiTouchFree) {
                    viewModel.closeAllAntiTouchFloatingWindow()
                } else {
                    viewModel.showAllAntiTouchFloatingWindow(false)
                }
                service.setTileActive(viewModel.isShowAntiTouchFree)
            }
            6 -> {
                val groupKey = target as String
                val viewModel = FloatingWindowViewModel.instance
                // The group is always closed and then shown again, whatever its current state.
                viewModel.closeGroupFloatingWindow(groupKey, "soldeLixScreen", null)
                viewModel.showGroupFloatingWindow(
                    groupKey,
                    isFixed = true,
                    isSplitTouch = false,
                    type = "soldeLixScreen"
                )
                val msg = "refreshSoldeLixFloatGroupStatus groupKey: $groupKey"
                if (AppLogger.enabled) {
                    Logger.tag("FloatingViewModel-" + Thread.currentThread()).log(4, null, msg)
                }
                val configs = viewModel.floatGroupConfigs
                var found: AppFloatGroupConfig? = null
                for (config in configs) {
                    if (config.groupKey == groupKey) {
                        found = config
                        break
                    }
                }
                // Only the first config with a matching groupKey is replaced: status 3 when
                // sourceId is 3, otherwise 1, and marked shown. Then sourceId is reset to 0 and
                // the list is saved. Without a match, sourceId is left unchanged and nothing is
                // saved.
                if (found != null) {
                    configs[configs.indexOf(found)] = found.copy(
                        status = if (viewModel.sourceId == 0x3) 0x3 else 0x1,
                        isShow = true
                    )
                    viewModel.sourceId = 0
                    viewModel.saveFloatGroupConfigs()
                }
            }
            7 -> {
                val service = target as FloatingService
                // The WindowManager reaches the caller through the Any? result.
                return service.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            }
            8 -> {
                val timer = target as Timer
                // Any exception from cancel is swallowed.
                runCatching {
                    timer.cancel()
                }
            }
            9 -> {
                val tileService = target as FloatingTimeTileService
                val viewModel = FloatingWindowViewModel.instance
                // Posts a request whose first value is the opposite of the current clock state.
                // LiveData delivers it to observers on the main thread later.
                viewModel.showTimeViewLiveData.postValue(Pair(!viewModel.isFloatTimeShown, false))
                tileService.setTileActive(viewModel.isFloatTimeShown)
            }
            else -> {
                // Builds an anti-aliased Paint with the watermark view's text size and the
                // R.color.red colour.
                val paint = Paint()
                paint.isAntiAlias = true
                val watermarkView = target as WatermarkView
                paint.textSize = watermarkView.textSize
                paint.color = watermarkView.resources.getColor(R.color.red)
                return paint
            }
        }
        return Unit
    }
}
