/*
 * Shows the programs found by a genre search, under a heading built from the search condition.
 * onCreate reads the results and the condition from the fragment arguments, so these must be set
 * before it runs. onCreateView then shows either the no_result layout or the results through
 * GenreSearchResultAdapter. Tapping a row opens ProgramDetailFragment for that program on top of
 * this one.
 */
package jp.co.talrira.android.talrira_android.ui.know_program

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.utils.network.GetProgram

class GenreSearchResultFragment : Fragment() {
    private lateinit var condition: String
    private lateinit var searchResult: List<GetProgram.Response.Program>
    private lateinit var searchResultView: RecyclerView
    private lateinit var searchCondition: TextView
    private lateinit var noResult: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The "program" argument must be an array of GetProgram programs, and it becomes the list
        // that both the adapter and the click handler index.
        searchResult = requireArguments().getParcelableArray("program")?.toList() as List<GetProgram.Response.Program>
        condition = requireArguments().getString("condition").toString()
    }
    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.fragment_genre_search_result, container, false)
        searchResultView = view.findViewById(R.id.search_result)
        noResult = view.findViewById(R.id.no_result)
        searchCondition = view.findViewById(R.id.search_condition)

        searchCondition.text = "「${condition}」の検索結果"
        // 検索結果がない場合
        if (searchResult.isEmpty()){
            searchResultView.visibility = View.GONE
            noResult.visibility = View.VISIBLE
        } else {
            searchResultView.visibility = View.VISIBLE
            noResult.visibility = View.GONE
            val linearLayoutManager = LinearLayoutManager(activity)
            searchResultView.layoutManager = linearLayoutManager
            searchResultView.adapter = GenreSearchResultAdapter(searchResult) { position ->
                val detailView = Bundle()
                // The adapter's position indexes this same list, so the tapped row's program
                // becomes the detail fragment's "program" argument.
                detailView.putParcelable("program", searchResult[position])
                val transactionView = ProgramDetailFragment.newInstance()
                transactionView.arguments = detailView
                parentFragmentManager.beginTransaction().apply {
                    // The four animations are enter, exit, pop enter and pop exit, so the fade
                    // plays both when the detail opens and when Back closes it.
                    setCustomAnimations(
                        R.anim.fragment_fade_in,
                        R.anim.fragment_fade_out,
                        R.anim.fragment_fade_in,
                        R.anim.fragment_fade_out
                    )
                    // add keeps this fragment's view beneath the detail instead of removing it,
                    // and addToBackStack lets Back undo the add and show this list again.
                    add(
                        R.id.web_top_container, transactionView,
                        "FRAGMENT_TAG_WEB_VIEW"
                    )
                    addToBackStack(null)
                    commit()
                }
            }
        }
        return view
    }

    companion object {
        /**
         * Returns a fragment with no arguments, so the caller must set a bundle with "program" and
         * "condition" before onCreate, where requireArguments throws if none is set.
         */
        @JvmStatic
        fun newInstance(): GenreSearchResultFragment{
            return GenreSearchResultFragment()
        }
    }
}
