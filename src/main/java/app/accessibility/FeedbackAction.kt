/*
 * Turns one of three support actions into a callable that can be passed to a dialog, fixed by the
 * kind given at construction. Kind 0 hands off to contactSupport, and kind 1 puts an id on the
 * clipboard and then tries to launch the messaging app. Any other kind opens the help page in a
 * browser view.
 */
package app.accessibility

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.widget.Toast
import com.activity.MainActivity
import app.util.CommonUtil
import com.chen.screenantitouch.R

// kind: 0 = contact support, 1 = copy the WeChat id and open WeChat, else = open the question page
class FeedbackAction(
    private val activity: Activity,
    private val kind: Int
) : () -> Unit {
    override fun invoke() {
        when (kind) {
            0 -> activity.contactSupport()
            1 -> {
                val appName = CommonUtil.getStringRes(R.string.app_name)
                // If the configured id is empty, the app name is copied instead.
                val wechat = MainActivity.settings.qqGroup.wechat.ifEmpty { appName }
                // Any failure in the toast, clipboard or launch is swallowed, so invoking this
                // never throws.
                runCatching {
                    CommonUtil.showToastRes(R.string.to_wechat, Toast.LENGTH_LONG)
                    val clipboard = activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                    clipboard.setPrimaryClip(ClipData.newPlainText(activity.getString(R.string.app_name), wechat))
                    // The clipboard is already set at this point, so the user keeps the copied id
                    // even when the app is missing or fails to start.
                    if (CommonUtil.isPackageInstalled(activity, "com.tencent.mm")) {
                        runCatching {
                            activity.packageManager.getLaunchIntentForPackage("com.tencent.mm")?.apply {
                                // FLAG_ACTIVITY_NEW_TASK starts the other app in its own task
                                // rather than on top of this activity.
                                flags = Intent.FLAG_ACTIVITY_NEW_TASK
                                activity.startActivity(this)
                            }
                        }
                    }
                }
            }
            else -> CommonUtil.openUrl(activity, "http://support.example/app/question", activity.getString(R.string.common_problem))
        }
    }
}
