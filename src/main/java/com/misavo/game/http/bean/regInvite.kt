/*
 * Carries one isOpen flag from JSON, read through BooleanTypeAdapter.
 */
package com.misavo.game.http.bean

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class regInvite(
    @JsonAdapter(BooleanTypeAdapter::class)
    @SerializedName("isOpen")
    val isOpen: Boolean
)
