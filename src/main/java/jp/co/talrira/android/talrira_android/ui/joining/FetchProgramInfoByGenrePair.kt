/*
 * Passes one genre straight to fetchProgramInfoByGenre and returns that suspending call's result
 * unchanged.
 */
package jp.co.talrira.android.talrira_android.ui.joining

import jp.co.talrira.android.talrira_android.utils.network.GetGenre

internal suspend fun JoiningViewModel.fetchProgramInfoByGenrePair(
    targetGenre: GetGenre.Response.Genre
) = fetchProgramInfoByGenre(targetGenre)
