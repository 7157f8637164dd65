package app.main

import com.chen.screenantitouch.model.AppFloatGroupConfig

/**
 * The auto-boot dialog's second button: applies the group's self-start choice.
 */
class SelfStartAction(
    val activity: AbstractConfigListActivity,
    val targetStatus: Boolean,
    val config: AppFloatGroupConfig,
    val position: Int
) : () -> Unit {
    override fun invoke() {
        activity.applySelfStart(targetStatus, config, position)
    }
}
