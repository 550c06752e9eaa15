/*
 * Login response body: the auth token, the user data and an optional tips string.
 */
package com.misavo.game.http.bean

import com.google.gson.annotations.SerializedName

data class LoginData(
    @SerializedName("authToken") val authToken: String,
    @SerializedName("userData") val userData: UserData,
    @SerializedName("tips") val tips: String?
)
