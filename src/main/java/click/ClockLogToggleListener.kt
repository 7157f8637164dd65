package click

import android.view.View
import com.chen.screenantitouch.service.FloatingService

/**
 * Kind 11: a tap on the floating clock in record mode shows or hides the log line under it.
 */
class ClockLogToggleListener(val kind: Int, val service: FloatingService) : View.OnClickListener {
    override fun onClick(view: View) {
        val logView = service.logView ?: return
        service.logViewShown = !service.logViewShown
        logView.visibility = if (service.logViewShown) View.VISIBLE else View.GONE
    }
}
