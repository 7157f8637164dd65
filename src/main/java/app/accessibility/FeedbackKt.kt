/*
 * Provides small view and permission extensions, plus the support flow that FeedbackAction also
 * calls into. showFeedbackDialog either opens a dialog wired to FeedbackAction kinds 0, 1 and 2,
 * or goes straight to contactSupport when the dialog is turned off in settings. contactSupport
 * chooses its channel by UI language: a QQ group deep link for Chinese, or an email draft for any
 * other language. Every contact value comes from MainActivity.settings.qqGroup.
 */
@file:JvmName("FeedbackKt")

package app.accessibility

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.View
import android.widget.Toast
import com.activity.MainActivity
import app.ui.dialog.DetailDialog
import app.util.CommonUtil
import com.chen.screenantitouch.R

internal val Context.isOverlayPermissionGranted: Boolean
    get() = Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(this)

internal fun View.hide() {
    visibility = View.GONE
}

internal fun Activity.contactSupport() {
    val qqGroupKey = MainActivity.settings.qqGroup.key
    val qqGroupNumber = MainActivity.settings.qqGroup.number
    val email = MainActivity.settings.qqGroup.email
    // Only the language code is compared, so any Chinese region takes the QQ path.
    if (resources.configuration.locale.language == "zh") {
        try {
            val intent = Intent().apply {
                // The group key is appended as the last query value of an already-encoded link,
                // with no escaping of its own.
                data =
                    Uri.parse("mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D$qqGroupKey")
            }
            startActivity(intent)
        } catch (e: Exception) {
            CommonUtil.showToast(Toast.LENGTH_SHORT, getString(R.string.qq_no_found, qqGroupNumber))
            val clipboard = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText(getString(R.string.app_name), qqGroupNumber))
        }
    } else {
        // If no mail app handles mailto, the failure is dropped silently and no fallback is shown.
        runCatching {
            val emailSelectorIntent = Intent(
                Intent.ACTION_SENDTO,
                Uri.parse("mailto:$email")
            )
            emailSelectorIntent.putExtra(Intent.EXTRA_EMAIL, email)
            emailSelectorIntent.putExtra(
                Intent.EXTRA_SUBJECT,
                "${getString(R.string.app_name)} Feedback"
            )
            startActivity(emailSelectorIntent)
        }
    }
}

internal fun View.show() {
    visibility = View.VISIBLE
}

/**
 * Simply delegates to show.
 */
internal fun View.show2() = show()

internal fun Activity.showFeedbackDialog() {
    if (MainActivity.settings.qqGroup.enableFeedbackDialog) {
        DetailDialog(
            this,
            getString(R.string.feedback),
            getString(R.string.feedback_subtitle),
            getString(R.string.feedback_items),
            FeedbackAction(this, 0),
            FeedbackAction(this, 1),
            getString(R.string.question),
            FeedbackAction(this, 2),
            true
        ).show()
    } else {
        contactSupport()
    }
}
