package com.chen.screenantitouch.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

import android.graphics.Color

/**
 * 时间显示配置数据类
 * 用于存储和管理悬浮时间显示的各项配置参数
 */
@Keep
data class FloatTimeConfig(
    @SerializedName("text_size") val textSize: Int = 11,                      // 时间文字大小
    @SerializedName("text_color") val textColor: Int = Color.parseColor("#1EB8FF"), // 时间文字颜色
    @SerializedName("background_alpha") val backgroundAlpha: Int = 178,       // 背景透明度（0-255）
    @SerializedName("enable_week") val enableWeek: Boolean = false,          // 是否显示星期
    @SerializedName("enable_date") val enableDate: Boolean = true,           // 是否显示日期
    @SerializedName("x") val x: Int = 50,                                  // 时间显示X坐标
    @SerializedName("y") val y: Int = 300,                                // 时间显示Y坐标
    @SerializedName("enable_milliseconds") val enableMilliseconds: Boolean = false // 是否显示毫秒
)
