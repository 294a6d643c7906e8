// Plain stand-in for the Mailchimp SDK (Mailchimp's server is not reached here): the audience is kept in
// memory, one contact per e-mail address, created or updated.
package com.mailchimp.sdk.main

import com.mailchimp.sdk.api.model.Contact
import com.mailchimp.sdk.core.MailchimpSdkConfiguration
import java.util.Locale

class Mailchimp private constructor(val configuration: MailchimpSdkConfiguration) {

    fun createOrUpdateContact(contact: Contact) {
        val key = contact.emailAddress.lowercase(Locale.ROOT)
        audience[key] = audience[key]?.merge(contact) ?: contact
    }

    /** The contact kept for this e-mail address, or null. */
    fun getContact(emailAddress: String): Contact? = audience[emailAddress.lowercase(Locale.ROOT)]

    companion object {
        // The audience outlives re-initialisation, as it would on the server.
        private val audience = mutableMapOf<String, Contact>()
        private var instance: Mailchimp? = null

        @JvmStatic
        fun initialize(configuration: MailchimpSdkConfiguration) {
            instance = Mailchimp(configuration)
        }

        @JvmStatic
        fun sharedInstance(): Mailchimp =
            instance ?: throw IllegalStateException("Mailchimp.initialize has not been called")
    }
}
