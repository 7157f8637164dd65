package com.chen.screenantitouch.model

import json.JsonFieldName
import markers.KotlinSourceMarker

/**
 * Every field has a default, and transparency starts at 255, matching FloatingWindowConfig.
 */
@KotlinSourceMarker
data class ImageConfig(

    @JsonFieldName("path")
    var path: String = "",

    @JsonFieldName("width")
    var width: Int = 0,

    @JsonFieldName("height")
    var height: Int = 0,

    @JsonFieldName("radius")
    var radius: Int = 0,

    @JsonFieldName("rotation")
    var rotation: Int = 0,

    @JsonFieldName("transparency")
    var transparency: Int = 255
)
