/*
 * Holds the watermark's text, size, alpha, color and rotation angle as a Gson-serializable value,
 * with defaults filled in for any argument a caller leaves out.
 */
package com.chen.screenantitouch.model

import android.graphics.Color

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

import app.util.CommonUtil

import com.chen.screenantitouch.R

@Keep
data class WatermarkConfig(
    @field:SerializedName("watermark_text")
    val watermarkText: String = CommonUtil.getStringRes(R.string.app_name),

    @field:SerializedName("text_size")
    val textSize: Int = 40,

    @field:SerializedName("text_alpha")
    val textAlpha: Int = 36,

    @field:SerializedName("text_color")
    val textColor: Int = Color.BLACK,

    @field:SerializedName("degree")
    var degree: Float = -30F
)
