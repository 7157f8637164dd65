package com.chen.screenantitouch.model

import annotation.Preserve
import json.JsonFieldName

/**
 * Unlike the group config, a no-argument instance starts enabled, because enable defaults to true.
 */
@Preserve
data class AppSkipAdConfig(
    @JsonFieldName("enable")
    val enable: Boolean = true,
    @JsonFieldName("app_name")
    val appName: String = "",
    @JsonFieldName("pkg_name")
    val pkgName: String = "",
    @JsonFieldName("create_time")
    val createTime: Long = 0L,
    @JsonFieldName("update_time")
    val updateTime: Long = 0L
)
