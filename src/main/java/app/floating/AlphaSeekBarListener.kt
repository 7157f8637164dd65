package app.floating

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.widget.SeekBar
import app.floating2.FloatingWindowViewModel
import com.chen.screenantitouch.R
import com.chen.screenantitouch.service.FloatingService
import com.chen.screenantitouch.widget.CommonSeekBar

class AlphaSeekBarListener(
    val service: FloatingService,
    val seekBar: CommonSeekBar
) : SeekBar.OnSeekBarChangeListener {

    @SuppressLint("SetTextI18n")
    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
        // Changes made in code are ignored, so setting the saved value does not restyle the panel
        // or relabel the bar.
        if (!fromUser) return
        val adjustPanelBgLayout: ViewGroup? =
            service.adjustPanelView?.findViewById<ViewGroup>(R.id.expanded_menu)
        adjustPanelBgLayout?.let {
            if (it.background != null) {
                // Progress is used directly as the drawable alpha, so the bar's range must match
                // what the drawable accepts.
                it.background.alpha = progress
            }
        }

        this@AlphaSeekBarListener.seekBar.setEndTitle(progress.toString())
    }

    override fun onStartTrackingTouch(seekBar: SeekBar) {
    }

    /**
     * The config is saved once per drag, when it ends; during the drag only the background and the
     * label change.
     */
    override fun onStopTrackingTouch(seekBar: SeekBar) {
        val viewModel = FloatingWindowViewModel.instance
        viewModel.updateControlPanelConfig(
            viewModel.controlPanelConfig.copy(backgroundAlpha = seekBar.progress)
        )
    }
}
