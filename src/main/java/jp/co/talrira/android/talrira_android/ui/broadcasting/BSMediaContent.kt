/*
 * Names which of two content sources the player shows: RealTime or Minogashi.
 */
package jp.co.talrira.android.talrira_android.ui.broadcasting

enum class BSMediaContent {
    RealTime,   // ライブ映像
    Minogashi,  // 見逃し映像
}
