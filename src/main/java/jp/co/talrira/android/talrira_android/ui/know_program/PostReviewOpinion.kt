/*
 * Posts the fragment's review: the programme name, the comment cut to 200 characters, the star
 * rating as a whole-number string, and the stored FCM token.
 */
package jp.co.talrira.android.talrira_android.ui.know_program

import jp.co.talrira.android.talrira_android.utils.ApplicationStore

class PostReviewOpinion(val fragment: ProgramDetailFragment){
    suspend operator fun invoke(){
        var comment = ""
        if(fragment.broadcastReviewComment.text.toString().length > 200){
            comment = fragment.broadcastReviewComment.text.toString().substring(0, 200)
        }else{
            comment = fragment.broadcastReviewComment.text.toString()
        }

        // toInt truncates, so a rating of 3.5 stars is sent as "3".
        fragment.viewModel.postOpinion(fragment.program.bangumiNm, comment, fragment.broadcastReviewStar.rating.toInt().toString(), ApplicationStore.Shared.fcmToken)
    }
}
