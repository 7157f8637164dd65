/*
 * Keeps the shared state behind the floating windows: shown flags, settings read from Prefs, the
 * list of stored window configs, and a set of LiveData channels that the running service and the
 * screens observe. initConfigs is the load path. It clears the window state, reads the stored
 * windows and each group of settings, starts the service through the subclass, registers the
 * screen receiver, and starts an app-list scan on an IO coroutine, then posts
 * configsLoadedLiveData. Most other methods change a field, post to one LiveData, and some also
 * write Gson JSON back to Prefs. Quick-settings tiles are refreshed through
 * TileService.requestListeningState on API 24 and later.
 */
package app.floating2

import android.content.ComponentName
import android.content.Context
import android.content.pm.ApplicationInfo
import android.os.Build
import android.service.quicksettings.TileService
import android.util.DisplayMetrics
import android.util.Log
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import app.base.BaseApplication
import app.ext.normalized
import app.logging.AppLogger
import app.model.AppInfo
import app.screen.ScreenStatusController
import app.util.JsonUtil
import app.util.NameComparator
import app.util.ParameterizedTypeImpl
import app.util.Prefs
import app.util.RootShell
import app.util.WindowUtil
import soldelix.TargetApps
import app.util.getStringRes
import appinfo.AppVersion
import com.chen.screenantitouch.R
import com.chen.screenantitouch.model.AppFloatGroupConfig
import com.chen.screenantitouch.model.AppSkipAdConfig
import com.chen.screenantitouch.model.ControlPanelConfig
import com.chen.screenantitouch.model.FloatTimeConfig
import com.chen.screenantitouch.model.FloatingWindowConfig
import com.chen.screenantitouch.model.WatermarkConfig
import com.chen.screenantitouch.service.SoldeLixTileService
import com.chen.screenantitouch.service.AntiTouchTileService
import com.chen.screenantitouch.service.FloatingTimeTileService
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import java.lang.reflect.Type
import java.util.ArrayList

/**
 * Subclasses supply only the start and stop of the floating service, and every other method works
 * on the fields of this class.
 */
abstract class BaseFloatingViewModel {
    var isShowSoldeLix: Boolean = false
    /**
     * Compared against the new value in updateIsShowAntiTouch before it is overwritten, so a tile
     * refresh only happens when the value really changes.
     */
    @JvmField var isShowAntiTouch: Boolean = false
    @JvmField var isShowAntiTouchFree = false

    @JvmField var isFloatTimeEnabled: Boolean = false
    var isWaterMarkShown: Boolean = false
    @JvmField var isAccessibilitySettingsOpened: Boolean = false

    /**
     * Receives one normalized config each time addOneFloatingWindow is called.
     */
    val floatingWindowConfigLiveData = SettingsLiveData<FloatingWindowConfig>()
    val closeAllFloatingWindowLiveData = SettingsLiveData<String>()
    @JvmField val deleteAllFloatingWindowLiveData = SettingsLiveData<String>()
    /**
     * Receives a freshly built list of normalized configs from showAllFloatingWindow.
     */
    val floatingWindowsConfigsLiveData = SettingsLiveData<List<FloatingWindowConfig>>()
    val soldeLixStatusLiveData = SettingsLiveData<Boolean>()
    val updateWaterMarkViewLiveData = SettingsLiveData<Boolean>()
    val updateFloatTimeViewLiveData = SettingsLiveData<Boolean>()
    val antiTouchStatusLiveData = SettingsLiveData<Boolean>()
    val antiTouchFreeStatusLiveData = SettingsLiveData<Boolean>()
    val closeWindowLiveData = SettingsLiveData<Long>() //key
    /**
     * Set to false when refreshAppList starts and to true once appList has been replaced, so
     * observers can show a loading state in between.
     */
    @JvmField val appListLoadedLiveData = MutableLiveData<Boolean>()
    val screenStatusLiveData = SettingsLiveData<String>()

    val foregroundServiceLiveData = SettingsLiveData<Boolean>()//开关前台服务
    val controlPanelLiveData = SettingsLiveData<Boolean>()//显示/隐藏调节栏
    val showTimeViewLiveData = SettingsLiveData<Pair<Boolean, Boolean>?>()
    @JvmField val selectImageLiveData = SettingsLiveData<Pair<Long, String>?>()
    /**
     * Carries a feature key and its new shown state, posted on every call of the updateIsShow
     * methods whether or not the value changed.
     */
    val updateNotificationLiveData = SettingsLiveData<Pair<String, Boolean>>()
    val stopServiceLiveData = SettingsLiveData<Boolean>()//关闭前台服务，用于dashboard
    @JvmField val refreshServiceInfoLiveData = SettingsLiveData<Unit>()
    @JvmField val serviceLiveCheckLiveData = SettingsLiveData<() -> Unit>()
    @JvmField val localeChangedLiveData = SettingsLiveData<Unit>()
    val showWaterMarkLiveData = SettingsLiveData<Boolean>()
    // posted when initConfigs is done: the running service sets the shown flags back (FloatingService.restoreShownState)
    val configsLoadedLiveData = SettingsLiveData<Unit>()

    /**
     * Replaced as a whole by refreshAppList from an IO thread, so a reader sees either the old
     * list or the complete new one. After a scan, the global entry is first.
     */
    @JvmField var appList: List<AppInfo> = emptyList()

    /**
     * Holds only entries that are not deleted, loaded in initConfigs. updateFloatingWindowConfig
     * replaces entries in place, and saveFloatingWindowsConfigs writes the whole list back.
     */
    @JvmField val floatingWindowConfigs = ArrayList<FloatingWindowConfig>()
    var lastSoldeLixTime: Long = 0
    /**
     * Filled by initNotifyConfig from the stored "last_anti_burn_group" value, or empty when
     * nothing is stored.
     */
    var lastSoldeLixGroup = ""
    var lastAntiTouchTime: Long = 0
    var lastAntiTouchGroup = ""
    var lastFloatingTime = 0L
    var lastFloatingGroup = ""
    /**
     * Emptied by resetFloatingViewModelParams at the start of each initConfigs.
     */
    val floatGroupConfigs = ArrayList<AppFloatGroupConfig>()
    var lastUpdateTime = 0L
    var lastWatermarkGroup = ""

    val followAppPackages = mutableSetOf<String>()

    /**
     * quick start anti touch
     */
    @JvmField var quickStartAntiTouchPkgName: String = "com.example.screenantitouch.global"
    @JvmField var quickStartAntiTouchAppName = ""

    /**
     * 防误触配置
     */
    val antiTouchWhitelistPackages = listOf(
        "com.tencent.mobileqq",
        "com.tencent.mm",
        "bitpit.launcher"
    )

    val antiTouchBlacklistPackages = listOf(
        "com.example.screenantitouch",
        "com.baidu.input"
    )

    @JvmField var isActivityRecordMode: Boolean = false
    @JvmField var isFloatTimeShown: Boolean = false
    var isScreenOn = false
    @JvmField var isEnableShortVideoOptimization: Boolean = true

    @JvmField var isEnableSkipAd: Boolean = false
    @JvmField var isAdvancedVideoOptimization: Boolean = false
    /**
     * initMainConfig keeps this within 60 to 1000 ms when loading it.
     */
    @JvmField var advancedVideoDetectionIntervalMillis: Long = 120L
    @JvmField var watermarkConfig: WatermarkConfig? = null
    @JvmField var floatTimeConfig: FloatTimeConfig? = null
    /**
     * Kept within 0 to 6000 when set through updateLongClickDelayMillis. Stored under the key
     * "longClickDelayMillions".
     */
    @JvmField var longClickDelayMillis: Long = 2000
    /**
     * True only when the delay is exactly 6000. Both initMainConfig and updateLongClickDelayMillis
     * recompute it after the delay changes.
     */
    @JvmField var isLongClickDelayDefault = false
    var isHorizontalFixedPosition = false
    @JvmField var isHideRecentTask = false
    /**
     * Falls back to a default ControlPanelConfig when the stored JSON is missing, blank or cannot
     * be parsed.
     */
    var controlPanelConfig = ControlPanelConfig()
    var isFloatNoLimits = false
    var isForceAccessibilityWindow = false
    @JvmField var isStartShowControlPanel = true

    /**
     * Set at the end of initConfigs. resetFloatingViewModelParams does not clear it, so it stays
     * true across later reloads.
     */
    var isInitialized = false
    @JvmField var pendingWindowId: Long? = null
    @JvmField var isSoldeLixShown = false
    /**
     * Created on the first initObserve and reused afterwards, with its receiver unregistered and
     * registered again on each later call.
     */
    var screenStatusController: ScreenStatusController? = null

    //目前支持维护的App
    val skipAdPackageMap = linkedMapOf(
        "com.ss.android.ugc.aweme" to setOf(
            "com.ss.android.ugc.aweme.main.MainActivity",
            "com.ss.android.ugc.aweme.detail.ui.DetailActivity"
        ),
        "com.ss.android.ugc.live" to setOf(
            "com.ss.android.ugc.live.main.MainActivity",
            "com.ss.android.ugc.live.detail.DetailActivity",
            "com.ss.android.ugc.aweme.main.MainActivity",
            "com.ss.android.ugc.aweme.detail.ui.DetailActivity"
        ),
        "com.ss.android.ugc.aweme.lite" to setOf(
            "com.ss.android.ugc.aweme.main.MainActivity",
            "com.ss.android.ugc.aweme.detail.ui.DetailActivity",
            "com.ss.android.ugc.aweme.mix.videodetail.MixVideoPlayActivity"
        ),
        "com.smile.gifmaker" to setOf(
            "com.yxcorp.gifshow.HomeActivity",
            "com.yxcorp.gifshow.detail.PhotoDetailActivity"
        ),
        "com.kwai.thanos" to setOf(
            "com.yxcorp.gifshow.HomeActivity",
            "com.yxcorp.gifshow.detail.PhotoDetailActivity"
        ),
        "com.kuaishou.nebula" to setOf(
            "com.yxcorp.gifshow.HomeActivity",
            "com.yxcorp.gifshow.detail.PhotoDetailActivity"
        ),
        "com.sup.android.superb" to setOf(
            "com.sup.android.base.MainActivity"
        )
    )

    val landscapeFeedActivityName = "LandscapeFeedActivity"
    /**
     * The Compose state is created on first access and starts at NONE.
     */
    val flowFloatingWindowState by lazy {
        mutableStateOf<FlowFloatingWindowState>(FlowFloatingWindowState.NONE)
    }
    /**
     * Filled by initAppSkipAdConfig from the JSON list stored under "app_skip_ad_configs".
     */
    @JvmField val appSkipAdConfigs = ArrayList<AppSkipAdConfig>()//跳过广告的app缓存配置


    /**
     * The lock on this instance keeps two loads from interleaving their clear and addAll on the
     * shared lists. refreshAppList only launches a coroutine, so the app list can still be loading
     * when configsLoadedLiveData is posted.
     */
    @Synchronized
    fun initConfigs(context: Context) {
        if (AppLogger.enabled) {
            AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, "initConfigs")
        }
        // Must run before addAll. Otherwise a second initConfigs would append the stored windows
        // again and duplicate every entry.
        resetFloatingViewModelParams()
        val allFloatingWindowsConfigs = getAllFloatingWindowsConfigs()
        floatingWindowConfigs.addAll(allFloatingWindowsConfigs)
        initMainConfig(context)
        initAppSkipAdConfig()
        // Runs before the watermark and float-time configs are read, so at this moment those
        // fields still hold whatever an earlier load left in them, or null on the first load.
        startFloatingService(context)
        initWatermarkConfig()
        initFloatTimeConfig()
        initNotifyConfig()
        initObserve(context)
        // Returns at once. Completion is signalled through appListLoadedLiveData.
        refreshAppList(context.applicationContext)
        val enableRootEnhance = Prefs.sharedPreferences.getBoolean("root_enable_enhance", false)
        if (AppLogger.enabled) {
            AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, "initConfigs enableRootEnhance:$enableRootEnhance")
        }
        if (enableRootEnhance) {
            RootShell.enableAccessibility()
        }
        isInitialized = true
        // postValue delivers on the main thread, after isInitialized is already true, so an
        // observer reacting to it sees the flag set.
        configsLoadedLiveData.postValue(Unit)
    }

    /**
     * Clears only the window lists, the pending id and the shown flags. Other settings are
     * overwritten by the init calls that follow it in initConfigs. The shown flags go through the
     * update methods with updateTile true, so a tile is refreshed only if its flag was true
     * before.
     */
    fun resetFloatingViewModelParams() {
        if (AppLogger.enabled) {
            AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, "resetFloatingViewModelParams")
        }
        floatingWindowConfigs.clear()
        floatGroupConfigs.clear()
        pendingWindowId = null
        isFloatTimeEnabled = false
        isWaterMarkShown = false
        updateIsShowAntiTouch(false, true)
        updateIsShowSoldeLix(false, true)
    }

    /**
     * The old value is compared before it is assigned, so a tile refresh fires only on a change.
     * For example, false to true with updateTile requests a refresh, while true to true does not.
     * The notification pair is posted in both cases.
     */
    fun updateIsShowAntiTouch(status: Boolean, updateTile: Boolean) {
        val log = "updateIsShowAntiTouch, status: $status, updateTile: $updateTile"
        if (AppLogger.enabled) {
            AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, log)
        }
        if (updateTile) {
            if (isShowAntiTouch != status) {
                updateAntiTouchTileState()
            }
        }
        isShowAntiTouch = status
        updateNotificationLiveData.postValue(Pair("antiTouch", status))
    }

    /**
     * Follows the same compare-then-assign order as updateIsShowAntiTouch, checked against
     * isShowAntiTouchFree. The posted pair uses the "antiTouch" key.
     */
    fun updateIsShowAntiTouchFree(status: Boolean, updateTile: Boolean) {
        val log = "updateIsShowAntiTouchFree, status: $status, updateTile: $updateTile"
        if (AppLogger.enabled) {
            AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, log)
        }
        if (updateTile) {
            if (isShowAntiTouchFree != status) {
                updateAntiTouchTileState()
            }
        }
        isShowAntiTouchFree = status
        updateNotificationLiveData.postValue(Pair("antiTouch", status))
    }

    abstract fun stopFloatingService(context: Context)

    abstract fun startFloatingService(context: Context)


    /**
     * The config is kept in memory even when neither flag is set. The posted boolean tells
     * observers whether this change was also saved. Any Gson or Prefs exception is swallowed, so
     * the field can be updated while the save did not happen.
     */
    fun updateFloatTimeWindow(config: FloatTimeConfig, updateView: Boolean = false, isSave: Boolean = false) {
        try {
            if (AppLogger.enabled) {
                AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, "updateFloatTimeWindow, updateView: $updateView, isSave: $isSave")
            }
            floatTimeConfig = config
            if (updateView) {
                updateFloatTimeViewLiveData.postValue(isSave)
            }
            if (isSave) {
                // floatTimeConfig was just assigned a non-null config, so this block runs whenever
                // isSave is true.
                floatTimeConfig?.let {
                    val configStr = JsonUtil.getGson().toJson(it, FloatTimeConfig::class.java)
                    Prefs.putString("floatTimeConfig", configStr)
                }
            }
        } catch (e: Throwable) {
            // failures are ignored
        }

    }

    /**
     * Stamps updateTime with the current time and looks the window up among entries not marked
     * deleted. With no match, nothing changes and nothing is saved. For example, with stored
     * windows of group "a" created at 100 and 200, a config with group "a" and createTime 200
     * replaces the second entry.
     */
    fun updateFloatingWindowConfig(floatingWindowConfig: FloatingWindowConfig, save: Boolean) {
        val log = "updateFloatingWindowConfig, save: $save, floatingWindowConfig: $floatingWindowConfig"
        if (AppLogger.enabled) {
            AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, log)
        }
        val config = floatingWindowConfig.copy(updateTime = System.currentTimeMillis())
        // the stored window is identified by its group and creation time
        val index = floatingWindowConfigs.indexOfFirst {
            !it.isDelete && it.group == config.group && it.createTime == config.createTime
        }
        if (index >= 0 && index < floatingWindowConfigs.size) {
            // Stored in normalized form, so the in-memory list and the saved JSON hold normalized
            // configs.
            floatingWindowConfigs[index] = config.normalized()
            if (save) {
                saveFloatingWindowsConfigs()
            }
        }
    }

    /**
     * resetFloatingViewModelParams calls this with (false, true), so a reset refreshes the tile
     * only if the screen was shown before.
     */
    fun updateIsShowSoldeLix(status: Boolean, updateTile: Boolean) {
        if (AppLogger.enabled) {
            AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, "updateIsShowSoldeLix, status: $status, updateTile: $updateTile")
        }
        if (updateTile) {
            // The tile check and the posted pair both follow isSoldeLixShown.
            if (isSoldeLixShown != status) {
                updateSoldeLixTileState()
            }
        }
        isSoldeLixShown = status
        updateNotificationLiveData.postValue(Pair("soldeLixScreen", status))
    }

    /**
     * Posts first and then saves. The save happens only when isSave is true and watermarkConfig is
     * non-null. There is no try/catch here, unlike updateFloatTimeWindow, so a serialization error
     * reaches the caller.
     */
    fun updateWaterMarkWindow(isSave: Boolean) {
        if (AppLogger.enabled) {
            AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, "updateWaterMarkWindow, isSave: $isSave")
        }
        updateWaterMarkViewLiveData.postValue(isSave)
        watermarkConfig?.let {
            if (isSave) {
                val configStr = JsonUtil.getGson().toJson(it, WatermarkConfig::class.java)
                Prefs.putString("watermarkConfig", configStr)
            }
        }
    }


    /**
     * Every value is read with a default, so a missing key gives the default shown next to it. The
     * long-click delay is read without the 0 to 6000 clamp that updateLongClickDelayMillis
     * applies.
     */
    fun initMainConfig(context: Context) {
        if (AppLogger.enabled) {
            AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, "initMainConfig")
        }
        longClickDelayMillis = Prefs.sharedPreferences.getLong("longClickDelayMillions", 2000L)
        // The elvis turns a null from Prefs into an empty string rather than the default.
        quickStartAntiTouchPkgName = Prefs.getString("quickStartAntiTouchPkgName", "com.example.screenantitouch.global") ?: ""
        quickStartAntiTouchAppName = Prefs.getString("quickStartAntiTouchAppName", R.string.global_setting.getStringRes()) ?: ""

        isHideRecentTask = Prefs.getBoolean("isHideRecentTask", false)
        isHorizontalFixedPosition = Prefs.getBoolean("horizontalFixedPosition", false)
        // An unparseable string throws, the catch turns that into null, and the elvis replaces the
        // null with a default. A parse that returns null also ends in the default.
        controlPanelConfig = try {
            val configStr = Prefs.getString("control_panel_config", "")
            if (configStr != null && configStr.isNotBlank()) {
                JsonUtil.getGson().fromJson(configStr, ControlPanelConfig::class.java)
            } else ControlPanelConfig()
        } catch (e: Throwable) {
            null
        } ?: ControlPanelConfig()
        isFloatNoLimits = Prefs.getBoolean("floatNoLimits", false)
        isForceAccessibilityWindow = Prefs.getBoolean("forceAccessibilityWindow", false)

        isEnableShortVideoOptimization = Prefs.getBoolean("is_enable_short_video_optimization", true)
        isAdvancedVideoOptimization = Prefs.getBoolean("is_enable_advanced_video_optimization", false)
        // coerceIn clamps the stored value. For example, 30 becomes 60, 5000 becomes 1000, and 120
        // stays 120.
        advancedVideoDetectionIntervalMillis = Prefs.sharedPreferences.getLong("advanced_video_detection_interval_millis", 120L)
            .coerceIn(60L, 1000L)
        isStartShowControlPanel = Prefs.getBoolean("anti_touch_enable_start_show_control_panel", true)
        // A delay of 6000 gives true. The built-in 2000 gives false.
        isLongClickDelayDefault = longClickDelayMillis == 6000L

    }

    /**
     * Saves the current config again without posting a view update. Does nothing while
     * floatTimeConfig is null.
     */
    fun saveFloatTimeConfig() {
        if (AppLogger.enabled) {
            AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, "saveFloatTimeConfig")
        }
        floatTimeConfig?.let {
            updateFloatTimeWindow(it, updateView = false, isSave = true)
        }
    }

    /**
     * On a parse exception the field keeps its previous value. The return value is then that
     * previous value, or a new default that is not stored in the field.
     */
    fun initWatermarkConfig(): WatermarkConfig {
        if (AppLogger.enabled) {
            AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, "initAdConfig")
        }
        try {
            val watermarkConfigStr = Prefs.sharedPreferences.getString("watermarkConfig", "")
            watermarkConfig = if (!watermarkConfigStr.isNullOrBlank()) {
                JsonUtil.getGson().fromJson(watermarkConfigStr, WatermarkConfig::class.java)
            } else {
                WatermarkConfig()
            }
        } catch (e: Throwable) {
            // failures are ignored
        }

        return watermarkConfig ?: WatermarkConfig()
    }

    /**
     * Same pattern as initWatermarkConfig: a parse failure leaves floatTimeConfig unchanged, and
     * the caller gets that value or an unstored default.
     */
    fun initFloatTimeConfig(): FloatTimeConfig {
        if (AppLogger.enabled) {
            AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, "initFloatTimeConfig")
        }
        try {
            val timeConfigStr = Prefs.sharedPreferences.getString("floatTimeConfig", "")
            floatTimeConfig = if (!timeConfigStr.isNullOrBlank()) {
                JsonUtil.getGson().fromJson(timeConfigStr, FloatTimeConfig::class.java)
            } else {
                FloatTimeConfig()
            }
        } catch (e: Throwable) {
            // failures are ignored
        }

        return floatTimeConfig ?: FloatTimeConfig()
    }

    /**
     * ParameterizedTypeImpl gives Gson the List element type, which erasure would otherwise lose.
     * The list is cleared only when a stored string exists, so an empty pref keeps the current
     * entries. A parse error after the clear leaves the list empty.
     */
    fun initAppSkipAdConfig() {
        if (AppLogger.enabled) {
            AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, "initAdConfig")
        }
        isEnableSkipAd = Prefs.sharedPreferences.getBoolean("is_enable_skip_ad", false)
        try {
            val adConfigListString: String =
                Prefs.sharedPreferences.getString("app_skip_ad_configs", "") ?: ""
            if (adConfigListString.isNotEmpty()) {
                appSkipAdConfigs.clear()
                val appSkipAdConfigList: List<AppSkipAdConfig>? = JsonUtil.getGson().fromJson(
                    adConfigListString,
                    ParameterizedTypeImpl(List::class.java, arrayOf<Type>(AppSkipAdConfig::class.java))
                )
                // A JSON "null" parses to null here and adds nothing.
                appSkipAdConfigs.addAll(
                    (appSkipAdConfigList ?: emptyList()).toList()
                )
            }
        } catch (e: Throwable) {
            // failures are ignored
        }

    }

    /**
     * Only lastSoldeLixGroup is restored here. The other last-group fields keep their values.
     */
    fun initNotifyConfig() {
        if (AppLogger.enabled) {
            AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, "initNotifyConfig")
        }
        lastSoldeLixGroup = Prefs.sharedPreferences.getString("last_anti_burn_group", "") ?: ""
        // the last anti touch group is read but not kept
        Prefs.sharedPreferences.getString("last_anti_touch_group", "")
    }

    /**
     * The first call creates the controller. Later calls unregister the old receiver and register
     * it again, so repeated initConfigs calls do not stack receivers. Errors from either step are
     * logged and never thrown.
     */
    fun initObserve(context: Context) {
        if (AppLogger.enabled) {
            AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, "initObserve")
        }
        val applicationContext = context.applicationContext
        val controller = screenStatusController
        if (controller == null) {
            screenStatusController = ScreenStatusController(applicationContext)
        } else {
            // stop listening before the receiver is registered again
            val stopError = try {
                controller.context.unregisterReceiver(controller.receiver)
                null
            } catch (e: Throwable) {
                e
            }
            if (stopError != null && AppLogger.enabled) {
                AppLogger.tag("ScreenStatusController-" + Thread.currentThread()).error(stopError, "stopListen")
            }
        }
        screenStatusController?.let {
            val startError = try {
                // RECEIVER_NOT_EXPORTED keeps other apps from sending to this receiver, while
                // system broadcasts are still delivered.
                ContextCompat.registerReceiver(
                    it.context,
                    it.receiver,
                    it.intentFilter,
                    ContextCompat.RECEIVER_NOT_EXPORTED
                )
                null
            } catch (e: Throwable) {
                e
            }
            if (startError != null && AppLogger.enabled) {
                AppLogger.tag("ScreenStatusController-" + Thread.currentThread()).error(startError, "startListen")
            }
            // A new callback is set on each call and replaces the one set by the previous call.
            it.listener = ScreenStatusCallback(applicationContext)
        }
    }


    /**
     * The scan runs on a GlobalScope IO coroutine, not tied to any lifecycle. It skips system
     * packages that match TargetApps by package name or label, skips this app itself, and skips
     * any package that fails to load. The rest is sorted by name, and the global entry is then put
     * first.
     */
    fun refreshAppList(context: Context) {
        if (AppLogger.enabled) {
            AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, "refreshAppList")
        }
        appListLoadedLiveData.postValue(false)
        GlobalScope.launch(Dispatchers.IO) {
            val tempList = mutableListOf<AppInfo>()
            try {
                // Flags 0 request the basic package data only, which is all that is used below.
                val packageInfoList = context.packageManager.getInstalledPackages(0)
                for (packageInfo in packageInfoList) {
                    try {
                        val applicationInfo = packageInfo.applicationInfo
                        var isSystem = false
                        if (applicationInfo != null) {
                            // Updated system apps count as system too, so the TargetApps filters
                            // also apply to them.
                            if (applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0 ||
                                applicationInfo.flags and ApplicationInfo.FLAG_UPDATED_SYSTEM_APP != 0) {
                                isSystem = true
                            }
                        }
                        val packageName = packageInfo.packageName
                        // The match is a substring test. For example, an entry "a.b" would match
                        // both "a.b" and "a.b.c". Only packages flagged as system are tested.
                        val systemAppPackageMatch = if (isSystem) TargetApps.apps.find { packageName.contains(it.packageName) } else null
                        if (systemAppPackageMatch != null) {
                            continue
                        }
                        // If this lookup or the label lookup throws, the inner catch drops just
                        // this package and the loop goes on.
                        val info = context.packageManager.getApplicationInfo(packageInfo.packageName, 0)
                        val label = context.packageManager.getApplicationLabel(info).toString()
                        val systemAppNameMatch = if (isSystem) TargetApps.packageNames.find { label.contains(it) } else null
                        if (systemAppNameMatch != null) {
                            continue
                        }
                        // This app's own package is left out of the list.
                        if (packageInfo.packageName != context.packageName) {
                            tempList.add(
                                AppInfo(
                                    isSystem,
                                    label,
                                    packageName,
                                    packageInfo.versionCode,
                                    packageInfo.versionName.toString()
                                )
                            )
                        }
                    } catch (e: Throwable) {
                        // a package that cannot be read is skipped
                    }
                }
            } catch (e: Throwable) {
                // If the whole query fails, the list keeps what was gathered so far, and the
                // global entry is still added below.
                e.printStackTrace()
            }
            // Sorting happens before the global entry is inserted, so that entry stays first and
            // is not sorted by name.
            if (tempList.size > 1) {
                tempList.sortWith(NameComparator())
            }
            tempList.add(
                0, AppInfo(
                    false,
                    R.string.global_setting.getStringRes(),
                    "com.example.screenantitouch.global",
                    AppVersion.versionCode,
                    AppVersion.versionName
                )
            )
            // The list is published only after it is complete, by a single reference swap.
            appList = tempList
            if (AppLogger.enabled) {
                AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, "refreshAppList")
            }
            appListLoadedLiveData.postValue(true)
        }

    }

    /**
     * Only posts a normalized copy to observers. It does not add the config to
     * floatingWindowConfigs and does not save it.
     */
    fun addOneFloatingWindow(config: FloatingWindowConfig) {
        if (AppLogger.enabled) {
            AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, "addOneFloatingWindow, config: $config")
        }
        val normalizedConfig = config.normalized()
        floatingWindowConfigLiveData.postValue(normalizedConfig)
    }

    /**
     * requestListeningState asks the system to bind the tile service so it can refresh its state.
     * The call is skipped below API 24, where quick-settings tiles do not exist.
     */
    private fun updateSoldeLixTileState() {
        if (AppLogger.enabled) {
            AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, "updateSoldeLixTileState")
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            TileService.requestListeningState(
                BaseApplication.getAppContext(),
                ComponentName("com.example.screenantitouch", SoldeLixTileService::class.java.name)
            )
        }
    }

    /**
     * The posted string names the window type to close.
     */
    fun closeAllFloatingWindow() {
        if (AppLogger.enabled) {
            AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, "closeAllFloatingWindow, type: antiTouch")
        }
        closeAllFloatingWindowLiveData.postValue("antiTouch")
    }

    fun closeFloatingWindow(key: Long) {
        if (AppLogger.enabled) {
            AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, "closeFloatingWindow key:$key")
        }
        closeWindowLiveData.postValue(key)
    }


    /**
     * True only when both the horizontal and the vertical panel are enabled.
     */
    fun canShowControlPanel(): Boolean {
        return controlPanelConfig.showHorizontal && controlPanelConfig.showVertical
    }


    /**
     * Writes the whole in-memory list as one JSON array. apply writes asynchronously, so it
     * returns before the data reaches disk.
     */
    fun saveFloatingWindowsConfigs() {
        if (AppLogger.enabled) {
            AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, "saveFloatingWindowsConfigs, $floatingWindowConfigs")
        }
        val editor = Prefs.editor
        val floatingWindowsConfigs =
            JsonUtil.getGson().toJson(
                floatingWindowConfigs,
                ParameterizedTypeImpl(List::class.java, arrayOf<Type>(FloatingWindowConfig::class.java))
            )
        editor.putString("floatingWindowsConfigs", floatingWindowsConfigs ?: "")
        editor.apply()
    }

    /**
     * These helpers are usable without an instance, so code without a view-model reference can
     * refresh tiles or read stored windows.
     */
    companion object {
        private const val TAG = "FloatingViewModel-"

        /**
         * Called from both updateIsShowAntiTouch and updateIsShowAntiTouchFree, whenever their
         * flag actually changes.
         */
        fun updateAntiTouchTileState() {
            if (AppLogger.enabled) {
                AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, "updateAntiTouchTileState")
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                TileService.requestListeningState(
                    BaseApplication.getAppContext(),
                    ComponentName("com.example.screenantitouch", AntiTouchTileService::class.java.name)
                )
            }
        }

        fun updateFloatingTimeTileState() {
            if (AppLogger.enabled) {
                AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, "updateFloatingTimeTileState")
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                TileService.requestListeningState(
                    BaseApplication.getAppContext(),
                    ComponentName("com.example.screenantitouch", FloatingTimeTileService::class.java.name)
                )
            }
        }

        /**
         * A missing or empty string gives an empty list. There is no try/catch, so malformed JSON
         * throws to the caller, including initConfigs.
         */
        fun getAllFloatingWindowsConfigs(): ArrayList<FloatingWindowConfig> {
            if (AppLogger.enabled) {
                AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, "getAllFloatingWindowsConfigs")
            }
            val result = ArrayList<FloatingWindowConfig>()
            val sharedPreferences = Prefs.sharedPreferences
            val configAllStr = sharedPreferences.getString("floatingWindowsConfigs", "")

            if (!configAllStr.isNullOrEmpty()) {
                val all: List<FloatingWindowConfig> = JsonUtil.getGson().fromJson(
                    configAllStr,
                    ParameterizedTypeImpl(List::class.java, arrayOf<Type>(FloatingWindowConfig::class.java))
                ) ?: listOf()

                // Deleted entries are dropped here. Since saving writes back the list built from
                // this result, they are not written again by a later save.
                result.addAll(all.filter { !it.isDelete })
            }
            return result
        }

        @JvmStatic
        fun createDefaultFloatingWindowConfig(createTime: Long? = null): FloatingWindowConfig {
            val metrics = DisplayMetrics()
            // getRealMetrics reports the full display size, system bars included. For example, a
            // width of 1080 gives x = 360.
            WindowUtil.windowManager.defaultDisplay.getRealMetrics(metrics)
            val sysTime = System.currentTimeMillis()
            return FloatingWindowConfig(
                type = "antiTouch",
                title = R.string.remote_floating_window.getStringRes(),
                width = 300,
                height = 300,
                x = metrics.widthPixels / 3,
                y = 200,
                transparency = 13,
                createTime = createTime ?: sysTime,
                updateTime = sysTime
            )
        }

    }

    fun showAdjustPanel(isShow: Boolean) {
        if (AppLogger.enabled) {
            AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, "showAdjustPanel, isShow: $isShow")
        }
        controlPanelLiveData.postValue(isShow)
    }

    /**
     * Clamps before storing. For example, 8000 becomes 6000 and sets the default flag to true, and
     * -5 becomes 0.
     */
    fun updateLongClickDelayMillis(delayTime: Long) {
        longClickDelayMillis = delayTime.coerceIn(0L, 6000L)
        isLongClickDelayDefault = longClickDelayMillis == 6000L
        val editor = Prefs.editor
        // Written under the same key that initMainConfig reads.
        editor.putLong("longClickDelayMillions", longClickDelayMillis).apply()
    }

    /**
     * Builds a new list, so the caller's list is not changed. floatingWindowConfigs is not touched
     * either.
     */
    fun showAllFloatingWindow(configs: ArrayList<FloatingWindowConfig>) {
        if (AppLogger.enabled) {
            AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, "showAllFloatingWindow: configs: $configs")
        }
        val temp = ArrayList<FloatingWindowConfig>()
        configs.forEach {
            temp.add(it.normalized())
        }
        floatingWindowsConfigsLiveData.postValue(temp)
    }

    /**
     * Persists the choice first and then posts it, so an observer that reads Prefs sees the new
     * value.
     */
    fun switchForegroundService(status: Boolean) {
        if (AppLogger.enabled) {
            AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, "switchForegroundService, status: $status")
        }

        val editor = Prefs.editor
        editor.putBoolean("start_foreground_service", status)
        editor.apply()
        foregroundServiceLiveData.postValue(status)
    }

    // listener handed to the screen status controller: passes each screen event on to the service
    inner class ScreenStatusCallback(private val applicationContext: Context) : (String) -> Unit {
        /**
         * Called for each screen event from the controller's receiver. postValue hands the event
         * to the main thread.
         */
        override fun invoke(event: String) = screenStatusLiveData.postValue(event)
    }


    /**
     * Updates the flag, asks the service to refresh its info, and persists the flag under the key
     * that initAppSkipAdConfig reads.
     */
    fun setIsEnableSkipAd(isEnable: Boolean) {
        if (AppLogger.enabled) {
            AppLogger.tag(TAG + Thread.currentThread()).log(Log.INFO, null, "setIsEnableSkipAd: $isEnable")
        }
        isEnableSkipAd = isEnable
        refreshServiceInfoLiveData.postValue(Unit)
        val editor = Prefs.editor
        editor.putBoolean("is_enable_skip_ad", isEnable)
        editor.apply()
    }

    /**
     * Stored under the key that initMainConfig reads. No LiveData is posted, so observers learn of
     * the change only by reading controlPanelConfig.
     */
    fun updateControlPanelConfig(config: ControlPanelConfig) {
        controlPanelConfig = config
        val configStr = JsonUtil.getGson().toJson(config, ControlPanelConfig::class.java)
        Prefs.putString("control_panel_config", configStr)
    }


}
