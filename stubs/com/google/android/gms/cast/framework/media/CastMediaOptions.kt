// Plain stand-in for the Google Cast media options (Cast needs a Cast device and Play services, none here):
// holders of what the app's options provider builds.
package com.google.android.gms.cast.framework.media

import com.google.android.gms.cast.MediaMetadata
import com.google.android.gms.common.images.WebImage

class CastMediaOptions private constructor(
    val notificationOptions: NotificationOptions?,
    val imagePicker: ImagePicker?,
    val expandedControllerActivityClassName: String?
) {
    class Builder {
        private var notificationOptions: NotificationOptions? = null
        private var imagePicker: ImagePicker? = null
        private var expandedControllerActivityClassName: String? = null

        fun setNotificationOptions(notificationOptions: NotificationOptions?): Builder {
            this.notificationOptions = notificationOptions
            return this
        }

        fun setImagePicker(imagePicker: ImagePicker): Builder {
            this.imagePicker = imagePicker
            return this
        }

        fun setExpandedControllerActivityClassName(className: String): Builder {
            expandedControllerActivityClassName = className
            return this
        }

        fun build() = CastMediaOptions(notificationOptions, imagePicker, expandedControllerActivityClassName)
    }
}

class NotificationOptions private constructor(
    val targetActivityClassName: String?,
    val actions: List<String>,
    val compatActionIndices: IntArray,
    val skipStepMs: Long
) {
    class Builder {
        private var targetActivityClassName: String? = null
        private var actions: List<String> = emptyList()
        private var compatActionIndices = IntArray(0)
        private var skipStepMs = 0L

        fun setTargetActivityClassName(className: String): Builder {
            targetActivityClassName = className
            return this
        }

        /**
         * Nothing is checked here, while Google's setActions throws IllegalArgumentException for
         * more than five actions, more than three compact indices, or an index outside the action
         * list.
         */
        fun setActions(actions: List<String>, compatActionIndices: IntArray): Builder {
            this.actions = actions.toList()
            this.compatActionIndices = compatActionIndices.copyOf()
            return this
        }

        fun setSkipStepMs(skipStepMs: Long): Builder {
            this.skipStepMs = skipStepMs
            return this
        }

        fun build() = NotificationOptions(targetActivityClassName, actions, compatActionIndices, skipStepMs)
    }
}

class MediaIntentReceiver {
    companion object {
        const val ACTION_REWIND = "com.google.android.gms.cast.framework.action.REWIND"
        const val ACTION_TOGGLE_PLAYBACK = "com.google.android.gms.cast.framework.action.TOGGLE_PLAYBACK"
        const val ACTION_FORWARD = "com.google.android.gms.cast.framework.action.FORWARD"
    }
}

open class ImagePicker {
    /**
     * Always null here, while Google's default returns the metadata's first image when it has any.
     */
    open fun onPickImage(mediaMetadata: MediaMetadata?, type: Int): WebImage? = null
}
