/*
 * Bundles seven non-null post groups, one per news section, each carrying its own title, id and
 * posts.
 */
package com.obvizo.tntv.models.wordpress

data class NewsHome(
    val tntv_news_une: CategoriesWithPost,
    val journal: CategoriesWithPost,
    val polynesie: CategoriesWithPost,
    val monde: CategoriesWithPost,
    val sports: CategoriesWithPost,
    val infospratiques: CategoriesWithPost,
    val buzz: CategoriesWithPost,
)
