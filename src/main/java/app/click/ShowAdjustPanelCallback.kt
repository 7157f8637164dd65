package app.click

import app.floating.AdjustPanel
import app.floating2.FloatingWindowViewModel

/**
 * Runs when the service has closed an adjust page (kind 14: after a window's image was deleted):
 * the control panel comes back, so the user can go on editing the window.
 */
class ShowAdjustPanelCallback(val kind: Int) : (AdjustPanel) -> Unit {
    override fun invoke(panel: AdjustPanel) {
        FloatingWindowViewModel.showAdjustPanel(true)
    }
}
