/*
 * Commands sent to the player: play, pause, or release it.
 */
package jp.co.talrira.android.talrira_android.ui.broadcasting

enum class BSMediaPlayerControl {
    Play,
    Pause,
    Release
}
