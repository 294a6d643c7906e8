/*
 * Declares the oEmbed GET request, with Retrofit adding maxwidth, url and format as query
 * parameters.
 */
package com.obvizo.tntv.services

import com.obvizo.tntv.models.youtube.Video
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

interface YoutubeAPI {

    // - Get embedded URL
    @GET("oembed")
    fun getYoutubeEmbedded(
        @Query("maxwidth") maxwidth: Int,
        @Query("url") url: String,
        @Query("format") format: String

    ): Call<Video>

}
