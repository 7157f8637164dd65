/*
 * Builds the watermark settings screen. initViews loads the watermark config, matches the switch's
 * check state and label to whether the watermark is shown, and wires an edit field. Each edit
 * copies the text into FloatingWindowViewModel.watermarkConfig, saves it, and turns the watermark
 * on or off depending on whether the text is blank. The text size, alpha and angle seek bars
 * update watermarkConfig live with isSave false and save with isSave true when the drag ends. The
 * watermarkText field mirrors the edit field and can be read and written through public accessors.
 */
package com.chen.screenantitouch.activity

import android.annotation.SuppressLint
import android.graphics.Color
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.SeekBar
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.SwitchCompat
import androidx.constraintlayout.widget.ConstraintLayout
import app.click.ClickDispatchListener
import app.click.KeepLiveLogCallback
import app.click.TouchDispatchListener
import app.click.WaterMarkEditorListener
import app.click.WaterMarkToggleAction
import app.floating2.FloatingWindowViewModel
import app.main.BaseActivity
import app.util.CommonUtil
import app.util.PermissionUtils
import app.util.ScreenSizeUtil
import com.chen.screenantitouch.R
import com.chen.screenantitouch.widget.CommonSeekBar

/**
 * 源文件说明： 水印设置活动Activity
 */
class WaterMarkActivity : BaseActivity() {

    // 记录文本属性值
    private var watermarkText = CommonUtil.getStringRes(R.string.time)

    /**
     * 初始化 View
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun initViews() {
        // The config is loaded after the service keep-alive request, which carries a
        // KeepLiveLogCallback tagged 2.
        PermissionUtils.keepLiveFloatingService(this,false,
            KeepLiveLogCallback(2))

        val vm = FloatingWindowViewModel
        val config = vm.initWatermarkConfig()
        // Blank text, including whitespace only, hides the watermark at startup.
        if (config.watermarkText.isBlank()) {
            setWatermarkEnabled(false)
        }

        if (vm.isWaterMarkShown) {
            getWatermarkSwitch().setChecked(true)
        }

        // The empty area forwards touches with code DEFAULT_VALUE (0).
        requireNotNull(findViewById<ConstraintLayout>(R.id.empty_window)).setOnTouchListener(
            TouchDispatchListener(DEFAULT_VALUE, this))

        // The checked state and the label both follow isWaterMarkShown.
        getWatermarkSwitch().setChecked(vm.isWaterMarkShown)
        // The label names the opposite action: while the watermark is shown, it reads as the
        // "close" text.
        if (vm.isWaterMarkShown){
            getWatermarkSwitch().setText(CommonUtil.getStringRes(R.string.close_water_mark))
        }else{
            getWatermarkSwitch().setText(CommonUtil.getStringRes(R.string.show_water_mark))
        }
        // The switch uses ClickDispatchListener with code 0, and the colour swatch below uses code
        // 1.
        getWatermarkSwitch().setOnClickListener(ClickDispatchListener(this,DEFAULT_VALUE))
        val waterMarkET = requireNotNull(findViewById<AppCompatEditText>(R.id.watermark_text))
        waterMarkET.hint=CommonUtil.getStringRes(R.string.watermark_text_hint)
        // The field and the edit text are filled before the watcher is added, so loading the saved
        // text does not trigger a save or a toggle.
        watermarkText=config.watermarkText
        waterMarkET.setText(config.watermarkText)
        // The search IME action is handled by WaterMarkEditorListener, set below.
        waterMarkET.imeOptions = EditorInfo.IME_ACTION_SEARCH
        waterMarkET.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            // Every keystroke saves the config, unlike the seek bars, which save only on release.
            // The switch is updated even when watermarkConfig is null. For example, typing "a"
            // turns the watermark on if it was hidden and checks the switch, while clearing to "
            // " hides it and unchecks the switch.
            override fun afterTextChanged(s: Editable?) {
                // A null Editable is treated as empty text, so it takes the blank branch.
                val content = s?.toString() ?: ""
                watermarkText=content
                val latest = FloatingWindowViewModel.watermarkConfig
                if (latest != null) {
                    FloatingWindowViewModel.watermarkConfig = latest.copy(watermarkText = content)
                    FloatingWindowViewModel.updateWaterMarkWindow(isSave = true)
                }
                if (!watermarkText.isBlank()) {
                    if (!FloatingWindowViewModel.isWaterMarkShown) {
                        setWatermarkEnabled(true)
                    }
                    getWatermarkSwitch().setChecked(true)
                    getWatermarkSwitch().setText(CommonUtil.getStringRes(R.string.close_water_mark))
                }else{
                    setWatermarkEnabled(false)
                    getWatermarkSwitch().setChecked(false)
                    getWatermarkSwitch().setText(CommonUtil.getStringRes(R.string.show_water_mark))
                }
            }
        })
        waterMarkET.setOnEditorActionListener(WaterMarkEditorListener(this,waterMarkET))

        val textSizeSpb = requireNotNull(findViewById<CommonSeekBar>(R.id.text_size_spb))
        // The text size range scales with density; for example, density 2.75 gives 137.5, which
        // becomes 137.
        textSizeSpb.max = (50 * ScreenSizeUtil.getDensity()).toInt()
        textSizeSpb.progress = config.textSize
        textSizeSpb.setSeekBarColor(textSizeSpb.resources.getColor(R.color.primaryColor))
        textSizeSpb.setOnSeekBarChangeListener(WatermarkTextSizeListener())

        val alphaSpb = requireNotNull(findViewById<CommonSeekBar>(R.id.water_mark_alpha_spb))
        alphaSpb.max = 255
        alphaSpb.progress = config.textAlpha
        alphaSpb.setSeekBarColor(alphaSpb.resources.getColor(R.color.primaryColor))
        alphaSpb.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                val vm = FloatingWindowViewModel
                val current = vm.watermarkConfig ?: return
                val base = current.textColor
                // The alpha replaces only the top byte of the current colour; for example,
                // 0xFF336699 at progress 128 becomes 0x80336699. textAlpha and the colour's alpha
                // are written together so they stay equal.
                val color = Color.argb(progress, Color.red(base), Color.green(base), Color.blue(base))
                getWatermarkColorView().setBackgroundColor(color)
                vm.watermarkConfig = current.copy(textAlpha = progress, textColor = color)
                // While dragging, the window is updated without saving.
                vm.updateWaterMarkWindow(isSave = false)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar) {
            }

            override fun onStopTrackingTouch(seekBar: SeekBar) {
                FloatingWindowViewModel.updateWaterMarkWindow(isSave = true)
            }
        })

        val degreeSpb = requireNotNull(findViewById<CommonSeekBar>(R.id.water_mark_spb))
        // Angles from -60 to 60 are shifted by +60 into 0..120. For example, a degree of -15 gives
        // progress 45, and 12.7 is truncated by toInt to 12, giving progress 72.
        degreeSpb.max = 120
        degreeSpb.progress = config.degree.toInt() + 60
        degreeSpb.setSeekBarColor(degreeSpb.resources.getColor(R.color.primaryColor))
        degreeSpb.setOnSeekBarChangeListener(WatermarkDegreeListener())

        getWatermarkColorView().setBackgroundColor(config.textColor)
        getWatermarkColorView().setOnClickListener(ClickDispatchListener(this,1))
    }

    // 获取水印切换按钮
    fun getWatermarkSwitch(): SwitchCompat =
        requireNotNull(findViewById<SwitchCompat>(R.id.switch_water_mark))
    
    /**
     * Returns the text last typed or set, which may be blank.
     */
    fun getWatermarkText(): String = watermarkText

    fun setWatermarkText(text: String) {
        watermarkText = text
    }

    fun getWatermarkColorView(): View = requireNotNull(findViewById<View>(R.id.color_view))

    // 设置水印的状态
    fun setWatermarkEnabled(enable: Boolean) {
        if (enable) {
            PermissionUtils.keepLiveFloatingService(this,false, WaterMarkToggleAction(enable))
        } else {
            FloatingWindowViewModel.showWaterMarkView(false)
        }
    }

    /**
     * 返回布局文件id
     */
    override fun getLayoutId(): Int = R.layout.activity_water_mark
    companion object{
        /**
         * Used as the code for both the empty-area touch listener and the switch click listener.
         */
        const val DEFAULT_VALUE=0;
    }
}
