// Plain stand-in for the Brightcove player's event bus (the Brightcove SDK is not served here): listeners
// registered by event name get each event emitted under that name.
package com.brightcove.player.event

class Event(val type: String)

fun interface EventListener {
    fun processEvent(event: Event)
}

class EventEmitter {
    private val listeners = mutableMapOf<String, MutableList<EventListener>>()

    /**
     * Returns nothing, unlike Brightcove's on, which returns a token for removing the listener.
     */
    fun on(eventType: String, listener: EventListener) {
        listeners.getOrPut(eventType) { mutableListOf() }.add(listener)
    }

    fun emit(eventType: String) {
        val event = Event(eventType)
        listeners[eventType]?.toList()?.forEach { it.processEvent(event) }
    }
}
