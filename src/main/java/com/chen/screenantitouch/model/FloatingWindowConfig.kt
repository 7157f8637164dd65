package com.chen.screenantitouch.model

import json.JsonFieldName
import markers.KotlinSourceMarker

/**
 * Keys are serialized in snake_case. copy() is shallow, so a copy shares the same mutable
 * shapeConfig and imageConfig objects. The colour literal exceeds Int.MAX_VALUE, so it is a Long,
 * and toInt() keeps its low 32 bits as a negative Int. imageConfig defaults to null.
 */
@KotlinSourceMarker
data class FloatingWindowConfig(

    @JsonFieldName("type")
    var type: String = "antiTouch",

    @JsonFieldName("group")
    var group: String = "",

    @JsonFieldName("title")
    var title: String = "",

    @JsonFieldName("width")
    var width: Int = 0,

    @JsonFieldName("height")
    var height: Int = 0,

    @JsonFieldName("x")
    var x: Int = 0,

    @JsonFieldName("y")
    var y: Int = 0,

    @JsonFieldName("radius")
    var radius: Int = 0,

    @JsonFieldName("transparency")
    var transparency: Int = 255,

    @JsonFieldName("is_fixed")
    var isFixed: Boolean = false,

    @JsonFieldName("is_landscape")
    var isLandscape: Boolean = false,

    @JsonFieldName("create_time")
    var createTime: Long = 0,

    @JsonFieldName("update_time")
    var updateTime: Long = 0,

    @JsonFieldName("is_active")
    var isActive: Boolean = true,

    @JsonFieldName("is_delete")
    var isDelete: Boolean = false,

    @JsonFieldName("is_split_touch")
    var isSplitTouch: Boolean = true,

    @JsonFieldName("color")
    var color: Int = 0xFF000000.toInt(),

    @JsonFieldName("screen_rotation")
    var screenRotation: Int = 0,

    @JsonFieldName("image_config")
    var imageConfig: ImageConfig? = null,

    @JsonFieldName("shape")
    var shape: Int = 0,

    @JsonFieldName("shape_config")
    var shapeConfig: ShapeConfig = ShapeConfig()
)
