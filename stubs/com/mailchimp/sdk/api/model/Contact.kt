// Plain stand-in for a Mailchimp audience contact (Mailchimp's server is not reached here): e-mail, status, tags.
package com.mailchimp.sdk.api.model

enum class ContactStatus {
    SUBSCRIBED
}

class Contact private constructor(val emailAddress: String, val contactStatus: ContactStatus?, val tags: List<String>) {

    class Builder(private val emailAddress: String) {
        private var contactStatus: ContactStatus? = null
        private val tags = mutableListOf<String>()

        fun setContactStatus(contactStatus: ContactStatus): Builder {
            this.contactStatus = contactStatus
            return this
        }

        fun addTag(tag: String): Builder {
            tags.add(tag)
            return this
        }

        fun build() = Contact(emailAddress, contactStatus, tags.toList())
    }

    /** This contact updated by [update]: its status when it has one, its tags added to ours. */
    internal fun merge(update: Contact) =
        Contact(emailAddress, update.contactStatus ?: contactStatus, (tags + update.tags).distinct())
}
