/*
 * Applies a color chosen in the color picker to one floating window. The color is stored in the
 * entry's config, the background drawable is rebuilt, and the change is logged when logging is
 * enabled.
 */
package com.chen.screenantitouch.service

import app.logging.AppLogger
import app.model.FloatingWindowEntry

import logging.Logger

import app.colorpicker.ColorPickerListener

class ColorChangeListener(
    val entry: FloatingWindowEntry,
    val service: FloatingService
) : ColorPickerListener {

    override fun onColorChange(color: Int) {
        // The color is stored first, so applyBackgroundDrawable runs after the entry already holds
        // it.
        entry.config.color = color
        FloatingService.applyBackgroundDrawable(entry)
        val msg = "onColorChange color: $color"
        if (AppLogger.enabled) {
            Logger.tag("FloatingService-" + Thread.currentThread()).log(4, null, msg)
        }
    }
}
