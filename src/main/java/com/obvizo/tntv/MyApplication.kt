/*
 * Two process-wide flags, false at each process start, one per interstitial kind.
 */
package com.obvizo.tntv

import android.app.Application

/**
 * Interstitials are shown once per process: one for articles, one for videos.
 */
class MyApplication : Application() {
    var isVideoInterstitialShown = false
    var isArticleInterstitialShown = false
}
