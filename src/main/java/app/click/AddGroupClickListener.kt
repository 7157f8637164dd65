package app.click

import android.view.View
import app.ui.AppGroupAdapter

/**
 * Kind 8: the card at the end of a group list adds a group, through the list's add-app check
 * (installed-apps permission, then the app picker).
 */
class AddGroupClickListener(val kind: Int, val target: Any?) : View.OnClickListener {
    override fun onClick(view: View) {
        (target as AppGroupAdapter).onItemClick.invoke()
    }
}
