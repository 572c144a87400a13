/*
 * Drives the real BSMainActivity with a 360x640dp xhdpi configuration and checks its
 * BSPlayerFragment at bs_player. It covers simulcast play and pause, full screen and closing, the
 * comment sheets, switching media from minogashi links, the panel shown without a simulcast, and
 * picture-in-picture. main, fragment and playerViewModel are getters, so each read looks up the
 * current activity, fragment and view model. Most tests first call simulcastPlays(), which waits
 * until the player is playing the on-air programme's sankakbn "7" media.
 */
package jp.co.talrira.android.talrira_android.ui.parts

import android.content.pm.ActivityInfo
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.squareup.picasso.PicassoProvider
import jp.co.talrira.android.talrira_android.BSMainActivity
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.bottommenu.BroadcastingFragment
import jp.co.talrira.android.talrira_android.bottommenu.BsScreens
import jp.co.talrira.android.talrira_android.bottommenu.BsScreens.tap
import jp.co.talrira.android.talrira_android.bottommenu.BsScreens.waitUntil
import jp.co.talrira.android.talrira_android.ui.broadcasting.BSMediaPlayerMode
import jp.co.talrira.android.talrira_android.ui.broadcasting.BroadcastingBSPlayerViewModel
import jp.co.talrira.android.talrira_android.ui.minogashi.BSMinogashiFragment
import jp.co.talrira.android.talrira_android.utils.ShopApiRule
import jp.co.talrira.android.talrira_android.utils.receiver.broadcast.ApplicationBroadcastReceiver
import jp.co.talrira.android.talrira_android.webview.WebViewFragment
import jp.melrovio.streaksplayer.player.CompositeDVRVideoPlayer
import jp.melrovio.streaksplayer.player.SinglePlayer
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
import org.robolectric.shadows.ShadowLooper

/** The BS screen's player (BSPlayerFragment) on BSMainActivity, playing from the playback API stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class BsPlayerTest {
    /**
     * Applied around each test, including setUp and tearDown.
     */
    @get:Rule
    val shopApi = ShopApiRule()

    private lateinit var controller: ActivityController<BSMainActivity>
    private val main get() = controller.get()
    /**
     * The as cast throws if bs_player does not hold a BSPlayerFragment.
     */
    private val fragment get() = main.supportFragmentManager.findFragmentById(R.id.bs_player) as BSPlayerFragment
    private val playerViewModel get() = ViewModelProvider(main)[BroadcastingBSPlayerViewModel::class.java]

    @Before
    fun setUp() {
        // Called before the activity is built, as in BsScreens.show.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        // setup() takes the activity through create, start and resume, so the player fragment
        // exists when each test begins.
        controller = Robolectric.buildActivity(BSMainActivity::class.java).setup()
    }

    @After
    fun tearDown() {
        // runCatching swallows any exception from shutting down, so a test that already changed
        // the activity's state still ends cleanly.
        runCatching { controller.pause().stop().destroy() }
    }

    /** Waits until the on-air programme's simulcast plays. */
    private fun simulcastPlays() {
        // Takes the mediaId of the first sankaList entry with sankakbn "7"; first throws if there
        // is none.
        val simulcast = BsScreens.programs("3").single().sankaList!!.first { it.sankakbn == "7" }.mediaId
        // A null player counts as not playing, so this waits both for the player to exist and for
        // it to play that media.
        waitUntil { fragment.mediaId == simulcast && fragment.player?.isPlaying == true }
    }

    private fun view(id: Int) = main.findViewById<View>(id)

    @Test
    fun onAirSimulcastPlaysAndThePlayButtonPausesIt() {
        simulcastPlays()
        // Plain simulcast media is expected on SinglePlayer, unlike the DVR player used for the
        // ad-tagged media below.
        assertTrue(fragment.player is SinglePlayer)
        // A height above zero shows the frame was laid out at the configured screen size.
        assertTrue(view(R.id.video_frame).height > 0)
        // The first tap pauses (playWhenReady false) and the second resumes, checked straight
        // after each tap.
        view(R.id.player_play).performClick()
        assertFalse(fragment.player!!.playWhenReady)
        view(R.id.player_play).performClick()
        assertTrue(fragment.player!!.isPlaying)
    }

    @Test
    fun fullScreenTurnsTheScreenAndClosePlayerHidesThePlayer() {
        simulcastPlays()
        // The first tap turns the screen landscape and hides the toolbar; the second turns it back
        // to portrait.
        view(R.id.full_screen).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, main.requestedOrientation)
        assertEquals(View.GONE, view(R.id.bs_main_toolbar).visibility)
        view(R.id.full_screen).performClick()
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, main.requestedOrientation)

        assertTrue(view(R.id.close_player).isShown)
        // Closing hides the player and its close button and pauses playback. The player object
        // stays, since fragment.player!! below must not be null.
        view(R.id.close_player).performClick()
        assertFalse(view(R.id.bs_player).isShown)
        assertFalse(view(R.id.close_player).isShown)
        assertFalse(fragment.player!!.playWhenReady)
    }

    @Test
    fun commentButtonsOpenTheCommentSheets() {
        simulcastPlays()
        // In portrait, player_comment opens the bottom container and bottom_sheet_toggle closes it
        // again.
        view(R.id.player_comment).performClick()
        assertTrue(view(R.id.bottom_comment_container).isShown)
        view(R.id.bottom_sheet_toggle).performClick()
        assertFalse(view(R.id.bottom_comment_container).isShown)

        // The on-air tab's comment row has its own button for the bottom sheet.
        val tab = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
            .primaryNavigationFragment as BroadcastingFragment
        val banners = tab.requireView().findViewById<RecyclerView>(R.id.banners)
        // Banners load after the programme, so the test waits for at least one before scanning.
        waitUntil { (banners.adapter?.itemCount ?: 0) > 0 }
        // Scrolls through the banners and returns the first realtime_comment_expand that is shown
        // and has a click listener. firstNotNullOf throws if no banner has one.
        val button = (0 until banners.adapter!!.itemCount).firstNotNullOf { position ->
            banners.scrollToPosition(position)
            waitUntil { banners.findViewHolderForAdapterPosition(position) != null }
            banners.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.realtime_comment_expand)
                .takeIf { it.isShown && it.hasOnClickListeners() }
        }
        button.performClick()
        assertTrue(view(R.id.bottom_comment_container).isShown)

        // In full screen the comment opens at the side.
        view(R.id.full_screen).performClick()
        // After full screen is switched on, the same player_comment button opens the side
        // container instead.
        view(R.id.player_comment).performClick()
        assertTrue(view(R.id.side_comment_container).isShown)
    }

    @Test
    fun minogashiLinksSwitchThePlayerToTheirMedia() {
        val tab = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment)!!.childFragmentManager
            .primaryNavigationFragment as BroadcastingFragment
        // As a catch-up banner opens it on the on-air tab
        val catchUp = BSMinogashiFragment.newInstance("https://media.example/shopping/i/sp/broadcast/player.html", "P0102", "S1")
        // commit() is asynchronous; the idleMainLooper call that follows runs the transaction
        // before the page is looked up.
        tab.childFragmentManager.beginTransaction().add(R.id.web_top_container, catchUp).addToBackStack(null).commit()
        ShadowLooper.idleMainLooper()
        // single() fails unless catchUp holds exactly one WebViewFragment.
        val page = catchUp.childFragmentManager.fragments.filterIsInstance<WebViewFragment>().single()

        // tap returns what the WebView client's shouldOverrideUrlLoading returns, so true means
        // the app handled the link itself.
        assertTrue(page.tap("talrira-app://app/minogashi_set?mediaId=vod-p0102"))
        waitUntil { fragment.mediaId == "vod-p0102" && fragment.player?.isPlaying == true }
        assertTrue(fragment.player is SinglePlayer)
        // A media with CSAI ad tags plays on the DVR player.
        page.tap("talrira-app://app/minogashi_set?mediaId=vod-p0106")
        // Only the player's class is awaited here; vod-p0106 must switch it to
        // CompositeDVRVideoPlayer.
        waitUntil { fragment.player is CompositeDVRVideoPlayer }

        // An unknown mediaId must show the no_simul panel with "code:404" in sp_text and leave no
        // player.
        page.tap("talrira-app://app/minogashi_set?mediaId=no-such-media")
        waitUntil { view(R.id.no_simul).isShown }
        assertTrue(main.findViewById<TextView>(R.id.sp_text).text.contains("code:404"))
        assertNull(fragment.player)
    }

    @Test
    fun withoutASimulcastTheProgrammeShowsAndWatchTelevisionOpensTheHowToPage() {
        // The on-air programme is copied below, so its list has to be loaded first.
        waitUntil { main.viewModel.program.value != null }
        val onAir = main.viewModel.getOnAirProgram()!!
        // Writes the on-air programme back without its sankakbn "7" entries. No wait follows, so
        // the panel and text must update during this assignment.
        main.viewModel._program.value = listOf(onAir.copy(sankaList = onAir.sankaList!!.filter { it.sankakbn != "7" }))
        assertTrue(view(R.id.no_simul).isShown)
        assertEquals("この番組はテレビにてご覧ください", main.findViewById<TextView>(R.id.sp_text).text)
        assertNull(fragment.player)

        view(R.id.watch_television).performClick()
        // Runs the pending work so the WebViewFragment opened by the tap is attached before it is
        // looked up.
        ShadowLooper.idleMainLooper()
        val page = main.supportFragmentManager.fragments.filterIsInstance<WebViewFragment>().single()
        assertEquals("https://tv.example/howto/", shadowOf(page.requireView().findViewById<WebView>(R.id.web_view)).lastLoadedUrl)
    }

    @Test
    fun pictureInPictureFollowsThePlayerViewModel() {
        simulcastPlays()
        // A page launching an outside service (the receiver's broadcast) counts as a new screen: no PiP.
        ApplicationBroadcastReceiver.sendLaunchExternalServiceIntent(main)
        ShadowLooper.idleMainLooper()
        controller.userLeaving()
        assertFalse(main.isInPictureInPictureMode)
        // Back on the screen, leaving it while the broadcast plays enters PiP.
        controller.pause().resume()
        controller.userLeaving()
        assertTrue(main.isInPictureInPictureMode)

        // Called directly with the current configuration: entering must set playerMode to
        // FullScreen, and leaving must set it back to Normal.
        main.onPictureInPictureModeChanged(true, main.resources.configuration)
        assertEquals(BSMediaPlayerMode.FullScreen, playerViewModel.playerMode.value)
        main.onPictureInPictureModeChanged(false, main.resources.configuration)
        assertEquals(BSMediaPlayerMode.Normal, playerViewModel.playerMode.value)
    }
}
