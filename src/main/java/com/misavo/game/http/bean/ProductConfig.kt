package com.misavo.game.http.bean

import json.JsonConverter
import json.JsonName

data class ProductConfig(
    @JsonName("useServiceCenter")
    @JsonConverter(BooleanType2Adapter::class)
    val useServiceCenter: Boolean=false,
    @JsonName("isShowFloat")
    @JsonConverter(BooleanType0Adapter::class)
    val isShowFloat: Boolean=false,
    @JsonName("regInvite")
    val regInvite: regInvite? = regInvite(false),
    @JsonName("noticeNode")
    val noticeNode: Int=0,
    @JsonName("serviceInfo")
    val serviceInfo: String?="",
    @JsonName("showShare")
    @JsonConverter(BooleanTypeAdapter::class)
    val showShare: Boolean=false,
    @JsonName("logEvtReport")
    @JsonConverter(BooleanTypeAdapter::class)
    val logEvtReport: Boolean=false,
    @JsonName("noFirebaseLog")
    @JsonConverter(BooleanTypeAdapter::class)
    val noFirebaseLog: Boolean=false,
    @JsonName("single_play")
    @JsonConverter(BooleanTypeAdapter::class)
    val isSingleGame: Boolean=false,
    @JsonName("initCZurl")
    @JsonConverter(BooleanTypeAdapter::class)
    val initCZurl: Boolean=false,
    @JsonName("adZhifuSwt")
    @JsonConverter(BooleanTypeAdapter::class)
    val adZhifuSwt: Boolean = false,
    @JsonName("regMailVerify")
    @JsonConverter(BooleanTypeAdapter::class)
    val regMailVerify: Boolean = false,
    @JsonName("pycenttype")
    @JsonConverter(BooleanTypeAdapter::class)
    val pycenttype: Boolean = false,
    // 游客显示绑定游戏按钮
    @JsonName("guestShowBind")
    @JsonConverter(BooleanTypeAdapter::class)
    val guestShowBind: Boolean = false,

    // 跳转到游戏的开关
    @JsonName("onGoToPUrl")
    @JsonConverter(BooleanTypeAdapter::class)
    val onGoToPUrl: Boolean = false,

    // 跳转游戏的数据
    @JsonName("onGoToPUrlData")
    val onGoToPUrlData: String? = "",

    @JsonName("evtTool")
    val evtTool: evtTool? = null, // 数据统计工具的开关信息


    @JsonName("czPtb")
    @JsonConverter(BooleanTypeAdapter::class)
    val czPtb: Boolean = false,
    @JsonName("comoBanner")
    @JsonConverter(BooleanTypeAdapter::class)
    val comoBanner: Boolean = false
)
