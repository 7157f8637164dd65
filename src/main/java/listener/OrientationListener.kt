package listener

import app.floating2.FloatingWindowViewModel

/**
 * Told by the watermark overlay when the screen turns: the watermark config is applied again, so
 * the text grid is measured for the new orientation.
 */
class OrientationListener : (Int) -> Unit {
    override fun invoke(orientation: Int) = onOrientationChanged(orientation)

    fun onOrientationChanged(orientation: Int) {
        FloatingWindowViewModel.updateWaterMarkWindow(false)
    }
}
