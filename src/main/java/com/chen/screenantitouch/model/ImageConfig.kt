/*
 * Describes a window image by its path, size, corner radius, rotation and transparency, each bound
 * to a JSON key.
 */
package com.chen.screenantitouch.model

import com.google.gson.annotations.SerializedName

data class ImageConfig(

    @SerializedName("path")
    var path: String = "",

    @SerializedName("width")
    var width: Int = 0,

    @SerializedName("height")
    var height: Int = 0,

    @SerializedName("radius")
    var radius: Int = 0,

    @SerializedName("rotation")
    var rotation: Int = 0,

    @SerializedName("transparency")
    var transparency: Int = 255
)
