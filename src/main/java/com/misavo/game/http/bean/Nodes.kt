/*
 * Feature switches from the startup config. InitData.checkLoginTypes reads removeEmail to hide
 * email login, and two fields decode through BooleanTypeAdapter.
 */
package com.misavo.game.http.bean

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class Nodes(
    @SerializedName("deleteAccount") val deleteAccount: Int? = 0,
    @SerializedName("serverInfo") @JsonAdapter(BooleanTypeAdapter::class) val showServerInfo: Boolean? = false,
    @SerializedName("serverInfoData") val serverInfoData: List<ServerInfo>? = listOf(),
    @SerializedName("removeEmail") @JsonAdapter(BooleanTypeAdapter::class) val removeEmail:Boolean = false
)
