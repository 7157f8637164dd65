/*
 * Routes touch events by kind. Kind 0 hides the soft keyboard on the watermark screen, and any
 * other kind forwards the event to a FloatingService.TouchListener.
 */
package app.click

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.chen.screenantitouch.activity.WaterMarkActivity
import com.chen.screenantitouch.service.FloatingService

/**
 * 按 kind 分派的触摸事件监听。
 */
class TouchDispatchListener(val kind: Int, val target: Any?) : View.OnTouchListener {
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (kind) {
            0 -> {
                val activity = target as WaterMarkActivity
                val focused = activity.currentFocus
                // The touched view's focus is cleared and the keyboard hidden only while some view
                // in the activity holds focus. The touched view's window token is used for hiding.
                if (focused != null) {
                    view.clearFocus()
                    (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow(view.windowToken, 0)
                }
                // Returning false lets the touch continue to the view's normal handling.
                return false
            }
            else -> {
                (target as FloatingService.TouchListener).onTouch(view, event)
                // The event is always reported as consumed after it is forwarded.
                return true
            }
        }
    }
}
