/*
 * Tests KnowProgramFragment's guide: the programme list for the selected broadcast day, the
 * 15-entry date strip, picking today again after the tab is paused and resumed, and genre search
 * through child fragments. The current state is read through KnowProgramFragment.programList and
 * selectedDate, which are accessed on the class, not on the instance. Expected programmes come
 * from BsScreens.programs with skb "1" and a date from day().
 */
package jp.co.talrira.android.talrira_android.bottommenu

import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.RecyclerView
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.ui.know_program.GenreSearchFragment
import jp.co.talrira.android.talrira_android.ui.know_program.GenreSearchResultFragment
import jp.co.talrira.android.talrira_android.utils.ShopApiRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class KnowProgramFragmentTest {
    @get:Rule
    val shopApi = ShopApiRule()

    /**
     * Lazy, so each test shows its own fragment when it first reads this property.
     */
    private val fragment by lazy { BsScreens.show(KnowProgramFragment()) }

    /** The guide's day of [offset] days from today: broadcast days start at 05:00. */
    private fun day(offset: Int) = Calendar.getInstance().run {
        // Taking five hours off first moves times before 05:00 into the previous day. At 03:00 on
        // the 10th this gives 22:00 on the 9th, so day(0) is the 9th and day(1) is the 10th.
        add(Calendar.HOUR_OF_DAY, -5)
        add(Calendar.DATE, offset)
        // Formatted as yyyyMMdd so it can be compared as a string with
        // KnowProgramFragment.selectedDate.
        SimpleDateFormat("yyyyMMdd", Locale.JAPAN).format(time)
    }

    /**
     * Compares sets of promsdid, so order and duplicates do not matter; a null list counts as
     * empty.
     */
    private fun shownPrograms() = KnowProgramFragment.programList.orEmpty().map { it.promsdid }.toSet()

    @Test
    fun guideShowsTheDatesAndTheChosenDaysProgrammes() {
        val programs = fragment.requireView().findViewById<RecyclerView>(R.id.recycler_view)
        val today = BsScreens.programs("1", date = day(0)).map { it.promsdid }.toSet()
        // The adapter can exist before today's programmes are in it, so the test waits for both.
        BsScreens.waitUntil { programs.adapter != null && shownPrograms() == today }
        assertEquals(today.size, programs.adapter!!.itemCount)
        // A week back and a week ahead, today in the middle
        val dates = fragment.dateRecycleView
        // Today sits at index 7 of positions 0 to 14, so position 8 below is tomorrow.
        assertEquals(15, dates.adapter!!.itemCount)
        assertEquals(day(0), KnowProgramFragment.selectedDate)

        // Position 8 may be off screen, so it is scrolled to and awaited before its holder is
        // tapped.
        dates.scrollToPosition(8)
        BsScreens.waitUntil { dates.findViewHolderForAdapterPosition(8) != null }
        dates.findViewHolderForAdapterPosition(8)!!.itemView.performClick()
        // Tomorrow's expected set is fetched only now; tapping the date must replace the list with
        // it.
        val tomorrow = BsScreens.programs("1", date = day(1)).map { it.promsdid }.toSet()
        BsScreens.waitUntil { shownPrograms() == tomorrow }
        assertEquals(day(1), KnowProgramFragment.selectedDate)
    }

    @Test
    fun returningToTheGuideSelectsTodayAgain() {
        val dates = fragment.dateRecycleView
        val today = BsScreens.programs("1", date = day(0)).map { it.promsdid }.toSet()
        val tomorrow = BsScreens.programs("1", date = day(1)).map { it.promsdid }.toSet()
        BsScreens.waitUntil { shownPrograms() == today }
        dates.scrollToPosition(8)
        BsScreens.waitUntil { dates.findViewHolderForAdapterPosition(8) != null }
        dates.findViewHolderForAdapterPosition(8)!!.itemView.performClick()
        BsScreens.waitUntil { shownPrograms() == tomorrow }
        // Leaving the tab and coming back loads today's programmes again.
        for (state in listOf(Lifecycle.State.STARTED, Lifecycle.State.RESUMED)) {
            // Capping the lifecycle at STARTED pauses the fragment and RESUMED resumes it.
            // commitNow applies each step at once, so this plays out leaving the tab and coming
            // back.
            fragment.parentFragmentManager.beginTransaction().setMaxLifecycle(fragment, state).commitNow()
        }
        // Tomorrow was selected before the pause, so this proves that resuming resets both the
        // list and selectedDate to today.
        BsScreens.waitUntil { shownPrograms() == today }
        assertEquals(day(0), KnowProgramFragment.selectedDate)
    }

    @Test
    fun genreSearchShowsTheGenresProgrammes() {
        fragment.requireView().findViewById<android.view.View>(R.id.search_program).performClick()
        // The search tap adds GenreSearchFragment to the child fragment manager, which may not
        // happen at once, hence the polling.
        BsScreens.waitUntil { fragment.childFragmentManager.fragments.any { it is GenreSearchFragment } }
        val genres = fragment.childFragmentManager.fragments.first { it is GenreSearchFragment }
            .requireView().findViewById<com.google.android.flexbox.FlexboxLayout>(R.id.genre_list)
        // Genre chips are added after the genres load, so the test waits for the first one.
        BsScreens.waitUntil { genres.childCount > 0 }
        // Every genre but "all" (key 1), in the stand-in's order
        val names = (0 until genres.childCount).map { genres.getChildAt(it).findViewById<TextView>(R.id.genre_name) }
        // The exact order is checked, not just the set of names.
        assertEquals(listOf("健康", "ファッション・美容", "家電", "食品", "生活・寝具"), names.map { it.text.toString() })

        // names[2] is "家電", so the search title below names that genre.
        names[2].performClick()
        BsScreens.waitUntil { fragment.childFragmentManager.fragments.any { it is GenreSearchResultFragment } }
        val result = fragment.childFragmentManager.fragments.first { it is GenreSearchResultFragment }.requireView()
        assertEquals("「家電」の検索結果", result.findViewById<TextView>(R.id.search_condition).text.toString())
        // The result count must equal the programmes returned for skb "1" with genre "4".
        assertEquals(BsScreens.programs("1", genre = "4").size, result.findViewById<RecyclerView>(R.id.search_result).adapter!!.itemCount)
    }
}
