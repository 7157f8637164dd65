package tasks

import app.base.BaseApplication
import app.floating2.FloatingConfigAction
import app.floating2.FloatingWindowViewModel
import app.util.PermissionUtils

/**
 * Kind 27, run shortly after boot: the groups set to start on boot (self-start) get their windows
 * back, once the floating service is up.
 */
class BootSelfStartTask(val kind: Int) : () -> Unit {
    override fun invoke() {
        val vm = FloatingWindowViewModel
        val selfStartGroups = vm.floatGroupConfigs.filter { it.selfStart }
        if (selfStartGroups.isNotEmpty()) {
            PermissionUtils.keepLiveFloatingService(BaseApplication.appContext, false, FloatingConfigAction(selfStartGroups, vm, 0))
        }
    }
}
