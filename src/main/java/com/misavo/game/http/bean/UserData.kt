/*
 * Holds the account record that Gson builds from JSON. Each property reads the key named in its
 * @SerializedName, and the boolean flags go through BooleanTypeAdapter rather than Gson's default
 * boolean handling.
 */
package com.misavo.game.http.bean

import com.misavo.game.innerbean.BindInfo
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Only bindInfo and needActive are var, so they alone can be reassigned after parsing.
 * isPreRegister reads the key prereg, and the String? fields may be null.
 */
data class UserData(
    @SerializedName("uid")
    val uid: String,
    @SerializedName("username")
    val username: String,
    @SerializedName("mobile")
    val mobile: String?,
    @SerializedName("displayUid")
    val displayUid: String?,
    @SerializedName("openType")
    val openType: String?,
    @JsonAdapter(BooleanTypeAdapter::class)
    @SerializedName("isGuest")
    val isGuest: Boolean,
    @JsonAdapter(BooleanTypeAdapter::class)
    @SerializedName("isNewUser")
    val isNewUser: Boolean,
    @JsonAdapter(BooleanTypeAdapter::class)
    @SerializedName("isTrash")
    val isTrash: Boolean,
    @SerializedName("pushToken")
    val pushToken: String?,
    @SerializedName("fbName")
    val fbName: String?,
    @SerializedName("token")
    val token: String?,
    @SerializedName("bindInfo")
    var bindInfo: BindInfo,
    @JsonAdapter(BooleanTypeAdapter::class)
    @SerializedName("prereg")
    val isPreRegister: Boolean,//是否预注册用户 true:是预注册
    @JsonAdapter(BooleanTypeAdapter::class)
    @SerializedName("needActive")
    var needActive: Boolean //是否需要激活
)
