/*
 * Layouts the player can take, from full screen down to hidden.
 */
package jp.co.talrira.android.talrira_android.ui.broadcasting

enum class BSMediaPlayerMode {
    FullScreen, // 全画面
    Normal,     // 通常
    Bottom,     // コンテンツ部分下部
    Hide,
}
