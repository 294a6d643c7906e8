/*
 * Base for adapters that page through results, holding a WpPagination that starts from its default
 * constructor.
 */
package com.obvizo.tntv.adapters

import androidx.recyclerview.widget.RecyclerView

import com.obvizo.tntv.models.wordpress.WpPagination

abstract class InfiniteScrollAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var pagination: WpPagination = WpPagination()
}
