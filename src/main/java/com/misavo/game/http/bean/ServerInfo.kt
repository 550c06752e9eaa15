/*
 * Server entry with nullable id and title and a mutable flag.
 */
package com.misavo.game.http.bean

data class ServerInfo(
    val id:String?,
    val title:String?,
    var boolean:Boolean
)
