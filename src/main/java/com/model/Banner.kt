package com.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * 广告的数据结构
 */
@Keep
data class Banner(
    /**
     * 广告唯一标识
     */
    @SerializedName("banner_id")
    val bannerId: Long = 1000,

    @SerializedName("version_limit")
    val versionLimit: Boolean = true,

    /**
     * 点击广告后执行的操作类型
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
     * 广告是否点击一次后不再显示
     */
    @SerializedName("disposable_when_clicked")
    val disposableWhenClicked: Boolean = false,

    /**
     * 是否隐藏关闭按钮
     */
    @SerializedName("hide_close_button")
    val hideCloseButton: Boolean = false,
)
