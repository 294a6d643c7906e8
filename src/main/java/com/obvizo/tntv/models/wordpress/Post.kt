package com.obvizo.tntv.models.wordpress

/**
 * A post of the news site's API. Keys absent from the JSON read as null; a post with a non-blank
 * video_id is a replay.
 */
data class Post(
    val id: String,
    val post_date: String? = null,
    val post_date_gmt: String? = null,
    val post_title: String? = null,
    val post_content: String? = null,
    val post_excerpt: String? = null,
    val featured_media_url: String? = null,
    val permalink_url: String? = null,
    val author_name: String? = null,
    val author_via: String? = null,
    val author_source: String? = null,
    val post_modified: String? = null,
    val video_id: String? = null,
    val player_id: String? = null,
    val duree: String? = null,
    val contenu_texte: String? = null,
    val dates_dispo: String? = null
)
