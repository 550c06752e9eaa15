package com.misavo.game.http.bean

import ki.i1l_2
import ki.ms_2

/**
 * production is read from the "environment" key and converted by BooleanTypeAdapter.
 */
data class AFConfig(@i1l_2("devKey")  val devKey:String?,
                    @ms_2(BooleanTypeAdapter::class) @i1l_2("environment") val production:Boolean)
