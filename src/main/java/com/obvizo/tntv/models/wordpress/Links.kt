/*
 * Holds optional lists of Url links, one list per link relation.
 */
package com.obvizo.tntv.models.wordpress

data class Links(
    val self: List<Url>?,
    val collection: List<Url>?,
    val about: List<Url>?,
    val up: List<Url>?,
    val author: List<Url>?,
    val replies: List<Url>?
)
