/*
 * Builds the programme search screen, where genre tags and a keyword box both lead to search.
 * search shows a loading dialog, runs the given fetch in the fragment's lifecycle scope and opens
 * the result screen over web_top_container. It passes the programmes and the condition text to the
 * result screen as arguments. Genres come from a fragment-scoped view model and are redrawn on
 * each emission. The on-air card reads the activity-scoped broadcasting view model.
 */
package jp.co.talrira.android.talrira_android.ui.know_program

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.flexbox.FlexboxLayout

import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.ui.broadcasting.BroadcastingViewModel
import jp.co.talrira.android.talrira_android.ui.parts.AppBaseFragment
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView
import jp.co.talrira.android.talrira_android.utils.network.ApiClient
import jp.co.talrira.android.talrira_android.utils.network.GetProgram
import jp.co.talrira.android.talrira_android.utils.setOnSingleClickListener
import jp.co.talrira.android.talrira_android.utils.showLoadingDialog

import kotlinx.coroutines.launch

/**
 * 番組検索（ジャンル・キーワード）。結果は GenreSearchResultFragment に表示する。
 */
class GenreSearchFragment : AppBaseFragment() {
    private lateinit var viewModel: KnowProgramViewModel
    private val viewModelBroadcasting: BroadcastingViewModel by activityViewModels()

    companion object {
        @JvmStatic
        fun newInstance() = GenreSearchFragment()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        viewModel = ViewModelProvider(this)[KnowProgramViewModel::class.java]
        val view = inflater.inflate(R.layout.fragment_search_genre, container, false)
        val searchEdt = view.findViewById<EditText>(R.id.search_edt)
        val genreList = view.findViewById<FlexboxLayout>(R.id.genre_list)
        view.findViewById<View>(R.id.no_result).visibility = View.GONE
        view.findViewById<View>(R.id.search_result).visibility = View.GONE

        // ジャンルのタグ：タップでそのジャンルの番組を検索する
        viewModel.genre.observe(viewLifecycleOwner) { genres ->
            genreList.removeAllViews()
            // Tags are cleared just before rebuilding, so a repeated emission replaces the tags
            // instead of adding duplicates; a null list leaves the area empty.
            genres?.forEach { genre ->
                val tag = inflater.inflate(R.layout.genre_tag_view, genreList, false)
                tag.findViewById<Button>(R.id.genre_name).apply {
                    text = genre.codeName
                    setOnSingleClickListener {
                        // A genre with no codeName searches with an empty condition text. The
                        // result is the first entry of the pair's second list, or null when that
                        // list is empty, which search turns into an empty result.
                        search(genre.codeName ?: "") { viewModel.fetchProgramInfoByGenre(listOf(genre)).second.firstOrNull() }
                    }
                }
                genreList.addView(tag)
            }
        }
        // Started each time the view is created, so genres are fetched again whenever the view is
        // rebuilt.
        lifecycleScope.launch { viewModel.fetchGenre() }

        // キーワード検索
        fun searchWord() {
            val word = searchEdt.text.toString()
            // Blank input such as "   " starts no request and shows nothing.
            if (word.isBlank()) return
            search(word) {
                // A null response gives a null list, which search shows as an empty result.
                ApiClient.Shared.call<GetProgram.Response>(GetProgram("1", "", "", "", "", word, "", ""))?.programList
            }
        }
        view.findViewById<Button>(R.id.search_btn).setOnSingleClickListener { searchWord() }
        // Returns true for every action, so each editor action counts as handled, but only the
        // search action starts a search.
        searchEdt.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) searchWord()
            true
        }

        // 放送中の番組：タップで放送中タブへ移る
        val nowProgram = view.findViewById<View>(R.id.now_program)
        viewModelBroadcasting.program.observe(viewLifecycleOwner) {
            // Reads the current on-air programme from the view model rather than the emitted
            // value. When there is none, the card is hidden and its text and image keep their last
            // values.
            val onAir = viewModelBroadcasting.getOnAirProgram()
            nowProgram.visibility = if (onAir == null) View.GONE else View.VISIBLE
            onAir ?: return@observe
            view.findViewById<TextView>(R.id.program_name).text = onAir.bangumiNm
            onAir.bangumiGazoList?.firstOrNull()?.let {
                view.findViewById<TalriraNetworkImageView>(R.id.program_image_view).set(it.gazoUrl, true, "bs")
            }
        }
        nowProgram.setOnSingleClickListener {
            LocalBroadcastManager.getInstance(requireContext())
                .sendBroadcast(Intent("INTENT_ACTION_MOVE_TO_TAB").putExtra("INTENT_EXTRA_TAB_TYPE", 3))
        }
        return view
    }

    /**
     * 検索して、結果（取得できなければ空）を condition とともに GenreSearchResultFragment で開く。
     */
    private fun search(condition: String, fetch: suspend () -> List<GetProgram.Response.Program>?) {
        // The dialog is shown before the coroutine starts and hidden only after fetch returns, so
        // it stays up for the whole request.
        showLoadingDialog(requireActivity(), true)
        // launchWhenResumed runs the block only while the fragment is resumed and suspends it
        // otherwise, so the result screen is added while this fragment is in the foreground.
        lifecycleScope.launchWhenResumed {
            val programs = fetch() ?: emptyList()
            showLoadingDialog(requireActivity(), false)
            val fragment = GenreSearchResultFragment.newInstance().apply {
                arguments = Bundle().apply {
                    putParcelableArray("program", programs.toTypedArray())
                    putString("condition", condition)
                }
            }
            parentFragmentManager.beginTransaction().apply {
                setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out, R.anim.fragment_fade_in, R.anim.fragment_fade_out)
                // Added on top of web_top_container with the same tag the web views use, and put
                // on the back stack so Back closes the results.
                add(R.id.web_top_container, fragment, "FRAGMENT_TAG_WEB_VIEW")
                addToBackStack(null)
                commit()
            }
        }
    }
}
