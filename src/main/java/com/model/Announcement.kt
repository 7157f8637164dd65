/*
 * A Gson-mapped announcement entry whose JSON keys are fixed by @SerializedName. Every parameter
 * has a default, so Kotlin emits a no-arg constructor and Gson keeps these defaults for absent
 * keys: id 1000, version limit on, click type browser, empty texts.
 */
package com.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Announcement(
    /**
     * 公告唯一标识
     */
    @SerializedName("announcement_id")
    val announcementId: Long = 1000,

    @SerializedName("version_limit")
    val versionLimit: Boolean = true,

    /**
     * 点击公告后执行的操作类型
     */
    @SerializedName("click_type")
    val clickType: String = "browser",

    @SerializedName("title")
    val title: String = "",

    @SerializedName("deeplink")
    val deeplink: String = "",

    @SerializedName("deeplink_title")
    val deeplinkTitle: String = "",

    /**
     * 公告是否点击一次后不再显示
     */
    @SerializedName("disposable_when_clicked")
    val disposableWhenClicked: Boolean = false,
)
