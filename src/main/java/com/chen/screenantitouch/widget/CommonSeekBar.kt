/*
 * A composite seek bar view that inflates R.layout.layout_seekbar into itself, then sets its
 * titles, step buttons, value label and colours from the CommonSeekBar XML attributes. The inner
 * NumberSeekBar reports its changes through a SeekBarChangeForwarder built around this view. The
 * two step buttons get SeekBarStepClickListener instances with indexes 0 and 1. Values shown in
 * the label and in the end title pass through formatValue, which picks a format from the view's
 * tag. Whether the optional tv_value view exists decides the track colour and whether the step
 * controls can be turned on.
 */
package com.chen.screenantitouch.widget

import app.accessibility.show2
import android.content.Context
import android.content.res.TypedArray
import android.graphics.PorterDuff
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.chen.screenantitouch.R
import app.solradex.SeekBarChangeForwarder
import app.solradex.SeekBarStepClickListener
import kotlin.math.roundToInt

class CommonSeekBar(context: Context, attributeSet: AttributeSet?) : FrameLayout(context, attributeSet, 0) {

    @JvmField val seekBar: NumberSeekBar
    val startTitleView: AppCompatTextView
    val endTitleView: AppCompatTextView
    /**
     * This is null when the inflated layout has no tv_value view; the progress label and the step
     * buttons then stay unused.
     */
    @JvmField val valueView: TextView?
    @JvmField var seekBarChangeListener: SeekBar.OnSeekBarChangeListener? = null

    init {
        val root: View = LayoutInflater.from(context).inflate(R.layout.layout_seekbar, this)
        seekBar = root.findViewById(R.id.seekbar)!!
        startTitleView = root.findViewById(R.id.tv_start_title)!!
        endTitleView = root.findViewById(R.id.tv_end_title)!!
        val ibtnStep1: AppCompatImageView = root.findViewById(R.id.btn_step_1)!!
        val ibtnStep2: AppCompatImageView = root.findViewById(R.id.btn_step_2)!!
        valueView = root.findViewById(R.id.tv_value)

        seekBar.setOnSeekBarChangeListener(SeekBarChangeForwarder(this))

        // Every attribute is read into a local before recycle, so nothing touches the TypedArray
        // after it is released.
        val typedArray: TypedArray = context.obtainStyledAttributes(attributeSet, R.styleable.CommonSeekBar)
        val startTitle = typedArray.getString(R.styleable.CommonSeekBar_titleStart)
        val endTitle = typedArray.getString(R.styleable.CommonSeekBar_endTitle)
        val showButtons = typedArray.getBoolean(R.styleable.CommonSeekBar_stepsVisible, false)
        val hideSeekBarBackground = typedArray.getBoolean(R.styleable.CommonSeekBar_trackHidden, false)
        val tintColor =
            typedArray.getColor(R.styleable.CommonSeekBar_stepTint, resources.getColor(R.color.color_on))
        typedArray.recycle()

        ibtnStep1.drawable.setTint(tintColor)
        ibtnStep2.drawable.setTint(tintColor)

        setStartTitle(startTitle)
        setEndTitle(endTitle)

        // 重新设置下 SeekBar 高度
        if (hideSeekBarBackground && valueView == null) {
            // This only runs when the track is hidden and there is no value label.
            val lp = seekBar.layoutParams
            lp.height = -2 // wrap_content
            seekBar.layoutParams = lp
        }

        // 开启点击微调按钮
        if (showButtons && valueView != null) {
            valueView.visibility = View.VISIBLE
            // The label starts from the seek bar's current progress, formatted by the tag.
            valueView.text = formatValue(seekBar.progress.toString())
            ibtnStep1.show2()
            ibtnStep2.show2()
            ibtnStep1.setOnClickListener(SeekBarStepClickListener(this, 0))
            ibtnStep2.setOnClickListener(SeekBarStepClickListener(this, 1))
        }
        setSeekBarColor(if (valueView != null) resources.getColor(R.color.color_off) else resources.getColor(R.color.color_d_1))
    }

    var max: Int
        get() = seekBar.max
        set(max) {
            seekBar.max = max
        }

    /**
     * 最小值仅 Android 8 以上才有
     */
    fun setMin(min: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            seekBar.min = min
        }
    }

    var progress: Int
        get() = seekBar.progress
        set(progress) {
            seekBar.progress = progress
            // Progress is read back after it is set, so the label shows the clamped value: with
            // max 255, setting 300 shows 255, or 100% under the percent255 tag.
            valueView?.text = formatValue(seekBar.progress.toString())
        }

    fun setOnSeekBarChangeListener(onSeekBarChangeListener: SeekBar.OnSeekBarChangeListener) {
        seekBarChangeListener = onSeekBarChangeListener
    }

    /**
     * 设置滑动条的颜色
     */
    fun setSeekBarColor(color: Int) {
        runCatching {
            // Layer 2 of the progress LayerDrawable is recoloured. If the drawable is not a
            // LayerDrawable or has fewer layers, runCatching drops the failure and no colour is
            // applied.
            val bgDrawable = (seekBar.progressDrawable as LayerDrawable).getDrawable(2)
            bgDrawable.setColorFilter(color, PorterDuff.Mode.SRC)
            seekBar.thumb.setColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        }
    }

    /**
     * 设置左侧标题
     */
    fun setStartTitle(title: String?) {
        // A null or blank title returns early and leaves the view as it was inflated.
        if (title == null || title.isBlank()) {
            return
        }
        startTitleView.show2()
        startTitleView.text = title
    }

    /**
     * 设置右侧标题
     */
    fun setEndTitle(title: String?) {
        if (title == null || title.isBlank()) {
            return
        }
        endTitleView.show2()
        // Unlike the start title, the end title goes through formatValue.
        endTitleView.text = formatValue(title)
    }

    fun formatValue(value: String): String {
        var text: String = value
        // Text that does not parse as a float is returned unchanged, whatever the tag.
        val floatValue: Float? = value.toFloatOrNull()
        if (floatValue != null) {
            val progress = floatValue
            // For example, the value "128" gives "50%" under percent255 (128 / 255 * 100 = 50.2,
            // rounded), "128 px" under pixels and "128°" under degrees; a null or other tag keeps
            // "128".
            text = when (tag) {
                "percent255" -> "${(progress / 255f * 100f).roundToInt()}%"
                "pixels" -> "$value px"
                "degrees" -> "$value°"
                else -> value
            }
        }
        return text
    }
}
