package com.chen.screenantitouch.model

import androidx.annotation.Keep

/**
 * 控制面板配置类
 * 管理控制面板中各个设置项的显示/隐藏状态
 */
@Keep
data class ControlPanelConfig(
    val showTransparency: Boolean = true,  // 显示透明度配置
    val showRadius: Boolean = true,        // 显示半径配置
    val showWidth: Boolean = true,         // 显示宽度配置
    val showHeight: Boolean = true,        // 显示高度配置
    val showHorizontal: Boolean = false,    // 显示横向配置
    val showVertical: Boolean = false,      // 显示垂直配置
    val backgroundAlpha: Int = 150        // 控制面板背景不透明度 (0-255)
)
