/*
 * Shows programs grouped by genre, loaded through JoiningViewModel when the view is created and on
 * each pull-to-refresh, and rebuilds the list whenever the code names in codeMei change. The
 * search, web and program-detail screens are child fragments added on top of the list. A
 * back-stack listener keeps the activity-scoped back arrow, the keyboard and the visibility of the
 * search bar and list in step with whichever child is on top. Choosing a genre uses the rows
 * cached in genrePairList, or launches loadGenreProgram when that genre has no entry. Notice
 * changes update a badge count held in the activity-scoped model.
 */
package jp.co.talrira.android.talrira_android.bottommenu

import android.content.Context
import android.os.Bundle
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import java.util.Timer
import kotlin.concurrent.timerTask
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.ui.broadcasting.BSActivityViewModel
import jp.co.talrira.android.talrira_android.ui.broadcasting.BroadcastingViewModel
import jp.co.talrira.android.talrira_android.ui.joining.JoiningListAdapter
import jp.co.talrira.android.talrira_android.ui.joining.JoiningSearchFragment
import jp.co.talrira.android.talrira_android.ui.joining.JoiningViewModel
import jp.co.talrira.android.talrira_android.ui.know_program.ProgramDetailFragment
import jp.co.talrira.android.talrira_android.ui.parts.AppBaseFragment
import jp.co.talrira.android.talrira_android.utils.ApplicationStore
import jp.co.talrira.android.talrira_android.utils.DatabaseStore
import jp.co.talrira.android.talrira_android.utils.countAppNotificationBadge
import jp.co.talrira.android.talrira_android.utils.showLoadingDialog
import jp.co.talrira.android.talrira_android.utils.showNetworkErrorAlertDialog
import jp.co.talrira.android.talrira_android.utils.network.GetCodeMei
import jp.co.talrira.android.talrira_android.utils.network.GetGenre
import jp.co.talrira.android.talrira_android.utils.network.GetNewProgramBanners
import jp.co.talrira.android.talrira_android.utils.network.GetProgram
import jp.co.talrira.android.talrira_android.webview.WebViewFragment
import kotlinx.coroutines.launch
import kotlinx.parcelize.Parcelize
import kotlinx.serialization.Serializable

class JoiningFragment : AppBaseFragment() {

    private lateinit var genreList: RecyclerView

    /**
     * Each pair is a genre and its program rows. The genre-select callback matches entries by
     * keyNum, and a match skips loading entirely.
     */
    internal val genrePairList = arrayListOf<Pair<GetGenre.Response.Genre, List<List<GetProgram.Response.Program>>>>()

    internal lateinit var swipeRefresh: SwipeRefreshLayout
    internal lateinit var searchProgram: LinearLayout
    private lateinit var joiningListLayout: ConstraintLayout

    internal lateinit var viewModel: JoiningViewModel
    private lateinit var broadcastingViewModel: BroadcastingViewModel
    private val viewModelBs: BSActivityViewModel by activityViewModels()


    /**
     * Holds everything createJoiningList needs and can be put in a Bundle or serialized. genreList
     * and programList are passed to the adapter twice, once as new ArrayList copies and once
     * as-is. The as-is pair restores the full list when the genre selection is cleared.
     */
    @Parcelize
    @Serializable
    data class JoiningListData(
        val originalProgramList: List<GetProgram.Response.Program>,
        val originalCodeMei: GetCodeMei.Response.CodeMei,
        val programList: List<List<GetProgram.Response.Program>>,
        val genreList: List<GetGenre.Response.Genre>,
        val newProgramBannerList: List<GetNewProgramBanners.Response.Banner>
    ) : Parcelable

    /**
     * Any child fragment at all (search, web view or detail) counts, so the arrow stays visible
     * until the child stack is empty.
     */
    fun isShowBackArrow(): Boolean {
        return childFragmentManager.fragments.size > 0
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Both models are scoped to this fragment, unlike viewModelBs, which is shared through the
        // activity.
        viewModel = ViewModelProvider(this).get(JoiningViewModel::class.java)
        broadcastingViewModel = ViewModelProvider(this).get(BroadcastingViewModel::class.java)

        val root = inflater.inflate(R.layout.fragment_joining, container, false)

        genreList = root.findViewById(R.id.joining_list_item)
        swipeRefresh = root.findViewById(R.id.swipe_refresh)
        searchProgram = root.findViewById(R.id.search_program)
        joiningListLayout = root.findViewById(R.id.joining_list_layout)
        // 画面常時点灯とスクリーンショット禁止を解除する
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON or WindowManager.LayoutParams.FLAG_SECURE)

        // Back-arrow clicks are published with the id of the tab they came from. Only R.id.joining
        // pops this fragment's child stack, one entry per click.
        viewModelBs.onClickBackArrow.observe(viewLifecycleOwner) {
            if (it == R.id.joining) {
                childFragmentManager.popBackStack()
            }
        }
        // Runs whenever the child stack changes. With JoiningSearchFragment on top, the keyboard
        // is forced open and the list and search bar are hidden beneath it. Any other child, or no
        // child at all, closes the keyboard and shows both again.
        addViewBackStackListener {
            viewModelBs.setShowBackArrow(isShowBackArrow())
            val inputManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            if (childFragmentManager.fragments.size > 0) {
                // last() is the most recently added child, which is the one currently visible.
                if(childFragmentManager.fragments.last() is JoiningSearchFragment) {
                    // 戻った後ですぐ入力ができるようにする
                    inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
                    searchProgram.visibility = View.INVISIBLE
                    joiningListLayout.visibility = View.INVISIBLE
                }else {
                    // 検索画面が閉じた際にキーボードを閉じる
                    inputManager.hideSoftInputFromWindow(view?.windowToken, 0)
                    searchProgram.visibility = View.VISIBLE
                    joiningListLayout.visibility = View.VISIBLE
                }
            } else {
                // 検索画面が閉じた際にキーボードを閉じる
                inputManager.hideSoftInputFromWindow(view?.windowToken, 0)
                searchProgram.visibility = View.VISIBLE
                joiningListLayout.visibility = View.VISIBLE
            }
        }

        // Every refresh starts its own coroutine, and a refresh still running is not cancelled.
        swipeRefresh.setOnRefreshListener {
            lifecycleScope.launch {
                loadSankaAndProgram()
            }
        }
        // Both fetches run one after the other in a single coroutine tied to the fragment's
        // lifecycle.
        lifecycleScope.launch {
            // 参加者リストを読み込む
            viewModel.fetchSankaList()
            // 番組情報を読み込む
            viewModel.fetchProgramInfo()
        }

        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // A change to the notices and a change to the read-notice rows each recount the badge,
        // with different listener types. asLiveData collects the database flow only while the view
        // is active.
        ApplicationStore.Shared.notices.observe(viewLifecycleOwner) {
            countAppNotificationBadge(this, BottomBadgeCountListener(this))
        }
        DatabaseStore.Shared.loadReadNotice().asLiveData().observe(viewLifecycleOwner) {
            countAppNotificationBadge(this, SecondBadgeCountListener(this))
        }

        // コード名称が更新されたら呼ばれる
        viewModel.codeMei.observe(viewLifecycleOwner) { list ->
            lifecycleScope.launch {
                // Each codeMei emission launches a separate load, and earlier loads keep running.
                loadProgramList(list)
            }
        }
        viewModel.showNetworkError.observe(viewLifecycleOwner) {
            // Null or blank messages show nothing. Any other message first closes the loading
            // dialog, then shows the network alert.
            if(it.isNullOrBlank()) {
                return@observe
            }
            showLoadingDialog(requireActivity(), false)
            showNetworkErrorAlertDialog()
        }
    }

    /**
     * Repeats the keyboard choice from the back-stack listener when returning to this screen,
     * without touching view visibility.
     */
    override fun onResume() {
        super.onResume()

        val inputManager = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        if (childFragmentManager.fragments.size > 0) {
            if(childFragmentManager.fragments.last() is JoiningSearchFragment) {
                // 戻った後ですぐ入力ができるようにする
                inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY)
            } else {
                inputManager.hideSoftInputFromWindow(view?.windowToken, 0)
            }
        } else {
            inputManager.hideSoftInputFromWindow(view?.windowToken, 0)
        }
    }

    override fun updateBadge() {
        lifecycleScope.launch {
            joiningFragmentUpdateBadge()
        }
    }

    /**
     * Forwards the count to the activity-scoped model, so the count outlives this fragment's view.
     */
    internal fun updateBadgeCount(badgeCount: Int) {
        lifecycleScope.launch {
            viewModelBs.updateBadgeCount(badgeCount)
        }
    }

    // 指定時間後にローディングダイアログを閉じる
    internal fun dismissLoadingDialog(delay: Long) {
        // Each call makes its own Timer thread and cancels it after the single run. The task
        // therefore runs on that background thread, not the main thread; for example, 1000L closes
        // the dialog about one second later.
        val timer = Timer()
        timer.schedule(timerTask { DismissLoadingDialogTask(this@JoiningFragment).run(); timer.cancel() }, delay)
    }

    // JoiningListのRecyclerViewの初期CellのListを作成して表示する
    internal fun createJoiningList(item: JoiningListData) {
        genreList.layoutManager = LinearLayoutManager(activity)
        // When there are banners, NEW comes first and the list has four row layouts; otherwise
        // ORIGINAL leads and there are three.
        val layouts = if (item.newProgramBannerList.isEmpty()) {
            listOf(
                JoiningListAdapter.LAYOUT.ORIGINAL,
                JoiningListAdapter.LAYOUT.GENRE_FLEX,
                JoiningListAdapter.LAYOUT.GENRE,
            )
        } else {
            listOf(
                JoiningListAdapter.LAYOUT.NEW,
                JoiningListAdapter.LAYOUT.ORIGINAL,
                JoiningListAdapter.LAYOUT.GENRE_FLEX,
                JoiningListAdapter.LAYOUT.GENRE,
            )
        }
        // The three callbacks, in order, handle a tapped link string, a tapped program and a
        // selected genre, which may be null.
        genreList.adapter = JoiningListAdapter(layouts, item.originalCodeMei, item.originalProgramList, ArrayList(item.genreList), ArrayList(item.programList), item.genreList, item.newProgramBannerList, "", {
            // An empty link string opens nothing.
            if (it.isNotEmpty()) {
                val webFragment = WebViewFragment.newInstance(it, onTapLink = AlwaysTrueStringPredicate)
                childFragmentManager.beginTransaction().apply {
                    setCustomAnimations(
                        R.anim.fragment_fade_in,
                        R.anim.fragment_fade_out,
                        R.anim.fragment_fade_in,
                        R.anim.fragment_fade_out
                    )
                    // The web view is added over the list rather than replacing it, and it goes on
                    // the back stack so that back removes it and the listener shows the list
                    // again.
                    add(R.id.web_top_container, webFragment, "FRAGMENT_TAG_WEB_VIEW")
                    addToBackStack(null)
                }.commit()
            }
        }, {
            val args = Bundle()
            // The program travels to the detail screen as a Parcelable under the key "program".
            args.putParcelable("program", it)
            val fragment = ProgramDetailFragment.newInstance()
            fragment.arguments = args
            childFragmentManager.beginTransaction().apply {
                setCustomAnimations(
                    R.anim.fragment_fade_in,
                    R.anim.fragment_fade_out,
                    R.anim.fragment_fade_in,
                    R.anim.fragment_fade_out
                )
                // The same tag as the web view is reused, so the tag does not tell the two child
                // types apart.
                add(R.id.web_top_container, fragment, "FRAGMENT_TAG_WEB_VIEW")
                addToBackStack(null)
            }.commit()
        }, {
            // ジャンルが選択された場合に一覧を更新する
            showLoadingDialog(requireActivity(), true)
            // If the adapter is not a JoiningListAdapter, the list updates below are skipped, but
            // the loading dialog is still scheduled to close.
            val adapter = genreList.adapter as? JoiningListAdapter
            if (it != null) {
                // ここでGenre読み込みが必要な場合に読み込み行う
                val program = genrePairList.firstOrNull { pair ->
                    pair.first.keyNum == it.keyNum
                }
                val localGenreList = listOf(it)
                // No cached rows for this keyNum, so the rows are loaded and the list is updated
                // with only this single genre.
                if (program == null) {
                    lifecycleScope.launch {
                        loadGenreProgram(it, adapter, localGenreList)
                    }
                } else {
                    // Cache hit: the list shows only the selected genre, and the dialog closes
                    // after one second.
                    adapter?.updateGenreList(localGenreList, program.second)
                    dismissLoadingDialog(1000L)
                }
            } else {
                // A null selection restores every genre and row from the data the list was first
                // built with.
                adapter?.updateGenreList(item.genreList, item.programList)
                dismissLoadingDialog(1000L)
            }
            val layoutManager = genreList.layoutManager
            if (layoutManager is LinearLayoutManager) {
                // Puts adapter position 1 at the top with zero offset after every genre change,
                // whichever branch ran.
                layoutManager.scrollToPositionWithOffset(1, 0)
            }
        })
    }
}
