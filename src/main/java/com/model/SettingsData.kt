package com.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The data of the settings response. */
@Keep
data class SettingsData(
    @SerializedName("settings")
    val settings: Settings = Settings(),
)
