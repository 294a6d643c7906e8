// Plain stand-in for the Mailchimp SDK configuration (Mailchimp's server is not reached here).
package com.mailchimp.sdk.core

import android.content.Context

class MailchimpSdkConfiguration private constructor(
    val context: Context,
    val sdkKey: String,
    val debugModeEnabled: Boolean,
    val autoTaggingEnabled: Boolean
) {
    class Builder(private val context: Context, private val sdkKey: String) {
        private var debugModeEnabled = false
        private var autoTaggingEnabled = false

        fun isDebugModeEnabled(enabled: Boolean): Builder {
            debugModeEnabled = enabled
            return this
        }

        fun isAutoTaggingEnabled(enabled: Boolean): Builder {
            autoTaggingEnabled = enabled
            return this
        }

        fun build() = MailchimpSdkConfiguration(context, sdkKey, debugModeEnabled, autoTaggingEnabled)
    }
}
