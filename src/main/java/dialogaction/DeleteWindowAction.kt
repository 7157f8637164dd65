package dialogaction

import app.floating2.FloatingWindowViewModel
import app.model.FloatingWindowEntry
import com.chen.screenantitouch.service.FloatingService

/**
 * Kind 1, the confirmed delete of an overlay window: the adjust panel is hidden, the window is
 * deleted, and the saved config of its type is cleared when no window of that type is left.
 */
class DeleteWindowAction(
    val service: FloatingService,
    val entry: FloatingWindowEntry,
    val type: String,
    val kind: Int
) : () -> Unit {
    override fun invoke() {
        service.showFloatingAdjustPanel(false)
        service.deleteFloatingWindowView(entry)
        if (service.floatingWindowViews.none { it.type == type }) {
            service.clearWindowConfigData(type)
        }
        FloatingWindowViewModel.pendingWindowId = null
    }
}
