package com.model

import annotation.KeepModel
import json.JsonFieldName

/**
 * Built without arguments: available, userId 100000.
 */
@KeepModel
data class Info(
    @JsonFieldName("isAvailable")
    val isAvailable: Boolean = true,

    @JsonFieldName("userId")
    val userId: Long = 100000,
)
