/*
 * Hosts the broadcast side of the app: a player fragment, a four-tab bottom navigation, a toolbar,
 * and a real-time comment WebView that moves between a side panel, a bottom sheet and the on-air
 * tab's banner list. State flows through three view models held in this activity's ViewModelStore,
 * which the tab fragments share. The toolbar back arrow, badge count, like panel and orientation
 * therefore all react to LiveData that the fragments set. onCreate wires the observers, registers
 * broadcast receivers that onDestroy unregisters, and starts the FCM token send, re-authentication
 * and program fetch coroutines. The chosen tab is written to the local database and restored on
 * the next launch.
 */
package jp.co.talrira.android.talrira_android

import android.Manifest
import android.app.PictureInPictureParams
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.view.OrientationEventListener
import android.view.Surface
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.commit
import androidx.lifecycle.ViewModelLazy
import androidx.lifecycle.lifecycleScope
import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.google.android.material.bottomnavigation.BottomNavigationView

import jp.co.talrira.android.talrira_android.bottommenu.BroadcastingFragment
import jp.co.talrira.android.talrira_android.ui.broadcasting.BSActivityViewModel
import jp.co.talrira.android.talrira_android.ui.broadcasting.BSMediaPlayerMode
import jp.co.talrira.android.talrira_android.ui.broadcasting.BroadcastingBSPlayerViewModel
import jp.co.talrira.android.talrira_android.ui.broadcasting.BroadcastingLikeConfirmFragment
import jp.co.talrira.android.talrira_android.ui.broadcasting.BroadcastingLikeFragment
import jp.co.talrira.android.talrira_android.ui.broadcasting.BroadcastingViewModel
import jp.co.talrira.android.talrira_android.ui.parts.BSCustomNavHostFragment
import jp.co.talrira.android.talrira_android.ui.parts.BSPlayerFragment
import jp.co.talrira.android.talrira_android.ui.parts.ScrollWebView
import jp.co.talrira.android.talrira_android.ui.parts.TopNoticeDialogFragment
import jp.co.talrira.android.talrira_android.utils.ApplicationStore
import jp.co.talrira.android.talrira_android.utils.DatabaseStore
import jp.co.talrira.android.talrira_android.utils.TabHistory
import jp.co.talrira.android.talrira_android.utils.receiver.broadcast.ApplicationBroadcastReceiver
import jp.co.talrira.android.talrira_android.utils.showLoadingDialog
import jp.co.talrira.android.talrira_android.webview.CustomWebViewClient

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * BS（放送）側のメイン画面。下部ナビゲーションの4タブ（放送中・番組表・参加・購入）を持つ。
 */
class BSMainActivity : AppCompatActivity() {
    /**
     * Built lazily from this activity's ViewModelStore and default factory, so fragments that use
     * activityViewModels() get the same instance; the two view models below are built the same
     * way.
     */
    internal val viewModelBs: BSActivityViewModel by ViewModelLazy(
        BSActivityViewModel::class, ViewModelStoreProvider(this), DefaultFactoryProvider(this)
    )
    internal val viewModel: BroadcastingViewModel by ViewModelLazy(
        BroadcastingViewModel::class, ViewModelStoreProvider(this), DefaultFactoryProvider(this)
    )
    internal val viewModelBsPlayer: BroadcastingBSPlayerViewModel by ViewModelLazy(
        BroadcastingBSPlayerViewModel::class, ViewModelStoreProvider(this), DefaultFactoryProvider(this)
    )

    // 画面回転（BSMainOrientationListener が読み書きする）
    var prevTime = 0L
    var currentOrientation = OrientationEventListener.ORIENTATION_UNKNOWN
    val rotation0 = Surface.ROTATION_0
    val rotation90 = Surface.ROTATION_90
    val rotation270 = Surface.ROTATION_270
    private lateinit var orientationListener: BSMainOrientationListener

    /**
     * The unread-notice count in the toolbar bell; it is assigned in setUpToolbar, so nothing may
     * read it before onCreate reaches that call.
     */
    lateinit var badgeIcon: TextView

    /** 最後に選んだタブ（tab_history の "bs" の行） */
    var history = TabHistory(1, "bs", 3)

    private lateinit var bottomNavigation: BottomNavigationView
    /**
     * Created in code by setUpComments rather than taken from the layout, so replaceWebView can
     * move one instance between containers and keep its loaded page.
     */
    private lateinit var commentWebView: ScrollWebView

    /** 他画面から INTENT_ACTION_MOVE_TO_TAB でタブを切り替える */
    private val moveToTabReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            val tabType = intent?.getIntExtra("INTENT_EXTRA_TAB_TYPE", 0) ?: 0
            // Tab numbers start at 3, so a tab type of 5 gives index 2, R.id.joining. A missing
            // extra gives 0, index -3, which getOrNull turns into no change.
            tabIds.getOrNull(tabType - 3)?.let { bottomNavigation.selectedItemId = it }
        }
    }

    /** 画面から外部サービス（カメラ・ファイル選択）や権限の要求に出るときは、他の画面を開いたときと同じくPiPにしない */
    private val applicationReceiver = ApplicationBroadcastReceiver(
        { viewModelBsPlayer.enterNewActivity() },
        { viewModelBsPlayer.enterNewActivity() }
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_bs)
        // 放送・見逃し配信のプレイヤー
        if (savedInstanceState == null) supportFragmentManager.commit { replace(R.id.bs_player, BSPlayerFragment()) }

        setUpToolbar()
        setUpTabs()
        setUpComments()

        orientationListener = BSMainOrientationListener(this)
        // The listener runs only while the view model asks for it, and onDestroy disables it in
        // any case.
        viewModelBs.orientationListener.observe(this) { enable ->
            if (enable) orientationListener.enable() else orientationListener.disable()
        }
        // 全画面動画の開始で横向き、それ以外は縦向きに戻す
        viewModelBs.changeOrientation.observe(this) {
            // The emitted value is ignored; the orientation is chosen by whether the orientation
            // listener is currently enabled.
            requestedOrientation = if (viewModelBs.orientationListener.value == true) {
                ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
            } else {
                ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
            }
        }
        // Each new count launches a separate coroutine on the lifecycle scope to update the badge.
        viewModelBs.badgeCount.observe(this) { count ->
            lifecycleScope.launch { OnCreateBadgeUpdate(count, this@BSMainActivity)() }
        }
        // Null bundles are ignored.
        viewModelBs.showBroadcastingLike.observe(this) { bundle ->
            bundle?.let { showBroadcastingLike(it) }
        }
        // 通知タップ（SplashActivity 経由）のお知らせを開く
        ApplicationStore.Shared.noticeIdLiveData.observe(this) { noticeId ->
            if (noticeId != null) {
                // Cleared before starting the screen so the shared LiveData does not open the
                // notices again when it is observed anew, for example after the activity is
                // recreated; the null it then emits falls outside this branch.
                ApplicationStore.Shared.noticeIdLiveData.value = null
                startActivity(Intent(this, AppNotificationsActivity::class.java).putExtra("kbn", "center"))
            }
        }
        findViewById<ImageButton>(R.id.go_ec).setOnClickListener {
            startActivity(Intent(this, ECMainActivity::class.java))
        }
        // Registered on the in-process LocalBroadcastManager, so only broadcasts sent through it
        // from this app switch tabs.
        LocalBroadcastManager.getInstance(this)
            .registerReceiver(moveToTabReceiver, IntentFilter("INTENT_ACTION_MOVE_TO_TAB"))
        applicationReceiver.register(this)

        // FCMトークンの送信とトークン再発行。お知らせ（未読数とポップアップ）はトークンで取得するので、
        // トークンが届いて送信した後に取得する
        ApplicationStore.Shared.fetchFcmToken { task ->
            lifecycleScope.launch {
                // These three steps run in sequence in one coroutine, so the badge and the popup
                // notices are fetched only after sendFcmTokenToServers returns.
                sendFcmTokenToServers(task)
                updateBadgeCoroutine()
                TopNoticeDialogFragment.showNotices(this@BSMainActivity)
            }
        }
        // Runs on the IO dispatcher. The broadcasting tab waits for the login state in
        // viewModelBs.result before it fetches favourites.
        lifecycleScope.launch(Dispatchers.IO) { RetokenCoroutine(this@BSMainActivity)() }
        lifecycleScope.launch { showLoadingAndFetchProgramInfo(this@BSMainActivity) }
        // The loading dialog closes once a non-null program arrives. The comment URL comes from
        // the first participation entry of the on-air program with rtpFlag set, and nothing loads
        // if there is none.
        viewModel.program.observe(this) { program ->
            if (program != null) showLoadingDialog(this, false)
            // リアルタイムコメントのURLを読み込む
            viewModel.getOnAirProgram()?.sankaList?.firstOrNull { it.rtpFlag }?.url?.let {
                RealtimeCommentUrlLoader(commentWebView)(it)
            }
        }
        showForceUpdateIfNeeded(this, R.id.update_container)
        // Android 13以降はプッシュ通知の表示に許可が要るので、起動時に一度だけ求める
        if (savedInstanceState == null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU &&
            checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED
        ) {
            // Asked only when savedInstanceState is null, so a rotation or other recreation does
            // not ask again.
            requestPermissions(arrayOf(Manifest.permission.POST_NOTIFICATIONS), 0)
        }
    }

    /**
     * 戻るキーはツールバーの戻る矢印と同じく、選択中のタブに重なった画面を閉じる。何も重なっていなければ画面を離れる。
     */
    override fun onBackPressed() {
        // The current tab is the nav host's primary navigation fragment; its own child back stack
        // holds the pages pushed over the tab.
        val tab = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)?.childFragmentManager?.primaryNavigationFragment
        if ((tab?.childFragmentManager?.backStackEntryCount ?: 0) > 0) {
            // Uses the same view-model event as the toolbar arrow. The tab fragment whose id
            // matches selectTab pops its child back stack, as BroadcastingFragment does for
            // R.id.broadcasting.
            viewModelBs.onClickBackArrow(viewModelBs.selectTab.value)
        } else {
            super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        viewModelBsPlayer.onResumeActivity()
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(this).unregisterReceiver(moveToTabReceiver)
        LocalBroadcastManager.getInstance(this).unregisterReceiver(applicationReceiver)
        orientationListener.disable()
        super.onDestroy()
    }

    /** 放送の再生中に画面を離れたらピクチャーインピクチャーにする */
    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        // The player view model decides. Screens opened from the toolbar call enterNewActivity
        // first, so leaving for this app's own screens can be told apart.
        if (viewModelBsPlayer.isLaunchPictureInPicture()) {
            enterPictureInPictureMode(PictureInPictureParams.Builder().build())
        }
    }

    /** PiPの間はプレイヤーを全画面にし、戻ったら入る前のモードに戻す */
    override fun onPictureInPictureModeChanged(isInPictureInPictureMode: Boolean, newConfig: Configuration) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
        // The current mode is saved before it is switched to FullScreen; otherwise the saved mode
        // would already be FullScreen. On leaving PiP, only the flag changes here.
        if (isInPictureInPictureMode) viewModelBsPlayer.saveCurrentPlayerModeForPictureInPicture()
        viewModelBsPlayer.setIsInPictureInPictureMode(isInPictureInPictureMode)
        if (isInPictureInPictureMode) viewModelBsPlayer.setMode(BSMediaPlayerMode.FullScreen)
    }

    /**
     * Reads the system auto-rotate setting; a missing value counts as off through the default 0.
     */
    fun isSystemScreenRotationON(): Boolean =
        Settings.System.getInt(contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0) == 1

    private fun setUpToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.app_bar_tool_bar)
        toolbar.inflateMenu(R.menu.app_bar_option_menu_common_top)
        // Each toolbar button calls enterNewActivity before startActivity, matching what
        // applicationReceiver does for camera and file-picker requests.
        toolbar.findViewById<View>(R.id.container_push_icon_relative_layout).setOnClickListener {
            viewModelBsPlayer.enterNewActivity()
            startActivity(Intent(this, AppNotificationsActivity::class.java).putExtra("kbn", "activity"))
        }
        toolbar.findViewById<View>(R.id.container_cast_icon_relative_layout).setOnClickListener {
            viewModelBsPlayer.enterNewActivity()
            startActivity(Intent(this, CastActivity::class.java))
        }
        toolbar.findViewById<View>(R.id.container_my_page_icon_relative_layout).setOnClickListener {
            viewModelBsPlayer.enterNewActivity()
            startActivity(Intent(this, MyPageActivity::class.java))
        }
        // ロゴでBSチャンネルのトップページへ
        toolbar.findViewById<View>(R.id.logo).setOnClickListener {
            viewModelBsPlayer.enterNewActivity()
            startActivity(Intent(this, HomeActivity::class.java))
        }
        // Hidden until a badge update shows it.
        badgeIcon = toolbar.findViewById(R.id.push_count)
        badgeIcon.visibility = View.INVISIBLE
        // The shared app bar's close-button row is not used on this screen; the back arrow takes
        // its place.
        findViewById<LinearLayout>(R.id.app_bar_close_container_linear_layout).visibility = View.GONE

        // 戻る矢印：選択中のタブに戻る操作を知らせる
        viewModelBs.showBackArrow.observe(this) { show ->
            toolbar.navigationIcon = if (show) {
                // A null icon removes the arrow, so there is nothing to tap while no page is
                // stacked on the tab.
                androidx.appcompat.content.res.AppCompatResources.getDrawable(this, androidx.appcompat.R.drawable.abc_ic_ab_back_material)
            } else {
                null
            }
        }
        toolbar.setNavigationOnClickListener {
            viewModelBs.onClickBackArrow(viewModelBs.selectTab.value)
        }
    }

    private fun setUpTabs() {
        // The cast is unchecked, so the layout must host a BSCustomNavHostFragment at
        // nav_host_fragment or this throws.
        val navHost = supportFragmentManager.findFragmentById(R.id.nav_host_fragment) as BSCustomNavHostFragment
        val navController = navHost.navController
        bottomNavigation = findViewById(R.id.bottom_navigation)
        bottomNavigation.setOnItemSelectedListener { item ->
            if (navController.currentDestination?.id != item.itemId) {
                navController.navigate(item.itemId)
            }
            viewModelBs.setSelectTab(item.itemId)
            // タブの選択をローカルDBに保存する
            lifecycleScope.launch(Dispatchers.IO) {
                // Uses one insert helper per tab; the restore below maps the stored tabId back
                // through tabIds.
                when (item.itemId) {
                    R.id.broadcasting -> OnCreateTab3Insert(this@BSMainActivity)()
                    R.id.know_program -> OnCreateTab4Insert(this@BSMainActivity)()
                    R.id.joining -> OnCreateTab5Insert(this@BSMainActivity)()
                    R.id.buy_product -> OnCreateTab6Insert(this@BSMainActivity)()
                }
            }
            // Returning true marks the item as selected.
            true
        }
        // 前回選んでいたタブを復元する
        lifecycleScope.launch {
            val saved = withContext(Dispatchers.IO) {
                // Only the latest "bs" row counts. With no saved row, the default tab from the
                // layout stays.
                DatabaseStore.Shared.fetchHistory().lastOrNull { it.activityId == "bs" }
            }
            if (saved != null) {
                history = saved
                // Setting selectedItemId to a different item runs the listener above, so the
                // restore navigates and writes the history row again. For example, a stored tabId
                // of 4 gives index 1, R.id.know_program.
                tabIds.getOrNull(saved.tabId - 3)?.let { bottomNavigation.selectedItemId = it }
            }
        }
    }

    private fun setUpComments() {
        commentWebView = ScrollWebView(this)
        commentWebView.settings.javaScriptEnabled = true
        commentWebView.settings.domStorageEnabled = true
        // コメントページからのツイートは、WebViewFragment と同じくバナーの Twitter トグルがオンのときだけ投稿する
        commentWebView.webViewClient = CustomWebViewClient(this, onTapLink = {}) { intent ->
            if (intent.action == CustomWebViewClient.TalriraAppSchemeAction.TWEET_TEXT) {
                tweetFromPage(intent.getStringExtra(CustomWebViewClient.TalriraAppSchemeDataKey.TEXT))
            }
        }
        // Both comment panels start hidden; the observers below show them.
        findViewById<CoordinatorLayout>(R.id.bottom_comment_container).visibility = View.GONE
        findViewById<ConstraintLayout>(R.id.side_comment_container).visibility = View.GONE
        viewModelBsPlayer.showBottomComment.observe(this) { show ->
            findViewById<CoordinatorLayout>(R.id.bottom_comment_container).visibility =
                if (show) View.VISIBLE else View.GONE
            // Moving the WebView after each visibility change keeps it in whichever panel is open,
            // or in the banner list when both are closed.
            replaceWebView()
        }
        viewModelBsPlayer.showSideComment.observe(this) { show ->
            findViewById<ConstraintLayout>(R.id.side_comment_container).visibility =
                if (show) View.VISIBLE else View.GONE
            replaceWebView()
        }
        findViewById<View>(R.id.bottom_sheet_toggle).setOnClickListener {
            // Clearing the flag goes through the observer above, which hides the sheet and moves
            // the WebView back.
            viewModelBsPlayer.setShowBottomComment(false)
        }
        findViewById<View>(R.id.side_comment_close).setOnClickListener {
            viewModelBsPlayer.setShowSideComment(false)
        }
    }

    /**
     * リアルタイムコメントのWebViewを、表示中の場所（横コメント・下コメント・放送中タブのバナー）へ移す。
     */
    fun replaceWebView() {
        // The side panel wins when both flags are true.
        val target: ViewGroup? = when {
            viewModelBsPlayer.showSideComment.value == true -> findViewById<LinearLayout>(R.id.side_comment)
            viewModelBsPlayer.showBottomComment.value == true -> findViewById<LinearLayout>(R.id.bottom_sheet_comment)
            else -> null
        }
        if (target == null) {
            // With no panel open, the WebView goes to the on-air tab's banner adapter. If there is
            // no BroadcastingFragment or it has no adapter yet, the WebView stays where it is.
            broadcastingFragment()?.bannerAdapter?.addWebView(commentWebView)
            return
        }
        (commentWebView.parent as? ViewGroup)?.removeView(commentWebView)
        target.addView(commentWebView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
    }

    fun addFullscreenWebView(view: View?) {
        // Full-screen content from a WebView is shown in this container over the screen;
        // removeFullscreenWebView clears and hides it again.
        val container = findViewById<FrameLayout>(R.id.webview_fullscreen_container)
        container.addView(view)
        container.visibility = View.VISIBLE
    }

    fun removeFullscreenWebView() {
        val container = findViewById<FrameLayout>(R.id.webview_fullscreen_container)
        container.removeAllViews()
        container.visibility = View.GONE
    }

    /**
     * Returns null when the nav host's child fragments hold no BroadcastingFragment.
     */
    private fun broadcastingFragment(): BroadcastingFragment? =
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment)
            ?.childFragmentManager?.fragments?.firstOrNull { it is BroadcastingFragment } as? BroadcastingFragment

    /**
     * お気に入りの結果を bs_like_container に2秒間表示し、追加した場合は通知設定の確認を出す。
     */
    private fun showBroadcastingLike(bundle: Bundle) {
        // Added with a tag and to the back stack, so the delayed block can find and pop it and a
        // back press can also close it.
        supportFragmentManager.commit {
            setCustomAnimations(
                R.anim.dialog_top_fade_in,
                R.anim.dialog_top_fade_out,
                R.anim.dialog_top_fade_in,
                R.anim.dialog_top_fade_out
            )
            add(R.id.bs_like_container, BroadcastingLikeFragment.newInstance().apply { arguments = bundle }, "BroadcastingLikeFragment")
            addToBackStack(null)
        }
        Handler(Looper.getMainLooper()).postDelayed({
            // After onSaveInstanceState, popBackStack and show would throw, so the whole delayed
            // step is skipped.
            if (supportFragmentManager.isStateSaved) return@postDelayed
            // ボタンで閉じられていれば、ほかの画面を戻さない
            if (supportFragmentManager.findFragmentByTag("BroadcastingLikeFragment") != null) supportFragmentManager.popBackStack()
            // status は追加前の状態：false なら今回お気に入りに追加した
            if (ApplicationStore.Shared.shouldShowBroadcastLikeConfirm() && bundle.getBoolean("isLogin") &&
                !bundle.getBoolean("isError") && !bundle.getBoolean("status")
            ) {
                // Shown only for a logged-in, error-free result where status was false, that is, a
                // newly added favourite; removing one never asks.
                BroadcastingLikeConfirmFragment().apply { arguments = bundle }
                    .show(supportFragmentManager, "FRAGMENT_BS_LIKE")
            }
        }, 2000)
    }

    /**
     * The tabIds index is the tab number minus 3, so 3 maps to broadcasting and 6 to buy_product.
     */
    companion object {
        /** tab_history のタブ番号 3〜6 に対応する下部ナビゲーションの項目 */
        val tabIds = listOf(R.id.broadcasting, R.id.know_program, R.id.joining, R.id.buy_product)
    }
}
