/*
 * Posts a review for the current program through the view model, sending its bangumiNm, the
 * comment text, the star rating and the FCM token.
 */
package jp.co.talrira.android.talrira_android.ui.parts

import jp.co.talrira.android.talrira_android.utils.ApplicationStore

/**
 * レビュー送信ハンドラ: 感想文・評価星・デバイストークンを集約して ViewModel に post 操作を依頼。
 * コメントは 200 文字で切り詰めてから送信。
 */
internal class ReviewPoster(private val fragment: ProgramDetailFromWebFragment) {
    suspend operator fun invoke() {
        val raw = fragment.broadcastReviewComment.text.toString()
        val comment = if (raw.length > 200) raw.substring(0, 200) else raw
        // The rating is truncated to a whole number, so 3.5 stars is sent as "3".
        fragment.viewModel.postOpinion(
            fragment.program.bangumiNm,
            comment,
            fragment.broadcastReviewStar.rating.toInt().toString(),
            ApplicationStore.Shared.fcmToken
        )
    }
}
