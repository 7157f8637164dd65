package app.click

import android.view.View
import app.action.DismissAction
import app.floating2.FloatingWindowViewModel
import app.util.PermissionUtils
import com.chen.screenantitouch.R
import com.chen.screenantitouch.activity.ActivityRecordActivity
import com.chen.screenantitouch.service.FloatingService
import vadiole.colorpicker.ColorModel
import vadiole.colorpicker.ColorPickerDialog

/**
 * Clicks on the floating clock screen, by kind: 0 picks the clock's text colour, 1 shows or hides
 * the clock, 2 turns the activity-record mode (app and activity names under the clock, needs the
 * accessibility service) on or off, 3 goes back, 4 shows milliseconds.
 */
class ActivityRecordClickListener(val activity: ActivityRecordActivity, val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val vm = FloatingWindowViewModel
        when (kind) {
            0 -> {
                val config = vm.floatTimeConfig ?: vm.initFloatTimeConfig()
                val dialog = ColorPickerDialog()
                dialog.arguments = ColorPickerDialog.arguments(
                    android.R.string.ok, android.R.string.cancel, config.textColor, ColorModel.ARGB, true
                )
                // The picked colour shows at once; the config is saved when the dialog closes.
                dialog.colorListener = { color ->
                    view.setBackgroundColor(color)
                    val current = vm.floatTimeConfig ?: config
                    vm.updateFloatTimeWindow(current.copy(textColor = color), updateView = true, isSave = false)
                }
                dialog.dismissListener = SettingsDismissListener(0)
                dialog.show(activity.supportFragmentManager, "color_picker")
            }
            1 -> {
                val show = activity.getFloatTimeSwitch().isChecked
                vm.showTimeViewLiveData.postValue(Pair(show, show && vm.isActivityRecordMode))
            }
            2 -> {
                val record = activity.getActivityRecordSwitch().isChecked
                if (record && !PermissionUtils.isAccessibilityServiceRunning(activity, FloatingService::class.java.name)) {
                    activity.getActivityRecordSwitch().isChecked = false
                    PermissionUtils.showDefaultQuestionDialog(
                        activity, R.string.bl_hint_open_accessibility, ActivityRecordAction(activity, 1), DismissAction(1)
                    )
                    return
                }
                // The clock is shown with the mode, and stays as it was when the mode is turned off.
                vm.showTimeViewLiveData.postValue(Pair(record || vm.isFloatTimeShown, record))
            }
            3 -> activity.finish()
            else -> {
                val config = vm.floatTimeConfig ?: vm.initFloatTimeConfig()
                val updated = config.copy(enableMilliseconds = activity.getMillisecondsSwitch().isChecked)
                vm.updateFloatTimeWindow(updated, updateView = true, isSave = true)
            }
        }
    }
}
