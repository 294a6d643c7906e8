/*
 * Mutable paging and sort settings that can be passed through a Parcel. addPage and resetPage
 * change page in place, so every holder of the same instance sees it. writeToParcel and
 * createFromParcel must keep one field order: two ints, a long, then two strings.
 */
package com.obvizo.tntv.models.wordpress

import android.os.Parcel
import android.os.Parcelable

data class WpPagination(
    var page: Int = 1,
    var perPage: Int = 5,
    var totalPosts: Long = 999,
    var order: String = "desc",
    var orderBy: String = "date"
) : Parcelable {

    fun addPage() {
        this.page = this.page + 1
    }

    /**
     * Sets page to 0, below the constructor default of 1, so a following addPage gives 1.
     */
    fun resetPage() {
        this.page = 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(page)
        parcel.writeInt(perPage)
        parcel.writeLong(totalPosts)
        parcel.writeString(order)
        parcel.writeString(orderBy)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WpPagination> {
        override fun createFromParcel(parcel: Parcel): WpPagination {
            return WpPagination(
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!
            )
        }

        override fun newArray(size: Int): Array<WpPagination?> {
            return arrayOfNulls(size)
        }
    }
}
