// Plain stand-in for the Brightcove player activity (the Brightcove SDK is not served here): an AppCompatActivity
// holding the player view, which the subclass assigns. Java, so the field is a platform type for Kotlin callers.
package com.brightcove.player.appcompat;

import androidx.appcompat.app.AppCompatActivity;

import com.brightcove.player.view.BaseVideoView;

/**
 * Unlike Brightcove's activity, this one passes no lifecycle events to baseVideoView.
 */
public class BrightcovePlayerActivity extends AppCompatActivity {
    protected BaseVideoView baseVideoView;
}
