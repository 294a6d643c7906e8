/*
 * Bundles four post groups, one per home page section, none nullable.
 */
package com.obvizo.tntv.models.wordpress

data class HomePageNews(
    val tntvnews: CategoriesWithPost,
    val journal: CategoriesWithPost,
    val jeux: CategoriesWithPost,
    val programmes_tv: CategoriesWithPost,
)
