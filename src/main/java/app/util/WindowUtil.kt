package app.util

import android.content.Context
import android.view.WindowManager
import app.base.BaseApplication

object WindowUtil {
    val windowManager: WindowManager by lazy {
        BaseApplication.appContext.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    }
}
