// Plain stand-in for Google Cast media metadata (Cast needs a Cast device and Play services, none here): the
// images of a cast media item.
package com.google.android.gms.cast

import com.google.android.gms.common.images.WebImage

class MediaMetadata {
    private val imageList = mutableListOf<WebImage>()

    val images: List<WebImage>
        get() = imageList

    fun addImage(image: WebImage) {
        imageList.add(image)
    }

    fun hasImages() = imageList.isNotEmpty()
}
