// Plain stand-in for the Brightcove player views (the Brightcove SDK is not served here): a frame holding
// Android's own VideoView, which plays the source URI of the video added to it.
package com.brightcove.player.view

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.VideoView
import com.brightcove.player.event.EventEmitter
import com.brightcove.player.model.Video

open class BaseVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    private val videoView = VideoView(context)
    private var video: Video? = null
    private var stopped = false

    val eventEmitter = EventEmitter()

    val measuredVideoWidth: Int
        get() = videoView.measuredWidth

    val measuredVideoHeight: Int
        get() = videoView.measuredHeight

    init {
        addView(videoView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER))
    }

    /**
     * Replaces the current video, while Brightcove's add appends the video to a playlist.
     */
    fun add(video: Video) {
        this.video = video
        stopped = false
        videoView.setVideoURI(Uri.parse(video.source))
    }

    /** Starts (or resumes) the added video and reports "didPlay"; without a video there is nothing to play. */
    fun start() {
        val video = video ?: return
        if (stopped) {
            // A stopped VideoView plays again only once its URI is set anew.
            add(video)
        }
        videoView.start()
        // Sent at once, before the VideoView has started, while Brightcove sends didPlay only
        // after playback has begun.
        eventEmitter.emit("didPlay")
    }

    fun pause() {
        videoView.pause()
    }

    fun canPause(): Boolean = videoView.canPause()

    fun stopPlayback() {
        videoView.stopPlayback()
        stopped = true
    }
}

open class BrightcoveExoPlayerVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    BaseVideoView(context, attrs)
