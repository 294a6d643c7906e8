/*
 * Pairs a nullable category title and id with its posts, defaulting empty.
 */
package com.obvizo.tntv.models.wordpress

data class CategoriesWithPost(
    val title: String?,
    val id: Long?,
    val posts: List<Post> = mutableListOf(),
)
