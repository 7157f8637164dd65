/*
 * Keeps a ring shape's ring width in step with a seek bar. A user drag clamps the value against
 * the window size, stores it, moves the bar back if clamping changed it, and relays out the
 * window. Releasing the bar saves all configs.
 */
package com.chen.screenantitouch.service

import android.widget.SeekBar

import app.floating2.FloatingWindowViewModel
import app.model.FloatingWindowEntry

import com.chen.screenantitouch.model.FloatingWindowConfig

import kotlin.math.max
import kotlin.math.min

class RingWidthSeekListener(
    val config: FloatingWindowConfig,
    val service: FloatingService,
    val entry: FloatingWindowEntry
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Shape 9 keeps its ring width between 1 and half the smaller side
        if (!fromUser || config.shape != 9) return
        // For example, a width of 80 and a height of 60 give an upper bound of 30, so progress 45
        // is stored as 30. A 1x1 window still gets bound 1, because coerceIn needs the upper bound
        // to be at least the lower one.
        config.shapeConfig.ringWidth =
            progress.coerceIn(1, max(1, min(config.width, config.height) / 2))
        // Setting the bar's progress from code calls back here with fromUser false, so the guard
        // above ends that call at once.
        if (progress != config.shapeConfig.ringWidth) {
            service.ringWidthSeekBar?.progress =
                config.shapeConfig.ringWidth
        }
        // Relayout runs with the clamped width, not the raw progress.
        service.updateFloatingWindowViewLayout(entry)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        FloatingWindowViewModel.instance.saveFloatingWindowsConfigs()
    }
}
