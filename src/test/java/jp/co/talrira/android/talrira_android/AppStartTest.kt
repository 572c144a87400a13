package jp.co.talrira.android.talrira_android

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.squareup.picasso.PicassoProvider
import jp.co.talrira.android.talrira_android.tutorial.TutorialControl
import jp.co.talrira.android.talrira_android.utils.ApplicationStore
import jp.co.talrira.android.talrira_android.utils.DatabaseStore
import jp.co.talrira.android.talrira_android.utils.ShopApiRule
import jp.co.talrira.android.talrira_android.webview.WebViewFragment
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.robolectric.android.controller.ActivityController
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * From the launcher to the BS and EC main screens, against the API stand-in.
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

    /** Runs the main looper until [done] holds, letting background calls to the stand-in finish. */
    private fun waitUntil(done: () -> Boolean) {
        repeat(200) {
            ShadowLooper.idleMainLooper()
            if (done()) return
            Thread.sleep(25)
        }
        throw AssertionError("timed out")
    }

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
    fun badgeShowsTheUnreadCountAndHidesAtZero() {
        val main = startBsMain()
        main.viewModelBs.updateBadgeCount(3)
        waitUntil { main.badgeIcon.text == "3" }
        assertEquals(View.VISIBLE, main.badgeIcon.visibility)
        main.viewModelBs.updateBadgeCount(0)
        waitUntil { main.badgeIcon.text == "" }
        assertEquals(View.INVISIBLE, main.badgeIcon.visibility)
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
}
