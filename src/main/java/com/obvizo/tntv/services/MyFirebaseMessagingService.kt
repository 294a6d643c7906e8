/*
 * Receives Firebase Cloud Messaging pushes and turns each notification payload into a system
 * notification that opens MainActivity. onMessageReceived logs the sender and any data payload.
 * Only messages with a notification block reach sendNotification. That method strips HTML from the
 * title and body, builds a one-shot pending intent, makes sure the "Replays" channel exists on
 * Android 8 and later, and then posts the notification. Data-only messages are logged but never
 * shown.
 */
package com.obvizo.tntv.services

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import androidx.core.text.HtmlCompat
import com.obvizo.tntv.R
import com.obvizo.tntv.activities.MainActivity
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MyFirebaseMessagingService : FirebaseMessagingService() {

    /**
     * The new registration token is only handed to the base class; nothing here stores it or sends
     * it anywhere.
     */
    override fun onNewToken(token: String) {
        super.onNewToken(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage) {
        Log.d("GEGE5", "From: ${remoteMessage.from}")

        // Check if message contains a data payload.
        if (remoteMessage.data.isNotEmpty()) {
            Log.d("GEGE5", "Message data payload: " + remoteMessage.data)
        }

        // Check if message contains a notification payload.
        remoteMessage.notification?.let {
            // A missing title or body becomes an empty string, so the notification is still posted
            // with blank text rather than skipped.
            sendNotification(it.title ?: "", it.body ?: "")
            Log.d("GEGE5", "Message Notification Body: ${it.body}")
        }
    }

    private fun sendNotification(title: String, messageBody: String) {
        // fromHtml turns markup and entities into styled text, so a title of "A &amp; B" shows as
        // "A & B".
        val cleanedTitle = HtmlCompat.fromHtml(title, HtmlCompat.FROM_HTML_MODE_LEGACY)
        val cleanedBody = HtmlCompat.fromHtml(messageBody, HtmlCompat.FROM_HTML_MODE_LEGACY)

        val intent = Intent(this, MainActivity::class.java)
        // If MainActivity is already in the task, the activities above it are closed rather than a
        // new copy being stacked on top.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        // FLAG_ONE_SHOT lets this pending intent fire only once; with request code 0, every
        // notification shares the same slot. Android 12 and later require FLAG_IMMUTABLE or FLAG_MUTABLE.
        val pendingIntent = PendingIntent.getActivity(
                this, 0, intent, PendingIntent.FLAG_ONE_SHOT or PendingIntent.FLAG_IMMUTABLE
        )

        // The builder and the channel created below must use this same ID, or the notification is
        // not shown on Android 8 and later.
        val channelId = "Replays"
        val defaultSoundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)
        val notificationBuilder = NotificationCompat.Builder(this, channelId)
                .setSmallIcon(R.drawable.ic_stat_onesignal_default)
                .setContentTitle(cleanedTitle)
                .setContentText(cleanedBody)
                .setAutoCancel(true)
                .setSound(defaultSoundUri)
                .setContentIntent(pendingIntent)

        val notificationManager =
                getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager

        // Since android Oreo notification channel is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose ID already exists does not add a duplicate, so this can run
            // on every message.
            val channel = NotificationChannel(channelId,
                    "Replays",
                    NotificationManager.IMPORTANCE_DEFAULT)
            notificationManager.createNotificationChannel(channel)
        }

        // Because the ID is fixed at 0, each new notification replaces the one already shown
        // instead of adding another.
        notificationManager.notify(0 /* ID of notification */, notificationBuilder.build())
    }

}
