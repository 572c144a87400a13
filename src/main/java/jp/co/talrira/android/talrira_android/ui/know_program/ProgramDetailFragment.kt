/*
 * Shows one programme's detail screen from a GetProgram program passed in the arguments, and lets
 * the user bookmark it and post a star review. onCreate must read the program first, because
 * onCreateView uses it to fill the title, overview, cast, image, viewing text and banner list, and
 * to start the banner and schedule fetches on the fragment-scoped BroadcastingViewModel.
 * onViewCreated then observes that view model's schedule, bookmark, bookmark-post and review
 * LiveData and updates the views. The fields status, isLogin and isError are shared between the
 * like-icon click handler and those observers, and are packed into bundles handed to the
 * activity-scoped BSActivityViewModel. programBannerList builds the ordered participation banners
 * from the program's lists.
 */
package jp.co.talrira.android.talrira_android.ui.know_program

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Parcelable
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
import androidx.core.text.HtmlCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.ui.broadcasting.BSActivityViewModel
import jp.co.talrira.android.talrira_android.ui.broadcasting.BroadcastingBannerAdapter
import jp.co.talrira.android.talrira_android.ui.broadcasting.BroadcastingViewModel
import jp.co.talrira.android.talrira_android.ui.parts.AppBaseFragment
import jp.co.talrira.android.talrira_android.ui.parts.IconInfoDialogFragment
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView
import jp.co.talrira.android.talrira_android.ui.parts.ProgramListAdapter
import jp.co.talrira.android.talrira_android.utils.Oauth
import jp.co.talrira.android.talrira_android.utils.createBroadcastingLikeBundle
import jp.co.talrira.android.talrira_android.utils.setOnSingleClickListener
import jp.co.talrira.android.talrira_android.utils.showNetworkErrorAlertDialog
import jp.co.talrira.android.talrira_android.utils.network.GetBookmark
import jp.co.talrira.android.talrira_android.utils.network.GetProgram
import jp.co.talrira.android.talrira_android.webview.WebViewFragment

import kotlin.properties.Delegates

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

import net.cachapa.expandablelayout.ExpandableLayout

class ProgramDetailFragment : AppBaseFragment() {
    /**
     * Reading this delegate before it is assigned throws IllegalStateException. The bookmark
     * observer assigns it first, and postBookResult flips it after each successful post; true
     * means the programme's promsdid was in the bookmark list.
     */
    internal var status by Delegates.notNull<Boolean>()
    /**
     * Only the bookmark observer here sets this, and only to true, when a non-empty bookmark list
     * arrives. It decides whether a tap on the like icon posts a bookmark or hands a bundle to the
     * activity view model.
     */
    var isLogin = false
    /**
     * Reset to false before the not-logged-in handoff and set to true when a bookmark post fails;
     * its value travels in the like bundle.
     */
    private var isError = false
    lateinit var program: GetProgram.Response.Program
    lateinit var viewModel: BroadcastingViewModel
    /**
     * Scoped to the activity, so other fragments of the same activity see the same instance. Its
     * result feeds the post-login bookmark fetch, and showBroadcastingLike receives every like
     * bundle built here.
     */
    val viewModelBs: BSActivityViewModel by activityViewModels()
    private lateinit var broadcastingTitle: TextView
    private lateinit var broadcastingLike: ImageView
    private lateinit var broadcastingLikeCount: TextView
    private lateinit var programOverview: LinearLayout
    private lateinit var programOverviewTxt: TextView
    private lateinit var programCast: LinearLayout
    private lateinit var programCastTxt: TextView
    private lateinit var programBanners: RecyclerView
    private lateinit var questionnaire: TalriraNetworkImageView
    private lateinit var programDetail: ExpandableLayout
    private lateinit var showDetail: LinearLayout
    private lateinit var spText: TextView
    private lateinit var scheduleList: LinearLayout
    private lateinit var broadcastSchedule: ImageView
    private lateinit var watchTelevision: ImageView
    private lateinit var programImg: TalriraNetworkImageView
    private lateinit var broadcastReviewBtn: AppCompatButton
    lateinit var broadcastReviewStar: RatingBar
    private lateinit var broadcastReviewStarText: TextView
    lateinit var broadcastReviewComment: EditText
    private lateinit var broadcastReviewInfo: ImageView
    private lateinit var programAttentionText: TextView

    /**
     * Dereferenced with !! when a bookmark post result arrives, so it must hold a value by then.
     */
    var oauth: Oauth? = null

    companion object {
        @JvmStatic
        fun newInstance() = ProgramDetailFragment()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // requireArguments throws if no arguments were set, and the cast fails if "program" is
        // missing or of another type. A fragment made only by newInstance() has no arguments, so
        // callers must add a Parcelable under "program" before this runs.
        program = requireArguments().getParcelable<Parcelable>("program") as GetProgram.Response.Program
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ) =
        inflater.inflate(R.layout.fragment_program_detail, container, false).also { view ->
            viewModel = ViewModelProvider(this)[BroadcastingViewModel::class.java]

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
            spText = view.findViewById(R.id.sp_text)
            scheduleList = view.findViewById(R.id.schedule_list)
            broadcastSchedule = view.findViewById(R.id.broadcast_schedule)
            watchTelevision = view.findViewById(R.id.watch_television)
            programImg = view.findViewById(R.id.program_img)
            broadcastReviewBtn = view.findViewById(R.id.broadcast_review_btn)
            broadcastReviewStar = view.findViewById(R.id.broadcast_review_star)
            broadcastReviewStarText = view.findViewById(R.id.broadcast_review_star_text)
            broadcastReviewComment = view.findViewById(R.id.broadcast_review_comment)
            broadcastReviewInfo = view.findViewById(R.id.broadcast_review_info)
            programAttentionText = view.findViewById(R.id.program_attention_text)

            // いいね数を表示しない
            broadcastingLikeCount.visibility = View.GONE

            // Only a user touch enables the review button. The programmatic reset to 0 further
            // down reports fromUser as false, so it leaves the button disabled.
            broadcastReviewStar.setOnRatingBarChangeListener { _, _, fromUser ->
                if (fromUser) {
                    broadcastReviewBtn.setBackgroundResource(R.drawable.broadcast_review_button)
                    broadcastReviewBtn.isEnabled = true
                }
            }

            // Copies the comment field's hint colour list so the star label matches the hint text.
            broadcastReviewStarText.setTextColor(broadcastReviewComment.hintTextColors)

            //番組詳細をデフォルトで収める
            programDetail.collapse(true)

            // Starts with the down arrow to match the collapsed detail. The click handler below
            // always swaps the arrow and the expansion state together.
            broadcastingTitle.setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.icon_down_arrow,
                0
            )
            broadcastingTitle.compoundDrawablePadding = 10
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

            // Stays hidden until the bookmark observer assigns status and shows the icon. An
            // invisible view gets no touch events, so the click handler cannot read status before
            // it is set.
            broadcastingLike.visibility = View.INVISIBLE
            // The token refresh is launched only after viewModel.fetchBanner() returns. It runs on
            // Dispatchers.Default in its own scope, not in the lifecycle scope.
            lifecycleScope.launch {
                viewModel.fetchBanner()
                CoroutineScope(Dispatchers.Default).launch {
                    RefreshOauthToken(this@ProgramDetailFragment)()
                }
            }

            // A null result is ignored. A non-null one triggers a bookmark fetch with that value
            // off the main thread.
            viewModelBs.result.observe(viewLifecycleOwner) {

                it?.let {
                    CoroutineScope(Dispatchers.Default).launch {
                        FetchBookMarkAfterLogin(this@ProgramDetailFragment, it)()
                    }
                }
            }

            // oaendFlag is compared with true, so null counts as not ended: the schedule is shown
            // and fetched.
            if (program.oaendFlag == true) {
                broadcastSchedule.visibility = View.GONE
                scheduleList.visibility = View.GONE
            } else {
                broadcastSchedule.visibility = View.VISIBLE
                scheduleList.visibility = View.VISIBLE
                lifecycleScope.launch {
                    viewModel.fetchScheduleProgramInfo(program.pid)
                }
            }

            broadcastingTitle.text = program.bangumiNm

            // A blank overview is empty or whitespace only, and it hides the whole section.
            if (program.bangumiNaiyo.isBlank()) {
                programOverview.visibility = View.GONE
            } else {
                programOverview.visibility = View.VISIBLE
                // toString() drops the spans from the parsed HTML, so tags such as <b> disappear
                // and only their text is shown.
                programOverviewTxt.text =
                    HtmlCompat.fromHtml(program.bangumiNaiyo, HtmlCompat.FROM_HTML_MODE_COMPACT).toString()
            }

            // The section is hidden only when all five casts are blank. Otherwise all five are
            // joined, blanks included: cast1 "A" with the rest "" gives "A" followed by four empty
            // lines.
            if (program.cast1.isBlank() && program.cast2.isBlank() && program.cast3.isBlank() && program.cast4.isBlank() && program.cast5.isBlank()) {
                programCast.visibility = View.GONE
            } else {
                programCast.visibility = View.VISIBLE
                programCastTxt.text = program.cast1 + "\n" + program.cast2 + "\n" + program.cast3 + "\n" + program.cast4 + "\n" + program.cast5
            }

            // The banner is used only when it and both its img and url are non-null. Otherwise the
            // questionnaire image gets no image and no listener from this emission.
            viewModel.banner.observe(viewLifecycleOwner) {
                if (it != null && it.img != null && it.url != null) {
                    questionnaire.set(it.img, true)
                    questionnaire.setOnClickListener { _ ->
                        parentFragmentManager.beginTransaction().apply {
                            setCustomAnimations(
                                R.anim.fragment_fade_in,
                                R.anim.fragment_fade_out,
                                R.anim.fragment_fade_in,
                                R.anim.fragment_fade_out
                            )
                            // add rather than replace keeps this fragment underneath, and
                            // addToBackStack lets Back remove the web view and return here.
                            add(
                                R.id.web_top_container,
                                WebViewFragment.newInstance(
                                    it.url,
                                    onTapLink = AlwaysTrueStringFilter
                                ), "WebViewFragment"
                            )
                            addToBackStack(null)
                            commit()
                        }
                    }
                }
            }

            // The default text is the TV message with the attention text hidden. Any sankaList
            // entry with sankakbn "7" switches to the app-viewing text and shows the attention
            // text.
            programAttentionText.visibility = View.GONE
            spText.text = "この番組はテレビにてご覧ください"
            if (!program.sankaList.isNullOrEmpty()) {
                val type7 = program.sankaList!!.any { element -> element.sankakbn == "7" }
                if (type7) {
                    spText.text = "この番組はアプリで視聴できます"
                    programAttentionText.visibility = View.VISIBLE
                }
            }

            if (!program.bangumiGazoList.isNullOrEmpty()) {
                // When no element has kbn "1" and seq "1", the same value as an empty list is used.
                val gazo = program.bangumiGazoList!!.firstOrNull { element -> element.kbn == "1" && element.seq == "1" }
                programImg.set(gazo?.gazoUrl ?: "item.bangumiGazoList[0].gazoUrl", true, "bs")
            } else {
                programImg.set("item.bangumiGazoList[0].gazoUrl", true, "bs")
            }

            // バナー
            val lstSanka = programBannerList(program)

            // programBannerList returns an empty list rather than null. When it is empty, no
            // layout manager or adapter is set, so the banner list shows nothing.
            if (!lstSanka.isNullOrEmpty()) {
                programBanners.layoutManager = LinearLayoutManager(activity)
                // The adapter receives the reordered banners plus the program itself; the trailing
                // callback does nothing.
                programBanners.adapter =
                    BroadcastingBannerAdapter(
                        lstSanka,
                        program,
                        parentFragmentManager,
                        requireActivity(),
                        { }
                    )
            }

            // The dialog is shown on the activity's fragment manager, with the page address passed
            // as its "url" argument.
            broadcastReviewInfo.setOnClickListener {
                val bundle = Bundle()
                bundle.putString("url", "https://shop.example/app_attention_modal.html")
                IconInfoDialogFragment.newInstance().apply {
                    arguments = bundle
                }.show(
                    requireActivity().supportFragmentManager,
                    "IconInfoDialogFragment"
                )
            }

            // Initial review state: the button is grey and disabled and the stars are at zero,
            // until the user touches the stars.
            broadcastReviewBtn.isEnabled = false
            broadcastReviewBtn.setBackgroundResource(R.color.side_menu_text_gray)
            broadcastReviewStar.rating = 0f
            broadcastReviewBtn.setOnSingleClickListener {
                // The check counts every character, including spaces. For example, 14 characters
                // show the toast and leave the button enabled, while 15 start the post.
                if (broadcastReviewComment.text.toString().length < 15)
                    Toast.makeText(
                        view.context,
                        "15文字以上入力して下さい。",
                        Toast.LENGTH_SHORT
                    ).show()
                else {
                    // The button is disabled before the post so repeated taps cannot send it
                    // twice. The reviewResult observer re-enables it 2 seconds after a result.
                    broadcastReviewBtn.isEnabled = false
                    broadcastReviewBtn.setBackgroundResource(R.color.side_menu_text_gray)
                    lifecycleScope.launch {
                        PostReviewOpinion(this@ProgramDetailFragment)()
                    }
                    // lifecycleScope launches on Dispatchers.Main.immediate, so the launched block
                    // runs up to its first suspension before the comment field is cleared here.
                    broadcastReviewComment.setText("")
                }
            }
        }

    /**
     * These observers use viewModel, which onCreateView assigned just before.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Sorted by broadcast date, with the start time breaking ties.
        viewModel.scheduleProgram.observe(viewLifecycleOwner) { programList ->
            programList?.let {
                val sortedProgramList = it.sortedWith(compareBy(SortByHosbi, SortByHoshmStart))
                val programListAdapter = ProgramListAdapter(
                    requireContext(),
                    sortedProgramList.toMutableList(),
                    showProgramDetail = OpenProgramFragmentOnClick(sortedProgramList, parentFragmentManager)
                )
                // Clearing first makes each new schedule emission replace the rows rather than
                // append to them.
                scheduleList.removeAllViews()
                for (i in 0 until sortedProgramList.size) {
                    // The adapter only produces rows: each row is built with null convertView and
                    // parent and added to the LinearLayout. All rows therefore exist at once, with
                    // no recycling.
                    programListAdapter.getView(i, null, null).apply {
                        scheduleList.addView(this)
                    }
                }
            }
        }

        // Opens the how-to page the same way the questionnaire banner does, on top of this
        // fragment and on the back stack.
        watchTelevision.setOnClickListener {
            parentFragmentManager.beginTransaction().apply {
                setCustomAnimations(
                    R.anim.fragment_fade_in,
                    R.anim.fragment_fade_out,
                    R.anim.fragment_fade_in,
                    R.anim.fragment_fade_out
                )
                add(
                    R.id.web_top_container,
                    WebViewFragment.newInstance(
                        "https://tv.example/howto/",
                        onTapLink = AlwaysTrueStringPredicate
                    ), "WebViewFragment"
                )
                addToBackStack(null)
                commit()
            }
        }

        // When logged in, the icon shows the progress animation and the post type follows status:
        // type 2 when already bookmarked, type 1 when not. When not logged in, the activity view
        // model receives a bundle with empty token fields.
        broadcastingLike.setOnClickListener {
            if (isLogin) {
                broadcastingLike.setImageResource(R.drawable.progress_animation)
                if (status)
                    lifecycleScope.launch {
                        PostBookMarkType2(this@ProgramDetailFragment)()
                    }
                else
                    lifecycleScope.launch {
                        PostBookMarkType1(this@ProgramDetailFragment)()
                    }

            } else {
                // Cleared so the handoff bundle does not carry a failure left over from an earlier
                // post.
                isError = false

                val bundle = createBroadcastingLikeBundle(
                    program.bangumiNm,
                    status,
                    isLogin,
                    isError,
                    program.promsdid,
                    "",
                    ""
                )
                viewModelBs.showBroadcastingLike(bundle)
            }
        }

        // A null or empty list means not bookmarked and leaves isLogin as it was. A non-empty list
        // marks the user as logged in, and membership is tested by GetBookmark.Response.ID
        // equality against this programme's promsdid.
        viewModel.bookmark.observe(viewLifecycleOwner) { bookmark ->
            if (bookmark.isNullOrEmpty()) {
                status = false
                broadcastingLike.setImageResource(R.drawable.icon_broadcasting_like)
            } else {
                if (bookmark.contains(GetBookmark.Response.ID(program.promsdid))) {
                    status = true
                    isLogin = true
                    broadcastingLike.setImageResource(R.drawable.icon_broadcasting_liked)
                } else {
                    status = false
                    isLogin = true
                    broadcastingLike.setImageResource(R.drawable.icon_broadcasting_like)
                }
            }

            // Every branch ends by showing the icon, which makes it tappable from the first
            // bookmark emission on.
            broadcastingLike.visibility = View.VISIBLE
        }

        // A null value is ignored. On true the like state is toggled; on false isError is set and
        // status stays unchanged.
        viewModel.postBookResult.observe(viewLifecycleOwner) {
            it?.let {
                if (it) {
                    // The bundle is built before the toggle, so it carries the old state. For
                    // example, with status true the bundle says true, and then the icon changes to
                    // unliked and status becomes false.
                    val bundle = createBroadcastingLikeBundle(
                        program.bangumiNm,
                        status,
                        isLogin,
                        isError,
                        program.promsdid,
                        oauth!!.accessToken,
                        oauth!!.kykno
                    )
                    viewModelBs.showBroadcastingLike(bundle)
                    if (status) {
                        broadcastingLike.setImageResource(R.drawable.icon_broadcasting_like)
                        status = false
                    } else {
                        broadcastingLike.setImageResource(R.drawable.icon_broadcasting_liked)
                        status = true
                    }

                } else {
                    isError = true
                    val bundle = createBroadcastingLikeBundle(
                        program.bangumiNm,
                        status,
                        isLogin,
                        isError,
                        program.promsdid,
                        oauth!!.accessToken,
                        oauth!!.kykno
                    )
                    viewModelBs.showBroadcastingLike(bundle)
                }
            }
        }

        viewModel.reviewResult.observe(viewLifecycleOwner) {
            it?.let {
                // A failed post shows the network error instead of the thanks.
                if (it) Toast.makeText(
                    context,
                    "評価いただき、ありがとうございます！",
                    Toast.LENGTH_SHORT
                ).show() else showNetworkErrorAlertDialog()

                // A main-looper Handler re-enables the review button 2000 ms after any result,
                // success or failure.
                val handler = Handler(Looper.getMainLooper())
                handler.postDelayed({
                    broadcastReviewBtn.isEnabled = true
                    broadcastReviewBtn.setBackgroundResource(R.drawable.broadcast_review_button)
                }, 2000)
            }
        }
    }

    /**
     * Pops this fragment's own child back stack.
     */
    fun childPopBack() {
        childFragmentManager.popBackStack()
    }

    /**
     * Pops the manager that holds this fragment, which is also where the web views opened here
     * were added.
     */
    fun parentPopBack() {
        parentFragmentManager.popBackStack()
    }
}

/**
 * The participation banners of a programme, in the order ProgramDetailFragment and the on-air tab
 * (BroadcastingFragment) show them.
 */
internal fun programBannerList(program: GetProgram.Response.Program): MutableList<GetProgram.Response.Program.Sanka> {
    // A fresh list, so the removals and moves below leave program.sankaList unchanged.
    val lstSanka = mutableListOf<GetProgram.Response.Program.Sanka>()
    if (!program.sankaList.isNullOrEmpty()) {
        for (sanka in program.sankaList) {
            lstSanka.add(sanka)
        }
    }

    if (!program.productList.isNullOrEmpty()) {
        // When any products exist, a Sanka built from fixed values is appended after all the
        // program's own entries.
        val sanka = GetProgram.Response.Program.Sanka("999", "", "https://shop.example/img/banner_buy.png", "", false, "")
        lstSanka.add(sanka)
    }

    // Only the first match of each kind is picked; further rtpFlag or "6" entries stay where they
    // are.
    val rtpSanka = lstSanka.firstOrNull() { it.rtpFlag }
    val irdSanka = lstSanka.firstOrNull { it.sankakbn == "6" }

    // When not on air, the rtp entry is dropped: [A, rtp, B] becomes [A, B]. When on air, the "6"
    // entry goes first and the rtp entry second, so [A, rtp, "6", B] becomes ["6", rtp, A, B].
    // Without a "6" entry, rtp goes first.
    if (!program.onairFlag) {
        rtpSanka?.let {
            lstSanka.remove(it)
        }
    }else {
        if(irdSanka != null) {
            lstSanka.remove(irdSanka)
            lstSanka.add(0, irdSanka)
            if (rtpSanka != null) {
                lstSanka.remove(rtpSanka)
                lstSanka.add(1, rtpSanka)
            }
        } else {
            if (rtpSanka != null) {
                lstSanka.remove(rtpSanka)
                lstSanka.add(0, rtpSanka)
            }
        }
    }

    // The sankakbn "7" entry is removed only from the banner list. It still sets the detail's
    // app-viewing text, because that check reads program.sankaList.
    val appSanka = lstSanka.firstOrNull { it.sankakbn == "7" }
    // Only the first "7" entry is removed; this runs after the reordering.
    appSanka?.let {
        lstSanka.remove(it)
    }
    // The list is empty when the program has no sankaList entries and no products.
    return lstSanka
}
