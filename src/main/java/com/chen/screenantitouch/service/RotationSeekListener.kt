/*
 * Maps a seek bar to the rotation of a floating window's image. User drags store the progress as
 * the rotation. Every progress change, including one set by code, relays out the window, and
 * releasing the bar saves all configs.
 */
package com.chen.screenantitouch.service

import android.widget.SeekBar

import app.floating2.FloatingWindowViewModel
import app.logging.AppLogger
import app.model.FloatingWindowEntry

import logging.Logger

import com.chen.screenantitouch.model.FloatingWindowConfig

class RotationSeekListener(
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
            // imageConfig may be null; no rotation is stored then, but the layout below still
            // refreshes.
            config.imageConfig?.rotation = progress
        }
        // Unlike the position and size listeners, this relayout also runs for progress that code
        // sets.
        service.updateFloatingWindowViewLayout(entry)
    }


    override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        FloatingWindowViewModel.instance.saveFloatingWindowsConfigs()
    }
}
