/*
 * Holds one app's skip-ad setting, mapped to JSON through Gson's snake_case field names.
 */
package com.chen.screenantitouch.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A no-argument instance is enabled, with empty names and zero times.
 */
@Keep
data class AppSkipAdConfig(
    @SerializedName("enable")
    val enable: Boolean = true,
    @SerializedName("app_name")
    val appName: String = "",
    @SerializedName("pkg_name")
    val pkgName: String = "",
    @SerializedName("create_time")
    val createTime: Long = 0L,
    @SerializedName("update_time")
    val updateTime: Long = 0L
)
