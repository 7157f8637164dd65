package app.instance

import android.app.Activity
import android.content.Intent
import com.activity.DeveloperActivity

/**
 * Opens the help screen, which shows the app and device details and holds the language choice.
 */
object InstanceHolder {
    @JvmStatic
    fun open(activity: Activity) {
        activity.startActivity(Intent(activity, DeveloperActivity::class.java))
    }
}
