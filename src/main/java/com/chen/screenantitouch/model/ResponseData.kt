/*
 * Generic response wrapper holding a ret code, errmsg text and a payload of type T.
 */
package com.chen.screenantitouch.model

import com.google.gson.annotations.SerializedName

data class ResponseData<T>(
    @SerializedName("ret")
    val ret: Int = 0,
    @SerializedName("errmsg")
    val errmsg: String = "",
    @SerializedName("data")
    val data: T
)
