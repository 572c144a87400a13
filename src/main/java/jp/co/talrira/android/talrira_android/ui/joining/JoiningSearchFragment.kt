/*
 * Searches the program lists passed in as arguments by title and cast names, then shows the
 * outcome in a list. onCreate reads the data bundle. onCreateView wires the text field and button
 * to doSearch, which switches the empty-result panel and builds a JoiningListAdapter with the
 * query. The adapter's link and program callbacks open a web page or a program detail screen on
 * top of the enclosing JoiningFragment. The keyboard is forced open on creation and hidden after a
 * search or on pause.
 */
package jp.co.talrira.android.talrira_android.ui.joining

import android.content.Context.INPUT_METHOD_SERVICE
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ibm.icu.text.Transliterator
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.bottommenu.JoiningFragment
import jp.co.talrira.android.talrira_android.bottommenu.JoiningFragment.JoiningListData
import jp.co.talrira.android.talrira_android.ui.know_program.ProgramDetailFragment
import jp.co.talrira.android.talrira_android.ui.parts.BSCustomNavHostFragment
import jp.co.talrira.android.talrira_android.utils.setOnSingleClickListener
import jp.co.talrira.android.talrira_android.utils.network.GetCodeMei
import jp.co.talrira.android.talrira_android.utils.network.GetCodeMei.Response.CodeMei
import jp.co.talrira.android.talrira_android.utils.network.GetProgram
import jp.co.talrira.android.talrira_android.webview.WebViewFragment

/**
 * A simple [Fragment] subclass.
 * Use the [JoiningSearchFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class JoiningSearchFragment : Fragment() {

    private lateinit var viewModel: JoiningViewModel

    private lateinit var searchBtn: AppCompatButton
    private lateinit var searchEdt: EditText
    private lateinit var defaultShow: LinearLayout
    private lateinit var noResult: LinearLayout
    private lateinit var searchResult: RecyclerView

    private lateinit var inputMethodManager: InputMethodManager

    /**
     * Program data to search. It is set in onCreate before any view exists, and doSearch reads it
     * on every query.
     */
    private lateinit var searchItem: JoiningListData

    private var codeMei: List<CodeMei>? = null

    companion object {
        @JvmStatic
        fun newInstance() = JoiningSearchFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // requireArguments throws when the fragment has no arguments. A bundle without searchItem
        // instead falls back to empty lists and a blank CodeMei, so a search on it always leaves
        // the no-result panel visible.
        searchItem = requireArguments().getParcelable<JoiningListData>("searchItem") ?: JoiningListData(
            originalProgramList = emptyList(),
            originalCodeMei = CodeMei(0,"",""),
            programList = emptyList(),
            newProgramBannerList = emptyList(),
            genreList = emptyList()
        )
    }

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment

        viewModel = ViewModelProvider(this).get(JoiningViewModel::class.java)

        inputMethodManager = activity?.getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager

        val view = inflater.inflate(R.layout.fragment_joining_search, container, false)
        searchEdt = view.findViewById(R.id.search_edt)
        searchBtn = view.findViewById(R.id.search_btn)
        defaultShow = view.findViewById(R.id.default_show)
        noResult = view.findViewById(R.id.no_result)
        searchResult = view.findViewById(R.id.search_result)

        // Focus the field and force the soft keyboard open so typing can start at once.
        searchEdt.requestFocus()
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)

        // Only the IME search action with non-blank text starts a search. Returning true consumes
        // every editor action, including the ignored ones.
        searchEdt.setOnEditorActionListener{v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (!v.text.isNullOrBlank()) {
                    doSearch(v.text.toString())
                    inputMethodManager.hideSoftInputFromWindow(v.windowToken, 0)
                }
            }
            true
        }

        searchBtn.setOnSingleClickListener {
            if(!searchEdt.text.isNullOrBlank()) {
                doSearch(searchEdt.text.toString())
                // The click listener has no text view of its own, so it closes the keyboard
                // through the window token of the fragment's root view.
                inputMethodManager.hideSoftInputFromWindow(this@JoiningSearchFragment.view?.windowToken, 0)
            }
        }

        return view
    }

    override fun onPause() {
        super.onPause()

        // The keyboard was forced open in onCreateView, so it is closed explicitly when the screen
        // is left.
        inputMethodManager.hideSoftInputFromWindow(view?.windowToken, 0)
    }

    private fun doSearch(query: String) {
        // Start from "no result" and clear it below only if some program matches. The default
        // panel stays hidden once any search has run.
        defaultShow.visibility = View.GONE
        noResult.visibility = View.VISIBLE
        val originalList = searchItem.originalProgramList
        val originalMeiList = searchItem.originalCodeMei
        val mList = searchItem.programList
        val genreList = searchItem.genreList

        // Groups of programs to scan: each list in programList, plus the original list as one more
        // group.
        val bList: MutableList<List<GetProgram.Response.Program>> = mutableListOf()

        bList.addAll(mList)
        bList.addAll(listOf(originalList))
        // The query is tried in both half-width and full-width form, so "ＡＢＣ" typed full-width
        // still matches a title holding "abc". The contains(..., true) calls also ignore case.
        val transToHalf = Transliterator.getInstance("Fullwidth-Halfwidth")
        val transToFull = Transliterator.getInstance("Halfwidth-Fullwidth")
        for( aList in bList) {
            // A match in the title or in any of the four cast fields of any program in any group
            // hides the no-result panel. The loop keeps going after a hit, but it only ever sets
            // GONE, so a later miss cannot bring the panel back.
            if (
                    aList.any {
                        it.bangumiNm.contains(transToHalf.transliterate(query), true) ||
                        it.bangumiNm.contains(transToFull.transliterate(query), true) ||
                        it.cast1.contains(transToHalf.transliterate(query), true) ||
                        it.cast1.contains(transToFull.transliterate(query), true) ||
                        it.cast2.contains(transToHalf.transliterate(query), true) ||
                        it.cast2.contains(transToFull.transliterate(query), true) ||
                        it.cast3.contains(transToHalf.transliterate(query), true) ||
                        it.cast3.contains(transToFull.transliterate(query), true) ||
                        it.cast4.contains(transToHalf.transliterate(query), true) ||
                        it.cast4.contains(transToFull.transliterate(query), true)
                    }
            ) {
                noResult.visibility = View.GONE
            }
        }

        searchResult.layoutManager = LinearLayoutManager(activity)
        val cList = ArrayList(genreList)
        // The adapter gets the unfiltered lists plus the query and shows the ORIGINAL and GENRE
        // layouts. The lambdas that follow handle a tapped URL and a tapped program.
        searchResult.adapter = JoiningListAdapter(
                listOf(JoiningListAdapter.LAYOUT.ORIGINAL, JoiningListAdapter.LAYOUT.GENRE),
                originalMeiList,
                originalList,
                cList,
                ArrayList(mList),
                emptyList(),
                emptyList(),
                query,
                { url ->
                    if (url.isNotBlank()) {
                        // Blank URLs are ignored. The page is pushed into the JoiningFragment
                        // found inside the BSCustomNavHostFragment, not into this fragment's own
                        // manager. If either fragment is missing, nothing opens.
                        val fragment = WebViewFragment.newInstance(url) { true }
                        val joiningFragment = activity?.supportFragmentManager?.fragments?.firstOrNull { it is BSCustomNavHostFragment }?.childFragmentManager?.fragments?.firstOrNull { it is JoiningFragment }
                        if (joiningFragment is JoiningFragment) {
                            joiningFragment.childFragmentManager.beginTransaction().apply {
                                setCustomAnimations(
                                        R.anim.fragment_fade_in,
                                        R.anim.fragment_fade_out,
                                        R.anim.fragment_fade_in,
                                        R.anim.fragment_fade_out
                                )
                                // addToBackStack lets Back remove this web view, and the pop plays
                                // the fade animations set above.
                                add(R.id.web_top_container, fragment, "FRAGMENT_TAG_WEB_VIEW")
                                addToBackStack(null)
                            }.commit()
                        }
                    }
                },
                { program ->
                    val bundle = Bundle()
                    // ProgramDetailFragment reads the tapped program from the "program" key.
                    bundle.putParcelable("program", program)
                    val programDetailFragment = ProgramDetailFragment.newInstance().apply {
                        // 引数を設定
                        arguments = bundle
                    }

                    // The same lookup as the URL callback: without a JoiningFragment under the nav
                    // host, the tap does nothing.
                    val joiningFragment = activity?.supportFragmentManager?.fragments?.firstOrNull { it is BSCustomNavHostFragment }?.childFragmentManager?.fragments?.firstOrNull { it is JoiningFragment }
                    if (joiningFragment is JoiningFragment) {
                        joiningFragment.childFragmentManager.beginTransaction().apply {
                            setCustomAnimations(
                                    R.anim.fragment_fade_in,
                                    R.anim.fragment_fade_out,
                                    R.anim.fragment_fade_in,
                                    R.anim.fragment_fade_out
                            )
                            // Uses the same container and tag as the web view, so both screens
                            // stack in one place and Back removes the newest one.
                            add(R.id.web_top_container, programDetailFragment, "FRAGMENT_TAG_WEB_VIEW")
                            addToBackStack(null)
                        }.commit()
                    }
                },
                {}
        )
    }
}
