/*
 * A singleton view model that builds FloatingWindowConfig entries, appends them to the inherited
 * floatingWindowConfigs list and saves that list after each change. Sizes and positions come from
 * the display's real metrics, which include the areas taken by system bars. To show the anti-touch
 * windows, it closes every window and then shows copies of the live antiTouch configs, adding a
 * default config when there are none. Each entry point logs its call when AppLogger is enabled.
 */
package app.floating2

import android.util.DisplayMetrics
import app.logging.AppLogger
import logging.Logger
import app.util.ScreenSizeUtil
import app.util.WindowUtil
import com.chen.screenantitouch.model.FloatingWindowConfig

object FloatingWindowViewModel : FloatingViewModelBase() {
    @JvmField val instance = this

    /**
     * Adds a full-width strip that is fixed, does not split touches and sits at the top or bottom
     * edge, with its height given in dp; the strip is stored but not shown.
     */
    fun addDefaultSoldeLixConfigsWithHeight(title: String, group: String, isTop: Boolean, height: Float, defaultId: Long): Unit {
        val msg = "addDefaultSoldeLixConfigs, title: $title, group: $group, isTop: $isTop, height: $height"
        if (AppLogger.enabled) {
            Logger.tag("FloatingViewModel-" + Thread.currentThread()).log(4, null, msg)
        }
        val metrics = DisplayMetrics()
        WindowUtil.windowManager.defaultDisplay.getRealMetrics(metrics)

        val config = createDefaultFloatingWindowConfig(defaultId)
        config.title = title
        config.type = "soldeLixScreen"
        config.group = group
        config.transparency = 255
        config.radius = 0
        config.isFixed = true
        config.isSplitTouch = false
        // x is half the real width, for example 540 on a 1080-pixel display.
        config.x = metrics.widthPixels / 2
        config.y = if (isTop) 0 else metrics.heightPixels
        config.width = metrics.widthPixels
        // Converts dp to pixels: with a density of 2.75, a height of 24 gives 66.
        config.height = (ScreenSizeUtil.getDensity() * height).toInt()
        floatingWindowConfigs.add(config)
        saveFloatingWindowsConfigs()
    }

    /**
     * 添加默认防烧屏悬浮窗口
     */
    fun addDefaultSoldeLixConfigs(title: String, group: String, defaultId: Long): Unit {
        val msg = "addDefaultSoldeLixConfigs, title: $title, group: $group"
        if (AppLogger.enabled) {
            Logger.tag("FloatingViewModel-" + Thread.currentThread()).log(4, null, msg)
        }
        // Only the title, group and full opacity are set. Type and geometry keep the values from
        // createDefaultFloatingWindowConfig, and nothing is shown.
        val config = createDefaultFloatingWindowConfig(defaultId)
        config.title = title
        config.group = group
        config.transparency = 255
        floatingWindowConfigs.add(config)
        saveFloatingWindowsConfigs()
    }

    /**
     * 添加一个悬浮窗口
     */
    fun addFloatingWindow(title: String, group: String, type: String): Unit {
        val msg = "addFloatingWindow, title: $title, group: $group, type: $type, isShowAdjustPanel: true"
        if (AppLogger.enabled) {
            Logger.tag("FloatingViewModel-" + Thread.currentThread()).log(4, null, msg)
        }
        val metrics = DisplayMetrics()
        WindowUtil.windowManager.defaultDisplay.getRealMetrics(metrics)

        val config = createDefaultFloatingWindowConfig(null)
        config.title = title
        config.type = type
        config.group = group
        config.transparency = 255
        config.radius = 0
        config.isFixed = false
        config.isSplitTouch = true
        config.x = metrics.widthPixels / 3
        config.y = metrics.heightPixels / 3
        config.width = metrics.widthPixels / 3
        // The height also uses the width, so the new window is a square one third of the screen
        // width on each side.
        config.height = metrics.widthPixels / 3

        floatingWindowConfigs.add(config)
        // The adjust panel is hidden, the window is added and pendingWindowId is set to the new
        // config's createTime before the panel is shown again.
        showAdjustPanel(false)
        addOneFloatingWindow(config)
        pendingWindowId = config.createTime
        showAdjustPanel(true)
        saveFloatingWindowsConfigs()
    }

    /**
     * 关闭悬浮窗口
     */
    fun closeAllAntiTouchFloatingWindow() {
        if (AppLogger.enabled) {
            Logger.tag("FloatingViewModel-" + Thread.currentThread()).log(4, null, "closeAllAntiTouchFloatingWindow")
        }
        showAdjustPanel(false)
        closeAllFloatingWindow()
    }

    /**
     * 显示悬浮窗口
     */
    fun showAllAntiTouchFloatingWindow(isShowAdjustPanel: Boolean) {
        val msg = "showAllAntiTouchFloatingWindow, isShowAdjustPanel: $isShowAdjustPanel"
        if (AppLogger.enabled) {
            Logger.tag("FloatingViewModel-" + Thread.currentThread()).log(4, null, msg)
        }
        // Every window is closed first, whatever its type, and only the antiTouch set is reopened
        // below.
        closeAllFloatingWindow()
        if (AppLogger.enabled) {
            Logger.tag("FloatingViewModel-" + Thread.currentThread()).log(4, null, "getAntiTouchFloatingWindowsConfigs")
        }
        val configs = ArrayList<FloatingWindowConfig>()
        // Only the shown copies get isActive = true. Stored configs keep their own flag.
        floatingWindowConfigs
            .filter { !it.isDelete && it.type == "antiTouch" }
            .mapTo(configs) { it.copy(isActive = true) }

        if (configs.isEmpty()) {
            // With no live antiTouch config, a default one is stored and shown (the same
            // createTime, so the window's edits reach the stored config).
            floatingWindowConfigs.add(createDefaultFloatingWindowConfig(null))
            configs.add(floatingWindowConfigs.last().copy(isActive = true))
        }

        showAllFloatingWindow(configs)
        // configs is never empty at this point because of the default above, so first() cannot
        // throw.
        pendingWindowId = configs.first().createTime
        updateIsShowAntiTouchFree(true, true)
        saveFloatingWindowsConfigs()
        showAdjustPanel(isShowAdjustPanel)
    }

    fun showWaterMarkView(isShow: Boolean): Unit {
        val msg = "showWaterMarkView, isShow: $isShow"
        if (AppLogger.enabled) {
            Logger.tag("FloatingViewModel-" + Thread.currentThread()).log(4, null, msg)
        }
        // The LiveData is set only on an actual change, so repeated calls with the same value post
        // nothing. Setting value requires the main thread.
        if (isWaterMarkShown != isShow) {
            isWaterMarkShown = isShow
            if (AppLogger.enabled) {
                Logger.tag("FloatingViewModel-" + Thread.currentThread()).log(4, null, "showWaterMarkWindow")
            }
            showWaterMarkLiveData.value = isShow
        }
    }

}
