/*
 * Lets a list item report the key that picks its delegate adapter.
 */
package com.obvizo.tntv.adapters

interface ViewType {
    fun getViewType(): Int
}
