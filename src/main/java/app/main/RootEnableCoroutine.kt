/*
 * Runs the root-based accessibility enabling on the IO dispatcher, then applies the result to the
 * root switch and the "root_enable_enhance" preference that initViews reads. It touches views
 * after withContext returns, so it must be called from a main-thread coroutine.
 */
package app.main

import app.accessibility.MainThreadDispatcher
import app.util.CommonUtil
import app.util.Prefs
import app.util.RootShell
import com.chen.screenantitouch.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BaseSettingActivity.rootEnableCoroutine() {
    val rootSuccess= withContext(Dispatchers.IO) {
        RootShell.enableAccessibility()
    }
    rootToggle.isEnabled = true
    Prefs.editor.putBoolean("root_enable_enhance", rootSuccess).apply()
    if (rootSuccess) {
        MainThreadDispatcher.postOnMain(1000L, StateSync(this, true, 0))
    } else {
        rootToggle.isChecked = false
        CommonUtil.showToast(0, CommonUtil.getStringRes(R.string.app_root_permission_tip_1))
    }
}
