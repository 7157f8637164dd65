package app.main

import android.content.Intent
import android.net.Uri
import android.provider.Settings

/**
 * The overlay-permission prompt's confirm action: opens the system screen that grants this app
 * the "display over other apps" permission; the result comes back with requestCode.
 */
class OverlayPermissionAction(val activity: BaseMainActivity, val requestCode: Int) : () -> Unit {
    override fun invoke() {
        val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + activity.packageName))
        activity.startActivityForResult(intent, requestCode)
    }
}
