package com.chen.screenantitouch.model

import annotation.Preserve
import json.JsonFieldName

/**
 * A no-argument instance is an soldeLixScreen group with empty strings, zero status and times, and
 * flags off; only type is reassignable.
 */
@Preserve
data class AppFloatGroupConfig(
    @JsonFieldName("group_key")
    val groupKey: String = "",
    @JsonFieldName("type")
    var type:String = "soldeLixScreen",
    @JsonFieldName("app_name")
    val appName: String = "",
    @JsonFieldName("pkg_name")
    val pkgName: String = "",
    @JsonFieldName("status")
    val status: Int = 0,
    @JsonFieldName("is_show")
    val isShow: Boolean = false,
    @JsonFieldName("create_time")
    val createTime: Long = 0L,
    @JsonFieldName("update_time")
    val updateTime: Long = 0L,
    @JsonFieldName("self_start")
    val selfStart: Boolean = false
)
