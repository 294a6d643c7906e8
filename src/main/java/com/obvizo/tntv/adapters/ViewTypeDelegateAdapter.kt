/*
 * Sets out the contract for per-view-type delegates, which create a holder and bind an item to it.
 * The position and payload overloads default to the two-argument bind, so implementers only need
 * to supply that one.
 */
package com.obvizo.tntv.adapters

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

interface ViewTypeDelegateAdapter {
    fun onCreateViewHolder(parent: ViewGroup): RecyclerView.ViewHolder
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType)
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, position: Int) = onBindViewHolder(holder, item)
    fun onBindViewHolder(holder: RecyclerView.ViewHolder, item: ViewType, payloads: List<Any>) = onBindViewHolder(holder, item)
}
