/*
 * Records the login flag on the fragment and loads the first stored Oauth into fragment.oauth. It
 * asks the view model for bookmarks only when such an Oauth exists.
 */
package jp.co.talrira.android.talrira_android.ui.parts

import jp.co.talrira.android.talrira_android.utils.DatabaseStore

/**
 * お気に入り読み込み。ログイン状態を反映し、保存済み Oauth があるなら取得リクエストを発行する。
 */
internal class BookmarkLoader(
    private val fragment: ProgramDetailFromWebFragment,
    private val isLoggedIn: Boolean
) {
    suspend operator fun invoke() {
        fragment.isLogin = isLoggedIn
        fragment.oauth = DatabaseStore.Shared.fetchOauth().firstOrNull()
        val current = fragment.oauth
        if (current != null) {
            fragment.viewModel.fetchBookMark(current.accessToken)
        }
    }
}
