package app.click

import app.floating2.FloatingWindowViewModel
import com.chen.screenantitouch.activity.WaterMarkActivity

/**
 * Runs when the watermark's colour dialog closes: the watermark config, as last picked, is applied
 * and saved.
 */
class ActivityDispatch(val activity: WaterMarkActivity) : () -> Unit {
    override fun invoke() {
        if (FloatingWindowViewModel.watermarkConfig != null) {
            FloatingWindowViewModel.updateWaterMarkWindow(true)
        }
    }
}
