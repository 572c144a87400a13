package jp.co.talrira.android.talrira_android

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.squareup.picasso.PicassoProvider
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import jp.co.talrira.android.talrira_android.bottommenu.BroadcastingFragment
import jp.co.talrira.android.talrira_android.bottommenu.CategoryFragment
import jp.co.talrira.android.talrira_android.bottommenu.BsScreens.tap
import jp.co.talrira.android.talrira_android.bottommenu.BsScreens.waitUntil
import jp.co.talrira.android.talrira_android.bottommenu.WebOnlyFragment
import jp.co.talrira.android.talrira_android.tutorial.TutorialControl
import jp.co.talrira.android.talrira_android.ui.parts.ProgramDetailFromWebFragment
import jp.co.talrira.android.talrira_android.utils.ApplicationStore
import jp.co.talrira.android.talrira_android.utils.DatabaseStore
import jp.co.talrira.android.talrira_android.utils.MyFirebaseMessagingService
import jp.co.talrira.android.talrira_android.utils.ShopApiRule
import jp.co.talrira.android.talrira_android.utils.TwitterApiUtil
import jp.co.talrira.android.talrira_android.utils.Version
import jp.co.talrira.android.talrira_android.utils.network.ApiClient
import jp.co.talrira.android.talrira_android.utils.network.GetAplMenuRequest
import jp.co.talrira.android.talrira_android.utils.network.GetAplProductSearchMenuRequest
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper

/**
 * From the launcher to the BS and EC main screens, and the jobs they hand on (web page links,
 * toolbar screens, notices, orientation), against the API stand-in.
 * With -Dapp.screens=<folder> (README's start command) it also prints the text of each screen and
 * saves a PNG of it there.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppStartTest {
    @get:Rule
    val shopApi = ShopApiRule()

    private val app get() = ApplicationStore.Shared.context as android.app.Application

    @Before
    fun setUp() {
        // On a device the system installs Picasso's provider from the merged manifest.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    private val launched = mutableListOf<ActivityController<*>>()

    /** The app's singletons outlive a test: destroy its activities so they stop observing them. */
    @After
    fun tearDown() {
        launched.forEach { runCatching { it.pause().stop().destroy() } }
    }

    private fun <T : FragmentActivity> launch(activity: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(activity, intent).also { launched += it }.setup().get()

    /** The activities started since the last call, in the order they were started. */
    private fun started(): List<Intent> =
        generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed()

    private fun List<Intent>.of(activity: Class<*>) = first { it.component?.className == activity.name }

    private fun screen(name: String, activity: FragmentActivity) {
        val folder = System.getProperty("app.screens") ?: return
        // Lets the screen's calls to the stand-in finish before it is captured.
        repeat(40) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(25)
        }
        val root = activity.window.decorView
        val texts = mutableListOf<String>()
        fun collect(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(root)
        println("== $name: ${texts.joinToString(" | ")}")
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File(folder).mkdirs()
        File(folder, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun startBsMain(): BSMainActivity {
        val splash = launch(SplashActivity::class.java)
        screen("splash", splash)
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        val intents = started()
        assertEquals(BSMainActivity::class.java.name, intents.first().component?.className)
        assertTrue(splash.isFinishing)
        startedAfterSplash = intents.drop(1)
        return launch(BSMainActivity::class.java, intents.first())
    }

    private var startedAfterSplash = listOf<Intent>()

    private fun BSMainActivity.visibleTab() =
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment

    @Test
    fun launcherLeadsToTheBsMainScreenAndEachTabShowsItsContent() {
        val main = startBsMain()
        // The first run shows the tutorial over the main screen.
        assertEquals(listOf(TutorialControl::class.java.name), startedAfterSplash.map { it.component?.className })
        waitUntil { main.viewModel.program.value != null }
        screen("bs_broadcasting", main)

        val tabs = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        for ((tab, name) in listOf(R.id.know_program to "bs_know_program", R.id.joining to "bs_joining",
            R.id.buy_product to "bs_buy_product")) {
            tabs.selectedItemId = tab
            waitUntil { main.visibleTab()?.view != null }
            screen(name, main)
        }
        // The buy tab's page is the buy URL with the device's token.
        val buyPage = main.visibleTab()!!.childFragmentManager.fragments.filterIsInstance<WebViewFragment>().first()
        assertTrue(shadowOf(buyPage.view!!.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl
            .startsWith("https://www.shop.example/shopping/i/sp/channel/buy.html"))
    }

    @Test
    fun selectedTabIsSavedAndRestored() {
        val main = startBsMain()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.joining
        waitUntil {
            runBlocking(Dispatchers.IO) { DatabaseStore.Shared.fetchHistory() }.any { it.activityId == "bs" && it.tabId == 5 }
        }

        val again = launch(BSMainActivity::class.java)
        waitUntil { again.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId == R.id.joining }
        assertEquals(R.id.joining, again.viewModelBs.selectTab.value)
    }

    @Test
    fun noticeFromANotificationOpensTheNoticeList() {
        val intent = Intent(app, SplashActivity::class.java).putExtra("NOTICE_ID", "1002")
        val splash = launch(SplashActivity::class.java, intent)
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        launch(BSMainActivity::class.java, started().of(BSMainActivity::class.java))
        assertEquals("center", started().of(AppNotificationsActivity::class.java).getStringExtra("kbn"))
    }

    @Test
    fun forceUpdateShowsOnlyWhenRemoteConfigHasANewerVersion() {
        // The stand-in's remote config gives this app's own version: no update screen.
        var main = startBsMain()
        ShadowLooper.idleMainLooper()
        waitUntil { FirebaseRemoteConfig.getInstance().getString("force_update_version").isNotEmpty() }
        ShadowLooper.idleMainLooper()
        assertNull(main.supportFragmentManager.findFragmentById(R.id.update_container))

        // A newer version covers the screen with the store page (the fetch interval is reset, as
        // on a later launch).
        shopApi.server.stop()
        val seed = File.createTempFile("seed", ".json").apply {
            writeText(File("stubs/shopapi/seed.json").readText()
                .replace("\"force_update_version\": \"4.3.21\"", "\"force_update_version\": \"99.0.0\""))
        }
        System.setProperty("shopapi.host", shopapi.ShopApiServer(seed).start())
        FirebaseRemoteConfig::class.java.getDeclaredField("lastFetchMillis").apply { isAccessible = true }
            .setLong(FirebaseRemoteConfig.getInstance(), 0)
        main = launch(BSMainActivity::class.java)
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.update_container) != null }
        screen("force_update", main)
    }

    @Test
    fun goEcOpensTheEcScreenAndGoBsComesBack() {
        val main = startBsMain()
        main.findViewById<View>(R.id.go_ec).performClick()
        val ec = launch(ECMainActivity::class.java, started().of(ECMainActivity::class.java))
        val tabs = ec.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        assertEquals(5, tabs.menu.size())
        for (i in 0 until tabs.menu.size()) {
            tabs.selectedItemId = tabs.menu.getItem(i).itemId
            ShadowLooper.idleMainLooper()
            screen("ec_" + ec.resources.getResourceEntryName(tabs.menu.getItem(i).itemId), ec)
        }
        ec.findViewById<View>(R.id.go_bs).performClick()
        started().of(BSMainActivity::class.java)
        assertTrue(ec.isFinishing)
    }

    private fun startedNow(): List<String?> = started().map { it.component?.className }

    private fun FragmentActivity.webViewFragments() = supportFragmentManager.fragments.flatMap {
        listOf(it) + it.childFragmentManager.fragments
    }.filterIsInstance<WebViewFragment>()

    private fun WebViewFragment.loadedUrl() = shadowOf(view!!.findViewById<WebView>(R.id.web_view)).lastLoadedUrl

    @Test
    fun appLinksInPagesOpenTheirScreens() {
        // Not the first run, so the home page loads instead of the tutorial.
        app.getSharedPreferences("key", Context.MODE_PRIVATE).edit().putBoolean("Launched", true).commit()
        val home = launch(HomeActivity::class.java)
        val page = home.webViewFragments().first()
        assertEquals("https://www.shop.example/shopping/i/sp/bschannel/toc.html", page.loadedUrl())

        assertTrue(page.tap("talrira-app://app/store_open"))
        assertEquals(listOf(ECMainActivity::class.java.name), startedNow())
        assertTrue(page.tap("talrira-app://app/open_login"))
        assertEquals(listOf(MyPageActivity::class.java.name), startedNow())

        assertTrue(page.tap("talrira-app://app/view_program?actType=1&pid=P001"))
        ShadowLooper.idleMainLooper()
        val detail = home.supportFragmentManager.fragments.filterIsInstance<ProgramDetailFromWebFragment>().single()
        assertEquals("P001", detail.requireArguments().getString("pid"))
    }

    @Test
    fun toolbarIconsOpenTheNoticesCartAndMyPage() {
        val main = launch(BSMainActivity::class.java)
        startedNow()
        for ((icon, screen) in listOf(
            R.id.container_push_icon_relative_layout to AppNotificationsActivity::class.java,
            R.id.container_cast_icon_relative_layout to CastActivity::class.java,
            R.id.container_my_page_icon_relative_layout to MyPageActivity::class.java,
        )) {
            main.findViewById<View>(icon).performClick()
            assertEquals(listOf(screen.name), startedNow())
        }
        val cart = launch(CastActivity::class.java)
        assertEquals("https://www.shop.example/shopping/i/sp/cart/CartList.do?actType=init",
            cart.webViewFragments().first().loadedUrl())
    }

    @Test
    fun noticeListMarksTheUnreadNotices() {
        ApplicationStore.Shared.fetchFcmToken()
        waitUntil { ApplicationStore.Shared.fcmToken != null }
        val notices = launch(AppNotificationsActivity::class.java, Intent(app, AppNotificationsActivity::class.java).putExtra("kbn", "activity"))
        val list = notices.findViewById<RecyclerView>(R.id.list_View)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 }
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 2000)
        val row = list.getChildAt(0)
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.badge_label).visibility)
        row.performClick()
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.detail_body).visibility)
    }

    @Test
    fun pushMessageShowsANotificationThatOpensTheSplashWithItsNotice() {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.handleIntent(Intent().putExtra("gcm.notification.title", "お知らせ")
            .putExtra("gcm.notification.body", "本文").putExtra("notice_id", "1002"))
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).allNotifications.single()
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, tap.component?.className)
        assertEquals("1002", tap.getStringExtra("NOTICE_ID"))
    }

    @Test
    fun orientationFollowsTheSensorOncePerHalfSecondWithAutoRotateOn() {
        Settings.System.putInt(app.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 1)
        val main = launch(BSMainActivity::class.java)
        val listener = BSMainOrientationListener(main)
        listener.onOrientationChanged(90)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, main.requestedOrientation)
        // Within half a second a reading is ignored.
        listener.onOrientationChanged(270)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE, main.requestedOrientation)
        main.prevTime -= 600
        listener.onOrientationChanged(270)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.requestedOrientation)

        // With auto-rotate off the state follows the sensor but the request stays.
        Settings.System.putInt(app.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
        main.prevTime -= 600
        listener.onOrientationChanged(5)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.requestedOrientation)
        assertEquals(main.rotation0, main.currentOrientation)
    }

    @Test
    fun versionsCompareByNumericParts() {
        assertTrue(Version("4.3.22") > Version("4.3.21"))
        assertTrue(Version("4.10") > Version("4.9.9"))
        assertEquals(Version("4.3"), Version("4.3.0"))
        assertTrue(runCatching { Version("4") }.isFailure)
    }

    // The EC screen's side menu and web-only tab, and Twitter linking against the stand-in.

    private fun ECMainActivity.openSideMenu(): LinearLayout {
        findViewById<View>(R.id.side_menu).performClick()
        val menu = findViewById<LinearLayout>(R.id.side_menu_linear_layout)
        waitUntil { menu.childCount > 0 }
        return menu
    }

    private fun LinearLayout.item(title: String) = children.first { it.findViewById<TextView>(R.id.menu_text).text == title }

    private fun ECMainActivity.visibleTab() =
        supportFragmentManager.findFragmentById(R.id.web_top_container)!!.childFragmentManager.primaryNavigationFragment

    @Test
    fun sideMenuOpensFromTheEcScreenWithTheStandInsMenu() {
        val ec = launch(ECMainActivity::class.java)
        val menu = ec.openSideMenu()
        assertTrue(ec.findViewById<View>(R.id.side_menu_container).isShown)
        val titles = runBlocking { ApiClient.Shared.call<GetAplMenuRequest.Response>(GetAplMenuRequest()) }!!.menu!!.map { it.title }
        assertEquals(titles, menu.children.map { it.findViewById<TextView>(R.id.menu_text).text.toString() }.toList())
        screen("ec_side_menu", ec)
    }

    @Test
    fun sideMenuLinkOpensItsPageOverTheTab() {
        val ec = launch(ECMainActivity::class.java)
        ec.openSideMenu().item("よくあるご質問").performClick()
        waitUntil { ec.visibleTab()!!.childFragmentManager.fragments.size > 1 }
        assertFalse(ec.findViewById<View>(R.id.side_menu_container).isShown)
        val page = ec.visibleTab()!!.childFragmentManager.fragments.filterIsInstance<WebViewFragment>().last()
        assertEquals("https://www.shop.example/shopping/i/sp/help/faq.html", page.loadedUrl())
    }

    @Test
    fun sideMenuTabItemsSwitchTheTabTheWebOnlyTabIncluded() {
        val ec = launch(ECMainActivity::class.java)
        ec.openSideMenu().item("カテゴリ").performClick()
        waitUntil { ec.visibleTab() is CategoryFragment }
        assertEquals(R.id.category, ec.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId)

        ec.openSideMenu().item("Web限定").performClick()
        waitUntil { ec.visibleTab() is WebOnlyFragment }
        // Its sub header shows the web-only tabs of aplsubheader.json.
        val tabs = ec.visibleTab()!!.requireView().findViewById<TabLayout>(R.id.sub_header_tab_layout)
        val webOnly = runBlocking { ApiClient.Shared.call<GetAplProductSearchMenuRequest.Response>(GetAplProductSearchMenuRequest()) }!!
            .subHeader!!.webOnly!!.map { it.title }
        waitUntil { tabs.tabCount == webOnly.size }
        assertEquals(webOnly, (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text })
        screen("ec_web_only", ec)
        // The bottom bar's item, still selected, leads back to its tab.
        ec.findViewById<View>(R.id.category).performClick()
        waitUntil { ec.visibleTab() is CategoryFragment }
    }

    /**
     * Links Twitter from the on-air tab's comment banner; the authorize page's redirect to the
     * app's callback is handed to the page's client, as its WebView would. Returns the page.
     */
    private fun linkTwitterFromTheOnAirTab(): Pair<WebViewFragment, View> {
        val main = launch(BSMainActivity::class.java)
        val onAir = main.visibleTab() as BroadcastingFragment
        val banners = onAir.requireView().findViewById<RecyclerView>(R.id.banners)
        waitUntil { (banners.adapter?.itemCount ?: 0) > 0 }
        // The comment banner's Twitter icon, found by scrolling the banners.
        val twitter = (0 until banners.adapter!!.itemCount).firstNotNullOf { position ->
            banners.scrollToPosition(position)
            waitUntil { banners.findViewHolderForAdapterPosition(position) != null }
            banners.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.twitter).takeIf { it.isShown }
        }
        twitter.performClick()
        waitUntil { onAir.childFragmentManager.fragments.any { it is WebViewFragment && it.view != null } }
        val page = onAir.childFragmentManager.fragments.filterIsInstance<WebViewFragment>().last()
        val authorize = URL(page.loadedUrl()).openConnection() as HttpURLConnection
        authorize.instanceFollowRedirects = false
        assertEquals(302, authorize.responseCode)
        startedNow()
        assertTrue(page.tap(authorize.getHeaderField("Location")))
        return page to twitter
    }

    private fun storedTwitterToken() = runBlocking(Dispatchers.IO) { DatabaseStore.Shared.fetchTwitterOauth() }.single().accessToken

    private fun WebViewFragment.tweet(text: String) = assertTrue(tap("talrira-app://app/tweet_text?text=" + Uri.encode(text)))

    @Test
    fun twitterLinkingFromTheOnAirTabStoresTheStandInsToken() {
        linkTwitterFromTheOnAirTab()
        assertTrue(TwitterApiUtil(app).twitterOauthStatus)
        assertTrue(storedTwitterToken().isNotEmpty())
        // The app comes back to the BS screen.
        assertEquals(listOf(BSMainActivity::class.java.name), startedNow())
    }

    @Test
    fun tweetTextLinkPostsTheTweetToTheStandIn() {
        val (page, twitter) = linkTwitterFromTheOnAirTab()
        // Once linked, the banner's icon turns the toggle on.
        twitter.performClick()
        assertTrue(ApplicationStore.Shared.twitterStatus)
        page.tweet("番組を見ています")
        waitUntil { shopApi.server.twitter.tweets[storedTwitterToken()] == listOf("番組を見ています") }
    }

    @Test
    fun tweetTextLinkPostsNothingWithTheToggleOff() {
        val (page, _) = linkTwitterFromTheOnAirTab()
        assertFalse(ApplicationStore.Shared.twitterStatus)
        page.tweet("番組を見ています")
        repeat(20) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(25)
        }
        assertTrue(shopApi.server.twitter.tweets.isEmpty())
    }
}
