/*
 * Category record whose id, description and name may each be null.
 */
package com.obvizo.tntv.models.wordpress

data class Category(
    val id: Long?,
    val description: String?,
    val name: String?,
)
