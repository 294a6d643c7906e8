/*
 * Wraps the Retrofit WordpressAPI client so that callers pass a WpPagination object or a list of
 * ids instead of separate query arguments. Each method only forwards its arguments. It returns an
 * unexecuted Call, so the caller decides whether to run it with execute or enqueue. The base URL
 * comes from the wordpress.url system property, and a fixed default is used when that property is
 * unset.
 */
package com.obvizo.tntv.services

import com.obvizo.tntv.models.wordpress.HomePageNews
import com.obvizo.tntv.models.wordpress.NewsHome
import com.obvizo.tntv.models.wordpress.PaginatedPost
import com.obvizo.tntv.models.wordpress.WpPagination
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

class RestAPI {
    /**
     * This is built once per RestAPI instance. Retrofit's baseUrl throws if the URL path does not
     * end in '/', so a wordpress.url set without a trailing slash makes construction fail.
     * KotlinJsonAdapterFactory lets Moshi fill the Kotlin model classes by reflection.
     */
    private val wordpressAPI: WordpressAPI = Retrofit.Builder()
        .baseUrl(System.getProperty("wordpress.url", "https://www.news-site.example/"))
        .addConverterFactory(MoshiConverterFactory.create(Moshi.Builder().add(KotlinJsonAdapterFactory()).build()))
        .build()
        .create(WordpressAPI::class.java)

    fun search(query: String, pagination: WpPagination): Call<PaginatedPost> {
        return wordpressAPI.search(
            query,
            pagination.page,
            pagination.perPage,
            pagination.order,
            pagination.orderBy
        )
    }

    fun getPostsFromCateg(categId: String, pagination: WpPagination): Call<PaginatedPost> {
        return wordpressAPI.getPostsFromCategs(
            categId,
            pagination.page,
            pagination.perPage,
            pagination.order,
            pagination.orderBy
        )
    }

    fun getPostsForHome(ids: List<String>): Call<HomePageNews> {
        return wordpressAPI.getPostsForHome(ids)
    }

    fun getPostsForNewsHome(ids: List<String>): Call<NewsHome> {
        return wordpressAPI.getPostsForNewsHome(ids)
    }

    fun getNews(pagination: WpPagination): Call<PaginatedPost> {
        return wordpressAPI.getNews(
            pagination.page,
            pagination.perPage,
            pagination.order,
            pagination.orderBy
        )
    }

    fun getRelatedPosts(postId: String): Call<PaginatedPost> {
        return wordpressAPI.getRelatedPosts(
            postId
        )
    }

}
