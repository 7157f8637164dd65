package com.model

import annotation.KeepModel
import com.chen.screenantitouch.R
import json.JsonFieldName
import app.util.CommonUtil

/**
 * The name default is read through CommonUtil.getStringRes on every construction that omits it.
 */
@KeepModel
data class AntiTouchWeb(
    @JsonFieldName("isShow")
    val isShow: Boolean = false,

    @JsonFieldName("name")
    val name: String = CommonUtil.getStringRes(R.string.easter_egg),

    @JsonFieldName("url")
    val url: String = "http://app-host.example/overseaAntiTouch/",
)
