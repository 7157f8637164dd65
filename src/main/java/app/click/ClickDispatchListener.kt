/*
 * Handles two clicks on the watermark screen, chosen by kind: kind 0 turns the watermark on or
 * off, and any other kind opens a colour picker for the watermark text. Both branches read and
 * change the shared FloatingWindowViewModel instance. Kind 0 also keeps the activity's switch, its
 * label and a toast in step with the new state.
 */
package app.click

import android.view.View
import androidx.appcompat.widget.AppCompatEditText
import androidx.core.graphics.ColorUtils
import app.floating2.FloatingWindowViewModel
import app.util.CommonUtil
import com.chen.screenantitouch.R
import com.chen.screenantitouch.activity.WaterMarkActivity
import vadiole.colorpicker.ColorModel
import vadiole.colorpicker.ColorPickerDialog

/**
 * 水印页面按 kind 分派的点击监听。
 */
class ClickDispatchListener(val activity: WaterMarkActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View?) {
        when (kind) {
            0 -> {
                val viewModel = FloatingWindowViewModel.instance
                // The current shown state decides the direction of the toggle.
                if (viewModel.isWaterMarkShown) {
                    activity.setWatermarkEnabled(false)
                    val switch = activity.getWatermarkSwitch()
                    switch.isChecked = false
                    switch.setText(CommonUtil.getStringRes(R.string.toast_waterMark_stop))
                    CommonUtil.showToast(0, CommonUtil.getStringRes(R.string.toast_waterMark_stop))
                } else {
                    // The text field must exist in the activity's layout; otherwise an
                    // IllegalArgumentException is thrown.
                    val typedView = activity.findViewById<View>(R.id.watermark_text) ?: throw IllegalArgumentException("Required value was null.")
                    activity.setWatermarkText((typedView as AppCompatEditText).text?.toString() ?: "")
                    // Blank text, including text of only spaces, is refused. The switch is forced
                    // off and the watermark stays disabled.
                    if (activity.getWatermarkText().isBlank()) {
                        activity.getWatermarkSwitch().isChecked = false
                        activity.getWatermarkSwitch().setText(CommonUtil.getStringRes(R.string.toast_waterMark_stop))
                        CommonUtil.showToast(0, CommonUtil.getStringRes(R.string.toast_invail_text))
                    } else {
                        activity.getWatermarkSwitch().setText(CommonUtil.getStringRes(R.string.toast_waterMark_running))
                        CommonUtil.showToast(0, CommonUtil.getStringRes(R.string.toast_waterMark_running))
                        val config = viewModel.watermarkConfig
                        // The stored config gets the new text only when one exists. Without a
                        // config, the watermark is still enabled and its window refreshed.
                        if (config != null) {
                            viewModel.watermarkConfig = config.copy(
                                watermarkText = activity.getWatermarkText()
                            )
                            viewModel.updateWaterMarkWindow(true)
                        }
                        activity.setWatermarkEnabled(true)
                        viewModel.updateWaterMarkWindow(true)
                    }
                }
            }
            else -> {
                // No picker opens when the view model holds no watermark config.
                val watermarkConfig = FloatingWindowViewModel.instance.watermarkConfig
                if (watermarkConfig != null) {
                    val textColor = watermarkConfig.textColor
                    val colorModel = ColorModel.ARGB
                    val onSelected = WatermarkColorPickListener(1, activity, watermarkConfig)
                    val onDismiss = WatermarkColorDismissListener(activity)
                    val dialog = ColorPickerDialog()
                    // With the ARGB model the current colour is passed unchanged, so its alpha is
                    // kept. Any other model would have the alpha forced to 255.
                    dialog.arguments = ColorPickerDialog.arguments(
                        android.R.string.ok,
                        android.R.string.cancel,
                        if (colorModel != ColorModel.ARGB) ColorUtils.setAlphaComponent(textColor, 255) else textColor,
                        colorModel,
                        true
                    )
                    // The picker's result and dismissal are handled by separate listener objects
                    // bound to this activity and config.
                    dialog.colorListener = onSelected
                    dialog.dismissListener = onDismiss
                    dialog.show(activity.supportFragmentManager, "color_picker")
                }
            }
        }
    }
}
