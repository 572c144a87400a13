/*
 * Sets the fragment's bookmark status and like icon from the fetched bookmark IDs, matching on the
 * current program's promsdid. It then always shows the like button.
 */
package jp.co.talrira.android.talrira_android.ui.parts

import android.view.View

import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.utils.network.GetBookmark

/**
 * お気に入りレスポンス処理: 現在の番組がお気に入り一覧に含まれるかを調べて表示状態・アイコンを反映する。
 */
internal class BookmarkStatusUpdater(
    private val fragment: ProgramDetailFromWebFragment
) : (List<GetBookmark.Response.ID>?) -> Unit {
    override operator fun invoke(result: List<GetBookmark.Response.ID>?) {
        when {
            // Any non-empty list marks the user as logged in, even when this program is not in it.
            !result.isNullOrEmpty() -> {
                // Relies on ID equality; for example, a list holding ID(promsdid) selects the
                // liked icon.
                if (result.contains(GetBookmark.Response.ID(fragment.program.promsdid))) {
                    fragment.status = true
                    fragment.isLogin = true
                    fragment.broadcastingLike.setImageResource(R.drawable.icon_broadcasting_liked)
                } else {
                    fragment.status = false
                    fragment.isLogin = true
                    fragment.broadcastingLike.setImageResource(R.drawable.icon_broadcasting_like)
                }
            }
            else -> {
                fragment.status = false
                fragment.broadcastingLike.setImageResource(R.drawable.icon_broadcasting_like)
            }
        }
        fragment.broadcastingLike.visibility = View.VISIBLE
    }
}
