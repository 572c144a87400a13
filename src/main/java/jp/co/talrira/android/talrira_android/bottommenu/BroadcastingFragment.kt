/*
 * Shows the on-air program that BSMainActivity fetches into the shared BroadcastingViewModel:
 * title, details, cast, participation banners, upcoming schedule, a favourite toggle, sharing and
 * a review form. Data arrives as LiveData from three activity-scoped view models. The fragment
 * turns user actions into view-model requests and shows their results through other LiveData. The
 * login state from viewModelBs.result triggers the favourites fetch, and that result sets the
 * favourite icon. A favourite change posts a request, shows the result panel in the activity, then
 * fetches the favourites again.
 */
package jp.co.talrira.android.talrira_android.bottommenu

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager

import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.databinding.FragmentBroadcastingBinding
import jp.co.talrira.android.talrira_android.ui.broadcasting.BSActivityViewModel
import jp.co.talrira.android.talrira_android.ui.broadcasting.BroadcastingBSPlayerViewModel
import jp.co.talrira.android.talrira_android.ui.broadcasting.BroadcastingBannerAdapter
import jp.co.talrira.android.talrira_android.ui.broadcasting.BroadcastingViewModel
import jp.co.talrira.android.talrira_android.ui.broadcasting.FetchBookmarkBlock
import jp.co.talrira.android.talrira_android.ui.broadcasting.FetchScheduleProgramInfoAction
import jp.co.talrira.android.talrira_android.ui.broadcasting.postBookMarkRequest
import jp.co.talrira.android.talrira_android.ui.know_program.OpenProgramFragmentOnClick
import jp.co.talrira.android.talrira_android.ui.know_program.programBannerList
import jp.co.talrira.android.talrira_android.ui.parts.AppBaseFragment
import jp.co.talrira.android.talrira_android.ui.parts.IconInfoDialogFragment
import jp.co.talrira.android.talrira_android.ui.parts.ProgramListAdapter
import jp.co.talrira.android.talrira_android.ui.parts.showNextPage
import jp.co.talrira.android.talrira_android.updateBadgeCoroutine
import jp.co.talrira.android.talrira_android.utils.ApplicationStore
import jp.co.talrira.android.talrira_android.utils.DatabaseStore
import jp.co.talrira.android.talrira_android.utils.Oauth
import jp.co.talrira.android.talrira_android.utils.TwitterApiUtil
import jp.co.talrira.android.talrira_android.utils.countAppNotificationBadge
import jp.co.talrira.android.talrira_android.utils.createBroadcastingLikeBundle
import jp.co.talrira.android.talrira_android.utils.network.GetBookmark
import jp.co.talrira.android.talrira_android.utils.network.GetProgram
import jp.co.talrira.android.talrira_android.utils.setOnSingleClickListener
import jp.co.talrira.android.talrira_android.utils.showLoadingDialog
import jp.co.talrira.android.talrira_android.utils.showNetworkErrorAlertDialog

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 放送中タブ。放送中の番組（BSMainActivity が取得する）の概要・出演者・参加バナー・今後の放送予定・
 * お気に入り・共有・口コミ投稿・アンケートバナーを表示する。
 */
class BroadcastingFragment : AppBaseFragment() {
    /** 参加バナーのアダプタ（BSMainActivity.replaceWebView がリアルタイムコメントのWebViewを入れる） */
    var bannerAdapter: BroadcastingBannerAdapter? = null

    private val viewModel: BroadcastingViewModel by activityViewModels()
    private val viewModelBs: BSActivityViewModel by activityViewModels()
    private val viewModelBsPlayer: BroadcastingBSPlayerViewModel by activityViewModels()
    private lateinit var binding: FragmentBroadcastingBinding

    /** 表示中の放送中番組 */
    private var program: GetProgram.Response.Program? = null
    /**
     * The stored account from the local database, first row only; null means favourites cannot be
     * changed.
     */
    private var oauth: Oauth? = null
    /**
     * Set from viewModelBs.result.
     */
    private var isLogin = false
    /** 表示中の番組がお気に入り登録済みか */
    private var status = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = FragmentBroadcastingBinding.inflate(inflater, container, false)
        binding.broadcastingLikeCount.visibility = View.GONE
        // Starts collapsed without animation; the show-detail button then toggles it with
        // animation.
        binding.programDetail.collapse(false)
        showDetailArrow()
        binding.showDetail.setOnSingleClickListener {
            if (binding.programDetail.isExpanded) binding.programDetail.collapse(true) else binding.programDetail.expand(true)
            showDetailArrow()
        }
        binding.banners.layoutManager = LinearLayoutManager(activity)
        binding.broadcastReviewInfo.setOnClickListener {
            IconInfoDialogFragment.newInstance().apply { arguments = bundleOf("url" to "https://shop.example/app_attention_modal.html") }
                .show(requireActivity().supportFragmentManager, "IconInfoDialogFragment")
        }
        // Sending a review stays off until the user changes the stars.
        enableReview(false)
        binding.broadcastReviewStar.setOnRatingBarChangeListener { _, _, fromUser -> if (fromUser) enableReview(true) }
        binding.broadcastReviewBtn.setOnSingleClickListener { postReview() }
        binding.broadcastingLike.setOnClickListener { onClickLike() }
        binding.shareTwitter.setOnClickListener { share("com.twitter.android") }
        binding.shareFacebook.setOnClickListener { share("com.facebook.katana") }
        binding.shareLine.setOnClickListener { share("jp.naver.line.android") }
        binding.shareLink.setOnClickListener { share(null) }
        // The questionnaire banner is fetched each time the view is created.
        lifecycleScope.launch { viewModel.fetchBanner() }
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The emitted value is ignored; the view reads getOnAirProgram, so it shows the on-air
        // entry.
        viewModel.program.observe(viewLifecycleOwner) {
            viewModel.getOnAirProgram()?.let { showProgram(it) }
        }
        viewModel.scheduleProgram.observe(viewLifecycleOwner) { programs ->
            binding.scheduleList.removeAllViews()
            programs ?: return@observe
            val adapter = ProgramListAdapter(requireContext(), programs, OpenProgramFragmentOnClick(programs, childFragmentManager))
            programs.indices.forEach { binding.scheduleList.addView(adapter.getView(it, null, binding.scheduleList)) }
        }
        viewModel.banner.observe(viewLifecycleOwner) { banner ->
            val img = banner?.img ?: return@observe
            val url = banner.url ?: return@observe
            binding.questionnaire.set(img, true)
            binding.questionnaire.setOnClickListener { showNextPage(url) }
        }
        // ログイン状態（BSMainActivity の再認証の結果）が分かったらお気に入り一覧を取得する
        viewModelBs.result.observe(viewLifecycleOwner) { loggedIn ->
            loggedIn ?: return@observe
            isLogin = loggedIn
            fetchBookmarks()
        }
        viewModel.bookmark.observe(viewLifecycleOwner) { showLikeState() }
        // お知らせの一覧か既読が変わるたびに、未読数をツールバーのベルに出す（ほかのBSタブと同じ）
        val countBadge = Observer<Any?> {
            // One observer serves both sources, so a new notice list and a change in read state
            // both trigger a recount.
            countAppNotificationBadge(this) { count -> lifecycleScope.launch { viewModelBs.updateBadgeCount(count) } }
        }
        ApplicationStore.Shared.notices.observe(viewLifecycleOwner, countBadge)
        DatabaseStore.Shared.loadReadNotice().asLiveData().observe(viewLifecycleOwner, countBadge)
        // 戻る矢印（と戻るキー）：このタブに重なった番組詳細やページを閉じる
        viewModelBs.onClickBackArrow.observe(viewLifecycleOwner) { if (it == R.id.broadcasting) childFragmentManager.popBackStack() }
        // The back arrow shows only while this tab has a page stacked.
        addViewBackStackListener {
            viewModelBs.setShowBackArrow(childFragmentManager.backStackEntryCount > 0)
        }
        // お気に入りの追加・解除が済んだら、変更前の状態で結果を表示し、一覧を取り直す
        viewModel.postBookResult.observe(viewLifecycleOwner) { result ->
            if (result != true) return@observe
            // Called before the refetch, while status still holds the state from before the
            // change; the refetch then updates status through showLikeState.
            showBroadcastingLike()
            fetchBookmarks()
        }
        // 放送前のお知らせ（確認ダイアログのOK）の登録が済んだことを知らせる
        viewModel.postBookPushOnResult.observe(viewLifecycleOwner) { result ->
            if (result == true) Toast.makeText(context, "放送前にお知らせします。", Toast.LENGTH_SHORT).show()
        }
        viewModel.showNetworkError.observe(viewLifecycleOwner) { error ->
            error ?: return@observe
            // showLikeState replaces the progress animation with the last known icon.
            showLoadingDialog(requireActivity(), false)
            showNetworkErrorAlertDialog()
            showLikeState()
        }
        viewModel.reviewResult.observe(viewLifecycleOwner) { result ->
            result ?: return@observe
            // 送信に失敗した場合はお礼ではなく通信エラーを出す
            if (result) Toast.makeText(context, "評価いただき、ありがとうございます！", Toast.LENGTH_SHORT).show()
            else showNetworkErrorAlertDialog()
            // The button comes back after two seconds whatever the result.
            Handler(Looper.getMainLooper()).postDelayed({ enableReview(true) }, 2000)
        }
    }

    override fun updateBadge() {
        lifecycleScope.launch { updateBadgeCoroutine() }
    }

    private fun showProgram(program: GetProgram.Response.Program) {
        // A first program is compared against null, so it counts as changed. The schedule below is
        // fetched only when promsdid changes and pid is present, not when the same program is
        // emitted again.
        val changed = this.program?.promsdid != program.promsdid
        this.program = program
        binding.broadcastingStatus.visibility = if (program.onairFlag) View.VISIBLE else View.INVISIBLE
        binding.broadcastingTitle.text = program.bangumiNm
        binding.programOverview.visibility = if (program.bangumiNaiyo.isBlank()) View.GONE else View.VISIBLE
        binding.programOverviewTxt.text =
            HtmlCompat.fromHtml(program.bangumiNaiyo, HtmlCompat.FROM_HTML_MODE_COMPACT).toString()
        val casts = listOf(program.cast1, program.cast2, program.cast3, program.cast4, program.cast5)
        // Hidden only when all five cast fields are blank.
        binding.programCast.visibility = if (casts.all { it.isBlank() }) View.GONE else View.VISIBLE
        binding.programCastTxt.text = casts.joinToString("\n")
        // 同時配信（参加区分「7」）がある番組だけアプリ視聴の注意書きを出す
        binding.programAttentionText.visibility =
            if (program.sankaList.orEmpty().any { it.sankakbn == "7" }) View.VISIBLE else View.GONE
        showLikeState()
        // Rebuilt on every program update. The first callback opens the authorization page and
        // reads its URL off the main thread.
        bannerAdapter = BroadcastingBannerAdapter(programBannerList(program), program, childFragmentManager, requireActivity(), {
            // Twitter 未連携：連携（認可）ページを開く
            lifecycleScope.launch {
                showNextPage(withContext(Dispatchers.IO) { TwitterApiUtil(requireContext()).authorizationUrl })
            }
        }) {
            // コメントの行のボタン：下のコメント欄を開く
            viewModelBsPlayer.setShowBottomComment(true)
        }
        binding.banners.adapter = bannerAdapter
        val pid = program.pid
        if (changed && pid != null) {
            lifecycleScope.launch { FetchScheduleProgramInfoAction(pid, viewModel)() }
        }
    }

    private fun fetchBookmarks() {
        lifecycleScope.launch {
            // Only the first stored account is used. With none, no request is made and the like
            // button treats the user as logged out.
            oauth = withContext(Dispatchers.IO) { DatabaseStore.Shared.fetchOauth().firstOrNull() }
            oauth?.let { FetchBookmarkBlock(it.accessToken, viewModel)() }
        }
    }

    /** お気に入りアイコン：一覧に表示中の番組があれば登録済み */
    private fun showLikeState() {
        val program = program ?: return
        // Relies on ID equality to match the program's promsdid against the bookmark list; a null
        // or empty list means not a favourite.
        status = viewModel.bookmark.value.orEmpty().contains(GetBookmark.Response.ID(program.promsdid))
        binding.broadcastingLike.setImageResource(if (status) R.drawable.icon_broadcasting_liked else R.drawable.icon_broadcasting_like)
    }

    private fun onClickLike() {
        val program = program ?: return
        val oauth = oauth
        // Without a login or a stored account, the panel is shown with isLogin false instead of
        // sending a request.
        if (!isLogin || oauth == null) {
            // 未ログイン：ログインを促す
            showBroadcastingLike()
            return
        }
        // The progress icon stays until postBookResult or showNetworkError resets it.
        binding.broadcastingLike.setImageResource(R.drawable.progress_animation)
        lifecycleScope.launch {
            // The action string follows status, so a program that is already a favourite sends the
            // other action.
            viewModel.postBookMarkRequest("", if (status) "2" else "1", oauth.accessToken, oauth.kykno, program.promsdid)
        }
    }

    /** お気に入りの結果（status は変更前の状態）を BSMainActivity の bs_like_container に出す */
    private fun showBroadcastingLike() {
        val program = program ?: return
        viewModelBs.showBroadcastingLike(
            createBroadcastingLikeBundle(
                program.bangumiNm, status, isLogin && oauth != null, false, program.promsdid,
                oauth?.accessToken ?: "", oauth?.kykno ?: ""
            )
        )
    }

    private fun enableReview(enable: Boolean) {
        binding.broadcastReviewBtn.isEnabled = enable
        // The disabled look uses a colour resource as the background.
        binding.broadcastReviewBtn.setBackgroundResource(if (enable) R.drawable.broadcast_review_button else R.color.side_menu_text_gray)
    }

    /** 口コミ投稿：15文字以上、送るのは先頭200文字まで */
    private fun postReview() {
        val program = program ?: return
        val comment = binding.broadcastReviewComment.text.toString()
        // For example, 14 characters are rejected, while 300 are accepted and only the first 200
        // are sent.
        if (comment.length < 15) {
            Toast.makeText(context, "15文字以上入力して下さい。", Toast.LENGTH_SHORT).show()
            return
        }
        enableReview(false)
        // The rating is truncated, so 3.5 stars sends "3".
        val stars = binding.broadcastReviewStar.rating.toInt().toString()
        lifecycleScope.launch { viewModel.postOpinion(program.bangumiNm, comment.take(200), stars, ApplicationStore.Shared.fcmToken) }
        // The field is cleared at once, before the result arrives; the reviewResult observer
        // re-enables the button.
        binding.broadcastReviewComment.setText("")
    }

    /** 番組名と番組ページを共有する。packageName が null ならリンクをコピーする */
    private fun share(packageName: String?) {
        val program = program ?: return
        // Uses the participation entry whose kind is "6" when there is one, otherwise a fixed page
        // address.
        val url = program.sankaList?.firstOrNull { it.sankakbn == "6" }?.url
            ?: "https://www.shop.example/shopping/i/sp/bschannel/toc.html"
        if (packageName == null) {
            val clipboard = requireContext().getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
            clipboard.setPrimaryClip(ClipData.newPlainText(program.bangumiNm, url))
            Toast.makeText(context, "リンクをコピーしました。", Toast.LENGTH_SHORT).show()
            return
        }
        // resolveActivity returns null when no activity of that package handles the intent, for
        // example when the app is not installed; the package is then cleared and a chooser is
        // shown.
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain").setPackage(packageName)
            .putExtra(Intent.EXTRA_TEXT, "${program.bangumiNm}\n$url")
        // アプリが入っていなければ共有先を選んでもらう
        startActivity(
            if (intent.resolveActivity(requireContext().packageManager) != null) intent
            else Intent.createChooser(intent.setPackage(null), null)
        )
    }

    private fun showDetailArrow() {
        val arrow = if (binding.programDetail.isExpanded) R.drawable.icon_up_arrow else R.drawable.icon_down_arrow
        // Puts the arrow at the end of the title.
        binding.broadcastingTitle.setCompoundDrawablesWithIntrinsicBounds(0, 0, arrow, 0)
    }

    /**
     * Pops this tab's child back stack from outside the fragment.
     */
    fun childPopBack() {
        childFragmentManager.popBackStack()
    }
}
