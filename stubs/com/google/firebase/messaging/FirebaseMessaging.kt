// Stand-in for Firebase Cloud Messaging (needs Google's servers and Play services): topic subscriptions
// are kept in a set; a test delivers a RemoteMessage by calling the service's onMessageReceived.
package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirebaseMessaging private constructor() {

    private val subscribedTopics = LinkedHashSet<String>()

    /** The topics subscribed so far. */
    val topics: Set<String>
        get() = subscribedTopics.toSet()

    /**
     * The Task is already complete, while Firebase's completes only once the server has answered.
     */
    fun subscribeToTopic(topic: String): Task<Void> {
        subscribedTopics.add(topic)
        return Tasks.forResult<Void>(null)
    }

    fun unsubscribeFromTopic(topic: String): Task<Void> {
        subscribedTopics.remove(topic)
        return Tasks.forResult<Void>(null)
    }

    companion object {
        private val instance = FirebaseMessaging()

        @JvmStatic
        fun getInstance() = instance
    }
}

open class FirebaseMessagingService : Service() {

    override fun onBind(intent: Intent?): IBinder? = null

    open fun onNewToken(token: String) {}

    open fun onMessageReceived(remoteMessage: RemoteMessage) {}
}

class RemoteMessage(val from: String?, val data: Map<String, String>, val notification: Notification?) {

    class Notification(val title: String?, val body: String?)
}
