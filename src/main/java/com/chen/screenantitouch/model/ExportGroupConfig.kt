/*
 * Bundles group and floating window configs into one Gson-mapped object.
 */
package com.chen.screenantitouch.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * Both lists default to empty; only the floating window list is reassignable.
 */
@Keep
data class ExportGroupConfig(
    @SerializedName("group_configs")
    val groupConfigs: List<AppFloatGroupConfig> = emptyList(),
    @SerializedName("floating_window_configs")
    var floatingWindowConfigs: List<FloatingWindowConfig> = emptyList()
)
