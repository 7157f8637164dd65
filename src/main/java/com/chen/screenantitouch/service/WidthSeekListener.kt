/*
 * Sets a floating window's width from a seek bar and keeps related shape values consistent with
 * it. For shapes 1, 2 and 9, height follows width; shape 2 also derives its radius, and shape 9
 * clamps its ring width and syncs the ring-width bar. For shapes 5 and 6, the triangle vertex is
 * capped at the width. On release, all configs are saved, and for shapes 5 and 6 the triangle
 * bar's max becomes the width.
 */
package com.chen.screenantitouch.service

import android.widget.SeekBar

import app.floating2.FloatingWindowViewModel
import app.logging.AppLogger
import app.model.FloatingWindowEntry
import app.util.ScreenSizeUtil

import logging.Logger

import com.chen.screenantitouch.model.FloatingWindowConfig

import kotlin.math.max

class WidthSeekListener(
    val config: FloatingWindowConfig,
    val service: FloatingService,
    val entry: FloatingWindowEntry
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val msg = "fromUser:$fromUser, width:$progress, dp:${progress / ScreenSizeUtil.getDensity()}"
        if (AppLogger.enabled) {
            Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg)
        }
        if (!fromUser) return
        config.width = progress
        // Shapes 1, 2 and 9 copy width into height, so their bounds stay square.
        if (config.shape == 1) {
            config.height = progress
        }
        if (config.shape == 2) {
            config.height = progress
            // The radius uses integer division; for example, width 101 gives radius 50.
            config.radius = progress / 2
        }
        // Shape 9 keeps its ring width between 1 and half the width
        if (config.shape == 9) {
            config.height = progress
            // Progress 1 gives 1 / 2 = 0, which is raised to 1 so that coerceIn(1, max) gets a
            // valid range.
            val max = max(1, progress / 2)
            config.shapeConfig.ringWidth = config.shapeConfig.ringWidth.coerceIn(1, max)
            // The max is set before the progress, because a SeekBar clamps its progress to its
            // current max.
            service.ringWidthSeekBar?.max = max
            service.ringWidthSeekBar?.progress = config.shapeConfig.ringWidth
        }
        // Shapes 5 and 6 keep the triangle's vertex within the width
        if (config.shape == 5 || config.shape == 6) {
            // For example, a vertex at 120 with width 100 becomes 100; a vertex already inside the
            // width is left as is.
            config.shapeConfig.triangleVertexX = config.shapeConfig.triangleVertexX.coerceAtMost(progress)
        }
        // Relayout runs once, after every dependent field has been adjusted.
        service.updateFloatingWindowViewLayout(entry)
    }


    override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        FloatingWindowViewModel.instance.saveFloatingWindowsConfigs()
        // Only shapes 5 and 6 bound this bar by the width
        if (config.shape != 5 && config.shape != 6) return
        // The triangle bar's limit changes only when the width drag ends, so during the drag it
        // keeps the previous width as its max.
        service.triangleSeekBar?.max = config.width
    }
}
