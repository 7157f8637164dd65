package app.click

import app.logging.AppLogger
import logging.Logger

/**
 * Answer to PermissionUtils.keepLiveFloatingService for the screens that only need the floating
 * service running (1 floating clock, 2 watermark, 4 group lists, 6 main screen, 7 after boot):
 * the call itself starts the service, so the answer is only logged under the asking screen.
 */
class KeepLiveLogCallback(val kind: Int) : (Boolean) -> Unit {
    override fun invoke(ready: Boolean) {
        val tag = when (kind) {
            1 -> "SuspendRecordSettings-"
            2 -> "WaterMarkActivity-"
            4 -> "ConfigListActivity-"
            6 -> "MainActivity-"
            else -> "MyBootCompletedReceiver-"
        }
        if (AppLogger.enabled) {
            Logger.tag(tag + Thread.currentThread()).log(4, null, "keepLiveFloatingService ready: $ready")
        }
    }
}
