/*
 * Gson model for user-center account data, with two Boolean fields converted by
 * BooleanTypeAdapter.
 */
package com.misavo.game.http.bean

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * No parameter has a default, so a key missing from the JSON leaves its field at the JVM default,
 * null or false. The JSON key "useWallet" fills showWallet.
 */
data class UserCenterData(
    @SerializedName("nickName")
    val nickName:String,
    @SerializedName("isBindPhone")
    @JsonAdapter(BooleanTypeAdapter::class)
    val isBindPhone:Boolean,
    @SerializedName("phone")
    val phoneNum:String?,
    @SerializedName("regIp")
    val regIp:String?,
    @SerializedName("useWallet")
    @JsonAdapter(BooleanTypeAdapter::class)
    val showWallet:Boolean,
    @SerializedName("currency")
    val currency:String,
    @SerializedName("amount")
    val amountBalance:String
)
