/*
 * Gson reads a product's remote configuration from JSON into this immutable model of feature
 * switches and small payloads. Each property takes its JSON key from @SerializedName, and the
 * Boolean fields are converted by the adapter named in their @JsonAdapter annotation. Every
 * constructor parameter has a default, so Kotlin generates a no-argument constructor that Gson can
 * call, and keys absent from the JSON keep those defaults.
 */
package com.misavo.game.http.bean

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

/**
 * Property names do not always match the JSON keys: isSingleGame is read from "single_play".
 * useServiceCenter and isShowFloat use their own adapters, and the other flags share
 * BooleanTypeAdapter. regInvite defaults to regInvite(false), while evtTool defaults to null.
 */
data class ProductConfig(
    @SerializedName("useServiceCenter")
    @JsonAdapter(BooleanType2Adapter::class)
    val useServiceCenter: Boolean=false,
    @SerializedName("isShowFloat")
    @JsonAdapter(BooleanType0Adapter::class)
    val isShowFloat: Boolean=false,
    @SerializedName("regInvite")
    val regInvite: regInvite? = regInvite(false),
    @SerializedName("noticeNode")
    val noticeNode: Int=0,
    @SerializedName("serviceInfo")
    val serviceInfo: String?="",
    @SerializedName("showShare")
    @JsonAdapter(BooleanTypeAdapter::class)
    val showShare: Boolean=false,
    @SerializedName("logEvtReport")
    @JsonAdapter(BooleanTypeAdapter::class)
    val logEvtReport: Boolean=false,
    @SerializedName("noFirebaseLog")
    @JsonAdapter(BooleanTypeAdapter::class)
    val noFirebaseLog: Boolean=false,
    @SerializedName("single_play")
    @JsonAdapter(BooleanTypeAdapter::class)
    val isSingleGame: Boolean=false,
    @SerializedName("initCZurl")
    @JsonAdapter(BooleanTypeAdapter::class)
    val initCZurl: Boolean=false,
    @SerializedName("adZhifuSwt")
    @JsonAdapter(BooleanTypeAdapter::class)
    val adZhifuSwt: Boolean = false,
    @SerializedName("regMailVerify")
    @JsonAdapter(BooleanTypeAdapter::class)
    val regMailVerify: Boolean = false,
    @SerializedName("pycenttype")
    @JsonAdapter(BooleanTypeAdapter::class)
    val pycenttype: Boolean = false,
    // 游客显示绑定游戏按钮
    @SerializedName("guestShowBind")
    @JsonAdapter(BooleanTypeAdapter::class)
    val guestShowBind: Boolean = false,

    // 跳转到游戏的开关
    @SerializedName("onGoToPUrl")
    @JsonAdapter(BooleanTypeAdapter::class)
    val onGoToPUrl: Boolean = false,

    // 跳转游戏的数据
    @SerializedName("onGoToPUrlData")
    val onGoToPUrlData: String? = "",

    @SerializedName("evtTool")
    val evtTool: evtTool? = null, // 数据统计工具的开关信息


    @SerializedName("czPtb")
    @JsonAdapter(BooleanTypeAdapter::class)
    val czPtb: Boolean = false,
    @SerializedName("comoBanner")
    @JsonAdapter(BooleanTypeAdapter::class)
    val comoBanner: Boolean = false
)
