package com.misavo.game.http.bean

import json.JsonConverter
import json.JsonName

/**
 * nickName, currency and amountBalance are non-null Strings, so a payload lacking them cannot fill
 * these fields; amountBalance stays text, not a number.
 */
data class UserCenterData(
    @JsonName("nickName")
    val nickName:String,
    @JsonName("isBindPhone")
    @JsonConverter(BooleanTypeAdapter::class)
    val isBindPhone:Boolean,
    @JsonName("phone")
    val phoneNum:String?,
    @JsonName("regIp")
    val regIp:String?,
    @JsonName("useWallet")
    @JsonConverter(BooleanTypeAdapter::class)
    val showWallet:Boolean,
    @JsonName("currency")
    val currency:String,
    @JsonName("amount")
    val amountBalance:String
)
