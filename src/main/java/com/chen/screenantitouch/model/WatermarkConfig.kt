package com.chen.screenantitouch.model

import android.graphics.Color

import app.annotation.JsonModel
import app.json.JsonFieldName

import app.util.CommonUtil

import com.chen.screenantitouch.R

/**
 * Stored under the snake_case keys given in the annotations, so renaming a property leaves the
 * JSON keys unchanged.
 */
@JsonModel
data class WatermarkConfig(
    @field:JsonFieldName("watermark_text")
    val watermarkText: String = CommonUtil.getStringRes(R.string.app_name),

    @field:JsonFieldName("text_size")
    val textSize: Int = 40,

    @field:JsonFieldName("text_alpha")
    val textAlpha: Int = 36,

    @field:JsonFieldName("text_color")
    val textColor: Int = Color.BLACK,

    @field:JsonFieldName("degree")
    var degree: Float = -30F
)
