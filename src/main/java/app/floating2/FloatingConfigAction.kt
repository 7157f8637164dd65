package app.floating2

import app.logging.AppLogger
import logging.Logger
import com.chen.screenantitouch.model.AppFloatGroupConfig

/**
 * Callback whose Boolean argument is ignored. Kind 0 shows each config's group window and marks it
 * isShow = true only when the show call returns true. Any other kind closes each group window
 * and marks it isShow = false.
 */
class FloatingConfigAction(
    val configs: List<AppFloatGroupConfig>,
    val viewModel: FloatingViewModelBase,
    val kind: Int
) : (Boolean) -> Unit {

    override fun invoke(serviceAlive: Boolean) {
        when (kind) {
            0 -> {
                configs.forEach { config ->
                    viewModel.lastSoldeLixTime = System.currentTimeMillis()
                    // The index is found by equality with the unmodified config, before its copy
                    // replaces it in the list.
                    val index = viewModel.floatGroupConfigs.indexOf(config)
                    val shown = viewModel.showGroupFloatingWindow(config.groupKey, false, true, false, config.type)
                    val msg = "autoStartClose hasConfig: $shown"
                    if (AppLogger.enabled) {
                        Logger.tag("FloatingViewModel-" + Thread.currentThread()).log(4, null, msg)
                    }
                    if (shown) {
                        viewModel.floatGroupConfigs[index] = config.copy(isShow = true)
                    }
                }
            }
            else -> {
                configs.forEach { config ->
                    runCatching {
                        // Any exception here, including an index of -1 for a config not in the
                        // list, is dropped and the loop moves on to the next config.
                        val index = viewModel.floatGroupConfigs.indexOf(config)
                        viewModel.closeGroupFloatingWindow(config.groupKey, config.type, null)
                        viewModel.floatGroupConfigs[index] = config.copy(isShow = false)
                    }
                }
            }
        }
    }
}
