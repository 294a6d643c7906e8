package com.obvizo.tntv.models.wordpress

/**
 * One entry of a Links relation.
 */
data class Url(val href: String?)
