/*
 * Lets a seek bar drive one floating window's horizontal position. A user drag writes the progress
 * into config.x and relays out the window immediately. Releasing the bar persists all window
 * configs. Progress changes made by code only reach the log.
 */
package com.chen.screenantitouch.service

import android.widget.SeekBar

import app.floating2.FloatingWindowViewModel
import app.logging.AppLogger
import app.model.FloatingWindowEntry
import app.util.ScreenSizeUtil

import logging.Logger

import com.chen.screenantitouch.model.FloatingWindowConfig

class HorizontalSeekListener(
    val config: FloatingWindowConfig,
    val service: FloatingService,
    val entry: FloatingWindowEntry
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // The dp value is progress divided by density; for example, 240 at density 3 logs 80.
        val msg = "fromUser: ${fromUser}, horizontal:$progress, dp:${progress / ScreenSizeUtil.getDensity()}"
        if (AppLogger.enabled) {
            Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg)
        }
        // Returning here for changes made by code keeps them from touching config.x.
        if (!fromUser) return
        config.x = progress
        service.updateFloatingWindowViewLayout(entry)
    }


    override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Persistence happens on release, not on each intermediate step.
        FloatingWindowViewModel.instance.saveFloatingWindowsConfigs()
    }
}
