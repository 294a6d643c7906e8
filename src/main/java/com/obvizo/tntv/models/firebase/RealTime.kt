/*
 * Carries a nanoseconds and seconds pair, both null unless supplied.
 */
package com.obvizo.tntv.models.firebase

class RealTime(
    val _nanoseconds: Int? = null,
    val _seconds: Long? = null
)
