// Plain stand-in for a Brightcove catalog video (the Brightcove catalog is not served here): its id and source URI.
package com.brightcove.player.model

class Video(val id: String, val source: String)
