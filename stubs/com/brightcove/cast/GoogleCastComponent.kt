// Plain stand-in for the Brightcove cast plugin (casting needs a Cast device, none here): no session is ever
// available and no cast button is added.
package com.brightcove.cast

import android.content.Context
import android.view.Menu
import com.brightcove.player.event.EventEmitter

class GoogleCastComponent(private val emitter: EventEmitter, private val context: Context) {

    val isSessionAvailable: Boolean
        get() = false

    companion object {
        @JvmStatic
        fun setUpMediaRouteButton(context: Context, menu: Menu) {
            // No Cast device: the menu gets no route button.
        }
    }
}

class DefaultOptionsProvider
