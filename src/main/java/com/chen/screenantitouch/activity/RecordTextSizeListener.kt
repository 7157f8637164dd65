/*
 * Feeds text size seek bar changes into the floating time config while the user drags. The config
 * is saved only when the drag ends.
 */
package com.chen.screenantitouch.activity

import android.widget.SeekBar
import app.floating2.FloatingWindowViewModel

/**
 * 源文件说明： 记录文字监听
 */
class RecordTextSizeListener : SeekBar.OnSeekBarChangeListener {

    /**
     * 重写onProgressChanged函数
     */
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        val vm = FloatingWindowViewModel
        // If no config is loaded yet, the progress is ignored.
        val current = vm.floatTimeConfig ?: return
        // The progress is stored as textSize unchanged, in the 0..15×density range the activity
        // sets.
        vm.updateFloatTimeWindow(current.copy(textSize = progress), updateView = true)
    }

    /**
     * 重写onStartTrackingTouch函数
     */
    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    /**
     * 重写onStopTrackingTouch函数
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        // Saving happens once per gesture.
        FloatingWindowViewModel.saveFloatTimeConfig()
    }
}
