package click

import android.app.Activity
import android.view.View
import androidx.appcompat.widget.SwitchCompat
import app.action.DismissAction
import app.click.DispatchAction
import app.floating2.FloatingWindowViewModel
import app.main.AbstractConfigListActivity
import app.ui.dialog.ConfirmDialog
import app.util.CommonUtil
import app.util.Prefs
import com.chen.screenantitouch.R
import com.chen.screenantitouch.activity.SoldeLixSettingActivity

/**
 * Icon and switch clicks of the feature screens, by kind: 0 and 3 add an app to the anti-burn or
 * anti-touch group list (target = the list screen); 1 is the short-video optimization switch,
 * which turns the advanced optimization off (target = that switch, null when the layout lacks
 * it); 2 shows the anti-burn screen's about dialog; 4 goes back.
 */
class IconClickListener(val kind: Int, val target: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0, 3 -> (target as AbstractConfigListActivity).getMyPermission()
            1 -> {
                val vm = FloatingWindowViewModel
                val checked = (view as SwitchCompat).isChecked
                vm.isEnableShortVideoOptimization = checked
                Prefs.editor.putBoolean("is_enable_short_video_optimization", checked)
                // Short-video and advanced video optimization are mutually exclusive.
                if (checked) {
                    vm.isAdvancedVideoOptimization = false
                    Prefs.editor.putBoolean("is_enable_advanced_video_optimization", false)
                    (target as SwitchCompat?)?.isChecked = false
                }
                Prefs.editor.apply()
                vm.refreshServiceInfoLiveData.value = Unit
            }
            2 -> {
                val activity = target as SoldeLixSettingActivity
                val dialog = ConfirmDialog(activity, DispatchAction(0, activity), DismissAction(11))
                dialog.title = CommonUtil.getStringRes(R.string.about_anti_burn_title)
                dialog.message = CommonUtil.getStringRes(R.string.about_anti_burn_message)
                dialog.actionText = CommonUtil.getStringRes(R.string.action_go_to_settings)
                dialog.show()
            }
            else -> (target as Activity).finish()
        }
    }
}
