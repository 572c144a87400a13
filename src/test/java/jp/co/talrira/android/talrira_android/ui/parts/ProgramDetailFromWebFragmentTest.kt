package jp.co.talrira.android.talrira_android.ui.parts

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
        BsScreens.waitUntil { title.text.isNotEmpty() }
        assertEquals(programme.bangumiNm, title.text.toString())
        assertEquals(programme.promsdid, fragment.program.promsdid)
    }
}
