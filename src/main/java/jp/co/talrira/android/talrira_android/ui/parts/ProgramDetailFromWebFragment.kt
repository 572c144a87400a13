/*
 * Shows one program's detail page, looked up by the "pid" argument, and lets the user like it and
 * post a star review. onCreateView binds the views and starts fetches on BroadcastingViewModel.
 * Each time programDetail emits, its observer fills the header, overview, cast, schedule, banner
 * list and review controls, and re-attaches the bookmark and banner observers. onViewCreated wires
 * the schedule list, the like button and the observers for like and review results. The `status`,
 * `isLogin` and `program` fields are shared between these callbacks and the helper objects built
 * with this fragment.
 */
package jp.co.talrira.android.talrira_android.ui.parts

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.widget.AppCompatButton
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.commit
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.ui.broadcasting.BSActivityViewModel
import jp.co.talrira.android.talrira_android.ui.broadcasting.BroadcastingBannerAdapter
import jp.co.talrira.android.talrira_android.ui.broadcasting.BroadcastingLikeConfirmFragment
import jp.co.talrira.android.talrira_android.ui.broadcasting.BroadcastingLikeFragment
import jp.co.talrira.android.talrira_android.ui.broadcasting.BroadcastingViewModel
import jp.co.talrira.android.talrira_android.utils.ApplicationStore
import jp.co.talrira.android.talrira_android.utils.Oauth
import jp.co.talrira.android.talrira_android.utils.setOnSingleClickListener
import jp.co.talrira.android.talrira_android.utils.showNetworkErrorAlertDialog
import jp.co.talrira.android.talrira_android.utils.network.GetProgram
import jp.co.talrira.android.talrira_android.webview.WebViewFragment

import kotlin.comparisons.compareBy
import kotlin.properties.Delegates

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import net.cachapa.expandablelayout.ExpandableLayout

class ProgramDetailFromWebFragment : AppBaseFragment() {
    /**
     * Scoped to the host activity, so its result is shared with other fragments of that activity;
     * a non-null result starts BookmarkLoader.
     */
    internal val viewModelBs: BSActivityViewModel by activityViewModels()
    /**
     * Scoped to this fragment and assigned in onCreateView, so it must not be read before the view
     * is first created.
     */
    lateinit var viewModel: BroadcastingViewModel
    var isLogin = false
    var oauth: Oauth? = null
    /**
     * Set once in onCreate from the arguments and used for the program fetch.
     */
    private lateinit var pid: String
    /**
     * Assigned only when programDetail emits a non-null value; openBroadcastingLikeFragment reads
     * it, so calling that earlier throws UninitializedPropertyAccessException.
     */
    lateinit var program: GetProgram.Response.Program

    // View properties
    private lateinit var broadcastingTitle: TextView
    /**
     * Internal rather than private, so other classes in the module, such as the helpers built with
     * this fragment, can reach it.
     */
    internal lateinit var broadcastingLike: ImageView
    private lateinit var broadcastingLikeCount: TextView
    private lateinit var programOverview: LinearLayout
    private lateinit var programOverviewTxt: TextView
    private lateinit var programCast: LinearLayout
    private lateinit var programCastTxt: TextView
    private lateinit var programBanners: RecyclerView
    internal lateinit var questionnaire: TalriraNetworkImageView
    private lateinit var programDetail: ExpandableLayout
    private lateinit var showDetail: LinearLayout

    // 下記の「この番組はテレビにてご覧ください」用
    private lateinit var spText: TextView
    private lateinit var scheduleList: LinearLayout
    private lateinit var broadcastSchedule: ImageView
    private lateinit var watchTelevision: ImageView
    private lateinit var programImg: TalriraNetworkImageView
    private lateinit var broadcastReviewBtn: AppCompatButton
    internal lateinit var broadcastReviewStar: RatingBar
    internal lateinit var broadcastReviewComment: EditText
    private lateinit var broadcastReviewInfo: ImageView

    /**
     * Decides which bookmark post a tap sends: postBookMarkKind2 when true, postBookMarkKind1 when
     * false; each successful post flips it. Because of Delegates.notNull, reading it before its
     * first assignment throws IllegalStateException.
     */
    internal var status by Delegates.notNull<Boolean>()
    /**
     * Passed to BroadcastingLikeFragment; only a failed like post sets it to true, and the
     * logged-out path resets it to false before opening that fragment.
     */
    private var isError = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Precondition: the arguments must hold a "pid" string. requireArguments throws when there
        // are no arguments, and the cast throws when the key is missing; newInstance sets no
        // arguments, so callers must add them.
        pid = requireArguments().getString("pid") as String
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // ViewModelProvider(this) returns the same instance each time this fragment's view is
        // re-created.
        viewModel =
            ViewModelProvider(this).get(BroadcastingViewModel::class.java)

        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_program_detail, container, false)
        // Header
        broadcastingTitle = view.findViewById(R.id.broadcasting_title)
        broadcastingLike = view.findViewById(R.id.broadcasting_like)
        broadcastingLikeCount = view.findViewById(R.id.broadcasting_like_count)
        programOverview = view.findViewById(R.id.program_overview)
        programOverviewTxt = view.findViewById(R.id.program_overview_txt)
        programCast = view.findViewById(R.id.program_cast)
        programCastTxt = view.findViewById(R.id.program_cast_txt)
        programBanners = view.findViewById(R.id.banners)
        questionnaire = view.findViewById(R.id.questionnaire)
        programDetail = view.findViewById(R.id.program_detail)
        showDetail = view.findViewById(R.id.show_detail)

        // この番組はテレビにてご覧ください用
        spText = view.findViewById(R.id.sp_text)
        scheduleList = view.findViewById(R.id.schedule_list)
        broadcastSchedule = view.findViewById(R.id.broadcast_schedule)
        watchTelevision = view.findViewById(R.id.watch_television)

        programImg = view.findViewById(R.id.program_img)

        broadcastReviewBtn = view.findViewById(R.id.broadcast_review_btn)
        broadcastReviewStar = view.findViewById(R.id.broadcast_review_star)
        broadcastReviewComment = view.findViewById(R.id.broadcast_review_comment)
        broadcastReviewInfo = view.findViewById(R.id.broadcast_review_info)

        // INVISIBLE hides the like button but keeps its space in the layout.
        broadcastingLike.visibility = View.INVISIBLE

        // LoginStatusCheck gets this fragment and runs on Dispatchers.Default, in a scope separate
        // from lifecycleScope.
        lifecycleScope.launch {
            CoroutineScope(Dispatchers.Default).launch {
                LoginStatusCheck(this@ProgramDetailFromWebFragment)()
            }
        }

        // Each non-null result from the activity-scoped model starts BookmarkLoader on
        // Dispatchers.Default; null emissions are ignored.
        viewModelBs.result.observe(viewLifecycleOwner) {
            it?.let {
                CoroutineScope(Dispatchers.Default).launch {
                    BookmarkLoader(this@ProgramDetailFromWebFragment, it)()
                }
            }
        }

        // Both fetches run in this order inside one coroutine; their results arrive through the
        // programDetail and banner observers below.
        lifecycleScope.launch {
            viewModel.fetchProgramInfoByPID(pid)
            viewModel.fetchBanner()
        }

        // Runs on every non-null program emission and rebuilds the whole page, so each step below
        // must be safe to run more than once.
        viewModel.programDetail.observe(viewLifecycleOwner) { item ->
            item?.let {
                program = item
                // Each new program starts collapsed with the down arrow, which keeps the arrow in
                // step with the toggle below.
                programDetail.collapse(true)
                broadcastingTitle.setCompoundDrawablesWithIntrinsicBounds(
                    0,
                    0,
                    R.drawable.icon_down_arrow,
                    0
                )
                // Swaps the arrow together with the toggle, so the up arrow shows while the
                // details are expanded and the down arrow while they are collapsed.
                showDetail.setOnSingleClickListener {
                    if (programDetail.isExpanded) {
                        broadcastingTitle.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.icon_down_arrow,
                            0
                        )
                        programDetail.collapse(true)

                    } else {
                        broadcastingTitle.setCompoundDrawablesWithIntrinsicBounds(
                            0,
                            0,
                            R.drawable.icon_up_arrow,
                            0
                        )
                        programDetail.expand(true)
                    }
                }


                broadcastingLikeCount.visibility = View.GONE

                // Removing the old observers first keeps a single bookmark observer when the
                // program emits again; otherwise each emission would add another one, and
                // BookmarkStatusUpdater would run several times per change.
                viewModel.bookmark.removeObservers(viewLifecycleOwner)
                viewModel.bookmark.observe(viewLifecycleOwner) {
                    BookmarkStatusUpdater(this)(it)
                }


                // スケジュール
                if (program.oaendFlag == true) {
                    // Only an explicit true oaendFlag hides the schedule; false or null shows it
                    // and starts ScheduleInfoLoader. The list itself is filled by the
                    // scheduleProgram observer in onViewCreated.
                    broadcastSchedule.visibility = View.GONE
                    scheduleList.visibility = View.GONE
                } else {
                    broadcastSchedule.visibility = View.VISIBLE
                    scheduleList.visibility = View.VISIBLE
                    lifecycleScope.launch {
                        ScheduleInfoLoader(this@ProgramDetailFromWebFragment)()
                    }
                }


                broadcastingTitle.text = item.bangumiNm
                // A blank bangumiNaiyo, whether empty or whitespace only, hides the overview
                // section.
                when {
                    //番組概要
                    item.bangumiNaiyo.isBlank() -> {
                        programOverview.visibility = View.GONE
                    }
                    else -> {
                        programOverview.visibility = View.VISIBLE
                        val textView: TextView = programOverviewTxt
                        textView.text = item.bangumiNaiyo
                    }
                }

                // 出演者
                when {
                    // The section is hidden only when all five cast fields are blank. Otherwise
                    // all five are joined with newlines, so blank ones leave empty lines: cast1
                    // "A" with the other four empty gives "A" followed by four empty lines.
                    item.cast1.isBlank() && item.cast2.isBlank() && item.cast3.isBlank() && item.cast4.isBlank() && item.cast5.isBlank() -> {
                        programCast.visibility = View.GONE
                    }
                    else -> {
                        programCast.visibility = View.VISIBLE
                        programCastTxt.text =
                            (item.cast1 + "\n" + item.cast2 + "\n" + item.cast3 + "\n" + item.cast4 + "\n" + item.cast5)
                    }
                }


                // Re-registered the same way as the bookmark observer, for the same reason.
                viewModel.banner.removeObservers(viewLifecycleOwner)
                viewModel.banner.observe(viewLifecycleOwner) {
                    BannerResponseHandler(this)(it)
                }

                // この番組はテレビにてご覧ください処理
                spText.text = "この番組はテレビにてご覧ください"
                // The default message is replaced when any sankaList entry has sankakbn "7"; that
                // same kind is later dropped from the banner list.
                if (!item.sankaList.isNullOrEmpty()) {
                    if (item.sankaList!!.any {
                            it.sankakbn == "7"
                        }) {
                        spText.text = "この番組はアプリで視聴できます"
                    }

                }


                when {
                    // first is reached only when some image has kbn "1" and seq "1".
                    item.bangumiGazoList?.any { it.kbn == "1" && it.seq == "1" } == true -> programImg.set(
                        item.bangumiGazoList!!.first { it.kbn == "1" && it.seq == "1" }.gazoUrl,
                        true,
                        "bs"
                    )
                    else -> programImg.set(
                        "item.bangumiGazoList[0].gazoUrl",
                        true,
                        "bs"
                    )
                }

                // Adapter
                var list = mutableListOf<GetProgram.Response.Program.Sanka>()


                // nullにならないようにチェック
                if (!item.sankaList.isNullOrEmpty()) {
                    // toMutableList makes a new list, so the reordering below leaves
                    // item.sankaList unchanged.
                    list = item.sankaList!!.toMutableList()
                }

                // When productList has entries, one extra entry built from fixed values, including
                // a shop banner image, is appended at the end before the reordering.
                if (!item.productList.isNullOrEmpty()) {
                    list.add(
                        GetProgram.Response.Program.Sanka(
                            "999", "",
                            "https://shop.example/sp/img/banner_buy.png",
                            "", false, ""
                        )
                    )
                }

                // rtp is the first entry with rtpFlag set and on is the first with sankakbn "6";
                // only these first matches are moved or removed.
                val rtp = list.firstOrNull { it.rtpFlag }
                val on = list.firstOrNull { it.sankakbn == "6" }

                // Worked example: for [A, R(rtp), S(kind "6"), T(kind "7")] with onairFlag true, S
                // moves to index 0 and R to index 1, giving [S, R, A, T], and the kind "7" step
                // then leaves [S, R, A]. With onairFlag false, R is dropped, giving [A, S, T] and
                // then [A, S].
                if (!item.onairFlag) {
                    if (rtp != null) list.remove(rtp)
                } else {
                    if (on != null) {
                        list.remove(on)
                        list.add(0, on)

                        if (rtp != null) {
                            list.remove(rtp)
                            list.add(1, rtp)
                        }
                    } else if (rtp != null) {
                        list.remove(rtp)
                        list.add(0, rtp)
                    }
                }

                // Only the first kind "7" entry is removed; spText already reflects it.
                list.firstOrNull { it.sankakbn == "7" }?.let { list.remove(it) }

                // With an empty list, no layout manager or adapter is set here.
                if (list.isNotEmpty()) {
                    programBanners.layoutManager = LinearLayoutManager(activity)
                    programBanners.adapter = BroadcastingBannerAdapter(
                        list,
                        item,
                        parentFragmentManager,
                        requireActivity(),
                        { }
                    )
                }


                // 口コミ投稿の評価・レビュー
                //評価アイコンに情報表示
                broadcastReviewInfo.setOnClickListener {
                    // The info icon opens IconInfoDialogFragment with a fixed page URL under the
                    // "url" key.
                    val bundle = Bundle()
                    bundle.putString(
                        "url",
                        "https://shop.example/sp/app_attention_modal.html"
                    )
                    val newFragment = IconInfoDialogFragment.newInstance()
                    newFragment.arguments = bundle

                    newFragment.show(requireActivity().supportFragmentManager, "IconInfoDialogFragment")
                }
                // Each program emission resets the review controls: button enabled, default
                // background and a rating of 5.
                broadcastReviewBtn.isEnabled = true
                broadcastReviewBtn.setBackgroundResource(R.drawable.broadcast_review_button)

                broadcastReviewStar.rating = 5f

                // The tap disables the button to block repeat posts; the reviewResult observer
                // enables it again 2 seconds after a result arrives.
                broadcastReviewBtn.setOnSingleClickListener {
                    broadcastReviewBtn.isEnabled = false
                    broadcastReviewBtn.setBackgroundResource(R.color.side_menu_text_gray)

                    // ReviewPoster gets this fragment, whose star and comment views are internal;
                    // the comment field is cleared right after the launch.
                    lifecycleScope.launch { ReviewPoster(this@ProgramDetailFromWebFragment)() }
                    //評価レビュー登録後削除
                    broadcastReviewComment.setText("")
                }
            }
        }

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each non-null schedule sorts a copy and rebuilds scheduleList from scratch.
        viewModel.scheduleProgram.observe(viewLifecycleOwner) {
            if (it != null) {
                val sorted = it.toMutableList()
                // Sorted by hosbi, with ties broken by hoshmStart.
                sorted.sortWith(compareBy(HosbiSelector, HoshmStartSelector))


                // 得られたPrograms をもとにスケジューリング
                // Adapter
                val adapter =
                    ProgramListAdapter(
                        requireContext(),
                        sorted,
                        ProgramDetailOpener(sorted, this)
                    )
                // Clearing first prevents duplicate rows when the schedule emits again. Each row
                // comes from the adapter's getView with no recycled view and no parent, and is
                // added to the LinearLayout one at a time.
                scheduleList.removeAllViews()
                for (x in sorted.indices) {
                    val view = adapter.getView(x, null, null)
                    scheduleList.addView(view)
                }
            }
        }

        // Opens the how-to page in WebViewFragment inside web_top_container of the parent manager;
        // it is added to the back stack, so Back removes it.
        watchTelevision.setOnClickListener {
            val newFragment = WebViewFragment.newInstance("https://tv.example/howto/") { true }
            parentFragmentManager.commit {
                setCustomAnimations(
                    R.anim.fragment_fade_in,
                    R.anim.fragment_fade_out,
                    R.anim.fragment_fade_in,
                    R.anim.fragment_fade_out
                )
                add(
                    R.id.web_top_container,
                    newFragment,
                    "WebViewFragment"
                )
                addToBackStack(null)
            }
        }

        // When logged in, the icon becomes a progress animation and status picks the post type.
        // When logged out, nothing is posted and BroadcastingLikeFragment opens with isLogin false
        // and isError false.
        broadcastingLike.setOnClickListener {
            if (isLogin) {
                broadcastingLike.setImageResource(R.drawable.progress_animation)
                if (status) {
                    lifecycleScope.launch { postBookMarkKind2() }
                } else {
                    lifecycleScope.launch { postBookMarkKind1() }
                }
            } else {
                isError = false
                openBroadcastingLikeFragment()
            }
        }

        // On success, the like fragment opens before status is flipped, so its bundle carries the
        // old value. The icon is then set for the new state: status true gives
        // icon_broadcasting_like and becomes false. On failure, isError is set and the fragment
        // opens with status and icon unchanged.
        viewModel.postBookResult.observe(viewLifecycleOwner) {
            it?.let {
                if (it) {
                    openBroadcastingLikeFragment()
                    if (status) {
                        broadcastingLike.setImageResource(R.drawable.icon_broadcasting_like)
                    } else {
                        broadcastingLike.setImageResource(R.drawable.icon_broadcasting_liked)
                    }
                    status = !status
                } else {
                    isError = true
                    openBroadcastingLikeFragment()
                }
            }
        }

        viewModel.reviewResult.observe(viewLifecycleOwner) {
            if (it != null) {
                // A failed post shows the network error instead of the thanks.
                if (it) Toast.makeText(
                    context,
                    "評価いただき、ありがとうございます！",
                    Toast.LENGTH_SHORT
                ).show() else showNetworkErrorAlertDialog()
                // Enables the review button again on the main thread 2000 ms after any result,
                // whether success or failure.
                Handler(Looper.getMainLooper()).postDelayed({
                    broadcastReviewBtn.isEnabled = true
                    broadcastReviewBtn.setBackgroundResource(R.drawable.broadcast_review_button)
                }, 2000)
            }
        }


    }


    private fun dpToPx(dp: Int): Int {
        val density: Float = resources.displayMetrics.density
        return (dp * density + 0.5f).toInt()
    }


    /**
     * Shows BroadcastingLikeFragment in broadcasting_like_container, pops it after a delay and may
     * then show the confirm dialog; program must already be assigned.
     */
    private fun openBroadcastingLikeFragment() {
        val bundle = Bundle()
        bundle.putString("name", program.bangumiNm)
        bundle.putBoolean("status", status)
        bundle.putBoolean("isLogin", isLogin)
        bundle.putBoolean("isError", isError)
        bundle.putString("sid", program.promsdid)
        val newFragment = BroadcastingLikeFragment.newInstance()
        newFragment.arguments = bundle

        // Uses the child manager and adds the entry to the back stack, so the later popBackStack
        // removes the top entry, normally this fragment.
        childFragmentManager.commit {
            setCustomAnimations(
                R.anim.dialog_top_fade_in,
                R.anim.dialog_top_fade_out,
                R.anim.dialog_top_fade_in,
                R.anim.dialog_top_fade_out
            )
            add(
                R.id.broadcasting_like_container,
                newFragment,
                "BroadcastingLikeFragment"
            )
            addToBackStack(null)
        }

        // launchWhenResumed suspends the 2000 ms wait while the fragment is not resumed. The
        // status check reads the field at that moment, which a successful post has already
        // flipped, so the dialog follows a change to true, while the bundle it receives still
        // holds the value from before the flip.
        lifecycleScope.launchWhenResumed {
            delay(2000)
            childFragmentManager.popBackStack()
            if (ApplicationStore.Shared.shouldShowBroadcastLikeConfirm()) {
                if (status) { //tureを追加した場合に表示
                    val newConfirmFragment = BroadcastingLikeConfirmFragment()
                    newConfirmFragment.arguments = bundle
                    newConfirmFragment.show(childFragmentManager, "FRAGMENT_BS_LIKE")
                }
            }
        }
    }



    companion object {
        @JvmStatic
        fun newInstance(): ProgramDetailFromWebFragment {
            return ProgramDetailFromWebFragment()
        }
    }
}
