/*
 * Shape parameters mapped to JSON keys, where ringWidth defaults to 20 and triangleVertexX to 0.
 */
package com.chen.screenantitouch.model

import com.google.gson.annotations.SerializedName

data class ShapeConfig(

    @SerializedName("triangle_vertex_x")
    var triangleVertexX: Int = 0,

    @SerializedName("ring_width")
    var ringWidth: Int = 20
)
