/*
 * Performs one settings action, chosen by actionId, when invoked as a plain function. Each action
 * works on the owning BaseSettingActivity's switches, the FloatingWindowViewModel singleton and
 * shared preferences. Ids 0 to 4 have their own branches, and every other id falls through to the
 * control-panel branch. Some branches write the same setting in the switch, the view model and
 * sometimes a preference, and these writes must stay together to remain consistent.
 */
package app.main

import android.Manifest
import android.content.pm.PackageManager
import android.os.Build
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import app.floating2.FloatingWindowViewModel
import app.logging.AppLogger
import logging.Logger
import app.util.CommonUtil
import app.util.PermissionUtils
import app.util.Prefs
import com.chen.screenantitouch.R
import com.chen.screenantitouch.service.FloatingService

/**
 * 点击事件
 */
class SettingClickAction(private val activity: BaseSettingActivity, private val actionId: Int) :
    () -> Unit {
    override fun invoke() {
        when (actionId) {
            0 -> {
                val hasNotificationPermission: Boolean
                // From API 33, notifications need the runtime POST_NOTIFICATIONS permission. Below
                // that, or once the permission is granted, only the app-level notification switch
                // is checked.
                if (Build.VERSION.SDK_INT >= 33 &&
                    ContextCompat.checkSelfPermission(
                        activity,
                        Manifest.permission.POST_NOTIFICATIONS
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    // 已请求过且用户选择了不再询问
                    if (Prefs.sharedPreferences.getBoolean("notification_permission_requested", false) &&
                        !ActivityCompat.shouldShowRequestPermissionRationale(
                            activity,
                            Manifest.permission.POST_NOTIFICATIONS
                        )
                    ) {
                        // shouldShowRequestPermissionRationale is also false before the very first
                        // request. The stored flag is what tells "never asked" apart from "denied
                        // for good", and only the second case goes to system settings.
                        PermissionUtils.openNotificationSettings(activity)
                    } else {
                        // The flag is saved before requesting so that the next click can take the
                        // settings path. The dialog's answer arrives later under request code 100,
                        // not in this method.
                        Prefs.editor.putBoolean("notification_permission_requested", true).apply()
                        ActivityCompat.requestPermissions(
                            activity,
                            arrayOf(Manifest.permission.POST_NOTIFICATIONS),
                            100
                        )
                    }
                    // The outcome is unknown on this path, so it never switches the foreground
                    // service on.
                    hasNotificationPermission = false
                } else if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
                    hasNotificationPermission = true
                } else {
                    PermissionUtils.openNotificationSettings(activity)
                    hasNotificationPermission = false
                }
                val msg = "requestNotificationPermission: $hasNotificationPermission"
                if (AppLogger.enabled) {
                    Logger.tag("SettingActivity-" + Thread.currentThread()).log(Log.INFO, null, msg)
                }
                //只有在默认允许的情况下才强制开启
                if (hasNotificationPermission) {
                    // Only a confirmed permission turns the foreground service on, and it updates
                    // both the switch and the view model.
                    activity.foregroundServiceToggle.isChecked = true
                    FloatingWindowViewModel.instance.switchForegroundService(true)
                }
            }

            1 -> {
                // The new state is the inverse of the inner checkedTextView's current state.
                activity.horizontalFixedToggle.isChecked = !activity.horizontalFixedToggle.checkedTextView.isChecked
            }

            2 -> {
                if (!PermissionUtils.isAccessibilityServiceRunning(
                        activity,
                        FloatingService::class.java.name
                    )
                ) {
                    // The flag is recorded before system settings are opened. When the service is
                    // already running, only a toast is shown.
                    FloatingWindowViewModel.instance.isAccessibilitySettingsOpened = true
                    PermissionUtils.openAccessibilitySettings(activity)
                } else {
                    CommonUtil.showToast(0, CommonUtil.getStringRes(R.string.app_anticontain))
                }
            }

            3 -> {
                // Forced accessibility is turned on in the switch, the view model and the
                // "forceAccessibilityWindow" preference. This branch never turns it off.
                activity.forceAccessibilityToggle.isChecked = true
                FloatingWindowViewModel.instance.isForceAccessibilityWindow = true
                Prefs.editor.putBoolean("forceAccessibilityWindow", true).apply()
            }

            4 -> {
                PermissionUtils.requestIgnoreBatteryOptimizations(activity, true)
            }

            else -> {
                // This branch is reached by any actionId other than 0 to 4, including negative
                // ones. The config is read once into a local, so the copy is built from a single
                // snapshot.
                activity.controlPanelToggle.isChecked = true
                FloatingWindowViewModel.instance.apply {
                    val config = controlPanelConfig
                    // 只把第五、第六项设为 true，其余保持不变
                    updateControlPanelConfig(
                        config.copy(
                            config.component1(), config.component2(), config.component3(), config.component4(),
                            true, true, config.component7()
                        )
                    )
                }
            }
        }
    }
}
