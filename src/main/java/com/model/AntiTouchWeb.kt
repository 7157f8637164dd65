/*
 * A Gson-mapped web entry that is hidden by default. Its name defaults to CommonUtil.getStringRes
 * for R.string.easter_egg, and its URL defaults to a preset address.
 */
package com.model

import androidx.annotation.Keep
import com.chen.screenantitouch.R
import com.google.gson.annotations.SerializedName
import app.util.CommonUtil

@Keep
data class AntiTouchWeb(
    @SerializedName("isShow")
    val isShow: Boolean = false,

    @SerializedName("name")
    val name: String = CommonUtil.getStringRes(R.string.easter_egg),

    @SerializedName("url")
    val url: String = "http://app-host.example/overseaAntiTouch/",
)
