// Plain stand-in for Google Ad Manager's ad listener (an ad service, not reached here): no ad is ever served,
// so none of these callbacks is called.
package com.google.android.gms.ads

abstract class AdListener {
    open fun onAdLoaded() {}

    open fun onAdClosed() {}
}
