package com.misavo.game.http.bean

import ki.i1l_2

/**
 * All three fields are nullable, so absent keys give null.
 */
data class AIHelpConfig(@i1l_2("appkey") val appkey:String?, @i1l_2("domain") val domain:String?, @i1l_2("appid") val appid:String?)
