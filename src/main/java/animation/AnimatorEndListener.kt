package animation

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import app.solradex.FloatingShapeView

/**
 * Kind 2: when a window's highlight fade ends, the highlight is taken off the window.
 */
class AnimatorEndListener(val kind: Int, val target: Any?) : AnimatorListenerAdapter() {
    override fun onAnimationEnd(animation: Animator) {
        (target as FloatingShapeView).clearOverlay()
    }
}
