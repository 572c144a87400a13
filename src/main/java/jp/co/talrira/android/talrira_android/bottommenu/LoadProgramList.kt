/*
 * Fills the joining screen from the given code list by running the code-program, genre,
 * genre-program and banner fetches one after another, then dropping programs whose web URL
 * repeats. The list is built from these results once the view model's program data is non-empty.
 * The loading dialog is shown before the fetches and hidden on each program emission. The search
 * button is wired to open a search fragment that carries the unfiltered program list.
 */
package jp.co.talrira.android.talrira_android.bottommenu

import android.os.Bundle

import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.ui.joining.JoiningSearchFragment
import jp.co.talrira.android.talrira_android.utils.setOnSingleClickListener
import jp.co.talrira.android.talrira_android.utils.showLoadingDialog
import jp.co.talrira.android.talrira_android.utils.network.GetCodeMei
import jp.co.talrira.android.talrira_android.utils.network.GetProgram

suspend fun JoiningFragment.loadProgramList(codeMei: List<GetCodeMei.Response.CodeMei>?) {
    // The refresh spinner stops even when the input is null or empty and the function returns
    // early.
    swipeRefresh.isRefreshing = false
    if (codeMei.isNullOrEmpty()) return
    requireActivity().showLoadingDialog(true)

    val codeMeiPair = viewModel.fetchProgramInfoByCodeMei(codeMei)
    val genreList = viewModel.fetchGenre()
    val genrePair = viewModel.fetchProgramInfoByGenre(genreList)
    val bannerList = viewModel.fetchNewProgramBanner()

    // Requires codeMeiPair.first to hold at least one list, or the indexing throws.
    val program = codeMeiPair.first[0]

    // Keep only the first program for each web participation URL (sankakbn "6")
    val uniqueProgram = mutableSetOf<String?>()
    // Example: three programs whose type "6" URLs are A, A and none keep the first and the third.
    val filteredProgram: List<GetProgram.Response.Program> =
        codeMeiPair.first[0].filter { program ->
            val webUrl = program.sankaList?.find { it.sankakbn == "6"}?.url
            // Set.add returns false on a repeat; programs without a web URL are always kept.
            if (webUrl == null || uniqueProgram.add(webUrl)) {
                true
            } else {
                false
            }
        }

    // An empty second list yields a CodeMei built from 0 and two empty strings.
    val myCode = if (codeMeiPair.second.isNotEmpty()) { codeMeiPair.second[0] } else { GetCodeMei.Response.CodeMei(0, "", "") }

    val joiningListData = JoiningFragment.JoiningListData(filteredProgram, myCode, genrePair.first, genreList, bannerList)
    // Each call adds another observer tied to the view lifecycle; the list is rebuilt only for a
    // non-empty emission, but the dialog is hidden on every emission.
    viewModel.program.observe(viewLifecycleOwner) { programList ->
        if (!programList.isNullOrEmpty()) {
            createJoiningList(joiningListData)
        }

        requireActivity().showLoadingDialog(false)
    }

    searchProgram.setOnSingleClickListener {
        // The search screen receives the unfiltered first program list, not filteredProgram.
        val searchItem = JoiningFragment.JoiningListData(
            originalProgramList = program,
            originalCodeMei = myCode,
            programList = genrePair.first,
            genreList = genreList,
            newProgramBannerList = bannerList
        )

        val bundle = Bundle().apply {
            putParcelable("searchItem", searchItem)
        }

        val newFragment = JoiningSearchFragment.newInstance().apply {
            arguments = bundle
        }

        // The search fragment is added over web_top_container in the child manager and put on the
        // back stack, so Back removes it.
        childFragmentManager.beginTransaction().apply {
            setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out, R.anim.fragment_fade_in, R.anim.fragment_fade_out)
            add(R.id.web_top_container, newFragment, "FRAGMENT_TAG_WEB_VIEW")
            addToBackStack(null)
        }.commit()
    }
}
