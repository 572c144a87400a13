/*
 * Stores the response's codeMeiList in _codeMei, replacing whatever list the view model held.
 */
package jp.co.talrira.android.talrira_android.ui.joining

import jp.co.talrira.android.talrira_android.utils.network.GetCodeMei

private suspend fun JoiningViewModel.fetchSankaList21(
    codeMeiResponse: GetCodeMei.Response
) {
    _codeMei.value =
        codeMeiResponse.codeMeiList
}
