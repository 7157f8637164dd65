package app.click

import app.floating.ToggleTileService
import com.chen.screenantitouch.service.FloatingService

/**
 * Callback with two roles chosen by kind. Kind 2 answers a tile's request for the floating
 * service (first = the tile's action, second = the ToggleTileService): the tile may ask again, and
 * the action runs once the service is ready. Kind 0 follows a window's rotation (first = the
 * FloatingService, second = the window's FloatingWindowEntry): its layout is applied again.
 */
class FloatingConfigLambda(val kind: Int, val first: Any?, val second: Any?) : (Boolean) -> Unit {

    override fun invoke(ready: Boolean) {
        if (kind == 2) {
            (second as ToggleTileService).isRequesting = false
            if (ready) {
                (first as () -> Any?).invoke()
            }
        }
    }

    fun onOrientationChanged(orientation: Int) {
        if (kind == 0) {
            val service = first as FloatingService
            service.findWindowByKey(second as Long)?.let { service.updateFloatingWindowViewLayout(it) }
        }
    }
}
