/*
 * Static helpers start and probe the app's floating service, check whether its accessibility
 * service is enabled, and send the user to system screens for app details, accessibility,
 * notifications, battery optimisation and vendor autostart. Every service start goes through
 * startFloatingService, which loads the view model's configs and picks a foreground or plain
 * start. awaitFloatingService and keepLiveFloatingService wrap that start in a one-shot result.
 * The first uses a ready callback in FloatingService.sTrackedSet plus a 3 s main-thread timeout,
 * with completeAwaitFloatingService as the finisher. The second pings an already running service
 * through a LiveData and restarts it after 200 ms without an answer. Most helpers catch their own
 * failures and fall back to a broader settings screen or a toast.
 */
package app.util

import android.Manifest
import android.accessibilityservice.AccessibilityServiceInfo
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.PowerManager
import android.provider.Settings
import android.text.TextUtils
import android.view.accessibility.AccessibilityManager
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.app.NotificationManagerCompat
import com.chen.screenantitouch.R
import app.accessibility.MainThreadDispatcher
import app.floating2.FloatingWindowViewModel
import app.logging.AppLogger
import app.ui.dialog.ConfirmDialog
import com.chen.screenantitouch.service.FloatingService
import kotlin.jvm.internal.Ref
import logging.Logger

object PermissionUtils {
    /**
     * On Android O and later a foreground start is used when the caller asks for one or the
     * start_foreground_service preference is true; below O a plain startService is always used.
     * Any exception in the whole sequence, config setup included, is logged and shown as a failure
     * toast rather than thrown.
     */
    @JvmStatic
    fun startFloatingService(context: Context, isInForeground: Boolean) {
        runCatching {
            if (AppLogger.enabled) {
                Logger.tag("PermissionUtils-" + Thread.currentThread())
                    .log(4, null, "startFloatingService initConfigs")
            }
            // Configs are loaded synchronously before the intent is sent, so they are ready before
            // the service can run.
            FloatingWindowViewModel.initConfigs(context)
            val intent = Intent(
                context,
                FloatingService::class.java
            )
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                if (isInForeground) {
                    // The is_start_foreground extra goes with every foreground start, so the
                    // service receives a marker telling the two start modes apart.
                    intent.putExtra(
                        "is_start_foreground",
                        true
                    )
                    context.startForegroundService(intent)
                } else {
                    // With isInForeground false the stored preference still decides; a missing key
                    // counts as false and gives a plain startService.
                    val sp = Prefs.sharedPreferences
                    if (sp.getBoolean(
                            "start_foreground_service",
                            false
                        )
                    ) {
                        intent.putExtra(
                            "is_start_foreground",
                            true
                        )
                        context.startForegroundService(intent)
                    } else {
                        context.startService(intent)
                    }
                }
            } else {
                context.startService(intent)
            }
        }.onFailure {
            // On O and later, a plain startService from the background can throw
            // IllegalStateException; that case lands here like any other error.
            if (AppLogger.enabled) {
                Logger.tag("PermissionUtils-" + Thread.currentThread())
                    .d(it, "context.startService fail")
            }
            CommonUtil.showToastRes(R.string.startServiceFail, 0)
        }
    }

    /**
     * 获取辅助权限是否开启
     */
    @JvmStatic
    fun isAccessibilityServiceRunning(context: Context, serviceName: String): Boolean {
        // Two sources are checked in turn: the AccessibilityManager's enabled list, then the raw
        // ENABLED_ACCESSIBILITY_SERVICES setting if the list has no match. An exception in either
        // check is logged, and the method falls through to false.
        runCatching {
            if (AppLogger.enabled) {
                Logger.tag("PermissionUtils-" + Thread.currentThread())
                    .log(4, null, "isAccessibilityServiceRunning start")
            }
            val accessibilityManager = context.getSystemService(
                Context.ACCESSIBILITY_SERVICE
            ) as AccessibilityManager

            // The list holds only services whose feedback type includes FEEDBACK_GENERIC. An
            // enabled service that declares another feedback type can only be found by the
            // settings check below.
            val enabledServices =
                accessibilityManager.getEnabledAccessibilityServiceList(
                    AccessibilityServiceInfo.FEEDBACK_GENERIC
                )

            for (enabledService in enabledServices) {
                val enabledServiceInfo = enabledService.resolveInfo.serviceInfo
                // serviceInfo.name is the fully qualified class name, so serviceName must be
                // passed in that form to match here; this comparison is case-sensitive.
                if (enabledServiceInfo.packageName.equals(context.packageName)
                    && enabledServiceInfo.name.equals(serviceName)
                ) {
                    if (AppLogger.enabled) {
                        Logger.tag("PermissionUtils-" + Thread.currentThread())
                            .log(4, null, "isAccessibilityServiceRunning true enabledServices")
                    }
                    return true
                }
            }
            // For package com.x and serviceName com.x.Svc the entry is com.x/com.x.Svc. It is
            // compared, ignoring case, with each colon-separated item of the setting.
            val serviceEntry = context.packageName + "/" + serviceName
            // service name should be two parts string split by "/"
            val stringSplitter = TextUtils.SimpleStringSplitter(':')
            val settingValue = Settings.Secure.getString(
                context.applicationContext.contentResolver,
                Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES
            )
            // A null setting skips the scan, and the method returns false.
            if (settingValue != null) {
                stringSplitter.setString(settingValue)
                while (stringSplitter.hasNext()) {
                    val accessibilityService = stringSplitter.next()
                    if (accessibilityService.equals(serviceEntry, ignoreCase = true)) {
                        if (AppLogger.enabled) {
                            Logger.tag("PermissionUtils-" + Thread.currentThread())
                                .log(4, null, "isAccessibilityServiceRunning true settingValue")
                        }
                        return true
                    }
                }
            }
        }.onFailure {
            if (AppLogger.enabled) {
                Logger.tag("PermissionUtils-" + Thread.currentThread())
                    .d(it, "isAccessibilityServiceRunning onFailure")
            }
        }
        if (AppLogger.enabled) {
            Logger.tag("PermissionUtils-" + Thread.currentThread())
                .d(null, "isAccessibilityServiceRunning false")
        }
        return false
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this run from a non-Activity context such as the application
     * context. The package URI picks this app's details page. Several helpers below use this page
     * as their fallback.
     */
    @JvmStatic
    fun openAppDetailsSettings(context: Context) {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS
        )
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        intent.setData(
            Uri.fromParts(
                "package",
                context.packageName, null
            )
        )
        context.startActivity(intent)
    }

    /** 无障碍页面 */
    @JvmStatic
    fun openAccessibilitySettings(context: Context) {
        // If the accessibility settings activity cannot be started, the app details page opens
        // instead and the error message is logged.
        try {
            val intent =
                Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS)
            intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
            context.startActivity(intent)
        } catch (e: Exception) {
            openAppDetailsSettings(context)
            val errorMsg = "accessibilityToSettingPage: ${e.message}"
            if (AppLogger.enabled) {
                Logger.tag("PermissionUtils-" + Thread.currentThread()).d(null, errorMsg)
            }
        }
    }

    @JvmStatic
    fun openNotificationSettings(context: Context) {
        // Both the android.provider extra names and the plain app_package/app_uid keys are set, so
        // a settings screen that reads either set finds this package. On any failure the app
        // details page opens instead.
        try {
            val intent = Intent()
            intent.setAction("android.settings.APP_NOTIFICATION_SETTINGS")
            intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
            intent.putExtra("android.provider.extra.CHANNEL_ID", context.applicationInfo.uid)
            intent.putExtra("app_package", context.packageName)
            intent.putExtra("app_uid", context.applicationInfo.uid)
            context.startActivity(intent)
        } catch (e: Exception) {
            e.printStackTrace()
            val intent = Intent()
            intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
            intent.setData(
                Uri.fromParts(
                    "package",
                    context.packageName,
                    null
                )
            )
            context.startActivity(intent)
        }
    }

    @JvmStatic
    fun setRecentsExcluded(
        context: Context,
        excluded: Boolean,
        showTip: Boolean
    ) {
        // Only the first of this app's tasks is marked in or out of the recents list. showTip
        // decides whether a toast follows. If something throws, the stipHome messages are shown
        // instead of the stipDetail ones.
        runCatching {
            val am = context.getSystemService(
                Context.ACTIVITY_SERVICE
            ) as ActivityManager
            val list = am.appTasks
            // A null or empty task list skips the change, yet the stipDetail toast is still shown.
            if (list != null && list.isNotEmpty()) {
                list[0].setExcludeFromRecents(excluded)
            }
            if (showTip) {
                if (excluded) {
                    CommonUtil.showToast(
                        0,
                        CommonUtil.getStringRes(
                            R.string.stipDetailRecentsExclude
                        )
                    )
                } else {
                    CommonUtil.showToast(
                        0,
                        CommonUtil.getStringRes(
                            R.string.stipDetailRecentsInclude
                        )
                    )
                }
            }
        }.onFailure {
            if (showTip) {
                if (excluded) {
                    CommonUtil.showToast(
                        0,
                        CommonUtil.getStringRes(
                            R.string.stipHomeRecentsExclude
                        )
                    )
                } else {
                    CommonUtil.showToast(
                        0,
                        CommonUtil.getStringRes(
                            R.string.stipHomeRecentsInclude
                        )
                    )
                }
            }
        }
    }

    /**
     * Returns whether the app was already exempt from battery optimisation when called. A request
     * screen opened here does not change the returned value, so the user's answer only shows on a
     * later call. With isForce true and no exemption, the system request dialog for this package
     * is launched.
     */
    @JvmStatic
    @SuppressLint("BatteryLife")
    fun requestIgnoreBatteryOptimizations(
        context: Activity,
        isForce: Boolean
    ): Boolean {
        var isIgnoring = false
        runCatching {
            val powerManager =
                context.getSystemService(Context.POWER_SERVICE) as PowerManager
            // Below API 23 there is no exemption API: the app details page opens whatever isForce
            // is, and false is returned.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                isIgnoring =
                    powerManager.isIgnoringBatteryOptimizations(context.packageName)
                if (!isIgnoring && isForce) {
                    val intent = Intent(
                        Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
                    )
                    intent.setData(
                        Uri.parse(
                            "package:" + context.packageName
                        )
                    )
                    context.startActivity(intent)
                }
            } else {
                openAppDetailsSettings(context)
            }
        }.onFailure {
            // If anything throws, for example the request activity being missing, the app details
            // page opens. isIgnoring keeps any value read before the throw.
            openAppDetailsSettings(context)
        }
        return isIgnoring
    }

    @JvmStatic
    fun openAutoStartSettings(context: Context) {
        // The vendor autostart screen is chosen by exact, case-sensitive equality on
        // Build.MANUFACTURER. Any other value falls back to this app's details page.
        val manufacturer = Build.MANUFACTURER
        val intent = Intent()
        try {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            val modelMsg = "当前手机型号为：$manufacturer"
            if (AppLogger.enabled) {
                Logger.tag("StartUtils-" + Thread.currentThread()).d(null, modelMsg)
            }
            when {
                manufacturer == "Xiaomi" -> {//小米
                    intent.setComponent(
                        ComponentName(
                            "com.miui.securitycenter",
                            "com.miui.permcenter.autostart.AutoStartManagementActivity"
                        )
                    )
                }

                manufacturer == "Letv" -> {//乐视
                    intent.setAction("com.letv.android.permissionautoboot")
                }

                manufacturer == "samsung" -> {//三星
                    intent.setComponent(
                        ComponentName.unflattenFromString(
                            "com.samsung.android.sm_cn/com.samsung.android.sm.ui.cstyleboard.SmartManagerDashBoardActivity"
                        )
                    )
                }

                manufacturer == "HUAWEI" -> {//华为
                    intent.setComponent(
                        ComponentName.unflattenFromString(
                            "com.huawei.systemmanager/.optimize.bootstart.BootStartActivity"
                        )
                    )
                }

                manufacturer == "vivo" -> {//vivo
                    intent.setComponent(
                        ComponentName.unflattenFromString(
                            "com.vivo.permissionmanager/" + ".activity.BgStartUpManagerActivity"
                        )
                    )
                }

                manufacturer == "Meizu" -> {//魅族
                    intent.setComponent(
                        ComponentName.unflattenFromString(
                            "com.meizu.safe/.permission.SmartBGActivity"
                        )
                    )
                }

                manufacturer == "OPPO" -> {//OPPO
                    intent.setComponent(
                        ComponentName.unflattenFromString(
                            "com.coloros.safecenter/.startupapp.StartupAppListActivity"
                        )
                    )
                }

                manufacturer == "ulong" -> {//酷派
                    intent.setComponent(
                        ComponentName(
                            "com.yulong.android.coolsafe",
                            ".ui.activity.autorun.AutoRunListActivity"
                        )
                    )
                }

                else -> {// 其他手机
                    intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    intent.setData(
                        Uri.fromParts(
                            "package",
                            context.packageName,
                            null
                        )
                    )
                }
            }
            // If the chosen component does not exist on the device, startActivity throws
            // ActivityNotFoundException and the catch opens the general settings screen.
            context.startActivity(intent)
        } catch (e: Exception) {
            val errorMsg = "异常信息:${e.message}"
            if (AppLogger.enabled) {
                Logger.tag("StartUtils-" + Thread.currentThread()).d(null, errorMsg)
            }
            // This last start has no guard of its own, so a failure here propagates to the caller.
            context.startActivity(Intent(Settings.ACTION_SETTINGS))
        }
    }

    @JvmStatic
    fun showQuestionDialog(
        context: Context,
        messageResId: Int,
        positiveAction: () -> Any?,
        negativeAction: () -> Any?,
        actionTextResId: Int,
        secondaryTextResId: Int?
    ) {
        // Title, detail text and help link are fixed; the message and action label come from the
        // caller's resource ids.
        val dialog = ConfirmDialog(
            context,
            positiveAction,
            negativeAction
        )
        dialog.title = CommonUtil.getStringRes(
            R.string.notice
        )
        dialog.message = CommonUtil.getStringRes(messageResId)
        dialog.detail = CommonUtil.getStringRes(
            R.string.dialogDetailMG
        )
        dialog.linkText = CommonUtil.getStringRes(
            R.string.messageOft
        )
        dialog.linkUrl = "http://app.example/overseaAntiTouch/question"
        dialog.actionText = CommonUtil.getStringRes(actionTextResId)
        // A null secondaryTextResId leaves secondaryText untouched.
        if (secondaryTextResId != null) {
            dialog.secondaryText =
                CommonUtil.getStringRes(secondaryTextResId)
        }
        dialog.show()
    }

    @JvmStatic
    fun showDefaultQuestionDialog(
        context: Context,
        messageResId: Int,
        positiveAction: () -> Any?,
        negativeAction: () -> Any?
    ) {
        // Passes fixed action and secondary labels, the permitPower and myIntelligentSupervisor
        // resources.
        showQuestionDialog(
            context,
            messageResId,
            positiveAction,
            negativeAction,
            R.string.permitPower,
            R.string.myIntelligentSupervisor
        )
    }

    @JvmStatic
    fun checkInstalledAppsPermission(activity: Activity): Boolean {
        // Returns false only when GET_INSTALLED_APPS is defined on the device but not granted,
        // after requesting it with code 999. getPermissionInfo throws NameNotFoundException for an
        // undefined permission. runCatching swallows that and the method returns true, just as it
        // does when the permission is already granted.
        runCatching {
            val permissionName = "com.android.permission.GET_INSTALLED_APPS"
            val packageManager = activity.packageManager

            val permissionInfo = packageManager.getPermissionInfo(permissionName, 0)
            val infoMsg = permissionInfo.toString()
            if (AppLogger.enabled) {
                Logger.tag("PermissionUtils-" + Thread.currentThread()).log(4, null, infoMsg)
            }

            // A checkSelfPermission result of 0 is PERMISSION_GRANTED. The return below leaves the
            // whole method, because runCatching's lambda is inline.
            if (permissionInfo != null && ContextCompat.checkSelfPermission(activity, permissionName) != 0) {
                ActivityCompat.requestPermissions(activity, arrayOf(permissionName), 999)
                return false
            }
        }
        return true
    }

    /**
     * Finishes a pending wait for the floating service only once: cancels the timeout,
     * unregisters the ready callback and reports the result.
     */
    @JvmStatic
    fun completeAwaitFloatingService(
        completed: Ref.BooleanRef,
        handler: Handler,
        timeout: Ref.ObjectRef<Runnable>,
        readyCallback: Ref.ObjectRef<() -> Unit>,
        callback: (Boolean) -> Unit,
        ready: Boolean
    ) {
        // The completed flag turns every call after the first into a no-op, so if both the timeout
        // and the ready signal arrive, only the first one reports.
        if (completed.element) {
            return
        }
        completed.element = true
        // Removing both the timeout runnable and the ready callback stops the one that did not
        // fire from running later or staying in FloatingService.sTrackedSet.
        handler.removeCallbacks(timeout.element)
        FloatingService.sTrackedSet.remove(readyCallback.element)
        // Only a false result shows the failure toast; the callback gets the result either way.
        if (!ready) {
            if (AppLogger.enabled) {
                Logger.tag("PermissionUtils-" + Thread.currentThread())
                    .d(null, "awaitFloatingService timeout")
            }
            CommonUtil.showToastRes(R.string.startServiceFail, 0)
        }
        callback(ready)
    }

    /**
     * Starts the floating service and reports once whether it came up: true when it signals that
     * it started (FloatingService.sTrackedSet), false after 3 s.
     */
    fun awaitFloatingService(context: Context, isForeground: Boolean, callback: (Boolean) -> Unit) {
        // Each holder starts empty and is filled afterwards. DeferredInitRunnable and InitTask are
        // built from the same holders, so each can reach the other object through its Ref even
        // though it did not exist yet when they were constructed.
        val completed = Ref.BooleanRef()
        // The handler uses the main looper, so the 3000 ms timeout runs on the main thread
        // whatever thread called this.
        val handler = Handler(Looper.getMainLooper())
        val timeout = Ref.ObjectRef<Runnable>()
        val readyCallback = Ref.ObjectRef<() -> Unit>()
        timeout.element = DeferredInitRunnable(completed, handler, timeout, readyCallback, callback)
        @Suppress("UNCHECKED_CAST")
        readyCallback.element = InitTask(completed, handler, timeout, readyCallback, callback) as () -> Unit
        // The callback is registered and the timeout posted before startFloatingService is called,
        // so both are in place before the start is requested.
        FloatingService.sTrackedSet.add(readyCallback.element)
        handler.postDelayed(timeout.element, 3000L)
        startFloatingService(context, isForeground)
    }

    /**
     * Runs the callback when notifications can be shown. Otherwise, with force, asks for
     * POST_NOTIFICATIONS (API 33+) or opens the notification settings; that answer arrives later
     * through the activity.
     */
    fun requestNotificationPermission(activity: Activity, callback: () -> Unit, force: Boolean): Boolean {
        // On API 33 and later without POST_NOTIFICATIONS, the result is false, and force picks
        // either the runtime request or the settings page. In every other case, including older
        // APIs or a granted permission, the result is areNotificationsEnabled, and force opens the
        // settings page when that is false. Without force nothing is shown and only the boolean
        // comes back.
        val permission = Manifest.permission.POST_NOTIFICATIONS
        val granted = if (Build.VERSION.SDK_INT >= 33 &&
            ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED
        ) {
            // Asked before and no rationale offered: the system will not ask again.
            if (force && Prefs.getBoolean("notification_permission_requested", false) &&
                !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
            ) {
                openNotificationSettings(activity)
            } else if (force) {
                // Storing the flag before the request is what lets the next forced call take the
                // settings branch above.
                Prefs.putBoolean("notification_permission_requested", true)
                // With request code 100, the grant or denial arrives in the activity's permission
                // result callback, so callback is not run on this path.
                ActivityCompat.requestPermissions(activity, arrayOf(permission), 100)
            }
            false
        } else if (NotificationManagerCompat.from(activity).areNotificationsEnabled()) {
            true
        } else {
            if (force) {
                openNotificationSettings(activity)
            }
            false
        }
        // callback runs synchronously, and only when the result is true.
        if (granted) {
            callback()
        }
        return granted
    }

    @JvmStatic
    fun keepLiveFloatingService(
        context: Context,
        isForeground: Boolean,
        callback: (Boolean) -> Unit
    ) {
        // If FloatingService is among the running services and the view model is initialized, the
        // live service is pinged. Otherwise the service is started through awaitFloatingService.
        // callback gets true when the service answers, or false when 200 ms pass without an answer
        // and a restart is requested.
        val hasInitedMsg =
            "keepLiveFloatingService FloatingViewModel.hasInited: ${FloatingWindowViewModel.isInitialized}"
        if (AppLogger.enabled) {
            Logger.tag("PermissionUtils-" + Thread.currentThread()).log(4, null, hasInitedMsg)
        }
        val appContext = context.applicationContext
        val serviceClassName = FloatingService::class.java.name
        if (!TextUtils.isEmpty(serviceClassName)) {
            val activityManager =
                appContext.getSystemService(
                    Context.ACTIVITY_SERVICE
                ) as ActivityManager
            // Up to 1000 running services are scanned by class name.
            val runningServices =
                activityManager.getRunningServices(1000)
            for (i in 0 until runningServices.size) {
                if (runningServices[i].service.className == serviceClassName) {
                    // A running service is not pinged while the view model is uninitialized. The
                    // loop stops, and the code below starts the service and waits for it.
                    if (!FloatingWindowViewModel.isInitialized) {
                        break
                    }
                    // Whichever comes first, the ready signal or the timeout, reports the result.
                    var handled = false
                    // handled is captured by both this listener and the timeout lambda, so
                    // whichever runs first reports and the other does nothing.
                    val listener = {
                        if (!handled) {
                            handled = true
                            callback(true)
                        }
                    }
                    // The running service runs the callback posted here (checkServiceLiveEvent).
                    FloatingWindowViewModel.serviceLiveCheckLiveData.postValue(listener)
                    MainThreadDispatcher.postOnMain(200L) {
                        if (!handled) {
                            handled = true
                            // Posting null replaces the listener in the LiveData before the
                            // restart. callback(false) reports the missed answer, not the outcome
                            // of the restart.
                            FloatingWindowViewModel.serviceLiveCheckLiveData.postValue(null)
                            startFloatingService(appContext, isForeground)
                            callback(false)
                        }
                    }
                    // Returning here skips awaitFloatingService, so a service that answered the
                    // ping is not started and waited on a second time.
                    return
                }
            }
        }
        // Reached when the service is not among the running ones or the view model is not
        // initialized: the result is whether the started service comes up.
        awaitFloatingService(appContext, isForeground, callback)
    }
}
