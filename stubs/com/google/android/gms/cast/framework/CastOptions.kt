// Plain stand-in for the Google Cast framework options (Cast needs a Cast device and Play services, none here):
// holders of what the app's options provider builds.
package com.google.android.gms.cast.framework

import android.content.Context
import com.google.android.gms.cast.framework.media.CastMediaOptions

interface OptionsProvider {
    fun getCastOptions(context: Context): CastOptions

    fun getAdditionalSessionProviders(context: Context?): List<SessionProvider>?
}

abstract class SessionProvider

class CastOptions private constructor(
    val receiverApplicationId: String?,
    val stopReceiverApplicationWhenEndingSession: Boolean,
    val castMediaOptions: CastMediaOptions?
) {
    class Builder {
        private var receiverApplicationId: String? = null
        private var stopReceiverApplicationWhenEndingSession = false
        private var castMediaOptions: CastMediaOptions? = null

        fun setReceiverApplicationId(receiverApplicationId: String): Builder {
            this.receiverApplicationId = receiverApplicationId
            return this
        }

        fun setStopReceiverApplicationWhenEndingSession(stop: Boolean): Builder {
            stopReceiverApplicationWhenEndingSession = stop
            return this
        }

        fun setCastMediaOptions(castMediaOptions: CastMediaOptions): Builder {
            this.castMediaOptions = castMediaOptions
            return this
        }

        fun build() = CastOptions(receiverApplicationId, stopReceiverApplicationWhenEndingSession, castMediaOptions)
    }
}
