/*
 * Builds a Retrofit client for YouTube's oEmbed endpoint and requests embed HTML in JSON, sized to
 * the screen width in density-independent pixels.
 */
package com.obvizo.tntv.services

import android.content.res.Resources
import com.obvizo.tntv.models.youtube.Video
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class RestYoutubeAPI   {

    private val youtubeAPI: YoutubeAPI = Retrofit.Builder()
        .baseUrl(System.getProperty("youtube.url", "https://www.youtube.com/"))
        .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
        .build()
        .create(YoutubeAPI::class.java)

    fun getEmbeddedUrl(url: String): Call<Video> {
        val displayMetrics = Resources.getSystem().displayMetrics
        // Dividing pixels by density gives dp, and toInt truncates the result, e.g. 1080 px at
        // density 2.75 is 392.7, which is sent as 392.
        val dpWidth = (displayMetrics.widthPixels / displayMetrics.density).toInt()
        return youtubeAPI.getYoutubeEmbedded(
            dpWidth,
            url,
            "json"
        )
    }
}
