package app.click

import android.content.DialogInterface
import app.floating2.FloatingWindowViewModel
import com.chen.screenantitouch.activity.WaterMarkActivity

/**
 * Runs when the watermark's colour dialog closes: the watermark config, as last picked, is applied
 * and saved.
 */
class WatermarkColorDismissListener(val activity: WaterMarkActivity) : DialogInterface.OnDismissListener {
    override fun onDismiss(dialog: DialogInterface) {
        if (FloatingWindowViewModel.watermarkConfig != null) {
            FloatingWindowViewModel.updateWaterMarkWindow(true)
        }
    }
}
