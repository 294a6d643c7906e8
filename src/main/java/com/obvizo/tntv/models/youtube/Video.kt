/*
 * Holds the html string returned by the oEmbed request in YoutubeAPI.
 */
package com.obvizo.tntv.models.youtube

data class Video(
    val html: String
)
