/*
 * Holds the startup configuration parsed from JSON and turns its login type codes into the login
 * options this device can offer. checkLoginTypes prunes loginTypes in place, dropping codes whose
 * SDK class is missing or whose Google Play or Facebook switch in AppConfig fails. It records each
 * outcome in companion flags shared by every instance, so the last call wins. It then hands the
 * same list object to LoginFragmentFactory.submit.
 */
package com.misavo.game.http.bean

import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName
import com.misavo.game.SDKImpl
import app.manager.AppConfig
import app.usercenter.LoginFragmentFactory

/**
 * Every constructor parameter has a default, so an object can be built with no arguments;
 * showShare and showDiscount are read through BooleanTypeAdapter.
 */
data class InitData(
    @SerializedName("version") val version: Version? = Version(),
    @SerializedName("productConfig") val productConfig: ProductConfig = ProductConfig(),
    @SerializedName("isNotGift") val isNotGift: Int? = 0,
    @SerializedName("showShare") @JsonAdapter(BooleanTypeAdapter::class) val showShare: Boolean = false,
    @SerializedName("requestIp") val requestIp: String? = "",
    @SerializedName("showDiscount") @JsonAdapter(BooleanTypeAdapter::class) val showDiscount: Boolean = false,
    @SerializedName("nodes") val nodes: Nodes? = Nodes(),
    @SerializedName("loginTypes") val loginTypes: MutableList<String> = mutableListOf(),
    @SerializedName("countryCode") val countryCode: String = ""
) {

    /**
     * Because loginTypes is changed in place, a second call sees the already pruned list.
     */
    fun checkLoginTypes() {
        // With an empty list only the email flag is set; the other flags keep their earlier values
        // and nothing is submitted.
        if (loginTypes.isEmpty()) {
            showEmailLogin = true
            return
        }

        // Email stays on unless nodes has removeEmail set; a null nodes also leaves it on.
        showEmailLogin = !(nodes?.removeEmail == true)

        // Drop login types whose SDK or service is not available
        if (loginTypes.contains("8"))
            // Code "8" survives only when Google Play is enabled in AppConfig and Play services
            // report SUCCESS; if "8" is not listed, the Google flag keeps its earlier value.
            if (AppConfig.googlePlayEnabled && GoogleApiAvailability.getInstance()
                    .isGooglePlayServicesAvailable(SDKImpl.getInstance().getContext()) == ConnectionResult.SUCCESS
            )
                showGoogleLogin = true
            else {
                showGoogleLogin = false
                loginTypes.remove("8")
            }

        // Unlike "8", an unlisted "6" or a disabled Facebook switch both clear the flag; remove
        // does nothing when the code is absent.
        if (loginTypes.contains("6") && AppConfig.facebookEnabled)
            showFBLogin = true
        else {
            showFBLogin = false
            loginTypes.remove("6")
        }

        showCDKeyLogin = loginTypes.contains("12")

        if (loginTypes.contains("9"))
            try {
                // Class.forName probes whether the SDK is on the classpath at runtime, so an SDK
                // left out of the build drops its code here.
                Class.forName("com.nhn.android.naverlogin.OAuthLogin")
                showNaverLogin = true
            } catch (t: ClassNotFoundException) {
                showNaverLogin = false
                loginTypes.remove("9")
            }

        if (loginTypes.contains("16"))
            try {
                Class.forName("com.google.firebase.auth.FirebaseAuth")
                showAppleLogin = true
            } catch (t: ClassNotFoundException) {
                showAppleLogin = false
                loginTypes.remove("16")
            }

        if (loginTypes.contains("21"))
            try {
                Class.forName("com.taptap.sdk.TapLoginHelper")
                showTapTapLogin = true
            } catch (t: ClassNotFoundException) {
                showTapTapLogin = false
                loginTypes.remove("21")
            }

        if (loginTypes.contains("24"))
            try {
                Class.forName("com.qooapp.opensdk.QooAppOpenSDK")
                showQooLogin = true
            } catch (t: ClassNotFoundException) {
                showQooLogin = false
                loginTypes.remove("24")
            }

        if (loginTypes.contains("27"))
            try {
                Class.forName("com.tiktok.open.sdk.auth.AuthApi")
                showTiktok = true
            } catch (t: ClassNotFoundException) {
                showTiktok = false
                loginTypes.remove("27")
            }

        // "17" is kept only if it is listed, Play is enabled with services at SUCCESS, and the
        // Games class is present.
        if (loginTypes.contains("17") && AppConfig.googlePlayEnabled && GoogleApiAvailability.getInstance()
                .isGooglePlayServicesAvailable(SDKImpl.getInstance().getContext()) == ConnectionResult.SUCCESS
        )
            try {
                Class.forName("com.google.android.gms.games.Games")
                showPlayGameLogin = true
            } catch (t: ClassNotFoundException) {
                showPlayGameLogin = false
                loginTypes.remove("17")
            }
        else {
            // Like "6": switched off, no Play services or not listed, the flag is reset.
            showPlayGameLogin = false
            loginTypes.remove("17")
        }

        // For "10", "11" and "14", a missing class removes the code but leaves the flag as it was.
        if (loginTypes.contains("10"))
            try {
                Class.forName("com.twitter.sdk.android.core.Twitter")
                showTwitterLogin = true
            } catch (t: ClassNotFoundException) {
                loginTypes.remove("10")
            }

        if (loginTypes.contains("11"))
            try {
                Class.forName("com.linecorp.linesdk.auth.LineLoginApi")
                showLineLogin = true
            } catch (t: ClassNotFoundException) {
                loginTypes.remove("11")
            }

        if (loginTypes.contains("14"))
            try {
                Class.forName("com.vk.id.VKID")
                showVKLogin = true
            } catch (t: ClassNotFoundException) {
                loginTypes.remove("14")
            }

        // Guest login needs no SDK check, so its flag just mirrors whether "1" is listed.
        showGuestLogin = loginTypes.contains("1")

        // The map carries the pruned list itself under loginTypesList.
        val map = HashMap<String, Any>()
        map["loginTypesList"] = loginTypes
        LoginFragmentFactory.submit(map)
    }


    companion object {
        private const val TAG = "QGInitData"

        /* 远程配置是否显示邮箱注册 */
        var showEmailLogin = false
        /**
         * These flags are written only by checkLoginTypes and stay false until it runs.
         */
        var showFBLogin = false
        var showTwitterLogin = false
        var showGoogleLogin = false
        var showLineLogin = false
        var showVKLogin = false
        var showGuestLogin = false
        var showCDKeyLogin = false
        var showNaverLogin = false
        var showAppleLogin = false
        var showTapTapLogin = false
        var showQooLogin = false
        var showPlayGameLogin = false
        var showTiktok = false
    }
}
