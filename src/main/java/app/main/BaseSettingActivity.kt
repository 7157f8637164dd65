/*
 * Builds the settings screen from a shared layout. initViews fills each switch from the current
 * state and attaches a SettingsClickListener that carries a numeric code. onResume refreshes the
 * long-press delay slider and the control-panel switch. Current state comes from the
 * accessibility-service check, shared preferences and the FloatingWindowViewModel singleton, so
 * the screen shows stored values rather than keeping its own copy. Views are reached through
 * getter properties that search the layout on every access, so they only work once the layout is
 * in place. hintEnabled must be set before initViews runs for the version label to be shown.
 */
package app.main

import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import app.accessibility.MainThreadDispatcher
import app.accessibility.hide
import app.accessibility.show2
import app.floating2.FloatingWindowViewModel
import app.util.CommonUtil
import app.util.PermissionUtils
import app.util.Prefs
import app.util.RootShell
import appinfo.AppVersion
import com.chen.screenantitouch.R
import com.chen.screenantitouch.service.FloatingService
import com.chen.screenantitouch.widget.CommonSeekBar
import com.chen.screenantitouch.widget.CustomCheckedTextView
import java.io.File

abstract class BaseSettingActivity : BaseActivity() {
    var startTime = 0L
    var count = 0
    @JvmField var scale = 1f
    var hintEnabled = false
    override fun getLayoutId(): Int = R.layout.activiy_setting
    override fun initViews() {
        requireNotNull(findViewById<TextView>(R.id.privacyPolicy)).setOnClickListener(SettingsClickListener(this, 7))
        if (hintEnabled) {
            versionView.show2()
        }
        versionView.setOnClickListener(
            SettingsClickListener(
                this,
                14
            )
        )
        requireNotNull(findViewById<TextView>(R.id.helpTextView)).hide()
        requireNotNull(findViewById<TextView>(R.id.helpTextView)).setOnClickListener(SettingsClickListener(this, 15))
        requireNotNull(findViewById<TextView>(R.id.versionCheck)).setOnClickListener(SettingsClickListener(this, 0))
        requireNotNull(findViewById<TextView>(R.id.userAgreement)).setOnClickListener(SettingsClickListener(this, 1))
        requireNotNull(findViewById<TextView>(R.id.versionText)).text = "v${AppVersion.versionName}"
        requireNotNull(findViewById<LinearLayout>(R.id.main_setting_hint_viewgroup)).setOnClickListener(SettingsClickListener(this, 2))
        // Service state is read once here and is used twice: it sets the service switch and it
        // gates the root switch's checked state below.
        val isServiceRunning = PermissionUtils.isAccessibilityServiceRunning(this, FloatingService::class.java.name)
        serviceToggle.isChecked = isServiceRunning
        serviceToggle.setOnClickListener(SettingsClickListener(this, 3))
        val rootEnableEnhance = Prefs.sharedPreferences.getBoolean("root_enable_enhance", false)
        // The root option is shown when root is known, an su binary exists, or root enhance was enabled before
        val hasRoot = RootShell.hasRoot || run {
            // This fallback scan is only reached when RootShell.hasRoot is false. It checks the
            // fixed su locations plus every PATH entry, dropping blank entries and removing
            // duplicates so each directory is probed once. For example, a PATH of
            // "/sbin:/system/bin" adds nothing beyond the fixed list.
            val commonDirs = listOf(
                "/system/bin", "/system/xbin", "/sbin", "/su/bin", "/system_ext/bin",
                "/data/local/bin", "/data/local/xbin"
            )
            val pathEnv = System.getenv("PATH")
            val pathDirs = pathEnv?.split(File.pathSeparator) ?: emptyList()
            val candidates = (commonDirs + pathDirs).filter { it.isNotBlank() }.distinct()
            // runCatching turns any exception from the file check into false for that directory,
            // so one unreadable directory does not abort the scan.
            candidates.any { dir ->
                runCatching { File(dir, "su").isFile }.getOrDefault(false)
            } || rootEnableEnhance
        }
        // show2 is only called when root looks available. Otherwise the switch keeps whatever
        // visibility the layout gives it.
        if (hasRoot) {
            rootToggle.show2()
        }
        // The root switch is checked only when the service is running and root enhance is stored.
        // A leftover true preference with the service stopped therefore shows as unchecked.
        rootToggle.isChecked = isServiceRunning && rootEnableEnhance
        rootToggle.setOnClickListener(SettingsClickListener(this, 4))
        // The returned boolean becomes the switch state. This call passes false, while
        // SettingClickAction's case 4 passes true.
        val batteryOptimizationIgnored = PermissionUtils.requestIgnoreBatteryOptimizations(this, false)
        batteryOptimizationToggle.isChecked = batteryOptimizationIgnored
        batteryOptimizationToggle.setOnClickListener(
            SettingsClickListener(this, 5)
        )
        requireNotNull(findViewById<AppCompatTextView>(R.id.btn_enable_service)).setOnClickListener(SettingsClickListener(this, 6))
        hideRecentTaskToggle.isChecked = FloatingWindowViewModel.instance.isHideRecentTask
        hideRecentTaskToggle.setOnClickListener(
            SettingsClickListener(
                this,
                8
            )
        )
        floatNoLimitsToggle.isChecked = FloatingWindowViewModel.instance.isFloatNoLimits
        floatNoLimitsToggle.setOnClickListener(
            SettingsClickListener(
                this,
                9
            )
        )
        horizontalFixedToggle.isChecked = FloatingWindowViewModel.instance.isHorizontalFixedPosition
        horizontalFixedToggle.setOnClickListener(
            SettingsClickListener(
                this,
                10,
            )
        )
        controlPanelToggle.isChecked = FloatingWindowViewModel.instance.canShowControlPanel()
        controlPanelToggle.setOnClickListener(
            SettingsClickListener(
                this,
                11
            )
        )
        val startForegroundService = Prefs.sharedPreferences.getBoolean("start_foreground_service", false)
        foregroundServiceToggle.isChecked = startForegroundService
        foregroundServiceToggle.setOnClickListener(SettingsClickListener(
            this,
            12
        ))
        forceAccessibilityToggle.isChecked = FloatingWindowViewModel.instance.isForceAccessibilityWindow
        forceAccessibilityToggle.setOnClickListener(
            SettingsClickListener(
                this,
                13
            )
        )
    }
    /**
     * Each getter calls findViewById on every access. If the id is missing from the current
     * layout, requireNotNull throws IllegalArgumentException.
     */
    val versionView: TextView get() = requireNotNull(findViewById(R.id.version))
    val serviceToggle: CustomCheckedTextView get() = requireNotNull(findViewById(R.id.accessibility_service))
    val floatNoLimitsToggle: CustomCheckedTextView get() = requireNotNull(findViewById(R.id.float_confirm))
    val forceAccessibilityToggle: CustomCheckedTextView get() = requireNotNull(findViewById(R.id.force_accessibility))
    val hideRecentTaskToggle: CustomCheckedTextView get() = requireNotNull(findViewById(R.id.hide_recent_task))
    val horizontalFixedToggle: CustomCheckedTextView get() = requireNotNull(findViewById(R.id.keep_alive))
    val batteryOptimizationToggle: CustomCheckedTextView get() = requireNotNull(findViewById(R.id.notification))
    val rootToggle: CustomCheckedTextView get() = requireNotNull(findViewById(R.id.custom_checked_text_view_root))
    val controlPanelToggle: CustomCheckedTextView get() = requireNotNull(findViewById(R.id.control_panel_enable_text_view))
    val foregroundServiceToggle: CustomCheckedTextView get() = requireNotNull(findViewById(R.id.foreground_toggle))
    override fun onResume() {
        super.onResume()
        // The slider is looked up as nullable, so a layout without it simply skips this block.
        val seekBar = findViewById<CommonSeekBar?>(R.id.custom_edit_text_viewgroup)
        if (seekBar != null) {
            val delayMillis = FloatingWindowViewModel.instance.longClickDelayMillis
            // The slider works in milliseconds with a max of 6000. A delay of exactly 6000 ms
            // shows a fixed string, and any other value shows seconds; for example, 1500 becomes
            // "1.5s".
            val progress = delayMillis.toInt()
            val text = if (delayMillis == 6000L) {
                CommonUtil.getStringRes(R.string.app_hint_tip_17)
            } else {
                "${FloatingWindowViewModel.instance.longClickDelayMillis / 1000.0f}s"
            }
            seekBar.max = 6000
            seekBar.progress = progress
            seekBar.setEndTitle(text)
            seekBar.setSeekBarColor(seekBar.resources.getColor(R.color.grey))
            seekBar.setOnSeekBarChangeListener(SeekBarListener(this, seekBar))
        }
        // One second after resume, a StateSync is posted with false and 0. rootEnableCoroutine
        // posts the same type with true.
        MainThreadDispatcher.postOnMain(1000L, StateSync(this, false, 0))
        // The switch is re-read on every resume because the control-panel config can be changed
        // outside initViews, for example by SettingClickAction's fallback branch.
        controlPanelToggle.isChecked = FloatingWindowViewModel.instance.canShowControlPanel()
    }
}
