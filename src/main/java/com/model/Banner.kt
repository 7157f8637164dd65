package com.model

import annotation.KeepModel
import json.JsonFieldName

/**
 * 广告的数据结构
 */
@KeepModel
data class Banner(
    /**
     * 广告唯一标识
     */
    @JsonFieldName("banner_id")
    val bannerId: Long = 1000,

    @JsonFieldName("version_limit")
    val versionLimit: Boolean = true,

    /**
     * 点击广告后执行的操作类型
     */
    @JsonFieldName("click_type")
    val clickType: String = "browser",

    @JsonFieldName("title")
    val title: String = "",

    @JsonFieldName("deeplink")
    val deeplink: String = "",

    @JsonFieldName("deeplink_title")
    val deeplinkTitle: String = "",

    /**
     * 广告是否点击一次后不再显示
     */
    @JsonFieldName("disposable_when_clicked")
    val disposableWhenClicked: Boolean = false,

    /**
     * 是否隐藏关闭按钮
     */
    @JsonFieldName("hide_close_button")
    val hideCloseButton: Boolean = false,
)
