/*
 * Holds the dev key and a production flag read from the JSON environment field through
 * BooleanTypeAdapter.
 */
package com.misavo.game.http.bean

import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.JsonAdapter

data class AFConfig(@SerializedName("devKey")  val devKey:String?,
                    @JsonAdapter(BooleanTypeAdapter::class) @SerializedName("environment") val production:Boolean)
