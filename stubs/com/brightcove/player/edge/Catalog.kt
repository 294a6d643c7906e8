// Plain stand-in for the Brightcove catalog (a video catalog server, not served here): looks video ids up in
// the JSON file named by the system property brightcove.catalog, {"<id>": {"source": uri} or {"error": subcode}}.
package com.brightcove.player.edge

import android.os.Handler
import android.os.Looper
import android.util.Log
import com.brightcove.player.event.EventEmitter
import com.brightcove.player.model.Video
import org.json.JSONObject
import java.io.File

class CatalogError(val catalogErrorSubcode: String?)

abstract class VideoListener {
    abstract fun onVideo(video: Video)

    open fun onError(errors: List<CatalogError>) {}
}

class Catalog private constructor(private val accountId: String, private val policyKey: String?) {

    class Builder(private val emitter: EventEmitter, private val accountId: String) {
        private var policyKey: String? = null

        /**
         * The key is stored but never checked, while Brightcove's catalog refuses requests made
         * with a wrong policy key.
         */
        fun setPolicy(policyKey: String): Builder {
            this.policyKey = policyKey
            return this
        }

        fun build() = Catalog(accountId, policyKey)
    }

    /** The file is read now; the answer reaches the listener later on the main thread, as a server's would. */
    fun findVideoByID(videoId: String?, listener: VideoListener) {
        val entry = videoId?.let { readCatalog().optJSONObject(it) }
        val error = when {
            entry == null -> "VIDEO_NOT_FOUND"
            entry.has("error") -> entry.getString("error")
            !entry.has("source") -> "VIDEO_NOT_PLAYABLE"
            else -> null
        }
        Handler(Looper.getMainLooper()).post {
            if (error == null) {
                listener.onVideo(Video(videoId!!, entry!!.getString("source")))
            } else {
                Log.w(TAG, "Video $videoId of account $accountId: $error")
                listener.onError(listOf(CatalogError(error)))
            }
        }
    }

    private fun readCatalog(): JSONObject {
        val file = File(System.getProperty(PROPERTY, "stubs/data/catalog.json")!!)
        if (!file.isFile) {
            Log.w(TAG, "No catalog file at ${file.absolutePath}")
            return JSONObject()
        }
        return JSONObject(file.readText())
    }

    companion object {
        const val PROPERTY = "brightcove.catalog"
        private const val TAG = "Catalog"
    }
}
