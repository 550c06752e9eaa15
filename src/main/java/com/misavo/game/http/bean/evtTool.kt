/*
 * Groups the optional AF, AIHelp and Adjust settings from the keys af, aihelp and adjust; any may
 * be null.
 */
package com.misavo.game.http.bean

import com.google.gson.annotations.SerializedName

data class evtTool(
    @SerializedName("af")
    val afConfig: AFConfig?,
    @SerializedName("aihelp")
    val aihelpConfig: AIHelpConfig?,
    @SerializedName("adjust")
    val adjustConfig: AdjustConfig?
)
