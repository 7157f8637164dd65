/*
 * A Gson-mapped info record; absent keys leave it available, with user id 100000.
 */
package com.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class Info(
    @SerializedName("isAvailable")
    val isAvailable: Boolean = true,

    @SerializedName("userId")
    val userId: Long = 100000,
)
