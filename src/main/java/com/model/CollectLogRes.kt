/*
 * A Gson response with one stop flag, which is false when the key is missing.
 */
package com.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class CollectLogRes(
    /**
     * 为 true 停止采集日志
     */
    @SerializedName("stop")
    val stop: Boolean = false,
)
