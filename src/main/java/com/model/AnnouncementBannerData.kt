package com.model

import annotation.KeepModel
import json.JsonFieldName

/**
 * Both lists default to empty, and there is a no-argument constructor.
 */
@KeepModel
data class AnnouncementBannerData(
    /**
     * 默认为空列表（[emptyList]）
     */
    @JsonFieldName("announcements")
    val announcements: List<Announcement> = emptyList(),

    /**
     * 默认为空列表（[emptyList]）
     */
    @JsonFieldName("banners")
    val banners: List<Banner> = emptyList()
)
