package com.misavo.game.http.bean

import com.google.gson.annotations.SerializedName

/**
 * One notice tab: its title and the HTML shown for it.
 */
data class NoticeBean(
    @SerializedName("title") val title: String = "",
    @SerializedName("content") val content: String = ""
)
