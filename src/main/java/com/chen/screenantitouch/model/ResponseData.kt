package com.chen.screenantitouch.model

import json.JsonFieldName
import markers.KotlinSourceMarker

/**
 * data has no default and must always be supplied. ret defaults to 0 and errmsg to empty.
 */
@KotlinSourceMarker
data class ResponseData<T>(
    @JsonFieldName("ret")
    val ret: Int = 0,
    @JsonFieldName("errmsg")
    val errmsg: String = "",
    @JsonFieldName("data")
    val data: T
)
