// Stand-in for Firebase Analytics (needs Google's servers and Play services): plain, the app logs no event.
package com.google.firebase.analytics

import android.content.Context

class FirebaseAnalytics private constructor() {

    companion object {
        @JvmStatic
        fun getInstance(context: Context) = FirebaseAnalytics()
    }
}
