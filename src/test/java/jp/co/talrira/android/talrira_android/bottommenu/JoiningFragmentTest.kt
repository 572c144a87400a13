/*
 * Checks that JoiningFragment's list shows four sections in a fixed order, each identified by the
 * class of its adapter. Every outer row holds a nested RecyclerView with the id joining_list_item.
 * The test scrolls each row into view, waits for it to bind, then collects the nested adapter and
 * compares the classes. The first section must hold exactly two items.
 */
package jp.co.talrira.android.talrira_android.bottommenu

import androidx.recyclerview.widget.RecyclerView
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.ui.joining.JoiningListGenreAdapter
import jp.co.talrira.android.talrira_android.ui.joining.JoiningListGenreTagAdapter
import jp.co.talrira.android.talrira_android.ui.joining.JoiningListNewBannerAdapter
import jp.co.talrira.android.talrira_android.ui.joining.JoiningListOriginalAdapter
import jp.co.talrira.android.talrira_android.utils.ShopApiRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class JoiningFragmentTest {
    @get:Rule
    val shopApi = ShopApiRule()

    @Test
    fun participationListShowsItsSections() {
        val fragment = BsScreens.show(JoiningFragment())
        val list = fragment.requireView().findViewById<RecyclerView>(R.id.joining_list_item)
        // The outer adapter is only set once the data has loaded, so itemCount is read after this
        // wait.
        BsScreens.waitUntil { list.adapter != null }
        // New programme banners (two are current), web participation, genre tags, genres
        val sections = (0 until list.adapter!!.itemCount).map { position ->
            list.scrollToPosition(position)
            // A RecyclerView only binds holders for positions on screen, so each position is
            // scrolled to and then awaited before its holder is read.
            BsScreens.waitUntil { list.findViewHolderForAdapterPosition(position) != null }
            list.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<RecyclerView>(R.id.joining_list_item).adapter!!
        }
        assertEquals(
            listOf(JoiningListNewBannerAdapter::class, JoiningListOriginalAdapter::class, JoiningListGenreTagAdapter::class, JoiningListGenreAdapter::class),
            sections.map { it::class }
        )
        // The first section is the new-banner one, so this counts its current banners.
        assertEquals(2, sections[0].itemCount)
    }
}
