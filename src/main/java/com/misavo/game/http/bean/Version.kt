/*
 * Describes an app version read from JSON by Gson; several property names differ from their keys,
 * such as versionNo to versionCode and isMust to isForceUpdate.
 */
package com.misavo.game.http.bean

import com.google.gson.annotations.JsonAdapter
import com.google.gson.annotations.SerializedName

data class Version(
    // 版本名称
    @SerializedName("versionName")
    val versionName: String?,
    // 版本号
    @JsonAdapter(LongTypeAdapter::class)
    @SerializedName("versionNo")
    val versionCode: Long,
    // 版本下载地址
    @SerializedName("versionUrl")
    val downloadUrl: String?,
    // 更新时间
    @JsonAdapter(LongTypeAdapter::class)
    @SerializedName("updateTime")
    val updateTime: Long?,
    // 是否强制更新
    @JsonAdapter(BooleanTypeAdapter::class)
    @SerializedName("isMust")
    val isForceUpdate: Boolean,
    // 更新日志
    @SerializedName("updateTips")
    val updateTips: String?
) {
    /**
     * Gson calls a no-argument constructor when one exists, so keys missing from the JSON keep
     * these values: empty strings, 0 and false.
     */
    constructor() : this("", 0, "", 0, false, "")
}
