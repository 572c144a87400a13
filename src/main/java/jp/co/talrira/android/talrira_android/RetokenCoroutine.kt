/*
 * Reads the stored OAuth tokens and passes the first record's access and refresh tokens to the
 * activity's view model for renewal.
 */
package jp.co.talrira.android.talrira_android

import jp.co.talrira.android.talrira_android.utils.DatabaseStore
import jp.co.talrira.android.talrira_android.utils.Oauth

class RetokenCoroutine(private val activity: BSMainActivity) {
    suspend operator fun invoke() {
        //DB保存されているトークン取得
        val response = DatabaseStore.Shared.fetchOauth()
        // An empty result gives null, so no request is made; with several rows, only the first is
        // used.
        val oauth: Oauth? = response.takeIf { it.isNotEmpty() }?.get(0)
        oauth?.apply {
            activity.viewModelBs.retoken(
                accessToken, refreshToken
            )
        }
    }
}
