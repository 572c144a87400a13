/*
 * Tests ProgramDetailFragment opened with a programme under the "program" argument key. It checks
 * that the like icon toggles a bookmark on the server, that the screen opens when the image list
 * is replaced, and that the review form enforces a 15-character minimum. shown is the first
 * programme returned for skb "1" and pid "P0103". bookmarks() asks ApiClient directly with the
 * stored access token, so it sees the server's list rather than the view model's copy.
 */
package jp.co.talrira.android.talrira_android.ui.know_program

import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.RatingBar
import androidx.appcompat.widget.AppCompatButton
import androidx.core.os.bundleOf
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.bottommenu.BsScreens
import jp.co.talrira.android.talrira_android.utils.DatabaseStore
import jp.co.talrira.android.talrira_android.utils.Oauth
import jp.co.talrira.android.talrira_android.utils.ShopApiRule
import jp.co.talrira.android.talrira_android.utils.network.ApiClient
import jp.co.talrira.android.talrira_android.utils.network.GetBookmark
import jp.co.talrira.android.talrira_android.utils.network.GetProgram
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ProgramDetailFragmentTest {
    @get:Rule
    val shopApi = ShopApiRule()

    /**
     * Lazy, and first() fails the test if no programme matches pid "P0103".
     */
    private val shown by lazy { BsScreens.programs("1", pid = "P0103").first() }

    /**
     * bundleOf only accepts value types a Bundle can hold and throws otherwise, so Program must be
     * one of them.
     */
    private fun show() = BsScreens.show(ProgramDetailFragment().apply { arguments = bundleOf("program" to shown) })

    /** The programmes the stored member has bookmarked, as the stand-in keeps them. */
    private fun bookmarks(): List<GetBookmark.Response.ID> = runBlocking(Dispatchers.IO) {
        // first() throws if no Oauth row is stored, so this is only called after insertOauth.
        val token = DatabaseStore.Shared.fetchOauth().first().accessToken
        ApiClient.Shared.call<GetBookmark.Response>(GetBookmark(token))!!.bookmarkList!!
    }

    @Test
    fun likeAddsAndRemovesTheBookmark() {
        runBlocking(Dispatchers.IO) {
            // Stored before show(), so the fragment finds the member when it starts.
            DatabaseStore.Shared.insertOauth(Oauth(accessToken = "at-100001-seed", refreshToken = "rt-100001-seed", kykno = "100001"))
        }
        val fragment = show()
        // The detail renews the stored tokens, then loads the bookmarks.
        BsScreens.waitUntil { fragment.viewModel.bookmark.value != null }
        // bookmarks() returns GetBookmark.Response.ID values, so the shown promsdid is wrapped in
        // the same type for contains.
        val sid = GetBookmark.Response.ID(shown.promsdid)
        val like = fragment.requireView().findViewById<ImageView>(R.id.broadcasting_like)

        for (add in listOf(true, false)) {
            like.performClick()
            // Waits on both the server's list and fragment.status, so the request and the screen
            // state must both have changed.
            BsScreens.waitUntil { bookmarks().contains(sid) == add && fragment.status == add }
            // The bundle's status is the state before the tap, the opposite of add.
            assertEquals(!add, fragment.viewModelBs.showBroadcastingLike.value!!.getBoolean("status"))
        }
    }

    @Test
    fun opensAProgramWithoutAMainImage() {
        // This single entry replaces the programme's whole image list through copy.
        val extraImage = GetProgram.Response.Program.Gazo(seq = "2", kbn = "1", gazoUrl = "https://img.example/p.jpg")
        val fragment = BsScreens.show(ProgramDetailFragment().apply {
            arguments = bundleOf("program" to shown.copy(bangumiGazoList = listOf(extraImage)))
        })
        // isShown is only true when the view and all its ancestors are visible, so the screen was
        // built with this image list.
        assertTrue(fragment.requireView().findViewById<View>(R.id.broadcasting_title).isShown)
    }

    @Test
    fun reviewNeedsFifteenCharacters() {
        val fragment = show()
        val view = fragment.requireView()
        val stars = view.findViewById<RatingBar>(R.id.broadcast_review_star)
        val comment = view.findViewById<EditText>(R.id.broadcast_review_comment)
        val post = view.findViewById<AppCompatButton>(R.id.broadcast_review_btn)
        stars.rating = 4f
        // The listener is called directly with fromUser true, as a user's tap on the stars would
        // call it.
        stars.onRatingBarChangeListener.onRatingChanged(stars, 4f, true)

        // Fourteen characters, one short of the minimum.
        comment.setText("あ".repeat(14))
        post.performClick()
        assertEquals("15文字以上入力して下さい。", ShadowToast.getTextOfLatestToast())
        assertTrue(post.isEnabled)
        assertEquals(14, comment.text.length)
        // A rejected post leaves the button enabled, keeps the text and sends nothing, so
        // reviewResult stays null.
        assertNull(fragment.viewModel.reviewResult.value)

        // Past the button's one-second guard against double taps
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // Fifteen characters meets the minimum, so this tap posts the review.
        comment.setText("あ".repeat(15))
        post.performClick()
        BsScreens.waitUntil { fragment.viewModel.reviewResult.value == true }
        // A successful post clears the comment field.
        assertEquals("", comment.text.toString())
        assertEquals("評価いただき、ありがとうございます！", ShadowToast.getTextOfLatestToast())
    }
}
