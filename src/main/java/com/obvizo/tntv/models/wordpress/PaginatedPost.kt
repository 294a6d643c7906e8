/*
 * One page of posts with a total count; featured may be null.
 */
package com.obvizo.tntv.models.wordpress

data class PaginatedPost(
    val total: Long,
    val page: Int,
    val posts: List<Post>,
    val featured: List<Post>?,
)
