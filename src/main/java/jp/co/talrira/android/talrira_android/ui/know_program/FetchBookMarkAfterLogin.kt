/*
 * Sets the fragment's login flag and oauth from the first stored entry, then fetches bookmarks
 * with that entry's access token.
 */
package jp.co.talrira.android.talrira_android.ui.know_program

import jp.co.talrira.android.talrira_android.utils.DatabaseStore

class FetchBookMarkAfterLogin(val fragment: ProgramDetailFragment, val isLoggedIn: Boolean){
    suspend operator fun invoke(){
        fragment.isLogin = isLoggedIn
        val oauthList = DatabaseStore.Shared.fetchOauth()
        // A null or empty list clears oauth, which skips the fetch.
        fragment.oauth = if(oauthList.isNullOrEmpty()) null else oauthList[0]
        if(fragment.oauth != null){
            fragment.viewModel.fetchBookMark(fragment.oauth!!.accessToken)
        }
    }
}
