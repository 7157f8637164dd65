package com.model

import annotation.KeepModel
import json.JsonFieldName

/**
 * Built without arguments, stop is false.
 */
@KeepModel
data class CollectLogRes(
    /**
     * 为 true 停止采集日志
     */
    @JsonFieldName("stop")
    val stop: Boolean = false,
)
