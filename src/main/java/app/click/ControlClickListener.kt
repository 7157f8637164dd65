package app.click

import android.view.View
import android.widget.CompoundButton
import app.floating2.FloatingWindowViewModel
import app.util.Prefs

/**
 * Switches of the settings screens, by kind: 0 shows the date on the floating clock, 1 the week
 * day (both saved with the clock config), 2 opens the control panel when anti-touch starts.
 */
class ControlClickListener(val kind: Int) : View.OnClickListener {
    override fun onClick(view: View) {
        val checked = (view as CompoundButton).isChecked
        val vm = FloatingWindowViewModel
        when (kind) {
            0, 1 -> {
                val config = vm.floatTimeConfig ?: vm.initFloatTimeConfig()
                val updated = if (kind == 0) config.copy(enableDate = checked) else config.copy(enableWeek = checked)
                vm.updateFloatTimeWindow(updated, updateView = true, isSave = true)
            }
            else -> {
                vm.isStartShowControlPanel = checked
                Prefs.editor.putBoolean("anti_touch_enable_start_show_control_panel", checked)
                Prefs.editor.apply()
            }
        }
    }
}
