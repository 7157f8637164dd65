/*
 * Builds the settings screen for the floating time display. It first asks PermissionUtils to keep
 * the floating service alive, then sets each control from FloatingWindowViewModel: the on/off
 * switches from its flags and the rest from the loaded time config. Switch clicks go to
 * ActivityRecordClickListener or ControlClickListener with integer codes, and the two seek bars
 * push their values back into the view model. When the screen is restarted, an
 * ActivityRecordAction is posted to the main thread after a one-second delay.
 */
package com.chen.screenantitouch.activity

import android.view.View
import app.accessibility.MainThreadDispatcher
import app.click.ActivityRecordAction
import app.click.ActivityRecordClickListener
import app.click.ControlClickListener
import app.click.KeepLiveLogCallback
import app.floating2.FloatingWindowViewModel
import app.main.BaseActivity
import app.util.PermissionUtils
import app.util.ScreenSizeUtil
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.SwitchCompat
import com.chen.screenantitouch.R
import com.chen.screenantitouch.service.FloatingService
import com.chen.screenantitouch.widget.CommonSeekBar

/**
 * SuspendRecordSettings 活动Activity
 */
class ActivityRecordActivity : BaseActivity() {

    /**
     * 初始化 View
     */
    override fun initViews() {
        // Runs before any view is bound, with false and a KeepLiveLogCallback tagged 1.
        PermissionUtils.keepLiveFloatingService(this,false,KeepLiveLogCallback(1))
        requireNotNull(findViewById<AppCompatImageView>(R.id.back)).setOnClickListener(ActivityRecordClickListener(this,
            3))
        bindSwitchStates()
        bindConfigViews()
    }

    /**
     * These getters are public so that listeners given this activity can reach the switches.
     * requireNotNull throws IllegalArgumentException if the layout lacks the id.
     */
    fun getActivityRecordSwitch(): SwitchCompat = requireNotNull(findViewById<SwitchCompat>(R.id.timing_switch))
    fun getMillisecondsSwitch(): SwitchCompat = requireNotNull(findViewById<SwitchCompat>(R.id.milliseconds_switch))
    fun getFloatTimeSwitch(): SwitchCompat = requireNotNull(findViewById<SwitchCompat>(R.id.switch_record))

    fun bindConfigViews() {
        // The config is read once here to seed the views, and later changes go through
        // vm.floatTimeConfig instead. For example, with density 3.0 the text size bar's max
        // becomes 45.
        val config = FloatingWindowViewModel.initFloatTimeConfig()

        val dateSwitch = requireNotNull(findViewById<SwitchCompat>(R.id.date_switch))
        dateSwitch.isChecked = config.enableDate
        dateSwitch.setOnClickListener(ControlClickListener(0))

        val weekSwitch = requireNotNull(findViewById<SwitchCompat>(R.id.week_switch))
        weekSwitch.isChecked = config.enableWeek
        weekSwitch.setOnClickListener(ControlClickListener(1))

        getMillisecondsSwitch().isChecked = config.enableMilliseconds
        getMillisecondsSwitch().setOnClickListener(ActivityRecordClickListener(this,4))

        val textSizeSpb = requireNotNull(findViewById<CommonSeekBar>(R.id.text_size_spb))
        textSizeSpb.max = (15 * ScreenSizeUtil.getDensity()).toInt()
        // Progress is set after max, so the stored size is clamped against the new range and not
        // the default one. It is also set before the listener is attached, so the first value does
        // not trigger a window update.
        textSizeSpb.progress = config.textSize
        val primaryColor = textSizeSpb.resources.getColor(R.color.primaryColor)
        textSizeSpb.setSeekBarColor(primaryColor)
        textSizeSpb.setOnSeekBarChangeListener(RecordTextSizeListener())

        val alphaSpb = requireNotNull(findViewById<CommonSeekBar>(R.id.alpha_spb))
        // Alpha uses the full 0..255 range of an ARGB alpha channel.
        alphaSpb.max = 255
        alphaSpb.progress = config.backgroundAlpha
        alphaSpb.setSeekBarColor(alphaSpb.resources.getColor(R.color.primaryColor))
        alphaSpb.setOnSeekBarChangeListener(RecordAlphaListener())

        // The preview swatch shows the stored text colour, and tapping it sends code 0 to the
        // click listener.
        requireNotNull(findViewById<View>(R.id.color_view)).setBackgroundColor(config.textColor)
        requireNotNull(findViewById<View>(R.id.color_view)).setOnClickListener(ActivityRecordClickListener(this,0))
    }

    fun bindSwitchStates() {
        val running = PermissionUtils.isAccessibilityServiceRunning(this, FloatingService::class.java.name)
        getFloatTimeSwitch().isChecked = FloatingWindowViewModel.isFloatTimeShown
        getFloatTimeSwitch().setOnClickListener(ActivityRecordClickListener(this,1))
        // The switch shows as on only if the mode flag is set and the service is running. For
        // example, if the flag is true but the service has stopped, the switch stays unchecked.
        getActivityRecordSwitch().isChecked = FloatingWindowViewModel.isActivityRecordMode && running
        getActivityRecordSwitch().setOnClickListener(ActivityRecordClickListener(this,2))
    }

    override fun onRestart() {
        super.onRestart()
        // The action is posted with a 1000 ms delay each time the activity returns from the
        // stopped state.
        MainThreadDispatcher.postOnMain(1000, ActivityRecordAction(this,0))
    }
    override fun getLayoutId(): Int = R.layout.layout_activity_suspend
}
