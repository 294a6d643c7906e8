/*
 * Builds the Google Cast options. It reads two activity class names from the app's manifest
 * meta-data and resolves them by reflection. The resolved classes become the media notification's
 * target and the expanded controller. The notification offers rewind, play/pause and forward, and
 * the receiver app id comes from a string resource. A missing meta-data entry or class only drops
 * the option that depends on it, and ImagePickerImpl picks artwork from the media metadata.
 */
package com.obvizo.tntv.helpers

import android.content.Context
import android.content.pm.PackageManager
import android.text.TextUtils
import android.util.Log

import com.brightcove.cast.DefaultOptionsProvider
import com.obvizo.tntv.R
import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.cast.framework.CastOptions
import com.google.android.gms.cast.framework.OptionsProvider
import com.google.android.gms.cast.framework.SessionProvider
import com.google.android.gms.cast.framework.media.CastMediaOptions
import com.google.android.gms.cast.framework.media.ImagePicker
import com.google.android.gms.cast.framework.media.MediaIntentReceiver
import com.google.android.gms.cast.framework.media.NotificationOptions
import com.google.android.gms.common.images.WebImage

import java.util.ArrayList

class MyOptionsProvider : OptionsProvider {
    /**
     * The tag comes from DefaultOptionsProvider's simple name, so these warnings are logged under
     * that class's name.
     */
    val TAG = DefaultOptionsProvider::class.java.simpleName
    /**
     * Manifest meta-data key whose value must be a fully qualified class name for Class.forName.
     */
    val EXPANDED_CONTROLLER_ACTIVITY_CLASS_NAME = "com.brightcove.cast.DefaultOptionsProvider.EXPANDED_CONTROLLER_ACTIVITY_CLASS_NAME"
    val NOTIFICATION_TARGET_ACTIVITY_CLASS_NAME = "com.brightcove.cast.DefaultOptionsProvider.NOTIFICATION_TARGET_ACTIVITY_CLASS_NAME"

    override fun getCastOptions(context: Context): CastOptions {
        val expandedControllerActivityClass = findClassByName(findMetadataValue(context, EXPANDED_CONTROLLER_ACTIVITY_CLASS_NAME))

        val activityClass = findClassByName(findMetadataValue(context, NOTIFICATION_TARGET_ACTIVITY_CLASS_NAME))

        val buttonActions = ArrayList<String>()
        buttonActions.add(MediaIntentReceiver.ACTION_REWIND)
        buttonActions.add(MediaIntentReceiver.ACTION_TOGGLE_PLAYBACK)
        buttonActions.add(MediaIntentReceiver.ACTION_FORWARD)

        // Index 1 points at ACTION_TOGGLE_PLAYBACK in buttonActions, so only play/pause shows in
        // the compact notification.
        val compatButtonActionIndices = intArrayOf(1)

        // Without a resolvable target activity, null is passed to setNotificationOptions below
        // instead of building a notification.
        val notificationOptions = if (activityClass != null) {
            NotificationOptions.Builder()
                    .setTargetActivityClassName(activityClass.name)
                    .setActions(buttonActions, compatButtonActionIndices)
                    .setSkipStepMs(30000)
                    .build()
        } else {
            null
        }

        val castMediaOptionsBuilder = CastMediaOptions.Builder()
        castMediaOptionsBuilder.setNotificationOptions(notificationOptions)
        castMediaOptionsBuilder.setImagePicker(ImagePickerImpl())
        // The expanded controller class is only set when the meta-data named a class that loaded.
        if (expandedControllerActivityClass != null) {
            castMediaOptionsBuilder.setExpandedControllerActivityClassName(
                    expandedControllerActivityClass.name)
        }

        val mediaOptions = castMediaOptionsBuilder.build()

        return CastOptions.Builder()
                .setReceiverApplicationId(context.getString(R.string.cast_receiver_app_id))
                .setStopReceiverApplicationWhenEndingSession(true)
                .setCastMediaOptions(mediaOptions)
                .build()
    }

    /**
     * Returns null when the package is not found or the app declares no meta-data at all.
     */
    private fun findMetadataValue(context: Context, metadataKey: String): String? {
        var value: String? = null
        try {
            val appInfo = context.packageManager
                    .getApplicationInfo(context.packageName, PackageManager.GET_META_DATA)
            // metaData is null when the manifest has no meta-data entries; the resulting
            // NullPointerException is caught below and null is returned.
            value = appInfo.metaData.getString(metadataKey)
        } catch (exc: PackageManager.NameNotFoundException) {
            Log.w(TAG, "Failed to load meta-data, NameNotFound: " + exc.message)
        } catch (exc: NullPointerException) {
            Log.w(TAG, "Failed to load meta-data, NullPointer: " + exc.message)
        }

        return value
    }

    /**
     * Returns null for a null or empty name, or for a class not present at runtime, logging the
     * latter.
     */
    private fun findClassByName(className: String?): Class<*>? {
        var clazz: Class<*>? = null
        // The explicit null check smart-casts className to String for Class.forName.
        if (!TextUtils.isEmpty(className) && className != null) {
            try {
                clazz = Class.forName(className)
            } catch (e: ClassNotFoundException) {
                Log.w(TAG, String.format("Class %s was not found", className))
            }

        }
        return clazz
    }

    fun MyOptionsProvider() {}

    override fun getAdditionalSessionProviders(context: Context?): List<SessionProvider>? {
        // Returning null adds no session providers beyond the default Cast one.
        return null
    }

    private class ImagePickerImpl : ImagePicker() {
        override fun onPickImage(mediaMetadata: MediaMetadata?, type: Int): WebImage? {
            // Missing metadata or metadata without images yields no artwork.
            return if (mediaMetadata == null || !mediaMetadata.hasImages()) {
                null
            } else {
                val size = mediaMetadata.images.size

                // A single image is used for every requested type.
                if (size == 1) {
                    mediaMetadata.images[0]
                } else {
                    // With images [a, b, c], type 0 gives a and any other type gives b; later
                    // images are never chosen.
                    if (type == 0) {
                        mediaMetadata.images[0]
                    } else {
                        mediaMetadata.images[1]
                    }
                }
            }
        }
    }
}
