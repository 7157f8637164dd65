/*
 * Turns the angle seek bar's position into the watermark's rotation while the user drags. The
 * window is redrawn without saving on each change, and the config is saved once the drag ends.
 */
package com.chen.screenantitouch.activity

import android.widget.SeekBar
import app.floating2.FloatingWindowViewModel

/**
 * 源文件说明： 水印degree监听
 */
class WatermarkDegreeListener : SeekBar.OnSeekBarChangeListener {

    /**
     * 覆写onProgressChanged函数
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val vm = FloatingWindowViewModel
        val current = vm.watermarkConfig ?: return
        // This reverses the activity's +60 offset; for example, progress 90 gives 30f and progress
        // 0 gives -60f.
        vm.watermarkConfig = current.copy(degree = (progress - 60).toFloat())
        // No save is made during the drag.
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
        // Saving happens once when the thumb is released.
        FloatingWindowViewModel.updateWaterMarkWindow(isSave = true)
    }
}
