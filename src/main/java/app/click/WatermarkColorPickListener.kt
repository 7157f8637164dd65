package app.click

import android.graphics.Color
import app.floating2.FloatingWindowViewModel
import com.chen.screenantitouch.R
import com.chen.screenantitouch.activity.WaterMarkActivity
import com.chen.screenantitouch.model.WatermarkConfig
import com.chen.screenantitouch.widget.CommonSeekBar

/**
 * Kind 1: the colour picked for the watermark text. It becomes the text colour, with its alpha as
 * the text alpha (the two are kept equal), on the colour swatch and the alpha bar of the screen;
 * the watermark shows it at once and WatermarkColorDismissListener saves it when the dialog closes.
 */
class WatermarkColorPickListener(val kind: Int, val activity: WaterMarkActivity, val config: WatermarkConfig) : (Int) -> Unit {
    override fun invoke(color: Int) {
        val vm = FloatingWindowViewModel
        val current = vm.watermarkConfig ?: config
        vm.watermarkConfig = current.copy(textColor = color, textAlpha = Color.alpha(color))
        activity.getWatermarkColorView().setBackgroundColor(color)
        activity.findViewById<CommonSeekBar>(R.id.water_mark_alpha_spb)?.progress = Color.alpha(color)
        vm.updateWaterMarkWindow(false)
    }
}
