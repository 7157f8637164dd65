/*
 * Lets a seek bar drive one floating window's height. Each user drag step writes the progress into
 * the config and relays out the window at once. Releasing the bar saves every window config.
 * Progress set by code is logged but changes nothing.
 */
package com.chen.screenantitouch.service

import android.widget.SeekBar

import app.floating2.FloatingWindowViewModel
import app.logging.AppLogger
import app.model.FloatingWindowEntry
import app.util.ScreenSizeUtil

import logging.Logger

import com.chen.screenantitouch.model.FloatingWindowConfig

class HeightSeekListener(
    val config: FloatingWindowConfig,
    val service: FloatingService,
    val entry: FloatingWindowEntry
) : SeekBar.OnSeekBarChangeListener {

    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // The dp figure divides pixels by density; for example, 300 at density 2 logs 150.
        val msg = "fromUser:${fromUser}， height:${progress}, dp:${progress / ScreenSizeUtil.getDensity()}"
        if (AppLogger.enabled) {
            Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg)
        }
        // Skipping changes that did not come from the user stops code that sets this bar from
        // rewriting the config.
        if (!fromUser) return
        config.height = progress
        service.updateFloatingWindowViewLayout(entry)
    }


    override fun onStartTrackingTouch(seekBar: SeekBar) = Unit

    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Saving once per gesture avoids a write on every drag step.
        FloatingWindowViewModel.instance.saveFloatingWindowsConfigs()
    }
}
