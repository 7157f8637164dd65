package com.chen.screenantitouch.model

import json.JsonFieldName
import markers.KotlinSourceMarker

/**
 * FloatingWindowConfig builds a fresh instance per object unless copy() shares one. ringWidth
 * defaults to 20.
 */
@KotlinSourceMarker
data class ShapeConfig(

    @JsonFieldName("triangle_vertex_x")
    var triangleVertexX: Int = 0,

    @JsonFieldName("ring_width")
    var ringWidth: Int = 20
)
