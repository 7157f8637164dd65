/*
 * Holds one floating window's settings as a mutable data class that Gson reads and writes. Each
 * @SerializedName ties a property to its snake_case JSON key, so renaming a Kotlin property leaves
 * the stored data unchanged. It nests an optional ImageConfig and a ShapeConfig that defaults to a
 * new instance.
 */
package com.chen.screenantitouch.model

import com.google.gson.annotations.SerializedName

/**
 * Every parameter has a default, so Kotlin also emits a no-argument constructor, and keys missing
 * from the JSON keep these defaults. The color literal 0xFF000000 is a Long, which toInt() narrows
 * to -16777216 with top byte 0xFF.
 */
data class FloatingWindowConfig(

    @SerializedName("type")
    var type: String = "antiTouch",

    @SerializedName("group")
    var group: String = "",

    @SerializedName("title")
    var title: String = "",

    @SerializedName("width")
    var width: Int = 0,

    @SerializedName("height")
    var height: Int = 0,

    @SerializedName("x")
    var x: Int = 0,

    @SerializedName("y")
    var y: Int = 0,

    @SerializedName("radius")
    var radius: Int = 0,

    @SerializedName("transparency")
    var transparency: Int = 255,

    @SerializedName("is_fixed")
    var isFixed: Boolean = false,

    @SerializedName("is_landscape")
    var isLandscape: Boolean = false,

    @SerializedName("create_time")
    var createTime: Long = 0,

    @SerializedName("update_time")
    var updateTime: Long = 0,

    @SerializedName("is_active")
    var isActive: Boolean = true,

    @SerializedName("is_delete")
    var isDelete: Boolean = false,

    @SerializedName("is_split_touch")
    var isSplitTouch: Boolean = true,

    @SerializedName("color")
    var color: Int = 0xFF000000.toInt(),

    @SerializedName("screen_rotation")
    var screenRotation: Int = 0,

    @SerializedName("image_config")
    var imageConfig: ImageConfig? = null,

    @SerializedName("shape")
    var shape: Int = 0,

    @SerializedName("shape_config")
    var shapeConfig: ShapeConfig = ShapeConfig()
)
