/*
 * Robolectric tests of ProgramDetailFromWebFragment when it is opened with a "pid" argument,
 * served by the local shop API that ShopApiRule starts for each test. Each test shows the fragment
 * through BsScreens.show and waits with BsScreens.waitUntil for its asynchronous load. It then
 * checks the views or the view model. One test writes the view model's backing values directly,
 * and another removes the fragment while a delayed action is still pending.
 */
package jp.co.talrira.android.talrira_android.ui.parts

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.os.bundleOf
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.bottommenu.BsScreens
import jp.co.talrira.android.talrira_android.utils.ShopApiRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class ProgramDetailFromWebFragmentTest {
    @get:Rule
    val shopApi = ShopApiRule()

    @Test
    fun showsTheProgrammeOfThePid() {
        // A web page's talrira-app://view_program link names the programme by pid.
        val programme = BsScreens.programs("1", pid = "P0102").first()
        val fragment = BsScreens.show(ProgramDetailFromWebFragment.newInstance().apply { arguments = bundleOf("pid" to "P0102") })
        val title = fragment.requireView().findViewById<TextView>(R.id.broadcasting_title)
        // The title is filled in only after the load finishes, so an earlier assertion would see
        // empty text.
        BsScreens.waitUntil { title.text.isNotEmpty() }
        assertEquals(programme.bangumiNm, title.text.toString())
        // The loaded programme is also kept on the fragment, not only drawn.
        assertEquals(programme.promsdid, fragment.program.promsdid)
    }

    @Test
    fun aProgrammeWithoutAMainImageShowsInTheDetailAndTheSchedule() {
        val programme = BsScreens.programs("1", pid = "P0102").first()
        val fragment = BsScreens.show(ProgramDetailFromWebFragment.newInstance().apply { arguments = bundleOf("pid" to "P0102") })
        // The fragment's own load must finish first, or its result could arrive after the values
        // set below and replace them.
        BsScreens.waitUntil { fragment.viewModel.programDetail.value != null }
        // Its only image is the second of kind 1.
        val other = programme.copy(bangumiNm = "other", bangumiGazoList = programme.bangumiGazoList!!.take(1).map { it.copy(kbn = "1", seq = "2") })
        // Renaming to "other" lets the title check tell the replacement from the loaded programme.
        // The checks follow straight after these writes, so the views must update within the same
        // call.
        fragment.viewModel._programDetail.value = other
        fragment.viewModel._scheduleProgram.value = listOf(other)
        assertEquals("other", fragment.requireView().findViewById<TextView>(R.id.broadcasting_title).text.toString())
        // One programme in the schedule gives one row.
        assertEquals(1, fragment.requireView().findViewById<LinearLayout>(R.id.schedule_list).childCount)
    }

    @Test
    fun leavingWithinTwoSecondsOfALikeLeavesTheAppRunning() {
        val fragment = BsScreens.show(ProgramDetailFromWebFragment.newInstance().apply { arguments = bundleOf("pid" to "P0102") })
        BsScreens.waitUntil { fragment.broadcastingLike.visibility == View.VISIBLE }
        // Signed out: the like opens its notice, which closes itself after two seconds.
        fragment.broadcastingLike.performClick()
        // commitNow removes the fragment at once, before the notice's two-second close is due.
        fragment.parentFragmentManager.beginTransaction().remove(fragment).commitNow()
        // Running the main looper past two seconds lets the close fire after the fragment is gone.
        // There is no assertion, so the test passes if nothing throws.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS)
    }
}
