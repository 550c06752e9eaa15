/*
 * Reads settings from DataManager.initData.productConfig.evtTool and starts AppsFlyer, AIHelp and
 * Adjust. Each tool starts only when its key is non-empty.
 */
package com.misavo.game.impl

import android.content.Context
import android.text.TextUtils
import app.manager.DataManager
import app.sdk.AIHelpHelper
import app.sdk.AdjustWrapper
import app.sdk.AppsFlyerWrapper
import com.misavo.game.http.bean.AFConfig
import com.misavo.game.http.bean.AIHelpConfig
import com.misavo.game.http.bean.AdjustConfig
import java.util.Optional

object ThirdPartySdkInit {
    fun initAppsFlyer(context: Context) {
        // Optional.ofNullable gives an empty Optional when evtTool or afConfig is null, and map
        // skips null results, so a missing config or a null devKey yields "" and production yields
        // false.
        val devkey = Optional.ofNullable(DataManager.initData.productConfig.evtTool?.afConfig).map { s: AFConfig? -> s!!.devKey }.orElse("")
        val production = Optional.ofNullable(DataManager.initData.productConfig.evtTool?.afConfig).map { s: AFConfig? -> s!!.production }.orElse(false)
        // production is passed inverted: a true config value passes false.
        if(!TextUtils.isEmpty(devkey)) AppsFlyerWrapper.getInstance().init(context, devkey, !production);
        // AIHelp is started here in initAppsFlyer and is checked separately from AppsFlyer.
        val appkey = Optional.ofNullable(DataManager.initData.productConfig.evtTool?.aihelpConfig).map({ s: AIHelpConfig? -> s!!.appkey }).orElse("");
        val appId = Optional.ofNullable(DataManager.initData.productConfig.evtTool?.aihelpConfig).map({ s: AIHelpConfig? -> s!!.appid }).orElse("");
        val domain = Optional.ofNullable(DataManager.initData.productConfig.evtTool?.aihelpConfig).map({ s: AIHelpConfig? -> s!!.domain }).orElse("");
        // Only appkey is checked, so domain and appId may be "" when they are absent.
        if (!TextUtils.isEmpty(appkey)) AIHelpHelper.init(context, appkey, domain, appId);
    }
    fun initAdjust(context: Context){
        val appToken = Optional.ofNullable(DataManager.initData.productConfig.evtTool?.adjustConfig).map { s: AdjustConfig? -> s!!.appToken }.orElse("")
        val production = Optional.ofNullable(DataManager.initData.productConfig.evtTool?.adjustConfig).map { s: AdjustConfig? -> s!!.production }.orElse(false)
        // Both flags are fixed here: the inverted production value and a constant false.
        if(!TextUtils.isEmpty(appToken)) AdjustWrapper.getInstance().init(context, appToken, !production, false)
    }
}
