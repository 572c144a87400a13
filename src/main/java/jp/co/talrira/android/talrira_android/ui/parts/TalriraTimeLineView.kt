package jp.co.talrira.android.talrira_android.ui.parts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.updateLayoutParams

import jp.co.talrira.android.talrira_android.R

/**
 * The minute scale beside a programme row: one slot per 10 minutes on the clock, drawn at the
 * row's 8px per minute. Slot 0 runs from the start to the first tick and carries no label (the
 * row shows the start minute itself); each later slot is labelled with its tick's minute.
 */
class TalriraTimeLineView(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {
    private val slots: List<LinearLayout>
    private var slotCount = 0

    init {
        inflate(context, R.layout.talrira_time_line_view, this)
        val timeLine = findViewById<LinearLayout>(R.id.time_line)
        slots = (0 until timeLine.childCount).map { timeLine.getChildAt(it) as LinearLayout }
    }

    /**
     * Lays the slots out for a programme from start to end (HMMSS or HHMMSS) and hides the rest.
     * The last slot is kept back for the padding that changeTimeLine adds.
     */
    fun setTimeLine(start: String, end: String) {
        val startMinute = minuteOfDay(start)
        val endMinute = minuteOfDay(end)
        var from = startMinute
        slotCount = 0
        while (from < endMinute && slotCount < slots.lastIndex) {
            val to = minOf((from / TICK + 1) * TICK, endMinute)
            showSlot(slotCount, if (slotCount == 0) "" else "%02d".format(from % 60), (to - from) * PX_PER_MINUTE)
            slotCount++
            from = to
        }
        for (i in slotCount until slots.size) {
            slots[i].visibility = View.GONE
        }
    }

    /**
     * Grows ("+") or shrinks the padding below the programme's end by px. The padding slot is
     * labelled with the end minute, so the scale shows where the programme ends. Successive calls
     * add up until the next setTimeLine.
     */
    fun changeTimeLine(op: String, px: Int, minEnd: Int) {
        val padding = slots[slotCount]
        if (padding.visibility != View.VISIBLE) {
            showSlot(slotCount, "%02d".format(minEnd), 0)
        }
        val height = padding.layoutParams.height + if (op == "+") px else -px
        padding.updateLayoutParams { this.height = maxOf(height, 0) }
    }

    private fun showSlot(index: Int, label: String, height: Int) {
        val slot = slots[index]
        slot.visibility = View.VISIBLE
        slot.updateLayoutParams { this.height = height }
        (slot.getChildAt(0) as TextView).text = label
    }

    /** The same reading as ProgramAdapter: the last four digits are minutes and seconds. */
    private fun minuteOfDay(time: String): Int =
        time.substring(0, time.length - 4).toInt() * 60 + time.substring(time.length - 4, time.length - 2).toInt()

    companion object {
        private const val TICK = 10
        private const val PX_PER_MINUTE = 8
    }
}
