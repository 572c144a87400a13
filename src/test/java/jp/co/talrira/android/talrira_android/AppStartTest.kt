/*
 * Robolectric tests that launch the app's activities against the server from ShopApiRule and check
 * what each screen shows, which activities it starts and what it stores. setUp clears the FCM
 * token and the remote-config fetch time so each test begins as a first run. launch() records
 * every controller for tearDown to destroy, and started() drains the activity starts recorded
 * since its previous call. startBsMain goes through the splash and keeps its other starts in
 * startedAfterSplash for use later in the same test. Views that appear late are first waited for
 * with waitUntil, inside helpers such as assertOnScreen, opened, dialogView and row.
 */
package jp.co.talrira.android.talrira_android

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.provider.Settings
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.squareup.picasso.PicassoProvider
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import jp.co.talrira.android.talrira_android.bottommenu.BroadcastingFragment
import jp.co.talrira.android.talrira_android.bottommenu.BsScreens.tap
import jp.co.talrira.android.talrira_android.bottommenu.BsScreens.waitUntil
import jp.co.talrira.android.talrira_android.bottommenu.CategoryFragment
import jp.co.talrira.android.talrira_android.bottommenu.JoiningFragment
import jp.co.talrira.android.talrira_android.bottommenu.KnowProgramFragment
import jp.co.talrira.android.talrira_android.bottommenu.WebOnlyFragment
import jp.co.talrira.android.talrira_android.tutorial.TutorialControl
import jp.co.talrira.android.talrira_android.ui.joining.JoiningSearchFragment
import jp.co.talrira.android.talrira_android.ui.know_program.GenreSearchFragment
import jp.co.talrira.android.talrira_android.ui.know_program.GenreSearchResultFragment
import jp.co.talrira.android.talrira_android.ui.know_program.ProgramDetailFragment
import jp.co.talrira.android.talrira_android.ui.parts.IconInfoDialogFragment
import jp.co.talrira.android.talrira_android.ui.parts.ProgramDetailFromWebFragment
import jp.co.talrira.android.talrira_android.ui.parts.ScrollWebView
import jp.co.talrira.android.talrira_android.utils.ApplicationStore
import jp.co.talrira.android.talrira_android.utils.DatabaseStore
import jp.co.talrira.android.talrira_android.utils.MyFirebaseMessagingService
import jp.co.talrira.android.talrira_android.utils.Oauth
import jp.co.talrira.android.talrira_android.utils.ShopApiRule
import jp.co.talrira.android.talrira_android.utils.TwitterApiUtil
import jp.co.talrira.android.talrira_android.utils.Version
import jp.co.talrira.android.talrira_android.utils.network.ApiClient
import jp.co.talrira.android.talrira_android.utils.network.GetAplMenuRequest
import jp.co.talrira.android.talrira_android.utils.network.GetAplProductSearchMenuRequest
import jp.co.talrira.android.talrira_android.utils.network.Retoken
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
import org.robolectric.shadows.ShadowDialog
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
    /**
     * JUnit applies the rule around each test; tests reach its server through shopApi.server to
     * stop it or to read the tweets it has recorded.
     */
    @get:Rule
    val shopApi = ShopApiRule()

    /**
     * This is read on every use and cast to Application, so shadowOf gives the shadow that records
     * started activities and granted permissions.
     */
    private val app get() = ApplicationStore.Shared.context as android.app.Application

    @Before
    fun setUp() {
        // On a device the system installs Picasso's provider from the merged manifest.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // Each test starts as a first run: the FCM token and the remote config, singletons that
        // outlive a test, are fetched anew.
        ApplicationStore.Shared::class.java.getDeclaredField("fcmToken").apply { isAccessible = true }.set(null, null)
        FirebaseRemoteConfig::class.java.getDeclaredField("lastFetchMillis").apply { isAccessible = true }
            .setLong(FirebaseRemoteConfig.getInstance(), 0)
    }

    /**
     * Holds every controller launch() builds, in launch order. JUnit makes a new test instance for
     * each test, so only this test's activities are torn down.
     */
    private val launched = mutableListOf<ActivityController<*>>()

    /** The app's singletons outlive a test: destroy its activities so they stop observing them. */
    @After
    fun tearDown() {
        // runCatching keeps a controller that throws in any step from failing the test or stopping
        // the rest from being destroyed.
        launched.forEach { runCatching { it.pause().stop().destroy() } }
    }

    /**
     * The controller joins launched before setup() runs, so an activity that throws while being
     * created, started or resumed is still torn down.
     */
    private fun <T : FragmentActivity> launch(activity: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(activity, intent).also { launched += it }.setup().get()

    /** The activities started since the last call, in the order they were started. */
    private fun started(): List<Intent> =
        generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed()

    /**
     * first() throws when no started intent names the class, so a lookup on its own, as after
     * go_bs, works as an assertion that the screen was started.
     */
    private fun List<Intent>.of(activity: Class<*>) = first { it.component?.className == activity.name }

    /** The texts that [view] and the views in it show. */
    private fun shownTexts(view: View): List<String> = when {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree adds
        // nothing.
        !view.isShown -> emptyList()
        // EditText and Button are TextViews too, so typed text and button captions count; blank
        // text is dropped.
        view is TextView -> listOfNotNull(view.text.toString().takeIf { it.isNotBlank() })
        // Children are visited depth first in child index order.
        view is ViewGroup -> (0 until view.childCount).flatMap { shownTexts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun screen(name: String, activity: FragmentActivity) {
        // Without the app.screens property the method returns here, so the tests run with no
        // waiting, printing or files.
        val folder = System.getProperty("app.screens") ?: return
        // Lets the screen's calls to the stand-in finish before it is captured: a second after the
        // app last showed its loading dialog, and up to ten. The clock moves on with it: Picasso
        // hands its loaded images on after a delay on that clock.
        val start = System.currentTimeMillis()
        var settled = start
        // Each pass runs 25 ms of main-looper clock, then sleeps 25 ms of real time so work on
        // other threads can answer. A loading dialog last seen at 300 ms ends the wait near 1300
        // ms.
        while (System.currentTimeMillis() - settled < 1000 && System.currentTimeMillis() - start < 10_000) {
            if (activity.supportFragmentManager.findFragmentByTag("LoadingDialogFragment")?.isAdded == true) {
                settled = System.currentTimeMillis()
            }
            ShadowLooper.idleMainLooper(25, TimeUnit.MILLISECONDS)
            Thread.sleep(25)
        }
        val root = activity.window.decorView
        // Dialogs are windows of their own, over the activity's.
        val dialogs = ShadowDialog.getShownDialogs().filter { dialog ->
            dialog.isShowing && generateSequence(dialog.context) { (it as? ContextWrapper)?.baseContext }.any { it === activity }
        }
        // The activity's texts come first, then each dialog's in the order getShownDialogs lists
        // them.
        val texts = (listOf(root) + dialogs.map { it.window!!.decorView }).flatMap(::shownTexts)
        println("== $name: ${texts.joinToString(" | ")}")
        File(folder).mkdirs()
        // createBitmap throws on a zero width or height, so the root must have been laid out by
        // now.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        root.draw(canvas)
        for (dialog in dialogs) {
            val window = dialog.window!!
            // A dimming dialog darkens everything drawn so far, earlier dialogs included; a
            // dimAmount of 0.6 gives an overlay of alpha 153.
            if (window.attributes.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND != 0) {
                canvas.drawColor(Color.argb((window.attributes.dimAmount * 255).toInt(), 0, 0, 0))
            }
            val decor = window.decorView
            // Gravity.apply places the dialog's decor inside the root's bounds: centre gravity
            // puts a 300 x 200 decor in a 720 x 1280 root at left 210, top 540.
            val at = Rect().also { Gravity.apply(window.attributes.gravity, decor.width, decor.height, Rect(0, 0, root.width, root.height), it) }
            // save and restore undo the translation, so each dialog is placed from the root's
            // origin.
            canvas.save()
            canvas.translate(at.left.toFloat(), at.top.toFloat())
            decor.draw(canvas)
            canvas.restore()
        }
        // PNG is lossless and ignores the quality value; a repeated name overwrites the earlier
        // file in the folder.
        File(folder, "$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }

    private fun startBsMain(): BSMainActivity {
        val splash = launch(SplashActivity::class.java)
        screen("splash", splash)
        // One second of looper clock lets the splash run what it posted before the started
        // activities are read.
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        val intents = started()
        assertEquals(BSMainActivity::class.java.name, intents.first().component?.className)
        assertTrue(splash.isFinishing)
        // The splash's other starts are kept for the tests that open them, such as the tutorial on
        // a first run.
        startedAfterSplash = intents.drop(1)
        // Launching with the splash's own intent carries its extras, such as a notice ID, into the
        // main screen.
        return launch(BSMainActivity::class.java, intents.first())
    }

    /**
     * Only startBsMain sets this; a test that never calls it sees an empty list.
     */
    private var startedAfterSplash = listOf<Intent>()

    /**
     * The navigation host marks its current destination as the primary navigation fragment, so
     * this is the fragment of the selected tab.
     */
    private fun BSMainActivity.visibleTab() =
        supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!
            .childFragmentManager.primaryNavigationFragment

    @Test
    fun launcherLeadsToTheBsMainScreenAndEachTabShowsItsContent() {
        val main = startBsMain()
        // The first run shows the tutorial over the main screen.
        assertEquals(listOf(TutorialControl::class.java.name), startedAfterSplash.map { it.component?.className })
        waitUntil { main.viewModel.program.value != null }
        // The unread pop-up notices come first; the user closes them.
        assertOnScreen(dialogView(R.id.dialog))
        screen("dialog_top_notice", main)
        closePopUpNotices(main)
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
        // lastLoadedUrl is the last URL passed to the WebView's loadUrl; the startsWith check lets
        // the rest of it vary.
        assertTrue(shadowOf(buyPage.view!!.findViewById<android.webkit.WebView>(R.id.web_view)).lastLoadedUrl
            .startsWith("https://www.shop.example/shopping/i/sp/channel/buy.html"))
    }

    @Test
    fun selectedTabIsSavedAndRestored() {
        val main = startBsMain()
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.joining
        // The relaunch can only restore a tab that has been stored, so the test first waits for
        // this activity's history row with the tab's stored number, 5.
        waitUntil {
            runBlocking(Dispatchers.IO) { DatabaseStore.Shared.fetchHistory() }.any { it.activityId == "bs" && it.tabId == 5 }
        }

        // No intent is passed here, so the selected tab can come back only from the stored
        // history.
        val again = launch(BSMainActivity::class.java)
        waitUntil { again.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId == R.id.joining }
        assertEquals(R.id.joining, again.viewModelBs.selectTab.value)
    }

    @Test
    fun noticeFromANotificationOpensTheNoticeList() {
        val intent = Intent(app, SplashActivity::class.java).putExtra("NOTICE_ID", "1002")
        val splash = launch(SplashActivity::class.java, intent)
        ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS)
        // of() picks the main screen from the starts the splash made, and launching it with that
        // intent hands the notice on.
        launch(BSMainActivity::class.java, started().of(BSMainActivity::class.java))
        // A notice from the splash opens the list with kbn "center", unlike the "activity" value
        // this file passes when it opens the list directly.
        assertEquals("center", started().of(AppNotificationsActivity::class.java).getStringExtra("kbn"))
    }

    @Test
    fun forceUpdateShowsOnlyWhenRemoteConfigHasANewerVersion() {
        // The stand-in's remote config gives this app's own version: no update screen.
        var main = startBsMain()
        ShadowLooper.idleMainLooper()
        // A non-empty value shows the fetch has finished; the idles before and after run what it
        // posted on the main looper.
        waitUntil { FirebaseRemoteConfig.getInstance().getString("force_update_version").isNotEmpty() }
        ShadowLooper.idleMainLooper()
        assertNull(main.supportFragmentManager.findFragmentById(R.id.update_container))

        // A newer version covers the screen with the store page (the fetch interval is reset, as
        // on a later launch).
        shopApi.server.stop()
        // The edited copy goes to a temp file, so the seed under stubs/shopapi is left as it is.
        val seed = File.createTempFile("seed", ".json").apply {
            // replace needs the seed's exact spacing; if it matches nothing, the version stays the
            // app's own and no update screen appears.
            writeText(File("stubs/shopapi/seed.json").readText()
                .replace("\"force_update_version\": \"4.3.21\"", "\"force_update_version\": \"99.0.0\""))
        }
        // The old server is stopped first; the new one starts on the edited seed, and shopapi.host
        // is set to what its start() returns.
        System.setProperty("shopapi.host", shopapi.ShopApiServer(seed).start())
        FirebaseRemoteConfig::class.java.getDeclaredField("lastFetchMillis").apply { isAccessible = true }
            .setLong(FirebaseRemoteConfig.getInstance(), 0)
        main = launch(BSMainActivity::class.java)
        // The new launch fetches again because lastFetchMillis was reset, and the raised version
        // covers the screen with the update container.
        waitUntil { main.supportFragmentManager.findFragmentById(R.id.update_container) != null }
        screen("force_update", main)
    }

    @Test
    fun goEcOpensTheEcScreenAndGoBsComesBack() {
        val main = startBsMain()
        main.findViewById<View>(R.id.go_ec).performClick()
        val ec = launch(ECMainActivity::class.java, started().of(ECMainActivity::class.java))
        val tabs = ec.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        // The EC screen's bottom bar must have exactly five items, and each is then checked for a
        // visible title.
        assertEquals(5, tabs.menu.size())
        assertEveryTabLabelled(tabs)
        for (i in 0 until tabs.menu.size()) {
            tabs.selectedItemId = tabs.menu.getItem(i).itemId
            ShadowLooper.idleMainLooper()
            // getResourceEntryName turns each item ID into its resource name, so R.id.category
            // gives ec_category.
            screen("ec_" + ec.resources.getResourceEntryName(tabs.menu.getItem(i).itemId), ec)
        }
        ec.findViewById<View>(R.id.go_bs).performClick()
        // of() fails the test if go_bs started no BS screen.
        started().of(BSMainActivity::class.java)
        assertTrue(ec.isFinishing)
    }

    /**
     * Draining started() also throws away starts nobody checks, which is why it is called once
     * before an action to clear what came before.
     */
    private fun startedNow(): List<String?> = started().map { it.component?.className }

    /**
     * This looks only one level into child fragment managers, unlike all(), which goes all the way
     * down.
     */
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
        // Coming back to the screen keeps its one page.
        launched.last().pause().resume()
        // After pause and resume, the same fragment object is still the only page, so resuming
        // adds or swaps in no other page.
        assertEquals(listOf(page), home.webViewFragments())

        assertTrue(page.tap("talrira-app://app/store_open"))
        assertEquals(listOf(ECMainActivity::class.java.name), startedNow())
        assertTrue(page.tap("talrira-app://app/open_login"))
        assertEquals(listOf(MyPageActivity::class.java.name), startedNow())

        assertTrue(page.tap("talrira-app://app/view_program?actType=1&pid=P001"))
        ShadowLooper.idleMainLooper()
        // single() fails for none and for two, so the link must add exactly one detail fragment
        // carrying pid P001.
        val detail = home.supportFragmentManager.fragments.filterIsInstance<ProgramDetailFromWebFragment>().single()
        assertEquals("P001", detail.requireArguments().getString("pid"))
    }

    @Test
    fun toolbarIconsOpenTheNoticesCartAndMyPage() {
        val main = launch(BSMainActivity::class.java)
        // This clears what the launch itself started, so each icon's assert sees only that icon's
        // screen.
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
        // Measuring and laying the list out at 720 x 2000 by hand gives it rows to read, whatever
        // size its window has given it.
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 720, 2000)
        val row = list.getChildAt(0)
        // The first row must be an unread notice, so its badge shows; the click then must open its
        // body.
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.badge_label).visibility)
        row.performClick()
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.detail_body).visibility)
    }

    @Test
    fun pushMessageShowsANotificationThatOpensTheSplashWithItsNotice() {
        // The POST_NOTIFICATIONS runtime permission is granted first so the service may post.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val service = Robolectric.buildService(MyFirebaseMessagingService::class.java).create().get()
        service.handleIntent(Intent().putExtra("gcm.notification.title", "お知らせ")
            .putExtra("gcm.notification.body", "本文").putExtra("notice_id", "1002"))
        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).allNotifications.single()
        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals(SplashActivity::class.java.name, tap.component?.className)
        // The message's notice_id comes back as the NOTICE_ID extra, the same extra the notice
        // test hands to the splash.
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
        // prevTime is moved 600 ms into the past instead of waiting, which puts the last accepted
        // reading beyond the half-second gate.
        main.prevTime -= 600
        listener.onOrientationChanged(270)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.requestedOrientation)

        // With auto-rotate off the state follows the sensor but the request stays.
        Settings.System.putInt(app.contentResolver, Settings.System.ACCELEROMETER_ROTATION, 0)
        main.prevTime -= 600
        // A 5 degree reading sets the tracked orientation to rotation0, while requestedOrientation
        // stays landscape.
        listener.onOrientationChanged(5)
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.requestedOrientation)
        assertEquals(main.rotation0, main.currentOrientation)
    }

    @Test
    fun versionsCompareByNumericParts() {
        assertTrue(Version("4.3.22") > Version("4.3.21"))
        // Parts compare as numbers, so 10 beats 9 in the second part, where a string comparison
        // would rank "4.10" lower.
        assertTrue(Version("4.10") > Version("4.9.9"))
        // A missing last part equals zero; a single part with no dot fails to construct.
        assertEquals(Version("4.3"), Version("4.3.0"))
        assertTrue(runCatching { Version("4") }.isFailure)
    }

    // ---- Screens opened inside the app (the start command saves each one) ----

    private fun FragmentManager.all(): List<Fragment> = fragments.flatMap { listOf(it) + it.childFragmentManager.all() }

    /** Waits until a fragment of type [F] shows its view in this activity. */
    private inline fun <reified F : Fragment> FragmentActivity.opened(): F {
        waitUntil { supportFragmentManager.all().any { it is F && it.view != null } }
        // The wait proves that some F has a view, but last { it is F } takes the last F in all()'s
        // depth-first order, which need not be that one.
        return supportFragmentManager.all().last { it is F } as F
    }

    /** Fails unless [view] shows on its window's screen with a size. */
    private fun assertOnScreen(view: View) {
        ShadowLooper.idleMainLooper()
        val at = IntArray(2).also { view.getLocationOnScreen(it) }
        // Only the top-left corner must fall inside the root: 0 to 719 across and 0 to 1279 down
        // for a 720 x 1280 root, so a view running past the bottom edge still passes.
        assertTrue("$view is not on the screen", view.isShown && view.width > 0 && view.height > 0 &&
            at[0] in 0 until view.rootView.width && at[1] in 0 until view.rootView.height)
    }

    private fun assertOnScreen(activity: FragmentActivity, vararg ids: Int) = ids.forEach { id ->
        waitUntil { activity.findViewById<View>(id)?.isShown == true }
        assertOnScreen(activity.findViewById(id))
    }

    /** The view [id] of the dialog that shows it, once one does. */
    private fun dialogView(id: Int): View {
        waitUntil { ShadowDialog.getShownDialogs().any { it.isShowing && it.findViewById<View>(id) != null } }
        // Of the showing dialogs that hold the ID, the one getShownDialogs lists last is used.
        return ShadowDialog.getShownDialogs().last { it.isShowing && it.findViewById<View>(id) != null }.findViewById(id)
    }

    /** Every item of a bottom navigation shows its title. */
    private fun assertEveryTabLabelled(tabs: BottomNavigationView) {
        for (i in 0 until tabs.menu.size()) {
            val item = tabs.menu.getItem(i)
            // The title must show under the item's own view, so a bar that hides the labels of
            // unselected items fails here.
            assertTrue(item.title.toString(), item.title.toString() in shownTexts(tabs.findViewById(item.itemId)))
        }
    }

    /** A finger's tap, as the lists' touch listeners see it. */
    private fun tap(view: View) {
        val time = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            // Both events share one down time and the view's centre, so touch listeners see a
            // press and release in place, which performClick would not give them.
            view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, view.width / 2f, view.height / 2f, 0))
        }
        // Idling lets any click the touch posts run before the caller looks.
        ShadowLooper.idleMainLooper()
    }

    private fun RecyclerView.row(position: Int): View {
        // Rows outside the viewport have no view holder, so the list scrolls first; a position of
        // -1 never gets one.
        scrollToPosition(position)
        waitUntil { findViewHolderForAdapterPosition(position) != null }
        return findViewHolderForAdapterPosition(position)!!.itemView
    }

    /** Closes each unread pop-up notice of the BS screen's start with a tap beside it. */
    private fun closePopUpNotices(main: BSMainActivity) {
        waitUntil { main.supportFragmentManager.findFragmentByTag("noticeListDialogTag") != null }
        // Each pass closes the dialog under the tag by its outside area. The sequence ends when no
        // fragment holds the tag, or after ten passes at most.
        generateSequence { main.supportFragmentManager.findFragmentByTag("noticeListDialogTag") }.take(10).forEach {
            it.requireView().findViewById<View>(R.id.out_side).performClick()
            ShadowLooper.idleMainLooper()
        }
    }

    @Test
    fun screensInsideTheBsTabsShowTheirContent() {
        val main = startBsMain()
        waitUntil { main.viewModel.program.value != null }
        closePopUpNotices(main)
        assertEveryTabLabelled(main.findViewById(R.id.bottom_navigation))
        // The player's close button shows only with the player.
        assertEquals(main.findViewById<View>(R.id.bs_player).isShown, main.findViewById<View>(R.id.close_player).isShown)

        // Not signed in: the like asks the user to sign in.
        main.findViewById<View>(R.id.broadcasting_like).performClick()
        assertOnScreen(main, R.id.dialog_detail_txt, R.id.dialog_login)
        screen("bs_like_sign_in", main)
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)

        // The guide: search bar, icon info and dates at the top, the programmes under the dates.
        val tabs = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
        tabs.selectedItemId = R.id.know_program
        val guide = main.opened<KnowProgramFragment>()
        val programs = guide.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { programs.adapter != null }
        assertOnScreen(main, R.id.search_program, R.id.icon_info, R.id.recycler_view_date)
        // This finds the first programme that is not on air and whose pid is not KYUUSHI;
        // indexOfFirst gives -1 when there is none.
        val later = KnowProgramFragment.programList!!.indexOfFirst { !it.onairFlag && it.pid != "KYUUSHI" }
        val row = programs.row(later)
        assertOnScreen(row)
        // The row's top must not be above the date strip's bottom: a strip at y 200 and 80 high
        // needs the row at y 280 or lower.
        assertTrue(IntArray(2).also { row.getLocationOnScreen(it) }[1] >=
            main.findViewById<View>(R.id.recycler_view_date).let { dates -> IntArray(2).also { dates.getLocationOnScreen(it) }[1] + dates.height })

        guide.requireView().findViewById<View>(R.id.icon_info).performClick()
        assertOnScreen(main.opened<IconInfoDialogFragment>().requireView().findViewById(R.id.icon_info_container))
        screen("dialog_icon_info", main)
        main.supportFragmentManager.all().filterIsInstance<IconInfoDialogFragment>().single().dismiss()

        tap(row)
        assertOnScreen(main.opened<ProgramDetailFragment>().requireView().findViewById(R.id.broadcasting_title))
        screen("bs_program_detail", main)
        // The detail sits on the guide's child back stack, so popping it there leads back to the
        // list before the search button is used.
        guide.childFragmentManager.popBackStack()

        guide.requireView().findViewById<View>(R.id.search_program).performClick()
        val genres = main.opened<GenreSearchFragment>().requireView().findViewById<ViewGroup>(R.id.genre_list)
        waitUntil { genres.childCount > 0 }
        assertOnScreen(genres)
        screen("bs_genre_search", main)
        // The third genre of the list is opened, so the list must hold at least three entries.
        genres.getChildAt(2).findViewById<View>(R.id.genre_name).performClick()
        assertOnScreen(main.opened<GenreSearchResultFragment>().requireView().findViewById<RecyclerView>(R.id.search_result).row(0))
        screen("bs_genre_search_result", main)

        tabs.selectedItemId = R.id.joining
        val joining = main.opened<JoiningFragment>()
        waitUntil { joining.requireView().findViewById<RecyclerView>(R.id.joining_list_item).adapter != null }
        joining.requireView().findViewById<View>(R.id.search_program).performClick()
        val search = main.opened<JoiningSearchFragment>().requireView()
        assertOnScreen(search.findViewById(R.id.search_edt))
        screen("bs_joining_search", main)
        search.findViewById<EditText>(R.id.search_edt).setText("セール")
        search.findViewById<View>(R.id.search_btn).performClick()
        assertOnScreen(search.findViewById<RecyclerView>(R.id.search_result).row(0))
        screen("bs_joining_search_result", main)
    }

    @Test
    fun screensFromTheToolbarsAndLinksShowTheirContent() {
        startBsMain()
        val tutorial = launch(TutorialControl::class.java, startedAfterSplash.of(TutorialControl::class.java))
        val pages = tutorial.findViewById<ViewPager2>(R.id.walk_through_contents_view_pager)
        for ((page, image) in listOf(R.id.imageView5, R.id.imageView, R.id.imageView2, R.id.imageView6).withIndex()) {
            pages.currentItem = page
            waitUntil { tutorial.findViewById<View>(image)?.isShown == true }
            assertOnScreen(tutorial.findViewById(image))
            screen("tutorial_${page + 1}", tutorial)
        }
        // The button is checked after the last page, index 3, has been shown.
        assertOnScreen(tutorial, R.id.imageButton)

        val notices = openNotices()
        waitUntil { !notices.loading() }
        assertOnScreen(notices.findViewById<RecyclerView>(R.id.list_View).row(0))
        screen("notices", notices)
        for ((name, activity) in listOf("cart" to CastActivity::class.java, "my_page" to MyPageActivity::class.java,
            "home" to HomeActivity::class.java)) {
            val shown = launch(activity)
            assertOnScreen(shown, R.id.app_bar_tool_bar, R.id.web_top_container)
            screen(name, shown)
        }
        // A deep link of the payment callback, with the result page address in its url query
        // parameter, starts the result screen.
        val paypay = launch(PaypayResultActivity::class.java, Intent(Intent.ACTION_VIEW,
            Uri.parse("talrira-app://paypay-callback?url=https://www.shop.example/shopping/i/sp/cart/PaypayResult.do")))
        assertOnScreen(paypay, R.id.app_bar_tool_bar, R.id.web_top_container)
        screen("paypay_result", paypay)
    }

    @Test
    fun likeAndErrorDialogsShowTheirContent() {
        runBlocking(Dispatchers.IO) {
            // Stored before launch, this token pair makes the app start signed in as account
            // 100001.
            DatabaseStore.Shared.insertOauth(Oauth(accessToken = "at-100001-seed", refreshToken = "rt-100001-seed", kykno = "100001"))
        }
        // Notifications blocked: confirming the like's notices leads to the settings.
        shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager).setNotificationsEnabled(false)
        val main = startBsMain()
        waitUntil { main.viewModel.program.value != null && main.viewModel.bookmark.value != null }
        closePopUpNotices(main)
        main.findViewById<View>(R.id.broadcasting_like).performClick()
        assertOnScreen(main, R.id.broadcasting_like_title, R.id.dialog_detail_txt)
        screen("bs_like_added", main)
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS)
        assertOnScreen(dialogView(R.id.confirm_dialog_ok))
        screen("bs_like_confirm", main)
        dialogView(R.id.confirm_dialog_ok).performClick()
        assertOnScreen(dialogView(R.id.dialog_notification_ok))
        screen("dialog_notification_settings", main)
        dialogView(R.id.dialog_notification_ng).performClick()

        // The session is renewed elsewhere: the stored token is refused and the like fails.
        runBlocking(Dispatchers.IO) {
            val oauth = DatabaseStore.Shared.fetchOauth().first()
            ApiClient.Shared.call<Retoken.Response>(Retoken(oauth.accessToken, oauth.refreshToken, "2", "1"))
        }
        main.findViewById<View>(R.id.broadcasting_like).performClick()
        // android.R.id.message is the message view of a platform AlertDialog, so this finds an
        // alert and not the app's own dialog layouts.
        assertOnScreen(dialogView(android.R.id.message))
        screen("dialog_network_error", main)
        // Started offline and signed in, the failed session refresh ends the wait with the network error.
        val errors = { ShadowDialog.getShownDialogs().count { it.isShowing && it.findViewById<View>(android.R.id.message) != null } }
        val shown = errors()
        shopApi.server.stop()
        val offline = launch(BSMainActivity::class.java)
        waitUntil { errors() > shown }
        // Once the error appears, no loading dialog may be left.
        assertFalse(offline.loading())
        // Signed out, it waits behind its loading dialog.
        runBlocking(Dispatchers.IO) { DatabaseStore.Shared.deleteOauth() }
        val signedOut = launch(BSMainActivity::class.java)
        // The server is still stopped here; with no stored session, the screen keeps its loading
        // dialog up.
        assertTrue(signedOut.loading())
        screen("dialog_loading", signedOut)
    }

    private fun openNotices() =
        launch(AppNotificationsActivity::class.java, Intent(app, AppNotificationsActivity::class.java).putExtra("kbn", "activity"))

    private fun FragmentActivity.loading() = supportFragmentManager.findFragmentByTag("LoadingDialogFragment")?.isAdded == true

    @Test
    fun noticeListClosesItsLoadingDialogWhenNothingIsFetched() {
        // No FCM token yet: nothing is asked for.
        val first = openNotices()
        // With the token cleared in setUp, the list asks for nothing and must still drop its
        // loading dialog.
        waitUntil { !first.loading() }
        // The call fails.
        waitUntil { ApplicationStore.Shared.fcmToken != null }
        // The server is stopped only after the token arrives, so the second screen's request has
        // nothing to answer it.
        shopApi.server.stop()
        val again = openNotices()
        waitUntil { !again.loading() }
    }

    // The EC screen's side menu and web-only tab, and Twitter linking against the stand-in.

    private fun ECMainActivity.openSideMenu(): LinearLayout {
        findViewById<View>(R.id.side_menu).performClick()
        val menu = findViewById<LinearLayout>(R.id.side_menu_linear_layout)
        // The menu is filled from the server's reply, so it is empty until that arrives.
        waitUntil { menu.childCount > 0 }
        return menu
    }

    /**
     * first() throws when no item carries the title, failing the test.
     */
    private fun LinearLayout.item(title: String) = children.first { it.findViewById<TextView>(R.id.menu_text).text == title }

    private fun ECMainActivity.visibleTab() =
        supportFragmentManager.findFragmentById(R.id.web_top_container)!!.childFragmentManager.primaryNavigationFragment

    @Test
    fun sideMenuOpensFromTheEcScreenWithTheStandInsMenu() {
        val ec = launch(ECMainActivity::class.java)
        val menu = ec.openSideMenu()
        assertTrue(ec.findViewById<View>(R.id.side_menu_container).isShown)
        // The expected titles come from the same server through the app's ApiClient, so the order
        // is compared item by item.
        val titles = runBlocking { ApiClient.Shared.call<GetAplMenuRequest.Response>(GetAplMenuRequest()) }!!.menu!!.map { it.title }
        assertEquals(titles, menu.children.map { it.findViewById<TextView>(R.id.menu_text).text.toString() }.toList())
        screen("ec_side_menu", ec)
    }

    @Test
    fun sideMenuLinkOpensItsPageOverTheTab() {
        val ec = launch(ECMainActivity::class.java)
        ec.openSideMenu().item("よくあるご質問").performClick()
        // The tab's own page plus the link's page make two child fragments; the new one is the
        // last WebViewFragment.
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
        // Clicking the bottom bar item that is still marked selected must bring its tab back from
        // the web-only page.
        waitUntil { ec.visibleTab() is CategoryFragment }
    }

    /**
     * Links Twitter from the on-air tab's comment banner; the authorize page's redirect to the
     * app's callback is handed to the page's client, as its WebView would. Returns the page.
     */
    private fun linkTwitterFromTheOnAirTab(): Pair<WebViewFragment, View> {
        val main = launch(BSMainActivity::class.java)
        // On launch, the on-air tab is the one shown, so the cast holds.
        val onAir = main.visibleTab() as BroadcastingFragment
        val banners = onAir.requireView().findViewById<RecyclerView>(R.id.banners)
        waitUntil { (banners.adapter?.itemCount ?: 0) > 0 }
        // The comment banner's Twitter icon, found by scrolling the banners.
        val twitter = (0 until banners.adapter!!.itemCount).firstNotNullOf { position ->
            banners.scrollToPosition(position)
            waitUntil { banners.findViewHolderForAdapterPosition(position) != null }
            // firstNotNullOf scans each banner until one shows a Twitter icon, and throws if none
            // does.
            banners.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.twitter).takeIf { it.isShown }
        }
        twitter.performClick()
        waitUntil { onAir.childFragmentManager.fragments.any { it is WebViewFragment && it.view != null } }
        val page = onAir.childFragmentManager.fragments.filterIsInstance<WebViewFragment>().last()
        // The test requests the authorize page itself over HTTP with redirects off, so the 302's
        // Location, the app's callback, is read and not followed.
        val authorize = URL(page.loadedUrl()).openConnection() as HttpURLConnection
        authorize.instanceFollowRedirects = false
        assertEquals(302, authorize.responseCode)
        // This drains earlier starts, so the callback's start of the BS screen is the only one
        // left to check.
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
        // The server keys tweets by access token, so the stored token must map to exactly this one
        // text.
        waitUntil { shopApi.server.twitter.tweets[storedTwitterToken()] == listOf("番組を見ています") }
    }

    @Test
    fun commentPageTweetsOnlyWithTheToggleOn() {
        val (_, twitter) = linkTwitterFromTheOnAirTab()
        // A depth-first search from the window's root for the first ScrollWebView, which holds the
        // comment page.
        fun View.commentPage(): WebView? = this as? ScrollWebView ?: (this as? ViewGroup)?.children?.firstNotNullOfOrNull { it.commentPage() }
        val commentPage = twitter.rootView.commentPage()!!
        assertFalse(ApplicationStore.Shared.twitterStatus)
        // The link is accepted while the toggle is off, but the final map shows this text never
        // reached the server.
        assertTrue(commentPage.tap("talrira-app://app/tweet_text?text=" + Uri.encode("オフの間")))
        twitter.performClick()
        assertTrue(commentPage.tap("talrira-app://app/tweet_text?text=" + Uri.encode("番組を見ています")))
        waitUntil { shopApi.server.twitter.tweets.isNotEmpty() }
        // Waiting for any tweet and then asserting the whole map would catch the off-time text if
        // it had been sent.
        assertEquals(mapOf(storedTwitterToken() to listOf("番組を見ています")), shopApi.server.twitter.tweets)
    }
}
