/*
 * Holds the app key, domain and app id that Gson reads from JSON.
 */
package com.misavo.game.http.bean

import com.google.gson.annotations.SerializedName

data class AIHelpConfig(@SerializedName("appkey") val appkey:String?, @SerializedName("domain") val domain:String?, @SerializedName("appid") val appid:String?)
