package com.obvizo.tntv.models.items

import com.obvizo.tntv.adapters.ViewType

// The view type defaults to 6 and can be changed by the caller
data class CategNewsItem(val id : String? = "", var title : String? = ""
                         , var news : List<ViewType> = ArrayList(), var type : Int = 6) : ViewType {

    /**
     * type is read on every call, so reassigning it later changes the reported view type.
     */
    override fun getViewType() = type
}
