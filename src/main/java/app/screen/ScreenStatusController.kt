package app.screen

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter

/**
 * Turns the screen on/off and user-present broadcasts into the events "onScreenOn",
 * "onScreenOff" and "userPresent" for its listener. The owner registers [receiver] with
 * [intentFilter] on [context].
 */
class ScreenStatusController(val context: Context) {
    var listener: ((String) -> Unit)? = null

    val intentFilter = IntentFilter().apply {
        addAction(Intent.ACTION_SCREEN_ON)
        addAction(Intent.ACTION_SCREEN_OFF)
        addAction(Intent.ACTION_USER_PRESENT)
    }

    val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val event = when (intent.action) {
                Intent.ACTION_SCREEN_ON -> "onScreenOn"
                Intent.ACTION_SCREEN_OFF -> "onScreenOff"
                Intent.ACTION_USER_PRESENT -> "userPresent"
                else -> return
            }
            listener?.invoke(event)
        }
    }
}
