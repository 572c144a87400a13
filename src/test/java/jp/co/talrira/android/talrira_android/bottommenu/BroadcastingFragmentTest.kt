/*
 * Checks the on-air tab (BroadcastingFragment): once the view model fetches the programme, its
 * title, banner list and schedule rows must match what BsScreens.programs returns for the same
 * queries, and the like icon must toggle the programme's bookmark. fragment, activity and
 * viewModel are lazy and chained, so reading viewModel first builds the activity and fragment. The
 * view model comes from the activity's ViewModelProvider, so it is the same instance the fragment
 * observes. Requests finish on other threads, so each check goes through BsScreens.waitUntil,
 * which idles the main looper until the condition holds or ten seconds pass.
 */
package jp.co.talrira.android.talrira_android.bottommenu

import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.ui.broadcasting.BSActivityViewModel
import jp.co.talrira.android.talrira_android.ui.broadcasting.BroadcastingViewModel
import jp.co.talrira.android.talrira_android.utils.ShopApiRule
import jp.co.talrira.android.talrira_android.utils.network.GetBookmark
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BroadcastingFragmentTest {
    @get:Rule
    val shopApi = ShopApiRule()

    /**
     * Lazy, so the fragment is only shown when a test body first reads it, inside the rule's
     * scope.
     */
    private val fragment by lazy { BsScreens.show(BroadcastingFragment()) }
    private val activity by lazy { fragment.requireActivity() }
    private val viewModel by lazy { ViewModelProvider(activity)[BroadcastingViewModel::class.java] }

    @Test
    fun showsTheOnAirProgramWithItsBannersAndSchedule() {
        // single() fails the test unless exactly one programme comes back for skb "3", so every
        // expected value below is taken from that one programme.
        val onAir = BsScreens.programs("3").single()
        // BSMainActivity fetches the on-air programme for the tab.
        runBlocking { viewModel.fetchProgramInfo() }
        val view = fragment.requireView()
        val schedule = view.findViewById<LinearLayout>(R.id.schedule_list)
        // Schedule rows are added after the data arrives, so the test waits for at least one row
        // before it reads the title or counts anything.
        BsScreens.waitUntil { schedule.childCount > 0 }

        assertEquals(onAir.bangumiNm, view.findViewById<TextView>(R.id.broadcasting_title).text.toString())
        // Its participation banners but the simulcast one, and the buy banner for its products
        val banners = view.findViewById<RecyclerView>(R.id.banners).adapter!!
        // assertSame checks that the RecyclerView holds the fragment's own bannerAdapter instance,
        // not just an equal one.
        assertSame(fragment.bannerAdapter, banners)
        // Expected count is the sankaList entries whose sankakbn is not "7", plus one. For
        // example, four entries with one "7" give 3 + 1 = 4 items. The !! fails the test if
        // sankaList is null.
        assertEquals(onAir.sankaList!!.count { it.sankakbn != "7" } + 1, banners.itemCount)
        // The programme's airings that have not ended
        assertEquals(BsScreens.programs("4", pid = onAir.pid!!).size, schedule.childCount)
    }

    @Test
    fun likeAddsAndRemovesTheBookmark() {
        // Taken from the same activity provider, so it is shared with the fragment and carries the
        // showBroadcastingLike bundle checked below.
        val viewModelBs = ViewModelProvider(activity)[BSActivityViewModel::class.java]
        // BSMainActivity fetches the programme and renews the stored member's tokens on start.
        runBlocking {
            viewModel.fetchProgramInfo()
            // The isLogin assertion below expects a logged-in member, which rests on this token
            // renewal having finished first.
            viewModelBs.retoken("at-100001-seed", "rt-100001-seed")
        }
        // getOnAirProgram and the contains checks read both values, so the test waits for both
        // before it touches the like icon.
        BsScreens.waitUntil { viewModel.bookmark.value != null && viewModel.program.value != null }
        // contains below compares GetBookmark.Response.ID values, so the on-air promsdid is
        // wrapped in that type.
        val sid = GetBookmark.Response.ID(viewModel.getOnAirProgram()!!.promsdid)
        val like = fragment.requireView().findViewById<ImageView>(R.id.broadcasting_like)

        // The first pass expects the click to add the bookmark and the second to remove it. This
        // order assumes the programme starts out not bookmarked.
        for (add in listOf(true, false)) {
            like.performClick()
            BsScreens.waitUntil { viewModel.bookmark.value!!.contains(sid) == add }
            // The overlay tells the state before the change.
            val bundle = viewModelBs.showBroadcastingLike.value!!
            // On the first pass add is true, so status must be false, the state before the tap.
            assertEquals(!add, bundle.getBoolean("status"))
            assertTrue(bundle.getBoolean("isLogin"))
            assertFalse(bundle.getBoolean("isError"))
        }
    }
}
