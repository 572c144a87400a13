/*
 * Drives the BS, EC, home and other screens under Robolectric against the server that ShopApiRule
 * supplies, checking what the user sees. Activities start through start(), which records each
 * controller so that tearDown can destroy it. started() empties the application's queue of started
 * intents, so tests call it once to clear earlier intents and again to read only the new ones.
 * setUp runs before every test to register Picasso's provider and clear the static push token, so
 * each test fetches a fresh one. Asynchronous results are awaited with waitUntil on a visible
 * condition.
 */
package jp.co.talrira.android.talrira_android

import android.Manifest
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Environment
import android.os.Looper
import android.view.View
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RatingBar
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.squareup.picasso.PicassoProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.time.Duration
import jp.co.talrira.android.talrira_android.bottommenu.BroadcastingFragment
import jp.co.talrira.android.talrira_android.bottommenu.BsScreens.tap
import jp.co.talrira.android.talrira_android.bottommenu.BsScreens.waitUntil
import jp.co.talrira.android.talrira_android.bottommenu.BuyProductFragment
import jp.co.talrira.android.talrira_android.ui.broadcasting.BroadcastingLikeConfirmFragment
import jp.co.talrira.android.talrira_android.ui.know_program.ProgramDetailFragment
import jp.co.talrira.android.talrira_android.utils.ApplicationStore
import jp.co.talrira.android.talrira_android.utils.DatabaseStore
import jp.co.talrira.android.talrira_android.utils.Oauth
import jp.co.talrira.android.talrira_android.utils.ShopApiRule
import jp.co.talrira.android.talrira_android.utils.network.ApiClient
import jp.co.talrira.android.talrira_android.utils.network.GetAppNoticeListRequest
import jp.co.talrira.android.talrira_android.webview.WebViewFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/**
 * The BS screen's jobs that the on-air tab, the programme detail, the notices and Back hand on,
 * from the screen's start against the API stand-in.
 */
@RunWith(RobolectricTestRunner::class)
class BsJobsTest {
    /**
     * The rule's server is what the screens call. aFailedReviewShowsTheNetworkErrorAndNoThanks
     * stops it to make a request fail.
     */
    @get:Rule
    val shopApi = ShopApiRule()

    /**
     * A getter, so each read returns the application of the running test.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Every controller that start() builds, kept for tearDown.
     */
    private val launched = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        // Picasso takes its context from this provider, so it is registered before any screen
        // loads an image.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        forgetToken()
    }

    /** As in a new process: the token that ApplicationStore keeps comes again from FirebaseMessaging. */
    private fun forgetToken() = ApplicationStore.Shared::class.java.getDeclaredField("fcmToken").apply { isAccessible = true }.set(null, null)

    @After
    fun tearDown() {
        // runCatching lets the remaining controllers be torn down even when one is already
        // destroyed or throws.
        launched.forEach { runCatching { it.pause().stop().destroy() } }
    }

    /**
     * The controller is recorded before setup(), so tearDown still reaches an activity whose setup
     * throws.
     */
    private fun <T : FragmentActivity> start(activity: Class<T>, intent: Intent? = null) =
        Robolectric.buildActivity(activity, intent).also { launched += it }.setup()

    /**
     * nextStartedActivity removes and returns the latest intent and returns null once the queue is
     * empty, which ends the sequence. Reversing restores start order: starting A then B gives [B,
     * A] from the queue and [A, B] from started().
     */
    private fun started(): List<Intent> = generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed()

    /** The BS screen once its on-air programme is shown. */
    private fun bsMain(): BSMainActivity = start(BSMainActivity::class.java).get().also { main ->
        waitUntil { main.viewModel.program.value != null }
    }

    /**
     * The current tab is the primary navigation fragment of the nav host's child manager. The !!
     * fails the test if either is missing.
     */
    private fun BSMainActivity.tab(): Fragment =
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager.primaryNavigationFragment!!

    /**
     * single() fails when there is no on-air fragment or more than one.
     */
    private val BSMainActivity.onAir
        get() = supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
            .fragments.filterIsInstance<BroadcastingFragment>().single()

    @Test
    fun theFirstStartFetchesWhatNeedsTheTokenAndAsksOnceForNotifications() {
        val main = bsMain()
        // The pop-up notices
        waitUntil { main.supportFragmentManager.findFragmentByTag("noticeListDialogTag") != null }
        // Only the latest permission request is kept, so this checks that the last request asked
        // for notifications and nothing else.
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(main).lastRequestedPermission.requestedPermissions.toList())
        // The buy tab opened before the token is known loads its page when the token arrives.
        forgetToken()
        // Setting selectedItemId navigates the same way a tap on the item does.
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.buy_product
        waitUntil { main.tab() is BuyProductFragment && main.tab().view != null }
        val page = main.tab().childFragmentManager.fragments.filterIsInstance<WebViewFragment>().single()
        val webView = page.requireView().findViewById<WebView>(R.id.web_view)
        // lastLoadedUrl is null until the first load, and "== true" turns that null into false.
        // startsWith leaves whatever follows the path open.
        waitUntil { shadowOf(webView).lastLoadedUrl?.startsWith("https://www.shop.example/shopping/i/sp/channel/buy.html") == true }
    }

    @Test
    fun theBellCountsTheUnreadNoticesFromTheStartAndAsTheyAreRead() {
        // The controller is kept so the screen can be paused and resumed later.
        val controller = start(BSMainActivity::class.java)
        val main = controller.get()
        waitUntil { main.badgeIcon.text == "3" }
        assertEquals(View.VISIBLE, main.badgeIcon.visibility)
        // The notice list reads them: the broadcast one in the device's database, at once on the bell.
        start(AppNotificationsActivity::class.java, Intent(app, AppNotificationsActivity::class.java).putExtra("kbn", "activity"))
        waitUntil { main.badgeIcon.text == "2" }
        // The others on the server, counted when the BS screen comes back.
        val token = ApplicationStore.Shared.fcmToken!!
        // The server is polled until every notice is either one sent to all or marked read.
        // runBlocking on Dispatchers.IO keeps the network call off the main looper.
        waitUntil {
            runBlocking(Dispatchers.IO) { ApiClient.Shared.call<GetAppNoticeListRequest.Response>(GetAppNoticeListRequest(2, token)) }!!
                .noticeList!!.all { it.allSend == 1 || it.read == 1 }
        }
        // Pausing and resuming makes the screen come back, which is when the test expects it to
        // count the server's notices again.
        controller.pause().resume()
        // With nothing unread, the badge is hidden as INVISIBLE, not GONE.
        waitUntil { main.badgeIcon.visibility == View.INVISIBLE }
    }

    /**
     * Returns null while nothing occupies the like container.
     */
    private fun BSMainActivity.likeDialog() = supportFragmentManager.findFragmentById(R.id.bs_like_container)

    @Test
    fun theLikeDialogClosesOnCancelAndItsLoginOpensMyPage() {
        val main = bsMain()
        // Clears the intents from the screen's own start, so the final assertion sees only those
        // from the dialog buttons.
        started()
        val like = main.onAir.requireView().findViewById<View>(R.id.broadcasting_like)
        // The dialog opens twice. Both buttons must close it, but only login starts an activity,
        // so exactly one MyPageActivity intent is expected.
        for (button in listOf(R.id.dialog_cancel, R.id.dialog_login)) {
            // Logged out, the dialog asks to log in.
            like.performClick()
            waitUntil { main.likeDialog()?.view != null }
            main.likeDialog()!!.requireView().findViewById<View>(button).performClick()
            waitUntil { main.likeDialog() == null }
        }
        assertEquals(listOf(MyPageActivity::class.java.name), started().map { it.component?.className })
    }

    @Test
    fun theBroadcastNoticeChoiceShowsItsOutcome() {
        runBlocking(Dispatchers.IO) {
            // Stores a logged-in member before the screen starts, so it starts as that member.
            DatabaseStore.Shared.insertOauth(Oauth(accessToken = "at-100001-seed", refreshToken = "rt-100001-seed", kykno = "100001"))
        }
        val main = bsMain()
        // The screen renews the member's tokens, then the tab knows the member's bookmarks.
        waitUntil { main.viewModel.bookmark.value != null }
        main.onAir.requireView().findViewById<View>(R.id.broadcasting_like).performClick()
        // For a member, the like press adds a bookmark and shows the like dialog.
        waitUntil { main.likeDialog() != null }
        // After the added bookmark's two seconds the screen asks about notices before broadcasts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        waitUntil { main.supportFragmentManager.findFragmentByTag("FRAGMENT_BS_LIKE") is BroadcastingLikeConfirmFragment }
        val confirm = main.supportFragmentManager.findFragmentByTag("FRAGMENT_BS_LIKE") as BroadcastingLikeConfirmFragment
        // Confirming sends the notice choice for the on-air programme's sid.
        confirm.requireDialog().findViewById<View>(R.id.confirm_dialog_ok).performClick()
        waitUntil { main.viewModel.postBookPushOnResult.value == true }
        // The exact toast text is what this outcome shows.
        assertEquals("放送前にお知らせします。", ShadowToast.getTextOfLatestToast())

        // A token that the renewal replaced is refused: the network error shows.
        BroadcastingLikeConfirmFragment().apply {
            // The same sid, but with the seeded access token, which the server no longer accepts
            // once it has been renewed.
            arguments = bundleOf("sid" to confirm.sid, "accessToken" to "at-100001-seed", "kykno" to "100001")
        }.show(main.supportFragmentManager, "stale")
        // show() commits asynchronously, so requireDialog is called only once the fragment is
        // added.
        waitUntil { main.supportFragmentManager.findFragmentByTag("stale")?.isAdded == true }
        (main.supportFragmentManager.findFragmentByTag("stale") as BroadcastingLikeConfirmFragment).requireDialog()
            .findViewById<View>(R.id.confirm_dialog_ok).performClick()
        waitUntil { main.viewModel.showNetworkError.value != null }
        // The latest alert dialog's title must be the network-error title.
        assertEquals("通信に失敗しました", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }

    @Test
    fun aFailedReviewShowsTheNetworkErrorAndNoThanks() {
        val main = bsMain()
        val view = main.onAir.requireView()
        val stars = view.findViewById<RatingBar>(R.id.broadcast_review_star)
        // The listener is called directly with fromUser = true, the way a touch reports it.
        stars.onRatingBarChangeListener.onRatingChanged(stars, 4f, true)
        view.findViewById<EditText>(R.id.broadcast_review_comment).setText("あ".repeat(15))
        // With the server stopped, the review post cannot reach it.
        shopApi.server.stop()
        view.findViewById<View>(R.id.broadcast_review_btn).performClick()
        waitUntil { main.viewModel.reviewResult.value == false }
        // getTextOfLatestToast is null when no toast has been shown, so no thanks toast appeared.
        assertNull(ShadowToast.getTextOfLatestToast())
        assertEquals("通信に失敗しました", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).title)
    }

    @Test
    fun scheduleRowsOpenTheirProgrammeDetail() {
        val main = bsMain()
        val onAir = main.onAir
        // A lambda, so each call reads the child fragments as they are at that moment.
        val details = { onAir.childFragmentManager.fragments.filterIsInstance<ProgramDetailFragment>() }
        val rows = onAir.requireView().findViewById<LinearLayout>(R.id.schedule_list)
        // Schedule rows are added after the data arrives, so the wait comes before the click.
        waitUntil { rows.childCount > 0 }
        rows.getChildAt(0).performClick()
        waitUntil { details().singleOrNull()?.view != null }
        // The opened detail must hold the first scheduled programme.
        assertEquals(main.viewModel.scheduleProgram.value!![0].promsdid, details().single().program.promsdid)
        // The detail's own schedule opens the next detail over it.
        val detailRows = details().single().requireView().findViewById<LinearLayout>(R.id.schedule_list)
        waitUntil { detailRows.childCount > 0 }
        detailRows.getChildAt(0).performClick()
        // Two details mean the second stacks over the first and does not replace it.
        waitUntil { details().size == 2 }
    }

    @Test
    fun backClosesWhatIsStackedInATabBeforeLeavingTheScreen() {
        val main = bsMain()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.know_program
        waitUntil { main.tab().view != null }
        val guide = main.tab()
        // The search opens a screen in the tab's own child back stack.
        guide.requireView().findViewById<View>(R.id.search_program).performClick()
        backClosesThenLeaves(main, guide)

        // On the EC screen, the tab's close button is what Back presses.
        val ec = start(ECMainActivity::class.java).get()
        ec.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.product_search
        // On the EC screen, the tabs live in the child manager of web_top_container, not in a nav
        // host.
        val ecTabs = ec.supportFragmentManager.findFragmentById(R.id.web_top_container)!!.childFragmentManager
        waitUntil { ecTabs.primaryNavigationFragment?.view != null }
        val search = ecTabs.primaryNavigationFragment!!
        // The icon click stacks a page in the tab's child manager.
        search.requireView().findViewById<View>(R.id.container_cast_icon_relative_layout).performClick()
        backClosesThenLeaves(ec, search)
    }

    @Test
    fun backLeavesTheEcScreenWhenTheCloseButtonShowsWithNothingStacked() {
        val ec = start(ECMainActivity::class.java).get()
        val ecTabs = ec.supportFragmentManager.findFragmentById(R.id.web_top_container)!!.childFragmentManager
        waitUntil { ecTabs.primaryNavigationFragment?.view != null }
        // The campaign tab shows its close button for the cart, which opens as a screen of its own.
        ecTabs.primaryNavigationFragment!!.requireView().findViewById<View>(R.id.container_cast_icon_relative_layout).performClick()
        // With nothing stacked in the tab, Back goes straight to finishing the activity.
        ec.onBackPressed()
        assertTrue(ec.isFinishing)
    }

    /** The first Back closes the screen that [tab] stacked; the second leaves [screen]. */
    private fun backClosesThenLeaves(screen: FragmentActivity, tab: Fragment) {
        // Exactly one stacked entry is required, so a single Back empties the stack.
        waitUntil { tab.childFragmentManager.backStackEntryCount == 1 }
        screen.onBackPressed()
        waitUntil { tab.childFragmentManager.backStackEntryCount == 0 }
        // The first Back only pops the stack. The screen must still be open.
        assertFalse(screen.isFinishing)
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
    }

    @Test
    fun shareSendsToTheNamedAppOrElseThroughTheChooser() {
        val main = bsMain()
        val twitter = ComponentName("com.twitter.android", "com.twitter.android.PostActivity")
        // Registers a text/plain ACTION_SEND activity for that package, so a share aimed at it
        // resolves.
        shadowOf(app.packageManager).addActivityIfNotPresent(twitter)
        shadowOf(app.packageManager).addIntentFilterForActivity(twitter, IntentFilter(Intent.ACTION_SEND).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataType("text/plain")
        })
        // Clears earlier intents, so the destructuring below sees only the two share intents.
        started()
        main.onAir.requireView().findViewById<View>(R.id.share_twitter).performClick()
        main.onAir.requireView().findViewById<View>(R.id.share_line).performClick()
        // Destructuring needs at least two intents, taken in click order.
        val (toTwitter, toLine) = started()
        // The share button whose app is registered sends an intent to that package.
        assertEquals("com.twitter.android", toTwitter.`package`)
        // The other share button, whose app is not registered here, goes through ACTION_CHOOSER.
        assertEquals(Intent.ACTION_CHOOSER, toLine.action)
    }

    private fun home(): HomeActivity {
        // commit() writes synchronously, so the flag is stored before HomeActivity reads it at
        // start.
        app.getSharedPreferences("key", Context.MODE_PRIVATE).edit().putBoolean("Launched", true).commit()
        return start(HomeActivity::class.java).get()
    }

    @Test
    fun aPaypayResultLinkInAPageOpensTheResultScreen() {
        // single() requires the home screen to hold exactly one web page fragment.
        val page = home().supportFragmentManager.fragments.filterIsInstance<WebViewFragment>().single()
        val url = Uri.parse("talrira-app://paypay-callback?url=https://pay.example/result")
        started()
        // The test expects tap to report the link as handled by the page.
        assertTrue(page.tap(url.toString()))
        // Exactly one activity must start for the link.
        val result = started().single()
        assertEquals(PaypayResultActivity::class.java.name, result.component?.className)
        // The result screen receives the link unchanged as its data.
        assertEquals(url, result.data)
    }

    @Test
    fun aReceiptSentInChunksIsSavedWhole() {
        // Port 0 lets the system pick a free port, which is read back from server.address.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        server.createContext("/reports/Receipt") { exchange ->
            exchange.responseHeaders.add("Content-Disposition", "attachment; filename=receipt.pdf")
            // Length 0: chunked, without a Content-Length header
            exchange.sendResponseHeaders(200, 0)
            // Closing the body through use ends the chunked response.
            exchange.responseBody.use { it.write("%PDF-1.4 receipt".toByteArray()) }
        }
        server.start()
        try {
            val page = home().supportFragmentManager.fragments.filterIsInstance<WebViewFragment>().single()
            assertTrue(page.tap("http://127.0.0.1:${server.address.port}/reports/Receipt"))
            // The WebView has no handler here, so the toast is not posted; the saved file shows the outcome.
            val downloads = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS)
            // listFiles is null if the directory is missing, and singleOrNull is null when no file
            // or more than one file matches. Either case keeps the wait going until exactly one
            // receipt holds the whole body.
            waitUntil { downloads.listFiles()?.singleOrNull { it.name.startsWith("receipt") }?.readText() == "%PDF-1.4 receipt" }
        } finally {
            // Runs in finally, so the server stops even when the test fails. A delay of 0 stops it
            // at once.
            server.stop(0)
        }
    }

    @Test
    fun backLeavesTheHomePage() {
        val home = home()
        home.onBackPressed()
        // On the home page with nothing stacked, one Back finishes the activity.
        assertTrue(home.isFinishing)
    }
}
