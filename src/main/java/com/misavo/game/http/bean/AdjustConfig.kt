package com.misavo.game.http.bean

import ki.i1l_2
import ki.ms_2

/**
 * production is read from "environment" through BooleanTypeAdapter.
 */
data class AdjustConfig(@i1l_2("appToken") val appToken:String?, @ms_2(BooleanTypeAdapter::class) @i1l_2("environment") val production:Boolean)
