/*
 * Sealed request outcome; only Error, with an optional message, is defined.
 */
package com.obvizo.tntv.helpers

sealed class NewsRequestState {
    class Error(val message: String?):NewsRequestState()
}
