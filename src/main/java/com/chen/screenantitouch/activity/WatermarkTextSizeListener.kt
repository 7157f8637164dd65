/*
 * Copies the text size seek bar's value into the watermark config while the user drags. The window
 * is updated without saving on each change, and the config is saved when the drag ends.
 */
package com.chen.screenantitouch.activity

import android.widget.SeekBar
import app.floating2.FloatingWindowViewModel

/**
 * 源文件说明： watermark字体大小监听
 */
class WatermarkTextSizeListener : SeekBar.OnSeekBarChangeListener {

    /**
     * 覆写onProgressChanged函数
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val vm = FloatingWindowViewModel
        // If no watermark config is loaded, the change is dropped.
        val current = vm.watermarkConfig ?: return
        // Progress is stored as textSize directly, in the 0..50×density range the activity sets.
        vm.watermarkConfig = current.copy(textSize = progress)
        vm.updateWaterMarkWindow(isSave = false)
    }

    /**
     * 覆写onStartTrackingTouch函数
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    /**
     * 覆写onStopTrackingTouch函数
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // This persists the final size once per gesture.
        FloatingWindowViewModel.updateWaterMarkWindow(isSave = true)
    }
}
