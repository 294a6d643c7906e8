/*
 * Pairs a player id with its policy key; both default to null.
 */
package com.obvizo.tntv.models.firebase

data class PlayerPolicy(
    val player_id: String? = null,
    val policy_key: String? = null
)
