/*
 * Manages groups of floating windows, each tied to one app package and a type string, and keeps
 * them in shared preferences. On service start, startFloatingService rebuilds the in-memory group
 * list from stored JSON, migrated legacy entries, a default antiTouch group and bundled presets,
 * then saves it. showGroupFloatingWindow and closeGroupFloatingWindow switch a group's window
 * configs on or off. When given a target status, they write the group back through
 * modifyFloatGroupConfig, which saves and rebuilds followAppPackages. updateFollowAppGroups and
 * stopFloatingService drive the status 3 groups from outside, and export copies one group with its
 * windows to the clipboard as shortened JSON.
 */
package app.floating2

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import app.base.BaseApplication
import app.logging.AppLogger
import app.model.AppInfo
import app.preset.SoldeLixPresetLoader
import app.util.CommonUtil
import app.util.JsonUtil
import app.util.ParameterizedTypeImpl
import app.util.PermissionUtils
import app.util.Prefs
import com.chen.screenantitouch.R
import com.chen.screenantitouch.model.AppFloatGroupConfig
import com.chen.screenantitouch.model.ExportGroupConfig
import com.chen.screenantitouch.model.FloatingWindowConfig
import com.chen.screenantitouch.service.FloatingService
import logging.Logger
import java.lang.reflect.Type

abstract class FloatingViewModelBase : BaseFloatingViewModel() {

    /**
     * Appends to floatGroupConfigs without clearing it, so it expects that list to be empty when
     * called. An empty or missing stored string makes Gson return null, which becomes an empty
     * list.
     */
    override fun startFloatingService(context: Context) {
        if (AppLogger.enabled) {
            Logger.tag("FloatingViewModel-" + Thread.currentThread()).log(4, null, "initFloatGroupConfigs")
        }
        val appFloatGroupConfigsStr =
            Prefs.sharedPreferences.getString("app_float_group_configs", "")
        runCatching {
            // Migrated legacy anti-burn groups go first, then the stored list. The stored list is
            // parsed before the migration, so a parse failure leaves the legacy groups stored for
            // the next start. Any parse or seeding failure is logged, leaving
            // floatGroupConfigs untouched.
            val storedGroups = JsonUtil.getGson().fromJson<List<AppFloatGroupConfig>>(
                    appFloatGroupConfigsStr ?: "",
                    ParameterizedTypeImpl(List::class.java, arrayOf<Type>(AppFloatGroupConfig::class.java))
                ) ?: emptyList()
            // Migrated groups come first in the combined list, which matters because
            // findFloatGroupConfig returns the first group with a given key.
            val groupConfigs = (getMigrateOldSoldeLixGroups() + storedGroups).toMutableList()

            // 获取所有防触摸的悬浮窗分组配置（无论是否处于显示状态）
            val existingAntiTouchGroup = groupConfigs
                .filter { it.type == "antiTouch" }

            // 获取所有防烧屏的悬浮窗分组配置（无论是否处于显示状态）
            val existingSoldeLixScreenGroups = groupConfigs
                .filter { it.type == "soldeLixScreen" }

            // One timestamp seeds every generated key and id in this pass, and the offsets keep
            // ids apart: the antiTouch window uses nowTime + 1, and preset index i uses nowTime +
            // (i + 1) * 10 plus 1 or 2.
            val nowTime = System.currentTimeMillis()
            // 无防触摸的悬浮窗分组时创建预设分组
            if (existingAntiTouchGroup.isEmpty()) {
                val groupKey =
                    "antiTouch_com.example.screenantitouch.global_$nowTime"
                // The window configs are created before the group entry is added, and the two are
                // linked only by the shared groupKey string.
                FloatingWindowViewModel.instance.addDefaultSoldeLixConfigs(
                    CommonUtil.getStringRes(R.string.global_anti_touch_floating_service_name),
                    groupKey,
                    nowTime + 1
                )
                groupConfigs.add(
                    AppFloatGroupConfig(
                        groupKey = groupKey,
                        type = "antiTouch",
                        appName = CommonUtil.getStringRes(R.string.global_anti_touch_floating_service_name),
                        pkgName = "com.example.screenantitouch.global",
                        createTime = nowTime,
                        updateTime = nowTime,
                    )
                )
            }

            // 处理内置预设，未处理过的应用创建防烧屏分组
            val presets = SoldeLixPresetLoader.loadPresets(context)
            presets.forEachIndexed { index, preset ->
                val seedKey = "anti_burn_preset_seeded_${preset.packageName}"
                // The per-package flag lets each preset seed at most once while preferences are
                // kept; once it is set, deleting the group does not bring the preset back.
                val hasSeeded = Prefs.sharedPreferences.getBoolean(seedKey, false)
                if (!hasSeeded) {
                    // 检查该包名是否已有防烧屏分组
                    val hasOldConfig = groupConfigs.any {
                        it.type == "soldeLixScreen" && it.pkgName == preset.packageName
                    }
                    if (!hasOldConfig) {
                        // Worked example with nowTime 1000: index 0 gives key
                        // soldeLixScreen_pkg_1010 with window ids 1011 (top) and 1012 (bottom),
                        // index 1 gives 1020, 1021 and 1022, and none of these meet the antiTouch
                        // id 1001.
                        val groupKey = "soldeLixScreen_${preset.packageName}_${nowTime + (index + 1) * 10}"
                        // A preset with no top height gets only the bottom window; the bottom
                        // window is added for every seeded preset.
                        if (preset.topHeightDp != null) {
                            FloatingWindowViewModel.instance.addDefaultSoldeLixConfigsWithHeight(
                                preset.appName, groupKey, isTop = true, height = preset.topHeightDp, defaultId = nowTime + (index + 1) * 10 + 1
                            )
                        }
                        FloatingWindowViewModel.instance.addDefaultSoldeLixConfigsWithHeight(
                            preset.appName, groupKey, isTop = false, height = preset.bottomHeightDp, defaultId = nowTime + (index + 1) * 10 + 2
                        )
                        groupConfigs.add(
                            AppFloatGroupConfig(
                                groupKey = groupKey,
                                type = "soldeLixScreen",
                                appName = preset.appName,
                                pkgName = preset.packageName,
                                createTime = nowTime + (index + 1) * 10,
                                updateTime = nowTime + (index + 1) * 10,
                            )
                        )
                    }
                    // The flag is written whether or not a group was created, so a package that
                    // already had a soldeLixScreen group is also marked and skipped on later
                    // starts.
                    Prefs.editor.putBoolean(seedKey, true)
                    Prefs.editor.apply()
                }
            }

            val isAccessibilityServiceRunning = PermissionUtils.isAccessibilityServiceRunning(
                context, FloatingService::class.java.name
            )
            if (AppLogger.enabled) {
                Logger.tag("FloatingViewModel-" + Thread.currentThread())
                    .log(4, null, "isAccessibilityServiceRunning: $isAccessibilityServiceRunning")
            }
            // A group keeps status 3 only while the accessibility service runs; every other group,
            // including status 1 or 2, is added back with status 0. copy carries isShow over
            // unchanged.
            groupConfigs.forEach {
                // 只有开启无障碍将悬浮窗服务才显示自启动悬浮窗
                // 服务如果没有在运行（被系统销毁）,悬浮窗不会显示，不用手动关闭
                if (it.status == 3 && isAccessibilityServiceRunning) {
                    floatGroupConfigs.add(it)
                } else {
                    floatGroupConfigs.add(
                        it.copy(
                            status = 0
                        )
                    )
                }
            }
            // This persists the reset statuses and rebuilds followAppPackages from the status 3
            // groups.
            saveFloatGroupConfigs()
        }.onFailure {
            if (AppLogger.enabled) {
                Logger.tag("FloatingViewModel-" + Thread.currentThread()).error(it, "initFloatGroupConfigs")
            }
        }
    }

    /**
     * groupKey 防烧屏和防触摸分组的key
     * isShowAdjustPanel 是否显示调整面板
     * isFixed 是否固定防烧屏模式
     * isSplitTouch 是否分离触摸
     * type 防烧屏和防触摸分组的type
     * targetStatus 打开后设置的分组状态，为 null 时不修改分组配置
     * return 是否成功打开
     */
    fun showGroupFloatingWindow(
        groupKey: String,
        isShowAdjustPanel: Boolean = false,
        isFixed: Boolean = false,
        isSplitTouch: Boolean = true,
        type: String,
        targetStatus: Int? = null,
    ): Boolean {
        AppLogger.d(
            "FloatingViewModel",
            "showGroupFloatingWindow group: $groupKey, isShowAdjustPanel: $isShowAdjustPanel, isFixed: $isFixed, isSplitTouch: $isSplitTouch, type: $type"
        )
        // An unknown key returns false before anything is changed.
        val group = findFloatGroupConfig(groupKey) ?: return false
        AppLogger.d("FloatingViewModel", "showGroupFloatingWindow status: ${group.status}, targetStatus: $targetStatus, isShow: ${group.isShow}")
        // A group in status 1 or 2 is first closed with a null target, which closes its windows
        // without changing its stored config; the group read above still holds the old status for
        // the checks below.
        if (group.status == 1 || group.status == 2) {
            closeGroupFloatingWindow(groupKey, type, null)
        }
        // Only a group that is already status 3 and shown skips all of this and returns false;
        // status 3 with isShow false is opened again.
        if (group.status != 3 || !group.isShow) {
            val groupFloatingWindowConfigs = arrayListOf<FloatingWindowConfig>()
            // Deleted window configs are left out. antiTouch windows only get isActive set, while
            // every other type also takes isFixed and isSplitTouch from the caller.
            floatingWindowConfigs.filter { it.group == groupKey && !it.isDelete }
                .forEach { config ->
                    groupFloatingWindowConfigs.add(
                        if (type == "antiTouch") {
                            config.copy(
                                isActive = true,
                            )
                        } else {
                            config.copy(
                                isActive = true,
                                isFixed = isFixed,
                                isSplitTouch = isSplitTouch,
                            )
                        }
                    )
                }
            // A group with no live window configs changes nothing and returns false.
            if (groupFloatingWindowConfigs.isNotEmpty()) {
                // Remembers this group as the last one of its type, both in memory and in
                // preferences; any other type string skips this and the show flags but still shows
                // its windows.
                if (type == "soldeLixScreen") {
                    lastSoldeLixGroup = groupKey
                    Prefs.putString("last_anti_burn_group", groupKey)
                    updateIsShowSoldeLix(true, true)
                } else if (type == "antiTouch") {
                    Prefs.putString("last_anti_touch_group", groupKey)
                    updateIsShowAntiTouch(true, true)
                }
                showAllFloatingWindow(groupFloatingWindowConfigs)
                // The list is non-empty here, so last() cannot throw; the pending id is the
                // createTime of the final window in filter order.
                pendingWindowId = groupFloatingWindowConfigs.last().createTime
                showAdjustPanel(isShowAdjustPanel)
                saveFloatingWindowsConfigs()
                // Status 3 is never overwritten: status 0 with targetStatus 2 stores 2, while
                // status 3 with any target stays 3. With a null target the stored group, isShow
                // included, is left as it was.
                if (targetStatus != null) {
                    modifyFloatGroupConfig(
                        group.copy(
                            status = if (group.status == 3) {
                                group.status
                            } else {
                                targetStatus
                            },
                            isShow = true,
                            updateTime = System.currentTimeMillis()
                        )
                    )
                }
                return true
            } else if (AppLogger.enabled) {
                Logger.tag("FloatingViewModel-" + Thread.currentThread())
                    .log(4, null, "showGroupFloatingWindow floatingWindowConfigs is empty")
            }
        }
        return false
    }

    var sourceId = 0
    @JvmField var groupLabel: String? = null

    /**
     * Closes every non-deleted window of the group whatever its status or isShow, and returns true
     * whenever the group exists, even if it has no windows.
     */
    fun closeGroupFloatingWindow(groupKey: String, type: String, targetStatus: Int?): Boolean {
        val currentGroupKey = groupKey
        AppLogger.d("FloatingViewModel", "closeGroupFloatingWindow, groupKey: $groupKey")
        val group = findFloatGroupConfig(groupKey) ?: return false
        AppLogger.d("FloatingViewModel", "closeGroupFloatingWindow status: ${group.status}, targetStatus: $targetStatus")
        val groupFloatingWindowConfigs = mutableListOf<FloatingWindowConfig>()
        floatingWindowConfigs.filter { it.group == currentGroupKey && !it.isDelete }
            .forEach { config ->
                groupFloatingWindowConfigs.add(
                    config
                )
            }
        // The show flag for the type is cleared before the windows close; other type strings close
        // the windows without touching either flag.
        if (type == "soldeLixScreen") {
            updateIsShowSoldeLix(false, true)
        } else if (type == "antiTouch") {
            updateIsShowAntiTouch(false, true)
        }
        groupFloatingWindowConfigs.forEach { floatingWindowConfig ->
            closeFloatingWindow(floatingWindowConfig.createTime)
        }
        showAdjustPanel(false)
        saveFloatingWindowsConfigs()
        // Same status rule as showGroupFloatingWindow: status 3 is kept, other statuses take
        // targetStatus, and a null target leaves the stored group untouched, isShow included.
        if (targetStatus != null) {
            modifyFloatGroupConfig(
                group.copy(
                    isShow = false,
                    status = if (group.status == 3) {
                        group.status
                    } else {
                        targetStatus
                    },
                    updateTime = System.currentTimeMillis()
                )
            )
        }
        return true
    }

    /**
     * 获取所有防烧屏的分组配置
     */
    fun getSoldeLixScreenGroups(): ArrayList<AppFloatGroupConfig> {
        // Builds a new list on each call, so callers can iterate it while floatGroupConfigs
        // changes; the group objects themselves are the same references.
        val groups = arrayListOf<AppFloatGroupConfig>()
        floatGroupConfigs.forEach { group ->
            if (group.type == "soldeLixScreen") {
                groups.add(group)
            }
        }
        return groups
    }

    /**
     * 获取所有防触摸的分组配置
     */
    fun getAntiTouchGroups(): ArrayList<AppFloatGroupConfig> {
        // Same filtering as getSoldeLixScreenGroups, but on the antiTouch type.
        val groups = arrayListOf<AppFloatGroupConfig>()
        floatGroupConfigs.forEach { group ->
            if (group.type == "antiTouch") {
                groups.add(group)
            }
        }
        return groups
    }

    fun findFloatGroupConfig(groupKey: String): AppFloatGroupConfig? {
        // Returns the first match, so when two groups share a key the later one cannot be reached
        // through this lookup.
        return floatGroupConfigs.find { it.groupKey == groupKey }
    }

    /**
     * This only acts on the status 3 groups in groups whose package is in packages. The one matching
     * pkg is shown when showMatching is true, and all others are closed.
     * ScreenScanner takes the default, the anti-burn groups; FloatingService passes the others.
     */
    @JvmOverloads
    fun updateFollowAppGroups(packages: Set<String>, pkg: String?, showMatching: Boolean, groups: List<AppFloatGroupConfig> = getSoldeLixScreenGroups()) {
        // The default groups list is built when the call starts, so the isShow values compared
        // below come from that snapshot, not from floatGroupConfigs.
        val appFloatGroupConfigs = groups.filter { group ->
            group.pkgName in packages && group.status == 3
        }
        appFloatGroupConfigs.toList().forEach { group ->
            val isShow = showMatching && group.pkgName == pkg
            // Only groups whose shown state differs are touched. Example: packages {a, b}, pkg a,
            // showMatching true closes a shown group for b and shows a hidden group for a; with
            // showMatching false both are closed.
            if (group.isShow != isShow) {
                if (isShow) {
                    val result = showGroupFloatingWindow(
                        groupKey = group.groupKey,
                        isFixed = true,
                        isSplitTouch = false,
                        type = group.type,
                        targetStatus = null,
                    )
                    // A failed show leaves the cached isShow as it was and moves on to the next
                    // group.
                    if (!result) return@forEach
                } else {
                    closeGroupFloatingWindow(
                        groupKey = group.groupKey,
                        type = group.type,
                        targetStatus = null,
                    )
                }
                // isShow is written back into floatGroupConfigs in memory only; neither this
                // method nor the null-target show and close calls save the group list.
                val index = floatGroupConfigs.indexOfFirst { it.groupKey == group.groupKey }
                if (index >= 0) {
                    floatGroupConfigs[index] = group.copy(
                        isShow = isShow,
                    )
                }
            }
        }
    }

    fun createFloatGroup(
        type: String,
        appInfo: AppInfo
    ) {
        val nowTime = System.currentTimeMillis()
        // The key joins type, package and creation millis with underscores, e.g.
        // antiTouch_com.x_1500; the remaining group fields come from the constructor defaults.
        val groupKey = "${type}_${appInfo.packageName}_$nowTime"
        floatGroupConfigs.add(
            AppFloatGroupConfig(
                groupKey = groupKey,
                type = type,
                appName = appInfo.appName,
                pkgName = appInfo.packageName,
                createTime = nowTime,
                updateTime = nowTime,
            )
        )
        saveFloatGroupConfigs()
    }

    fun deleteGroupFloatingWindow(groupKey: String) {
        // The index is taken before the windows are closed and is used for removeAt at the end.
        val index = floatGroupConfigs.indexOfFirst { it.groupKey == groupKey }
        if (index == -1) {
            if (AppLogger.enabled) {
                Logger.tag("FloatingViewModel-" + Thread.currentThread()).log(4, null, "$groupKey not found")
            }
            return
        }

        if (AppLogger.enabled) {
            Logger.tag("FloatingViewModel-" + Thread.currentThread())
                .log(4, null, "deleteGroupFloatingWindow group: $groupKey")
        }

        // 关闭该分组下的所有悬浮窗
        floatingWindowConfigs.filter {
            it.group == groupKey && !it.isDelete
        }.forEach { floatingWindowConfig ->
            closeFloatingWindow(floatingWindowConfig.createTime)
            // Each window is closed and then marked deleted and inactive, so later filters that
            // skip isDelete no longer see it.
            updateFloatingWindowConfig(
                floatingWindowConfig.copy(
                    isActive = false,
                    isDelete = true
                ), true
            )
        }

        showAdjustPanel(false)
        saveFloatingWindowsConfigs()

        // 从分组配置中删除
        floatGroupConfigs.removeAt(index)
        saveFloatGroupConfigs()
    }

    fun exportFloatGroupConfig(groupKey: String) {
        if (AppLogger.enabled) {
            Logger.tag("FloatingViewModel-" + Thread.currentThread())
                .log(4, null, "exportFloatGroupConfig groupKey: $groupKey")
        }
        val group = findFloatGroupConfig(groupKey)
        if (group == null) {
            // A missing group shows the failure toast and copies nothing.
            CommonUtil.showToast(0, CommonUtil.getStringRes(R.string.export_config_failed_toast))
            return
        }
        // 获取分组下的所有悬浮窗配置
        val groupFloatingWindowConfigs = floatingWindowConfigs
            .filter { it.group == groupKey && !it.isDelete }
            .map {
                it.copy(
                    isActive = true,
                )
            }

        // 组合成导出数据
        val exportData = ExportGroupConfig(listOf(group), groupFloatingWindowConfigs)
        // 缩短导出 JSON 的字段名
        val json = JsonUtil.getGson().toJson(exportData, ExportGroupConfig::class.java).replace(
            "\"group_configs\"", "\"g_c\""
        ).replace(
            "\"app_name\"", "\"a_n\""
        ).replace(
            "\"create_time\"", "\"c_t\""
        ).replace(
            "\"group_key\"", "\"g_k\""
        ).replace(
            "\"is_show\"", "\"i_s\""
        ).replace(
            "\"pkg_name\"", "\"p_n\""
        ).replace(
            "\"status\"", "\"s\""
        ).replace(
            "\"type\"", "\"t\""
        ).replace(
            "\"update_time\"", "\"u_t\""
        ).replace(
            "\"self_start\"", "\"s_t\""
        ).replace(
            "\"floating_window_configs\"", "\"f_w_c\""
        ).replace(
            "\"color\"", "\"c\""
        ).replace(
            "\"group\"", "\"g\""
        ).replace(
            "\"height\"", "\"h\""
        ).replace(
            "\"is_active\"", "\"i_a\""
        ).replace(
            "\"is_delete\"", "\"i_d\""
        ).replace(
            "\"is_fixed\"", "\"i_f\""
        ).replace(
            "\"is_landscape\"", "\"i_l\""
        ).replace(
            "\"is_split_touch\"", "\"i_s_t\""
        ).replace(
            "\"radius\"", "\"r\""
        ).replace(
            "\"screen_rotation\"", "\"s_r\""
        ).replace(
            "\"shape\"", "\"sh\""
        ).replace(
            "\"ring_width\"", "\"rw\""
        ).replace(
            "\"title\"", "\"ti\""
        ).replace(
            "\"transparency\"", "\"tr\""
        ).replace(
            "\"width\"", "\"w\""
        )
        // 复制到剪贴板
        val clipboard =
            BaseApplication.appContext.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clipData = ClipData.newPlainText("", json)

        // When the clipboard service is unavailable the copy is skipped.
        clipboard?.setPrimaryClip(clipData)
        CommonUtil.showToast(0, CommonUtil.getStringRes(R.string.export_config_success_toast))
    }


    fun saveFloatGroupConfigs() {
        if (AppLogger.enabled) {
            Logger.tag("FloatingViewModel-" + Thread.currentThread()).log(4, null, "saveFloatGroupConfigs")
        }
        // followAppPackages is rebuilt from scratch on every save, holding the package of each
        // status 3 group. Duplicates depend on its collection type.
        // FloatingService shows and closes those groups as their app comes and goes.
        followAppPackages.clear()
        floatGroupConfigs.forEach { config ->
            if (config.status == 3) {
                followAppPackages.add(config.pkgName)
            }
        }

        // The whole list is stored under the same key startFloatingService reads.
        Prefs.putString(
            "app_float_group_configs",
            JsonUtil.getGson().toJson(
                floatGroupConfigs,
                ParameterizedTypeImpl(List::class.java, arrayOf<Type>(AppFloatGroupConfig::class.java))
            ) ?: ""
        )
    }

    /**
     * 迁移旧版防烧屏配置为分组配置
     */
    fun getMigrateOldSoldeLixGroups(): ArrayList<AppFloatGroupConfig> {
        if (AppLogger.enabled) {
            Logger.tag("FloatingViewModel-" + Thread.currentThread()).log(4, null, "getMigrateOldSoldeLixGroups")
        }
        // Reads the legacy anti_burn_configs list and turns each entry into a soldeLixScreen
        // group; once that succeeds the legacy key is emptied, so later calls find nothing and
        // return an empty list.
        val migrateGroupConfigs = arrayListOf<AppFloatGroupConfig>()
        val soldeLixConfigsStr =
            Prefs.sharedPreferences.getString("anti_burn_configs", "") ?: ""
        if (soldeLixConfigsStr.isNotEmpty()) {
            runCatching {
                (JsonUtil.getGson()
                    .fromJson<List<AppFloatGroupConfig>>(
                        soldeLixConfigsStr,
                        ParameterizedTypeImpl(List::class.java, arrayOf<Type>(AppFloatGroupConfig::class.java))
                    ) ?: emptyList()).toMutableList().forEach { appFloatGroupConfig ->
                    val oldGroup = "soldeLixScreen" + appFloatGroupConfig.pkgName
                    // Example: package com.a with createTime 500 moves its windows from group
                    // soldeLixScreencom.a, which has no separator, to soldeLixScreen_com.a_500.
                    val newGroupKey =
                        "soldeLixScreen_${appFloatGroupConfig.pkgName}_${appFloatGroupConfig.createTime}"
                    val newGroup = appFloatGroupConfig.copy(
                        groupKey = newGroupKey,
                        type = "soldeLixScreen"
                    )
                    // 旧分组下的悬浮窗改用新的分组key
                    floatingWindowConfigs.filter { it.group == oldGroup }
                        .forEach { it.group = newGroup.groupKey }
                    // The window configs above are changed in place by assigning group, then saved
                    // once after the loop.
                    migrateGroupConfigs.add(newGroup)
                }
                // Saving window configs and clearing the legacy key happen only if parsing and
                // every entry succeed; runCatching swallows any failure and leaves the legacy
                // string for a later attempt.
                saveFloatingWindowsConfigs()
                Prefs.putString("anti_burn_configs", "")
            }
        }
        return migrateGroupConfigs
    }

    fun getFloatGroupConfigsByType(type: String): List<AppFloatGroupConfig> {
        // Any other type string yields an empty list.
        return when (type) {
            "soldeLixScreen" -> getSoldeLixScreenGroups()
            "antiTouch" -> getAntiTouchGroups()
            else -> listOf()
        }
    }

    fun modifyFloatGroupConfig(
        floatGroupConfig: AppFloatGroupConfig
    ) {
        if (AppLogger.enabled) {
            Logger.tag("FloatingViewModel-" + Thread.currentThread())
                .log(4, null, "modifyFloatGroupConfig group: ${floatGroupConfig.groupKey}")
        }
        // Matches by groupKey and replaces the whole entry; an unknown key is logged and nothing
        // is saved.
        val index = floatGroupConfigs.indexOfFirst { it.groupKey == floatGroupConfig.groupKey }
        if (index == -1) {
            if (AppLogger.enabled) {
                Logger.tag("FloatingViewModel-" + Thread.currentThread())
                    .log(4, null, "${floatGroupConfig.groupKey}not found")
            }
            return
        }
        floatGroupConfigs[index] = floatGroupConfig
        // Saving also rebuilds followAppPackages, so a status change made here is reflected there
        // right away.
        saveFloatGroupConfigs()
    }

    override fun stopFloatingService(context: Context) {
        if (AppLogger.enabled) {
            Logger.tag("FloatingViewModel-" + Thread.currentThread())
                .log(4, null, "closeFollowAppGroup appFloatGroupConfigs: $floatGroupConfigs")
        }
        // Snapshot of the status 3 groups that are currently shown; if there are none, the
        // keep-alive call is skipped entirely.
        val followAppFloatGroupConfigs = floatGroupConfigs.filter {
            it.status == 3 && it.isShow
        }.toList()
        if (AppLogger.enabled) {
            Logger.tag("FloatingViewModel-" + Thread.currentThread())
                .log(4, null, "closeFollowAppGroup, followAppFloatGroupConfigs: $followAppFloatGroupConfigs")
        }
        if (followAppFloatGroupConfigs.isNotEmpty()) {
            // In the callback the snapshot groups are first marked hidden in floatGroupConfigs,
            // then their windows are closed with a null target, so their status stays 3 and the
            // group list itself is not saved here.
            PermissionUtils.keepLiveFloatingService(context,
                false,
                callback = { _ ->
                    // 先将这些分组标记为不显示
                    followAppFloatGroupConfigs.forEach { group ->
                        floatGroupConfigs.find { it.groupKey == group.groupKey }
                            ?.let { floatGroupConfigs[floatGroupConfigs.indexOf(it)] = it.copy(isShow = false) }
                    }
                    // 再关闭这些分组的悬浮窗
                    followAppFloatGroupConfigs.forEach { group ->
                        closeGroupFloatingWindow(group.groupKey, group.type, null)
                    }
                }
            )
        }
    }
}
