package com.model

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The "settings" the server sends. Built without arguments it holds every default, which is what
 * the app uses until a fetch succeeds.
 */
@Keep
data class Settings(
    @SerializedName("antiTouchWeb")
    val antiTouchWeb: AntiTouchWeb = AntiTouchWeb(),

    @SerializedName("share")
    val share: Share = Share(),

    @SerializedName("log")
    val log: Log = Log(),

    @SerializedName("info")
    val info: Info = Info(),

    @SerializedName("qqGroup")
    val qqGroup: QqGroup = QqGroup(),
) {
    /** A blank content shares the store link instead. */
    @Keep
    data class Share(
        @SerializedName("content")
        val content: String = "",
    )

    @Keep
    data class Log(
        @SerializedName("enableLog")
        val enableLog: Boolean = false,
    )

    /** Feedback contacts; an empty wechat copies the app name instead. */
    @Keep
    data class QqGroup(
        @SerializedName("key")
        val key: String = "",

        @SerializedName("number")
        val number: String = "",

        @SerializedName("email")
        val email: String = "",

        @SerializedName("wechat")
        val wechat: String = "",

        @SerializedName("enableFeedbackDialog")
        val enableFeedbackDialog: Boolean = false,
    )
}
