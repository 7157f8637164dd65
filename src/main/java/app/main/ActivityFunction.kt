package app.main

import android.content.Intent
import android.net.Uri
import android.provider.Settings
import app.ui.AppGroupAdapter
import app.util.PermissionUtils

/**
 * Work of a group list screen, by kind: 0 builds its list adapter, 1 opens the overlay-permission
 * settings, 2 opens the phone's auto-start settings (for groups that start on boot).
 */
class ActivityFunction(val activity: AbstractConfigListActivity, val kind: Int) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> return AppGroupAdapter(
                activity.getFloatType(),
                AbstractConfigListActivity.PermissionCheckFunction(activity),
                AbstractConfigListActivity.BooleanActionFunction(activity),
                AbstractConfigListActivity.ViewActionFunction(activity)
            )
            1 -> activity.startActivity(
                Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
            )
            else -> PermissionUtils.openAutoStartSettings(activity)
        }
        return Unit
    }
}
