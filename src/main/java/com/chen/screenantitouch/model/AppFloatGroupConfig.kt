package com.chen.screenantitouch.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A no-argument instance is an soldeLixScreen group with empty strings, zero status and times, and
 * flags off; only type is reassignable.
 */
@Keep
data class AppFloatGroupConfig(
    @SerializedName("group_key")
    val groupKey: String = "",
    @SerializedName("type")
    var type:String = "soldeLixScreen",
    @SerializedName("app_name")
    val appName: String = "",
    @SerializedName("pkg_name")
    val pkgName: String = "",
    @SerializedName("status")
    val status: Int = 0,
    @SerializedName("is_show")
    val isShow: Boolean = false,
    @SerializedName("create_time")
    val createTime: Long = 0L,
    @SerializedName("update_time")
    val updateTime: Long = 0L,
    @SerializedName("self_start")
    val selfStart: Boolean = false
)
