/*
 * Integer codes for data types, each distinct, from 0 to 5.
 */
package com.obvizo.tntv.helpers

object DataTypeConstants {

    const val NEWS = 0
    const val UNE = 1
    const val HOME = 2
    const val HIGHLIGHTS = 3
    const val SEARCH = 4
    const val NEWS_HOME = 5
}
