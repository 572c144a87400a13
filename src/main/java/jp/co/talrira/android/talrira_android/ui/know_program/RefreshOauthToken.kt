/*
 * Reloads the first stored OAuth entry into the fragment. With no entry, it sets status and
 * isLogin to false; otherwise it asks viewModelBs to refresh using the access and refresh tokens.
 */
package jp.co.talrira.android.talrira_android.ui.know_program

import jp.co.talrira.android.talrira_android.utils.DatabaseStore

class RefreshOauthToken(val fragment: ProgramDetailFragment){
    suspend operator fun invoke(){
        val oauthList = DatabaseStore.Shared.fetchOauth()
        fragment.oauth = if(oauthList.isNullOrEmpty()) null else oauthList[0]

        if(fragment.oauth == null){
            fragment.status = false
            fragment.isLogin = false
        }else{
            fragment.viewModelBs.retoken(fragment.oauth!!.accessToken, fragment.oauth!!.refreshToken)
        }
    }
}
