/*
 * Routes a two-argument callback to one of several behaviours chosen by kind, casting p1, p2 and
 * target to the types that branch expects, so a wrong type throws ClassCastException. Kind 0
 * toggles an app's skip-ad setting in the shared FloatingWindowViewModel list, saves the list and
 * shows a toast. Kind 1 opens a URL from the splash screen, and kind 2 moves the selection in an
 * AppSelectDialog and forwards the pick. Kinds 3 and above search text and return a Pair of match
 * start and match length, or null when nothing matches. Kinds 0 to 2 return Unit.
 */
package app.click

import app.floating2.FloatingWindowViewModel
import app.logging.AppLogger
import app.model.AppInfo
import app.util.CommonUtil
import app.util.JsonUtil
import app.util.ParameterizedTypeImpl
import app.util.Prefs
import com.chen.screenantitouch.R
import com.chen.screenantitouch.activity.SkipAdWhiteListActivity
import com.chen.screenantitouch.activity.SplashActivity
import com.chen.screenantitouch.model.AppSkipAdConfig
import logging.Logger
import ui.dialog.AppSelectDialog
import java.lang.reflect.Type

/**
 * 按 kind 分派的双参回调，target 为各分支所需的对象。
 */
class BiDispatch(val kind: Int, val target: Any?) : (Any?, Any?) -> Any? {
    override fun invoke(p1: Any?, p2: Any?): Any? {
        when (kind) {
            0 -> {
                val appInfo = p1 as AppInfo
                val targetStatus = p2 as Boolean
                val activity = target as SkipAdWhiteListActivity
                if (AppLogger.enabled) {
                    Logger.tag("SkipAdWhiteListActivity-" + Thread.currentThread())
                        .log(4, null, "targetStatus: $targetStatus")
                }
                val viewModel = FloatingWindowViewModel.instance
                val appName = appInfo.appName
                val pkgName = appInfo.packageName
                if (AppLogger.enabled) {
                    Logger.tag("FloatingViewModel-" + Thread.currentThread()).log(
                        4, null,
                        "operationAppSkipAdConfig, enable: $targetStatus, appName: $appName, pkgName: $pkgName"
                    )
                }
                val configs = viewModel.appSkipAdConfigs
                // Entries are matched by package name. A package seen for the first time is
                // appended with the current time; otherwise the first entry with that pkgName is
                // replaced.
                val existing = configs.firstOrNull { it.pkgName == pkgName }
                if (existing == null) {
                    configs.add(AppSkipAdConfig(targetStatus, appName, pkgName, System.currentTimeMillis()))
                } else {
                    // copy keeps appName and pkgName and changes only the enable flag and the
                    // update time.
                    val modified = existing.copy(
                        enable = targetStatus,
                        updateTime = System.currentTimeMillis()
                    )
                    // Any exception thrown while replacing the entry is swallowed by runCatching.
                    runCatching {
                        val modifPkgName = modified.pkgName
                        if (AppLogger.enabled) {
                            Logger.tag("FloatingViewModel-" + Thread.currentThread())
                                .log(4, null, "modifyAppSkipAdConfig pkgName: $modifPkgName")
                        }
                        // The index is looked up again by the copy's pkgName, which is the same
                        // package found above.
                        val idx = configs.indexOfFirst { it.pkgName == modifPkgName }
                        if (idx == -1) {
                            if (AppLogger.enabled) {
                                Logger.tag("FloatingViewModel-" + Thread.currentThread())
                                    .log(4, null, "$modifPkgName not found")
                            }
                        } else {
                            configs[idx] = modified
                        }
                    }
                }
                runCatching {
                    if (AppLogger.enabled) {
                        Logger.tag("FloatingViewModel-" + Thread.currentThread())
                            .log(4, null, "saveAppSkipAdConfigs")
                    }
                    // Only disabled entries are serialised, because filterNot drops every config
                    // whose enable is true. The explicit List<AppSkipAdConfig> type gives Gson the
                    // element type.
                    val cacheJson = JsonUtil.getGson().toJson(
                        configs.filterNot { it.enable },
                        ParameterizedTypeImpl(List::class.java, arrayOf<Type>(AppSkipAdConfig::class.java))
                    )
                    // A null JSON result is stored as an empty string. Failures while serialising
                    // or storing are swallowed, so the toast below still shows.
                    Prefs.putString("app_skip_ad_configs", cacheJson ?: "")
                }
                // The toast text follows the requested status, not whether saving succeeded.
                if (targetStatus) {
                    CommonUtil.showToast(0, activity.getString(R.string.skip_ad_status_start))
                } else {
                    CommonUtil.showToast(0, activity.getString(R.string.skip_ad_status_stop))
                }
            }
            1 -> {
                val url = p1 as String
                val title = p2 as String?
                val activity = target as SplashActivity
                CommonUtil.openUrl(activity, url, title)
            }
            2 -> {
                val appInfo = p1 as AppInfo
                val position = p2 as Int
                val dialog = target as AppSelectDialog
                // The old position is kept so that both the old row and the new row are redrawn.
                // It is null before the first selection.
                val prev = dialog.scrollPosition
                dialog.scrollPosition = position
                dialog.getAdapter().selectedIndex = dialog.scrollPosition
                if (prev != null) {
                    dialog.getAdapter().notifyItemChanged(prev)
                }
                // If the same row is tapped again, prev equals position and that row is notified
                // twice.
                dialog.getAdapter().notifyItemChanged(position)
                // The dialog's listener runs after the adapter update, and only if one was set.
                val callback = dialog.onSelected
                if (callback != null) {
                    callback(appInfo, position)
                }
            }
            3 -> {
                val startIndex = p2 as Int
                val chars = target as CharArray
                // Searches p1 case-sensitively for any of the target characters, starting at
                // startIndex. A hit is always one character long: for text "a,b", chars [','] and
                // start 0 the result is (1, 1).
                val idx = (p1 as CharSequence).indexOfAny(chars, startIndex, false)
                return if (idx >= 0) Pair(idx, 1) else null
            }
            else -> {
                // target holds the candidate strings, p1 is the text and p2 is the start index.
                val list = target as List<String>
                val strings = list
                val startIndex = p2 as Int
                val sequence = p1 as CharSequence
                // 从 startIndex 起查找最先出现的任一字符串，得到 (位置, 匹配串)
                val found = if (list.size == 1) {
                    // With exactly one candidate a plain indexOf is used, and startIndex is not
                    // clamped on this path.
                    val single = strings.single()
                    val idx = sequence.indexOf(single, startIndex)
                    if (idx >= 0) Pair<Int, String>(idx, single) else null
                } else {
                    // A negative start is clamped to 0, and positions run through length
                    // inclusive. If startIndex is past the end, the range is empty and the result
                    // is null.
                    val range = startIndex.coerceAtLeast(0)..sequence.length
                    val step = 1
                    val last = range.last
                    var result: Pair<Int, String>? = null
                    if (sequence is String) {
                        if (range.first <= last) {
                            var i = range.first
                            while (true) {
                                // At each position the candidates are tried in list order and the
                                // first one that matches wins. Earlier entries therefore beat
                                // later ones at the same spot, even if a later one is longer.
                                val match = strings.firstOrNull { candidate ->
                                    candidate.regionMatches(0, sequence, i, candidate.length, false)
                                }
                                if (match != null) {
                                    result = Pair(i, match)
                                    break
                                }
                                // Reaching the last position without a match ends the scan with
                                // null.
                                if (i == last) { result = null; break }
                                i += step
                            }
                        } else {
                            result = null
                        }
                    } else {
                        if (range.first <= last) {
                            var i = range.first
                            while (true) {
                                val match = strings.firstOrNull { candidate ->
                                    candidate.regionMatches(0, sequence, i, candidate.length, false)
                                }
                                if (match != null) {
                                    result = Pair(i, match)
                                    break
                                }
                                if (i == last) { result = null; break }
                                i += step
                            }
                        } else {
                            result = null
                        }
                    }
                    result
                }
                if (found == null) return null
                // The matched string is reduced to its length. For text "x;;y", candidates [";",
                // ";;"] and start 0, ";" matches first at i=1, giving (1, 1).
                return Pair(found.first, found.second.length)
            }
        }
        // Kinds 0 to 2 reach this point and return Unit.
        return Unit
    }
}
