package com.misavo.game.http.bean

import ki.JsonAdapter
import ki.SerializedName

/**
 * The isOpen flag is parsed through BooleanTypeAdapter, like the other flags.
 */
data class regInvite(
    @JsonAdapter(BooleanTypeAdapter::class)
    @SerializedName("isOpen")
    val isOpen: Boolean
)
