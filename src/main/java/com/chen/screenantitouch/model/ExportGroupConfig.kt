package com.chen.screenantitouch.model

import annotation.Preserve
import json.JsonFieldName

/**
 * Both lists default to empty; floatingWindowConfigs is a var and can be reassigned after
 * construction.
 */
@Preserve
data class ExportGroupConfig(
    @JsonFieldName("group_configs")
    val groupConfigs: List<AppFloatGroupConfig> = emptyList(),
    @JsonFieldName("floating_window_configs")
    var floatingWindowConfigs: List<FloatingWindowConfig> = emptyList()
)
