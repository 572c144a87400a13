/*
 * Loads the first stored Oauth into the fragment. Without one, it clears status and isLogin.
 * Otherwise it asks viewModelBs to refresh the session using the access and refresh tokens.
 */
package jp.co.talrira.android.talrira_android.ui.parts

import jp.co.talrira.android.talrira_android.utils.DatabaseStore

/**
 * ログイン状態検査: ストアに保存された Oauth トークンから再認証を要求する。
 */
internal class LoginStatusCheck(private val fragment: ProgramDetailFromWebFragment) {
    suspend operator fun invoke() {
        fragment.oauth = DatabaseStore.Shared.fetchOauth().firstOrNull()
        val current = fragment.oauth
        if (current == null) {
            fragment.status = false
            fragment.isLogin = false
        } else {
            fragment.viewModelBs.retoken(current.accessToken, current.refreshToken)
        }
    }
}
