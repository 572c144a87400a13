/*
 * Splits the genres into consecutive groups and finishes each group before starting the next, so
 * at most three fetches run at a time. The result keeps that nesting; for example, seven genres
 * give inner lists of sizes 3, 3 and 1.
 */
package jp.co.talrira.android.talrira_android.ui.joining

import jp.co.talrira.android.talrira_android.utils.network.GetGenre
import jp.co.talrira.android.talrira_android.utils.network.GetProgram
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlin.Pair

// Fetches programs for the genres in groups of three, running each group's requests concurrently.
private suspend fun CoroutineScope.fetchProgramInfoByGenre2(
    genreList: List<GetGenre.Response.Genre>,
    model: JoiningViewModel,
): List<List<Pair<GetGenre.Response.Genre, List<GetProgram.Response.Program>?>>> =
    genreList
        .chunked(3)
        .map { chunkedList ->
            chunkedList.map {
                // awaitAll returns results in chunk order; if any fetch throws, it rethrows and
                // later groups never start.
                async { model.fetchProgramInfoByGenre(it) }
            }.awaitAll()
        }
