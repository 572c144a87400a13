/*
 * Builds one row per program in a vertical schedule, sizing each row from the program's start and
 * end times at 8 pixels per minute, with a 120-pixel floor for programs under 15 minutes.
 * onBindViewHolder parses the time strings, tints the background as passed, upcoming or on air,
 * and pads short rows so their images, description or products fit. It then fills the participant
 * icon list and the product list. Swipes and taps on a row are passed to the constructor
 * callbacks, and the product button expands or collapses a panel and resizes the row and its
 * timeline to match.
 */
package jp.co.talrira.android.talrira_android.ui.know_program

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView
import jp.co.talrira.android.talrira_android.ui.parts.TalriraTimeLineView
import jp.co.talrira.android.talrira_android.utils.OnSwipeTouchListener
import jp.co.talrira.android.talrira_android.utils.network.GetProgram

import net.cachapa.expandablelayout.ExpandableLayout

/**
 * The four callbacks are the only way a row reports user actions. Taps and swipes come from the
 * row's touch listener, and product taps come from the nested product list.
 */
class ProgramAdapter(
    private val context: Context,
    private val programs: List<GetProgram.Response.Program>,
    val onClickProgram: (program: GetProgram.Response.Program) -> Unit,
    val onProductClick: (product: GetProgram.Response.Program.Product) -> Unit,
    val onProgramSwipeRight: () -> Unit,
    val onProgramSwipeLeft: () -> Unit
) : RecyclerView.Adapter<ProgramAdapter.ViewHolder>() {

    /**
     * Passes false for attachToRoot so the RecyclerView can attach the inflated row itself.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ViewHolder {

        val view = LayoutInflater.from(viewGroup.context).inflate(
            R.layout.program_view,
            viewGroup,
            false
        )

        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {

        val program = programs[position]
        // A 6-character time string is read as two hour digits followed by two minute digits, and
        // any other length as one hour digit followed by two minute digits. For example, "213000"
        // gives 21 and 30, and "93000" gives 9 and 30. Characters after the minutes are not read.
        val hourStart = if (program.hoshmStart.length == 6) {
            program.hoshmStart.substring(0, 2)
        } else {
            program.hoshmStart.substring(0, 1)
        }

        val minStart = if (program.hoshmStart.length == 6) {
            program.hoshmStart.substring(2, 4)
        } else {
            program.hoshmStart.substring(1, 3)
        }

        val hourEnd = if (program.hoshmEnd.length == 6) {
            program.hoshmEnd.substring(0, 2)
        } else {
            program.hoshmEnd.substring(0, 1)
        }

        val minEnd = if (program.hoshmEnd.length == 6) {
            program.hoshmEnd.substring(2, 4)
        } else {
            program.hoshmEnd.substring(1, 3)
        }

        // For a start of "213000" and an end of "223000" this is (22-21)*60 + 30-30 = 60 minutes.
        // The end is compared with the start only through hours and minutes.
        val minutes =
            (hourEnd.toInt() - hourStart.toInt()) * 60 + minEnd.toInt() - minStart.toInt()

        // At 8 px per minute, 60 minutes gives 480. A 10-minute program gets 120 rather than 80,
        // so short rows stay legible.
        var height = if (minutes < 15) {
            120
        } else {
            minutes * 8
        }
        viewHolder.itemView.layoutParams.height = height

        // The touch listener replaces a click listener, so taps reach onClickProgram through
        // onTap. The callback captures this bind's program, so a recycled row reports whichever
        // program it was last bound to.
        viewHolder.itemView.setOnTouchListener(object : OnSwipeTouchListener(context) {
            override fun onSwipeRight() {
                onProgramSwipeRight()
            }

            override fun onSwipeLeft() {
                onProgramSwipeLeft()
            }

            override fun onTap() {
                onClickProgram(program)
            }
        })

        val calendar = Calendar.getInstance()
        // Today and hosbi are both compared as eight-digit yyyyMMdd numbers, so numeric order
        // matches date order.
        val today = SimpleDateFormat("yyyyMMdd", Locale.JAPAN).format(calendar.time)
        if (program.hosbi.toInt() < today.toInt()) {
            viewHolder.programBackground.setBackgroundResource(R.color.passed_program_background)
        } else if (program.hosbi.toInt() == today.toInt()) {
            calendar.timeZone = TimeZone.getTimeZone("GMT+9:00")
            // Calendar.HOUR runs from 0 to 11, so 12 is added when AM_PM is PM. For example, 3 PM
            // becomes 15.
            val currentHour: Int = if (calendar.get(Calendar.AM_PM) == 0)
                calendar.get(Calendar.HOUR)
            else
                calendar.get(Calendar.HOUR) + 12
            val currentMinute = calendar.get(Calendar.MINUTE)

            // Only the end time is checked. A program that has started but not yet ended stays
            // white unless onairFlag marks it below.
            if (currentHour > hourEnd.toInt()) {
                viewHolder.programBackground.setBackgroundResource(R.color.passed_program_background)
            } else if (currentHour == hourEnd.toInt() && currentMinute >= minEnd.toInt()) {
                viewHolder.programBackground.setBackgroundResource(R.color.passed_program_background)
            } else {
                viewHolder.programBackground.setBackgroundResource(R.color.white)
            }
        } else {
            viewHolder.programBackground.setBackgroundResource(R.color.white)
        }

        // This runs after the date checks, so an on-air program gets the on-air colour whatever
        // its date.
        if (program.onairFlag) {
            viewHolder.programBackground.setBackgroundResource(R.color.on_air_program_background)
        }

        val sforList = program.sankaList
        // The icon list is made visible here and hidden again further down when the list is empty.
        // Both branches are needed because recycled rows keep the visibility from their previous
        // program.
        if (!sforList.isNullOrEmpty()) {
            viewHolder.iconList.visibility = VISIBLE
            val targetList = mutableListOf<GetProgram.Response.Program.Sanka>()

            // Participants with a null or blank icon are left out, so the icon adapter only
            // receives entries it can draw.
            for (sfor in sforList) {
                if (!sfor.icon.isNullOrBlank()) {
                    targetList.add(sfor)
                }
            }

            viewHolder.iconList.layoutManager =
                LinearLayoutManager(viewHolder.itemView.context, LinearLayoutManager.HORIZONTAL, false)
            viewHolder.iconList.adapter = ProgramIconAdapter(targetList)
        }

        // The timeline is drawn for the real time span first. changeTimeLine then adds the
        // padding, passing the pixel amount and the end minute.
        viewHolder.programTimeLine.setTimeLine(program.hoshmStart, program.hoshmEnd)

        val programImageList = program.bangumiGazoList
        val productList = program.productList
        // Rows with products get padded up to 70 minutes' worth of height when they have no images
        // or do have a description. Rows with images, a blank description and products fall to the
        // 55-minute branch instead. For example, a 40-minute program with products gets (70-40)*8
        // = 240 extra, making 560.
        if ((programImageList.isNullOrEmpty() || program.bangumiNaiyo.isNotBlank()) && !productList.isNullOrEmpty()) {
            if (minutes < 70) {
                // 商品があり70分よりも短い場合
                val cellWeight = (70 - minutes) * 8
                val changeHeight = height + cellWeight
                // height keeps the padded value because the product button's listener restores the
                // row to it when the panel collapses.
                height = changeHeight
                viewHolder.itemView.layoutParams.height = changeHeight
                viewHolder.programTimeLine.changeTimeLine("+", cellWeight, minEnd.toInt())
            }
        } else if (!programImageList.isNullOrEmpty() || program.bangumiNaiyo.isNotBlank()) {
            if (minutes < 55) {
                // 画像と詳細を足しても55分よりも短い場合
                val cellWeight = (55 - minutes) * 8
                val changeHeight = height + cellWeight
                height = changeHeight
                viewHolder.itemView.layoutParams.height = changeHeight
                viewHolder.programTimeLine.changeTimeLine("+", cellWeight, minEnd.toInt())
            }
        }
        viewHolder.programTitle.text = program.bangumiNm
        viewHolder.programDetail.text = program.bangumiNaiyo
        viewHolder.programStartMin.text = minStart
        viewHolder.detailBlock.visibility = VISIBLE
        if (sforList.isNullOrEmpty()) {
            viewHolder.iconList.visibility = GONE
        }
        viewHolder.programDetail.visibility = VISIBLE
        if (program.bangumiNaiyo.isBlank()) {
            viewHolder.programDetail.visibility = GONE
        }

        viewHolder.programImage.visibility = VISIBLE
        // The image block is hidden for a pid of "KYUUSHI", and also when the image list is empty.
        if (program.pid == "KYUUSHI") {
            viewHolder.programImage.visibility = GONE
        }
        if (programImageList.isNullOrEmpty()) {
            viewHolder.programImage.visibility = GONE
        } else {
            // The shown image is the first entry whose kbn and seq are both "1".
            viewHolder.programImageView.set(programImageList.first { it.kbn == "1" && it.seq == "1" }.gazoUrl, true, "bs")
        }

        viewHolder.productList.visibility = VISIBLE
        if (productList.isNullOrEmpty()) {
            viewHolder.productList.visibility = GONE
        } else {
            viewHolder.programProduct.layoutManager =
                LinearLayoutManager(viewHolder.itemView.context, LinearLayoutManager.HORIZONTAL, false)
            // The product adapter reports an index, which is mapped back to the product before
            // onProductClick is called.
            viewHolder.programProduct.adapter =
                ProgramProductAdapter(program.productList) { index ->
                    onProductClick(program.productList[index])
                }

            // Collapsing and resetting the button icon on every bind clears any expanded state
            // left over from a recycled row.
            viewHolder.programDown.collapse(true)
            viewHolder.productListBtn.setImageResource(R.drawable.introduce_product)
            viewHolder.productListBtn.setOnClickListener {
                // The row's current height is compared with the padded bind height to tell whether
                // expanding enlarged it.
                val viewHeight = viewHolder.itemView.height
                if (viewHolder.programDown.isExpanded) {
                    viewHolder.productListBtn.setImageResource(R.drawable.introduce_product)
                    // changeTimeLine extends the timeline relative to its current state, so the
                    // timeline is rebuilt with setTimeLine and the padding from bind is applied
                    // again, instead of shrinking by a delta.
                    if (viewHeight != height) {
                        // すでにリサイズされている時
                        viewHolder.itemView.layoutParams.height = height
                        viewHolder.programTimeLine.setTimeLine(program.hoshmStart, program.hoshmEnd)
                        if ((programImageList.isNullOrEmpty() || program.bangumiNaiyo.isNotBlank()) && program.productList.isNotEmpty()) {
                            if (minutes < 70) {
                                val cellWeight = (70 - minutes) * 8
                                viewHolder.programTimeLine.changeTimeLine("+", cellWeight, minEnd.toInt())
                            }
                        } else if (!programImageList.isNullOrEmpty() || program.bangumiNaiyo.isNotBlank()) {
                            if (minutes < 55) {
                                val cellWeight = (55 - minutes) * 8
                                viewHolder.programTimeLine.changeTimeLine("+", cellWeight, minEnd.toInt())
                            }
                        }
                    }
                    viewHolder.programDown.collapse(true)

                } else {
                    viewHolder.productListBtn.setImageResource(R.drawable.introduce_product_open)
                    // Expanding grows the row to at least 950 px and extends the timeline by the
                    // same difference. For example, a 560 px row gains 390. A row already at 950
                    // px or taller keeps its size.
                    if (height < 950) {
                        viewHolder.itemView.layoutParams.height = 950
                        viewHolder.programTimeLine.changeTimeLine("+", 950 - height, minEnd.toInt())
                    }
                    viewHolder.programDown.expand(true)
                }
            }
        }
    }

    override fun getItemCount(): Int {
        return programs.size
    }

    /**
     * Each item's id is simply its position in programs.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Looks up every child view once per inflated row so that binding does not search the view
     * tree again.
     */
    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val programTimeLine: TalriraTimeLineView = itemView.findViewById(R.id.program_time_line)
        val programTitle: TextView = itemView.findViewById(R.id.program_title)
        val programImage: LinearLayout = itemView.findViewById(R.id.program_image)
        val programImageView: TalriraNetworkImageView = itemView.findViewById(R.id.program_image_view)
        val programDetail: TextView = itemView.findViewById(R.id.program_detail)
        val programStartMin: TextView = itemView.findViewById(R.id.program_start_min)
        val programProduct: RecyclerView = itemView.findViewById(R.id.program_product)
        val programDown: ExpandableLayout = itemView.findViewById(R.id.program_down)
        val detailBlock: LinearLayout = itemView.findViewById(R.id.detail_block)
        val productList: LinearLayout = itemView.findViewById(R.id.product_list)
        val productListBtn: ImageView = itemView.findViewById(R.id.product_list_btn)
        val iconList: RecyclerView = itemView.findViewById(R.id.icon_list)
        val programBackground: LinearLayout = itemView.findViewById(R.id.program_background)
    }
}
