package com.model

import annotation.KeepModel
import json.JsonFieldName

/**
 * All parameters have defaults, so Kotlin also generates a no-argument constructor.
 */
@KeepModel
data class Announcement(
    /**
     * 公告唯一标识
     */
    @JsonFieldName("announcement_id")
    val announcementId: Long = 1000,

    @JsonFieldName("version_limit")
    val versionLimit: Boolean = true,

    /**
     * 点击公告后执行的操作类型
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
     * 公告是否点击一次后不再显示
     */
    @JsonFieldName("disposable_when_clicked")
    val disposableWhenClicked: Boolean = false,
)
