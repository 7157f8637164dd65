package com.chen.screenantitouch.model

import annotation.Preserve
import json.JsonFieldName

import android.graphics.Color

/**
 * 时间显示配置数据类
 * 用于存储和管理悬浮时间显示的各项配置参数
 */
@Preserve
data class FloatTimeConfig(
    @JsonFieldName("text_size") val textSize: Int = 11,                      // 时间文字大小
    @JsonFieldName("text_color") val textColor: Int = Color.parseColor("#1EB8FF"), // 时间文字颜色
    @JsonFieldName("background_alpha") val backgroundAlpha: Int = 178,       // 背景透明度（0-255）
    @JsonFieldName("enable_week") val enableWeek: Boolean = false,          // 是否显示星期
    @JsonFieldName("enable_date") val enableDate: Boolean = true,           // 是否显示日期
    @JsonFieldName("x") val x: Int = 50,                                  // 时间显示X坐标
    @JsonFieldName("y") val y: Int = 300,                                // 时间显示Y坐标
    @JsonFieldName("enable_milliseconds") val enableMilliseconds: Boolean = false // 是否显示毫秒
)
