package jp.co.talrira.android.talrira_android

import android.Manifest
import android.app.Application
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.net.Uri
import android.provider.Settings
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.PicassoProvider
import jp.co.talrira.android.talrira_android.ui.parts.ProgramDetailFromWebFragment
import jp.co.talrira.android.talrira_android.utils.ApplicationStore
import jp.co.talrira.android.talrira_android.utils.MyFirebaseMessagingService
import jp.co.talrira.android.talrira_android.utils.ShopApiRule
import jp.co.talrira.android.talrira_android.utils.Version
import jp.co.talrira.android.talrira_android.webview.WebViewFragment
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowLooper

/** The jobs the main screens hand on: web page links, toolbar screens, notices, orientation. */
@RunWith(RobolectricTestRunner::class)
class MainScreenJobsTest {
    @get:Rule
    val shopApi = ShopApiRule()

    private val app get() = ApplicationStore.Shared.context as Application
    private val launched = mutableListOf<ActivityController<*>>()

    @Before
    fun setUp() {
        Robolectric.setupContentProvider(PicassoProvider::class.java)
    }

    @After
    fun tearDown() {
        launched.forEach { runCatching { it.pause().stop().destroy() } }
    }

    private fun <T : FragmentActivity> launch(activity: Class<T>, intent: Intent? = null): T =
        Robolectric.buildActivity(activity, intent).also { launched += it }.setup().get()

    private fun waitUntil(done: () -> Boolean) {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

    private fun startedNow(): List<String?> =
        generateSequence { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()

    private fun FragmentActivity.webViewFragments() = supportFragmentManager.fragments.flatMap {
        listOf(it) + it.childFragmentManager.fragments
    }.filterIsInstance<WebViewFragment>()

    private fun WebViewFragment.loadedUrl() = shadowOf(view!!.findViewById<WebView>(R.id.web_view)).lastLoadedUrl

    /** A link tapped in a loaded page, as the WebView hands it to its client. */
    private fun WebViewFragment.tap(url: String): Boolean {
        val webView = view!!.findViewById<WebView>(R.id.web_view)
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        return shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, request)
    }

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
}
