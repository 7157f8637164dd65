package app.animation

import android.animation.ValueAnimator
import android.graphics.drawable.GradientDrawable

/**
 * Gives the drawable each alpha (0-255) of the running animation.
 */
class DrawableAlphaUpdater(val drawable: GradientDrawable) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        drawable.alpha = animation.animatedValue as Int
    }
}
