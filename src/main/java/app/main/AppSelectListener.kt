package app.main

import app.model.AppInfo
import com.activity.MainActivity
import app.floating2.FloatingWindowViewModel
import app.util.Prefs
import ui.dialog.AppSelectDialog

/**
 * The app picked in the app picker. On a group list screen it becomes a new group; on the main
 * screen it becomes the quick-start anti-touch app. The picker closes either way.
 */
class AppSelectListener(val activity: BaseActivity, val dialog: AppSelectDialog) : (AppInfo, Int) -> Unit {
    override fun invoke(appInfo: AppInfo, position: Int) {
        if (activity is AbstractConfigListActivity) {
            activity.onConfigUpdated(appInfo)
        } else {
            val vm = FloatingWindowViewModel
            vm.quickStartAntiTouchPkgName = appInfo.packageName
            vm.quickStartAntiTouchAppName = appInfo.appName
            Prefs.editor.putString("quickStartAntiTouchPkgName", appInfo.packageName)
            Prefs.editor.putString("quickStartAntiTouchAppName", appInfo.appName)
            Prefs.editor.apply()
            (activity as MainActivity).updateStatus()
        }
        dialog.dismiss()
    }
}
