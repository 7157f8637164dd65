/*
 * A Gson container for the announcement and banner lists; a key that is absent from the JSON
 * leaves its list empty.
 */
package com.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class AnnouncementBannerData(
    /**
     * 默认为空列表（[emptyList]）
     */
    @SerializedName("announcements")
    val announcements: List<Announcement> = emptyList(),

    /**
     * 默认为空列表（[emptyList]）
     */
    @SerializedName("banners")
    val banners: List<Banner> = emptyList()
)
