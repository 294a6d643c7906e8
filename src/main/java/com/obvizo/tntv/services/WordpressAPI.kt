/*
 * Retrofit declarations of the news site's app endpoints. They cover paginated post lists filtered
 * by search text, by category or not at all, the home and news-home bundles for a list of ids, and
 * posts related to one post. Each method returns a Call that sends nothing until it is executed or
 * enqueued.
 */
package com.obvizo.tntv.services

import com.obvizo.tntv.models.wordpress.HomePageNews
import com.obvizo.tntv.models.wordpress.NewsHome
import com.obvizo.tntv.models.wordpress.PaginatedPost
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Paths are relative to the base URL. Parameter order is the order RestAPI passes its arguments.
 * A list query is sent as repeated parameters (ids=2&ids=jtvea).
 */
interface WordpressAPI {

    /**
     * search, getPostsFromCategs and getNews share one endpoint and differ only in the filter
     * parameter. page and per_page select the slice, and order and orderby are sent as given.
     */
    @GET("wp-json/app/v1/posts")
    fun search(
        @Query("search") query: String,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int,
        @Query("order") order: String,
        @Query("orderby") orderBy: String
    ): Call<PaginatedPost>

    @GET("wp-json/app/v1/posts")
    fun getPostsFromCategs(
        @Query("category") categId: String,
        @Query("page") page: Int,
        @Query("per_page") perPage: Int,
        @Query("order") order: String,
        @Query("orderby") orderBy: String
    ): Call<PaginatedPost>

    @GET("wp-json/app/v1/home")
    fun getPostsForHome(@Query("ids") ids: List<String>): Call<HomePageNews>

    @GET("wp-json/app/v1/news_home")
    fun getPostsForNewsHome(@Query("ids") ids: List<String>): Call<NewsHome>

    @GET("wp-json/app/v1/posts")
    fun getNews(
        @Query("page") page: Int,
        @Query("per_page") perPage: Int,
        @Query("order") order: String,
        @Query("orderby") orderBy: String
    ): Call<PaginatedPost>

    @GET("wp-json/app/v1/related")
    fun getRelatedPosts(@Query("post_id") postId: String): Call<PaginatedPost>
}
