package jp.co.talrira.android.talrira_android.ui.parts

import android.app.Application
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import jp.co.talrira.android.talrira_android.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TalriraTimeLineViewTest {
    private val view = TalriraTimeLineView(RuntimeEnvironment.getApplication(), Robolectric.buildAttributeSet().build())

    /** Label and height of each visible slot, top to bottom. */
    private fun shown(): List<Pair<String, Int>> {
        val timeLine = view.findViewById<LinearLayout>(R.id.time_line)
        return (0 until timeLine.childCount).map { timeLine.getChildAt(it) as LinearLayout }
            .filter { it.visibility == View.VISIBLE }
            .map { (it.getChildAt(0) as TextView).text.toString() to it.layoutParams.height }
    }

    @Test
    fun slotsFollowTheClockAndPaddingAddsUpUntilTheNextLayout() {
        // 9:35 to 10:10: a 5-minute head, then the ticks at :40, :50 and :00, 8px a minute.
        view.setTimeLine("93500", "101000")
        assertEquals(listOf("" to 40, "40" to 80, "50" to 80, "00" to 80), shown())

        // The padding sits below the end, labelled with the end minute, and grows call by call.
        view.changeTimeLine("+", 100, 10)
        view.changeTimeLine("+", 50, 10)
        assertEquals("10" to 150, shown().last())
        view.changeTimeLine("-", 200, 10)
        assertEquals("10" to 0, shown().last())

        // Laying out again drops the padding; six digits read as HHMMSS.
        view.setTimeLine("101500", "104500")
        assertEquals(listOf("" to 40, "20" to 80, "30" to 80, "40" to 40), shown())
    }

    @Test
    fun aLongProgrammeKeepsTheLastSlotForThePadding() {
        view.setTimeLine("100000", "150000")
        assertEquals(28, shown().size)
        view.changeTimeLine("+", 80, 0)
        assertEquals(29, shown().size)
        assertEquals("00" to 80, shown().last())
    }
}
