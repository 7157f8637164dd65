/*
 * Drives the x position of a triangle's vertex from a seek bar. User drags write the progress into
 * shapeConfig. The window is relaid out on every progress change, and all configs are saved when
 * the drag ends.
 */
package com.chen.screenantitouch.service

import android.widget.SeekBar

import app.floating2.FloatingWindowViewModel
import app.logging.AppLogger
import app.model.FloatingWindowEntry

import logging.Logger

import com.chen.screenantitouch.model.FloatingWindowConfig

class TriangleVertexSeekListener(
    val config: FloatingWindowConfig,
    val service: FloatingService,
    val entry: FloatingWindowEntry
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val msg = "fromUser:$fromUser, rotation:$progress"
        if (AppLogger.enabled) {
            Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg)
        }
        if (fromUser) {
            // The value is not clamped here; WidthSeekListener caps triangleVertexX at the window
            // width.
            config.shapeConfig.triangleVertexX = progress
        }
        // Relayout also runs when code moves the bar, not only after a user change.
        service.updateFloatingWindowViewLayout(entry)
    }


    override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        FloatingWindowViewModel.instance.saveFloatingWindowsConfigs()
    }
}
