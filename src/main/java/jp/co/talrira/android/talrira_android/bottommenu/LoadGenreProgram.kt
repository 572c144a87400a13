/*
 * Fetches programs for one chosen genre, records the genre with its programs on the fragment, and
 * pushes them to the list adapter.
 */
package jp.co.talrira.android.talrira_android.bottommenu

import jp.co.talrira.android.talrira_android.ui.joining.JoiningListAdapter
import jp.co.talrira.android.talrira_android.utils.network.GetGenre

suspend fun JoiningFragment.loadGenreProgram(selectGenre: GetGenre.Response.Genre, adapter: JoiningListAdapter?, targetGenre: List<GetGenre.Response.Genre>) {
    // A null fetch result skips everything here, so no dialog dismissal is scheduled.
    viewModel.fetchProgramInfoByGenre(selectGenre)?.let {
        // Only the second element of the fetched pair is kept, wrapped as a one-item list.
        val genreProgram = listOf(it.second)
        genrePairList.add(Pair(selectGenre, genreProgram))
        adapter?.updateGenreList(targetGenre, genreProgram)
        // Hide the loading dialog after a one second delay
        dismissLoadingDialog(1000L)
    }
}
