// Plain stand-in for Google Ad Manager interstitials and banners (an ad service, not reached here): requests
// are accepted and no ad is ever served, so the listener's onAdLoaded is never called.
package com.google.android.gms.ads.doubleclick

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.google.android.gms.ads.AdListener

class PublisherAdRequest private constructor() {
    class Builder {
        fun build() = PublisherAdRequest()
    }
}

class PublisherInterstitialAd(private val context: Context) {
    var adUnitId: String? = null
    var adListener: AdListener? = null

    /**
     * Unlike Google's, this never calls onAdLoaded or any failure callback on adListener.
     */
    fun loadAd(request: PublisherAdRequest) {
        // No ad service: nothing loads.
    }

    fun show() {
        // Nothing loaded, nothing to show.
    }
}

class PublisherAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    var adListener: AdListener? = null

    fun loadAd(request: PublisherAdRequest) {
        // No ad service: the view stays as it is.
    }
}
