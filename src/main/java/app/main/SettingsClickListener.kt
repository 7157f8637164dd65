/*
 * Handles every clickable row of the settings screen with one View.OnClickListener class. The
 * actionId passed at construction selects the branch in onClick, so each row gets its own
 * instance. Branches read and write the BaseSettingActivity's toggles and tap counter, the
 * FloatingWindowViewModel singleton and Prefs, keeping switch state, view-model flag and stored
 * value in step. Several switches turn off directly but turn on only after a ConfirmDialog, whose
 * confirm callback runs a SettingClickAction or StateSync with a numeric code. Any actionId
 * outside 0 to 14 falls through to the store-page branch.
 */
package app.main

import android.content.Intent
import android.net.Uri
import android.util.Log
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.accessibility.show2
import app.accessibility.showFeedbackDialog
import app.logging.AppLogger
import app.floating2.FloatingWindowViewModel
import app.ui.dialog.ConfirmDialog
import app.util.CommonUtil
import app.util.PermissionUtils
import app.util.Prefs
import app.util.RootShellUtils
import com.activity.DeveloperActivity
import com.chen.screenantitouch.R
import com.chen.screenantitouch.service.FloatingService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class SettingsClickListener(
    val activity: BaseSettingActivity,
    val actionId: Int
) : View.OnClickListener {
    override fun onClick(v: View?) {
        when (actionId) {
            // Opens a fixed page with a localized title string; the trailing false is passed
            // through unchanged.
            0 -> {
                CommonUtil.openUrl(
                    activity,
                    "http://app.example/policy",
                    CommonUtil.getStringRes(R.string.language_officials),
                    false,
                )
            }

            1 -> {
                CommonUtil.openUrl(
                    activity,
                    "http://app.example/privacy",
                    CommonUtil.getStringRes(R.string.privacy_agreement),
                    false,
                )
            }

            // Hidden-tap counter. The 5000 ms window is measured from startTime, which moves only
            // when a tap lands outside the window. A tap at t=0 that resets sets count to 0, and
            // taps at 1, 2, 3 and 4 s bring count to 4. At that point hintEnabled is set and
            // versionView is shown, and it is shown again on each further tap inside the window. A
            // tap at 6 s starts over.
            2 -> {
                if (AppLogger.enabled) {
                    AppLogger.create("SettingActivity-")
                        .log(
                            Log.INFO,
                            null,
                            "ll_tv_update click"
                        )
                }
                if (System.currentTimeMillis() - activity.startTime <= 5000L) {
                    activity.count++
                    if (activity.count >= 4) {
                        activity.hintEnabled = true
                        (activity.versionView as View).show2()
                    }
                } else {
                    activity.count = 0
                    activity.startTime = System.currentTimeMillis()
                }
            }

            // If FloatingService is not running as an accessibility service, a question dialog
            // leads to the accessibility settings. If it is already running, the settings open
            // directly with a toast.
            3 -> {
                if (!PermissionUtils.isAccessibilityServiceRunning(
                        activity,
                        FloatingService::class.java.name
                    )
                ) {
                    PermissionUtils.showQuestionDialog(
                        activity, R.string.enable_accessibility, {
                            PermissionUtils.openAccessibilitySettings(activity)
                        }, {}, R.string.unknown, null
                    )
                } else {
                    PermissionUtils.openAccessibilitySettings(activity)
                    CommonUtil.showToast(
                        Toast.LENGTH_SHORT,
                        CommonUtil.getStringRes(R.string.please_close_airplane_mode)
                    )
                }
            }

            4 -> {
                // Turning root on disables the switch while the root check runs in lifecycleScope,
                // so repeated taps cannot start a second check. Both outcomes re-enable it on the
                // main thread, set the check state, store root_enable_enhance and show a toast.
                // The coroutine is cancelled with the activity's lifecycle.
                if (!activity.rootToggle.checkedTextView.isChecked) {
                    CommonUtil.showToast(
                        Toast.LENGTH_SHORT,
                        CommonUtil.getStringRes(R.string.check_root_permission_tip)
                    )
                    activity.rootToggle.setEnabled(false)
                    activity.lifecycleScope.launch {
                        // takeIf passes only a true result to let; a false result leaves null, and
                        // the elvis run block handles the failure.
                        RootShellUtils.hasRootPermission()
                            .takeIf {
                                it
                            }?.let {
                                withContext(Dispatchers.Main) {
                                    activity.rootToggle.setEnabled(true)
                                    activity.rootToggle.setChecked(true)
                                    Prefs.putBoolean("root_enable_enhance", true)
                                    CommonUtil.showToast(
                                        Toast.LENGTH_SHORT,
                                        CommonUtil.getStringRes(R.string.root_permission_success)
                                    )
                                }
                            } ?: run {
                            withContext(Dispatchers.Main) {
                                activity.rootToggle.setEnabled(true)
                                activity.rootToggle.setChecked(false)

                                Prefs.putBoolean("root_enable_enhance", false)
                                CommonUtil.showToast(
                                    Toast.LENGTH_SHORT,
                                    CommonUtil.getStringRes(R.string.enable_failed)
                                )
                            }
                        }
                    }
                } else {
                    // Turning root off needs no shell call; it only unchecks the switch and stores
                    // false.
                    activity.rootToggle.setChecked(false)
                    Prefs.editor.putBoolean("root_enable_enhance", false)
                    Prefs.editor.apply()
                }
            }

            5 -> {
                // The first call passes false. A true result only shows the already-disabled
                // toast; otherwise a dialog explains the optimization, and confirming makes the
                // same call with true.
                if (PermissionUtils.requestIgnoreBatteryOptimizations(activity, false)) {
                    CommonUtil.showToast(
                        Toast.LENGTH_SHORT,
                        CommonUtil.getStringRes(R.string.battery_optimization_disabled)
                    )
                } else {
                    ConfirmDialog(activity, {
                        PermissionUtils.requestIgnoreBatteryOptimizations(activity, true)
                    }, {}).apply {
                        title =
                            CommonUtil.getStringRes(R.string.battery_optimization_detected)
                        message =
                            CommonUtil.getStringRes(R.string.battery_optimization)
                        actionText = CommonUtil.getStringRes(R.string.unknown)
                    }.show()
                }
            }

            6 -> {
                PermissionUtils.openAutoStartSettings(activity)
            }

            7 -> {
                activity.showFeedbackDialog()
            }

            // Hiding from recents is turned on only after confirmation, where StateSync gets the
            // old value and code 1 before saveFlag runs. Turning it off calls setRecentsExcluded
            // directly, flips the switch and saves. saveFlag writes the new value to both the view
            // model and the "isHideRecentTask" preference.
            8 -> {
                val vm = FloatingWindowViewModel.instance

                val hideRecentTask = vm.isHideRecentTask
                val newHideRecentTask = !hideRecentTask
                val saveFlag = {
                    vm.isHideRecentTask = newHideRecentTask
                    Prefs.editor.putBoolean("isHideRecentTask", newHideRecentTask)
                    Prefs.editor.apply()
                }
                if (!hideRecentTask) {
                    val dialog =
                        ConfirmDialog(activity, {
                            StateSync(activity, hideRecentTask, 1)()
                            saveFlag()
                        }, {})
                    dialog.title = CommonUtil.getStringRes(R.string.hide_recent_tasks_tip)
                    dialog.message = CommonUtil.getStringRes(R.string.hide_recent_tasks_hint)
                    dialog.actionText = CommonUtil.getStringRes(R.string.unknown)
                    dialog.show()
                } else {
                    PermissionUtils.setRecentsExcluded(activity, false, true)
                    activity.hideRecentTaskToggle.setChecked(!hideRecentTask)
                    saveFlag()
                }
            }

            9 -> {
                val vm = FloatingWindowViewModel.instance

                // The new floatNoLimits value is flipped, shown and saved together.
                val floatNoLimits = !vm.isFloatNoLimits

                activity.floatNoLimitsToggle.setChecked(floatNoLimits)

                vm.isFloatNoLimits = floatNoLimits
                // Stored under "floatNoLimits", separate from the view-model field it mirrors.
                Prefs.editor.putBoolean("floatNoLimits", floatNoLimits)
                Prefs.editor.apply()
            }

            10 -> {

                val vm = FloatingWindowViewModel.instance
                val horizontalFixed = vm.isHorizontalFixedPosition

                val result = !horizontalFixed
                // The switch, the view model and the stored flag take the new value together.
                val setResult = {
                    activity.horizontalFixedToggle
                        .setChecked(result)
                    vm.isHorizontalFixedPosition = result
                    Prefs.editor.putBoolean("horizontalFixedPosition", result)
                    Prefs.editor.apply()
                }
                // When the flag is false, it changes only if the dialog is confirmed; when it is
                // true, it changes directly.
                if (!horizontalFixed) {
                    ConfirmDialog(activity, setResult, {}).apply {
                        title = CommonUtil.getStringRes(R.string.dismiss_horizontal_fixed_dialog)
                        message = CommonUtil.getStringRes(R.string.close_horizontal_fixed_action)
                        actionText = CommonUtil.getStringRes(R.string.unknown)
                    }.show()
                } else {
                    setResult()
                }
            }

            11 -> {
                val vm = FloatingWindowViewModel.instance

                // When canShowControlPanel is true, this row turns the panel off. It unchecks the
                // switch and stores a copy of controlPanelConfig with its fifth and sixth fields
                // false and the rest kept. Otherwise a dialog asks for notification permission
                // first.
                if (vm.canShowControlPanel()) {

                    activity.controlPanelToggle
                        .setChecked(false)
                    val panelConfig = vm.controlPanelConfig
                    vm.updateControlPanelConfig(
                        panelConfig.copy(
                            panelConfig.component1(),
                            panelConfig.component2(),
                            panelConfig.component3(),
                            panelConfig.component4(),
                            false,
                            false,
                            panelConfig.component7()
                        )
                    )
                } else {
                    ConfirmDialog(activity, {
                        // force = true, and the panel is switched on only in the permission
                        // callback.
                        PermissionUtils.requestNotificationPermission(activity, {
                            // Runs only from the permission callback; code 5 carries the switch-on
                            // step.
                            SettingClickAction(activity, 5)()
                        }, force = true)
                    }, {}).apply {
                        title =
                            CommonUtil.getStringRes(R.string.notification_permission_required)
                        message =
                            CommonUtil.getStringRes(R.string.insufficient_notification_permissions)
                        actionText = CommonUtil.getStringRes(R.string.unknown)
                    }.show()
                }
            }

            12 -> {
                // A checked switch is turned off and the service stopped; an unchecked
                // switch first asks for confirmation.
                if (!activity.foregroundServiceToggle.checkedTextView.isChecked()) {
                    // Confirming runs SettingClickAction code 0; the switch is left unchanged
                    // here.
                    ConfirmDialog(activity, {
                        SettingClickAction(activity, 0)()
                    }, {}).apply {
                        title = CommonUtil.getStringRes(R.string.enable_background_tip)
                        message = CommonUtil.getStringRes(R.string.enabled_wake_effect)
                        actionText = CommonUtil.getStringRes(R.string.unknown)
                    }.show()
                } else {
                    activity.foregroundServiceToggle.setChecked(false)
                    // Switch off first, then the view model stops the foreground service.
                    FloatingWindowViewModel.instance.switchForegroundService(false)
                }
            }

            13 -> {
                // Same on-with-confirm, off-directly pattern, with code 3 for turning on. Turning
                // off clears both the view-model flag and the "forceAccessibilityWindow"
                // preference.
                if (!activity.forceAccessibilityToggle.checkedTextView.isChecked()) {
                    ConfirmDialog(activity, {
                        SettingClickAction(activity, 3)()
                    }, {}).apply {
                        title =
                            CommonUtil.getStringRes(R.string.enable_high_precisioned_sampling)
                        message = CommonUtil.getStringRes(R.string.enabled_on_recording)
                        actionText = CommonUtil.getStringRes(R.string.unknown)
                    }.show()
                } else {
                    activity.forceAccessibilityToggle.setChecked(false)
                    FloatingWindowViewModel.instance.isForceAccessibilityWindow = false
                    Prefs.editor.putBoolean("forceAccessibilityWindow", false)
                    Prefs.editor.apply()
                }
            }

            14 -> {
                // Starts DeveloperActivity with no extras.
                activity.startActivity(Intent(activity, DeveloperActivity::class.java))
            }

            else ->
                try {
                    // Opens the store's details page for this app's package, built from
                    // packageName at click time. If starting the activity throws, for example with
                    // ActivityNotFoundException when no store app handles the URI, it shows a
                    // toast and logs the message when AppLogger is enabled.
                    val marketUri = Uri.parse("market://details?id=${activity.packageName}")

                    val intent =
                        Intent(Intent.ACTION_VIEW, marketUri)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    activity.startActivity(intent)
                } catch (e: Exception) {
                    CommonUtil.showToast(
                        Toast.LENGTH_SHORT,
                        CommonUtil.getStringRes(R.string.jump_error)
                    )
                    val msg = "rank error: ${e.message}"
                    if (AppLogger.enabled) {
                        AppLogger.create("SettingActivity-").error(null, msg)
                    }
                }
        }
    }
}
