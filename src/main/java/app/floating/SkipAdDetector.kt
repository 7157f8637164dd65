package app.floating

import android.content.Context
import android.view.accessibility.AccessibilityEvent
import android.view.accessibility.AccessibilityNodeInfo
import android.view.inputmethod.InputMethodManager
import app.floating2.FloatingWindowViewModel
import app.logging.AppLogger
import com.chen.screenantitouch.service.FloatingService
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Filters accessibility events and queues scan requests. The scan loop runs on the main thread,
 * but the node search runs on Dispatchers.Default.
 */
class SkipAdDetector(val service: FloatingService) {

    @Volatile
    var scanning = false
    var lastSwitchTime = 0L
    var lastEventTime = 0L
    var lastAdTime = 0L

    val skipKeywords = mutableListOf("跳过")
    val skipAdPackageRules = listOf(
        "com.qiyi.video" to "关闭",
        "com.Qunar" to "关闭"
    )
    val skipAdIdRules = listOf(
        "com.MobileTicket" to "com.MobileTicket:id/tv_skip",
        "cn.damai" to "cn.damai:id/homepage_advert_pb",
        "com.job.android" to "com.job.android:id/skipBtn",
        "com.example.examda" to "com.example.examda:id/e01_advertskipbtn"
    )

    val adAppPackages = listOf("com.tencent.qqlive", "com.example.examda", "com.baidu.BaiduMap", "cn.damai")
    val systemPackages = listOf("com.android.systemui", "com.android.settings")
    val launcherPackages = listOf("com.android.launcher", "com.miui.home", "com.huawei.android.launcher", "com.bbk.launcher2")
    val inputMethodPackages = linkedSetOf("com.baidu.input", "com.sohu.inputmethod.sogouoem", "com.sohu.inputmethod.sogou", "com.iflytek.inputmethod")
    val inputActivityNames = listOf("android.inputmethodservice.SoftInputWindow")

    @Volatile
    var currentPackageName = ""
    @Volatile
    var currentActivityName = ""
    val recentPackageCounts = mutableMapOf<String, Int>()
    /** Packages whose skip control is found by its child indexes from the window's root. */
    val preCheckPkgs: List<PreCheckPkg>
    var packageStats: Triple<Long, Int, Int> = Triple(0L, 0, 0)
    var packageStatsPair: Triple<Long, String, String> = Triple(0L, "", "")

    // 扫描请求通过 Channel 交给协程处理
    data class ScanRequest(val packageName: String, val eventType: Int)
    val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    /**
     * A rendezvous channel with DROP_OLDEST buffers one request. Sending never suspends, and a
     * newer request replaces one not yet taken.
     */
    val eventChannel = Channel<ScanRequest>(onBufferOverflow = BufferOverflow.DROP_OLDEST)

    init {
        val qqliveCheck = PreCheckPkg("com.tencent.qqlive", listOf(0, 0, 1, 0, 0, 0, 0, 3, 1, 0, 2, 0))
        val zhixingCheck = PreCheckPkg("cn.suanya.zhixing", listOf(0, 0, 0, 1, 0, 0, 0, 7, 1, 1))
        preCheckPkgs = listOf(qqliveCheck, zhixingCheck)
        // Installed input methods are added so their windows are ignored. On failure the error is
        // only logged and the built-in list stays.
        runCatching {
            val imm = service.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.inputMethodList.let { inputMethods ->
                inputMethods.let {
                    val sizeMsg = "local input pkgNames: ${it.size}"
                    if (AppLogger.enabled) {
                        AppLogger.tag("SkipAdImpl-${Thread.currentThread()}").log(4, null, sizeMsg)
                    }
                    inputMethods.forEach {
                        val pkgMsg = "input pkgName: ${it.packageName}"
                        if (AppLogger.enabled) {
                            AppLogger.tag("SkipAdImpl-${Thread.currentThread()}").log(4, null, pkgMsg)
                        }
                        inputMethodPackages.add(it.packageName)
                    }
                }
            }
        }.exceptionOrNull()?.let {
            if (AppLogger.enabled) {
                AppLogger.tag("SkipAdImpl-${Thread.currentThread()}").error(it, "initInputPkgNameList err")
            }
        }

        scope.launch {
            for (req in eventChannel) {
                try {
                    // The setting is read for each request, so turning it off takes effect without
                    // restarting the loop.
                    if (!FloatingWindowViewModel.instance.isEnableSkipAd) continue
                    val rootNode = service.rootInActiveWindow ?: continue
                    try {
                        // The active window may have changed since the request was sent, so the
                        // scan only runs if its root still belongs to the requesting package.
                        if (rootNode.packageName?.toString() == req.packageName) {
                            withContext(Dispatchers.Default) {
                                skipAdByKeywords(req.eventType, rootNode)
                            }
                        }
                    } finally {
                        // The root is recycled even when the package differs or the scan throws.
                        rootNode.recycle()
                    }
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Exception) {
                    if (AppLogger.enabled) {
                        AppLogger.tag("SkipAdImpl-${Thread.currentThread()}").error(e, "skipAdByKeywords")
                    }
                }
            }
        }
    }

    fun shouldHandleEvent(event: AccessibilityEvent): Boolean {
        val packageName = event.packageName.toString()
        val activityName = event.className.toString()
        
        val eventName = when(event.eventType) {
            AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED -> "TYPE_WINDOW_CONTENT_CHANGED"
            AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED -> "TYPE_WINDOW_STATE_CHANGED"
            else -> "TYPE_WINDOW_ELSE"
        }
        if (AppLogger.enabled) {
            AppLogger.tag("SkipAdImpl-${Thread.currentThread()}")
                .log(4, null, "$eventName, $packageName, $activityName")
        }

        if (packageName == "com.example.screenantitouch") {
            return false
        }
        if (packageName in systemPackages) {
            if (AppLogger.enabled) AppLogger.tag("SkipAdImpl-${Thread.currentThread()}")
                .log(4, null, "packageName in systemPkgNameList, $packageName")
            return false
        }
        // Only an entry with enable false blocks a package; packages with no entry are handled.
        val item = FloatingWindowViewModel.instance.appSkipAdConfigs.firstOrNull { it.pkgName == packageName && !it.enable }
        if (item != null) {
            if (AppLogger.enabled) AppLogger.tag("SkipAdImpl-${Thread.currentThread()}")
                .log(4, null, "$packageName appSkipAdConfig enable false")
            return false
        }
        // Launcher events never start a scan. After three launcher events the counts reset and the
        // launcher becomes current, so the next app starts a fresh count.
        if (packageName in launcherPackages ||
            packageName.contains("android.launcher")) {
            val packageCount = recentPackageCounts[packageName] ?: 0
            recentPackageCounts[packageName] = packageCount + 1
            if (recentPackageCounts[packageName]!! >= 3) {
                scanning = false
                recentPackageCounts.clear()
                currentPackageName = packageName
                lastSwitchTime = System.currentTimeMillis()
                if (AppLogger.enabled) AppLogger.tag("SkipAdImpl-${Thread.currentThread()}")
                    .log(4, null, "launcherPkgNameCount reach threshold, $packageName")
            }
            if (AppLogger.enabled) AppLogger.tag("SkipAdImpl-${Thread.currentThread()}")
                .log(4, null, "packageName in launcherPkgNameList, $packageName")
            return false
        }

        if (activityName in inputActivityNames ||
            packageName in inputMethodPackages) {
            if (AppLogger.enabled) AppLogger.tag("SkipAdImpl-${Thread.currentThread()}")
                .log(4, null, "in input list, $packageName, $activityName")
            return false
        }
        // These activities start a fresh five-second window even though the package stays the
        // same.
        if (event.eventType == AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED &&
            ((packageName == "com.tencent.mm" &&
                    activityName.startsWith("com.tencent.mm.plugin.appbrand")) ||
                    (packageName == "com.eg.android.AlipayGphone" &&
                            activityName.startsWith("com.alipay.mobile.nebulax.xriver.activity.XRiverActivity")))) {
            lastSwitchTime = System.currentTimeMillis()
        }

        // Content changes are only scanned during the first five seconds after the current package
        // was switched to.
        if (event.eventType == AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED &&
            currentPackageName == packageName &&
            System.currentTimeMillis() - lastSwitchTime > 5000L) {
            if (AppLogger.enabled) AppLogger.tag("SkipAdImpl-${Thread.currentThread()}").log(
                4, null,
                "reach skip ad time threshold, $packageName, $lastSwitchTime"
            )
            return false
        }

        // A package becomes current on its second event in a row. The first event ends any other
        // package's count and stops scanning. For example, with A, B, B, B becomes current on the
        // third event and the five-second window starts then.
        val packageNameCount = (recentPackageCounts[packageName] ?: 0) + 1
        if (packageNameCount == 1) {
            scanning = false
            recentPackageCounts.clear()
            recentPackageCounts[packageName] = packageNameCount
            if (AppLogger.enabled) AppLogger.tag("SkipAdImpl-${Thread.currentThread()}")
                .log(4, null, "recentPackageNameMap.clear(), $packageName")
        } else {
            recentPackageCounts[packageName] = packageNameCount
            if (packageNameCount == 2 && currentPackageName != packageName) {
                currentPackageName = packageName
                lastSwitchTime = System.currentTimeMillis()
                // The activity name is kept only when it starts with the package name; otherwise
                // the previous one stays.
                if (activityName.startsWith(currentPackageName)) {
                    currentActivityName = activityName
                    if (AppLogger.enabled) AppLogger.tag("SkipAdImpl-${Thread.currentThread()}")
                        .log(4, null, "newActivityName, $currentActivityName")
                }
                if (AppLogger.enabled) AppLogger.tag("SkipAdImpl-${Thread.currentThread()}").log(
                    4, null,
                    "newPackageName, $currentPackageName, currentActivityName: $currentActivityName, recentPackageTimeMillis: $lastSwitchTime"
                )
            }
        }

        // The same five-second limit applies to every other event type once the package is
        // current.
        if (currentPackageName == packageName &&
            System.currentTimeMillis() - lastSwitchTime > 5000L) {
            if (AppLogger.enabled) AppLogger.tag("SkipAdImpl-${Thread.currentThread()}").log(
                4, null,
                "reach skip ad time threshold STATE_CHANGED, $packageName, $lastSwitchTime"
            )
            return false
        }

        return true
    }

    /**
     * Looks in the active window for a skip control: first by the package's view id rule, then by
     * the skip keywords and the package's own keyword, and clicks the first one found.
     */
    suspend fun skipAdByKeywords(eventType: Int, rootNode: AccessibilityNodeInfo) {
        val packageName = rootNode.packageName?.toString() ?: return
        preCheckPkgs.firstOrNull { it.packageName == packageName }?.let { pre ->
            val node = pre.checks.fold<Int, AccessibilityNodeInfo?>(rootNode) { node, index ->
                if (node != null && index < node.childCount) node.getChild(index) else null
            }
            if (node != null) return performSkipAd(this, node, rootNode, null, packageName)
        }
        for ((pkg, viewId) in skipAdIdRules) {
            if (pkg != packageName) continue
            val node = rootNode.findAccessibilityNodeInfosByViewId(viewId).firstOrNull() ?: continue
            performSkipAd(this, node, rootNode, null, packageName)
            return
        }
        val keywords = skipKeywords + skipAdPackageRules.filter { it.first == packageName }.map { it.second }
        for (keyword in keywords) {
            val node = filterValidNodesByKeyword(this, keyword, rootNode.findAccessibilityNodeInfosByText(keyword))
                .firstOrNull() ?: continue
            performSkipAd(this, node, rootNode, keyword, packageName)
            return
        }
    }

    companion object {
        @JvmStatic
        fun filterValidNodesByKeyword(
            detector: SkipAdDetector, keyword: String, nodes: List<AccessibilityNodeInfo>
        ): ArrayList<AccessibilityNodeInfo> {
            val filteredList = ArrayList<AccessibilityNodeInfo>()
            nodes.forEach {
                val textValue = it.text?.toString().orEmpty()
                val contentDescription = it.contentDescription?.toString().orEmpty()
                if (textValue.isBlank() && contentDescription.isBlank()) {
                    return@forEach
                }
                // The length cap keeps only short labels. With a two-character keyword, text of up
                // to 8 characters matches, but longer text containing the keyword does not. Text
                // is checked first, so a node is added at most once.
                if (textValue.length <= keyword.length + 6 &&
                    textValue.contains(keyword)) {
                    filteredList.add(it)
                    val msg = "filterValidNodesByKeyword text contain keyword: $textValue"
                    if (AppLogger.enabled) {
                        AppLogger.tag("SkipAdImpl-${Thread.currentThread()}").log(4, null, msg)
                    }
                } else if (contentDescription.length <= keyword.length + 6 &&
                    contentDescription.contains(keyword)) {
                    filteredList.add(it)
                    val msg = "filterValidNodesByKeyword description contain keyword: $contentDescription"
                    if (AppLogger.enabled) {
                        AppLogger.tag("SkipAdImpl-${Thread.currentThread()}").log(4, null, msg)
                    }
                }
            }
            return filteredList
        }

        /**
         * Clicks the node, or its nearest clickable parent up to parentLevels levels (negative: no
         * limit), and records the time of the skip.
         */
        @JvmStatic
        fun clickSkipView(detector: SkipAdDetector, skipViewNode: AccessibilityNodeInfo,
                          rootInActiveWindow: AccessibilityNodeInfo, keyword: String?,
                          parentLevels: Int, packageName: String) {
            var node: AccessibilityNodeInfo? = skipViewNode
            var level = 0
            while (node != null && !node.isClickable && (parentLevels < 0 || level < parentLevels)) {
                node = node.parent
                level++
            }
            val clicked = (node ?: skipViewNode).performAction(AccessibilityNodeInfo.ACTION_CLICK)
            detector.lastAdTime = System.currentTimeMillis()
            if (AppLogger.enabled) {
                AppLogger.tag("SkipAdImpl-${Thread.currentThread()}")
                    .log(4, null, "clickSkipView $packageName, keyword: $keyword, clicked: $clicked")
            }
        }

        @JvmStatic
        suspend fun performSkipAd(detector: SkipAdDetector, skipViewNode: AccessibilityNodeInfo,
                                  rootInActiveWindow: AccessibilityNodeInfo,
                                  keyword: String?, packageName: String) {
            // Node search runs off the main thread, but the click is sent from the main thread.
            withContext(Dispatchers.Main) {
                clickSkipView(detector, skipViewNode, rootInActiveWindow,
                    keyword, -1, packageName)
            }
        }
    }

    /**
     * The channel is closed before the scope is cancelled, so later sends fail and the loop ends.
     * The detector cannot be reused after this.
     */
    fun cancel() {
        eventChannel.cancel(CancellationException("Channel was cancelled"))
        val job = scope.coroutineContext[Job]
            ?: error("Scope cannot be cancelled because it does not have a job: $scope")
        job.cancel()
    }
}
