/*
 * Shows a day-by-day program schedule: a horizontal strip of fifteen dates above a vertical list
 * of programs. Each day's programs are fetched through KnowProgramViewModel, and the fragment
 * reacts to that view model's program and error LiveData. onCreateView works out the broadcast
 * day, starts the first fetch and builds the date list. onViewCreated rebuilds both adapters each
 * time programs arrive and scrolls to the current program, and onResume resets to today and
 * fetches again. Genre search, program details and product pages open as child fragments stacked
 * in one container, and that child stack decides the back arrow and whether search and the swipe
 * area show.
 */
package jp.co.talrira.android.talrira_android.bottommenu

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.FragmentOnAttachListener
import androidx.fragment.app.activityViewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.lifecycle.asLiveData
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.ui.broadcasting.BSActivityViewModel
import jp.co.talrira.android.talrira_android.ui.broadcasting.BroadcastingLikeFragment
import jp.co.talrira.android.talrira_android.ui.broadcasting.BroadcastingViewModel
import jp.co.talrira.android.talrira_android.ui.know_program.GenreSearchFragment
import jp.co.talrira.android.talrira_android.ui.know_program.KnowProgramViewModel
import jp.co.talrira.android.talrira_android.ui.know_program.ProgramAdapter
import jp.co.talrira.android.talrira_android.ui.know_program.ProgramDateAdapter
import jp.co.talrira.android.talrira_android.ui.know_program.ProgramDetailFragment
import jp.co.talrira.android.talrira_android.ui.parts.AppBaseFragment
import jp.co.talrira.android.talrira_android.ui.parts.IconInfoDialogFragment
import jp.co.talrira.android.talrira_android.ui.parts.TalriraNetworkImageView
import jp.co.talrira.android.talrira_android.utils.ApplicationStore
import jp.co.talrira.android.talrira_android.utils.DatabaseStore
import jp.co.talrira.android.talrira_android.utils.countAppNotificationBadge
import jp.co.talrira.android.talrira_android.utils.setOnSingleClickListener
import jp.co.talrira.android.talrira_android.utils.showLoadingDialog
import jp.co.talrira.android.talrira_android.utils.showNetworkErrorAlertDialog
import jp.co.talrira.android.talrira_android.utils.network.GetProgram
import jp.co.talrira.android.talrira_android.webview.WebViewFragment
import kotlinx.coroutines.launch
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

class KnowProgramFragment : AppBaseFragment() {
    companion object {
        /**
         * Shared across every instance of this fragment; holds the last program list received,
         * which is then sorted in place by start time.
         */
        var programList: MutableList<GetProgram.Response.Program>? = null
        /**
         * Currently chosen day as yyyyMMdd. It is set to the broadcast day on create and resume,
         * and changed by the date strip or the previous/next callbacks, which look it up in
         * dateList.
         */
        var selectedDate = ""
    }

    private lateinit var searchProgram: LinearLayout
    private lateinit var recycleView: RecyclerView
    private lateinit var iconInfo: LinearLayout
    private lateinit var iconInfoImg: TalriraNetworkImageView
    lateinit var viewModel: KnowProgramViewModel
    private lateinit var viewModelBroadcasting: BroadcastingViewModel
    /**
     * Fifteen yyyyMMdd strings: seven days before the broadcast day, the day itself at index 7,
     * then seven days after, so valid indices are 0 to 14.
     */
    internal var dateList = mutableListOf<String>()
    lateinit var dateRecycleView: RecyclerView
    private lateinit var forSwipe: ConstraintLayout

    /**
     * Shared with the hosting activity, which carries back-arrow clicks, back-arrow visibility and
     * the badge count.
     */
    private val viewModelBs: BSActivityViewModel by activityViewModels()
    /**
     * Kept so onDestroyView can remove this same listener instance from childFragmentManager.
     */
    private var attachListener: FragmentOnAttachListener? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        // Both view models are scoped to this fragment, unlike viewModelBs, so they live only as
        // long as this fragment.
        viewModel = ViewModelProvider(this)[KnowProgramViewModel::class.java]
        viewModelBroadcasting = ViewModelProvider(this)[BroadcastingViewModel::class.java]
        val view = inflater.inflate(R.layout.fragment_know_program, container, false)

        recycleView = view.findViewById(R.id.recycler_view)
        dateRecycleView = view.findViewById(R.id.recycler_view_date)
        iconInfoImg = view.findViewById(R.id.icon_info_img)
        iconInfo = view.findViewById(R.id.icon_info)
        searchProgram = view.findViewById(R.id.search_program)
        forSwipe = view.findViewById(R.id.for_swipe)
        // Clears both screen-capture blocking and keep-screen-on on the activity window whenever
        // this view is created.
        activity?.window?.clearFlags(WindowManager.LayoutParams.FLAG_SECURE or WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        viewModelBs.onClickBackArrow.observe(viewLifecycleOwner) { itId ->
            itId?.let {
                when (itId) {
                    // Only a back-arrow click tagged with this tab's menu id pops one child
                    // fragment; ids for other tabs are ignored.
                    R.id.know_program -> {
                        childFragmentManager.popBackStack()
                    }
                    else -> Unit
                }
            }

        }
        // Runs on each child back-stack change. While any child besides BroadcastingLikeFragment
        // is present, the arrow shows and search and the swipe area hide; once none remain they
        // return.
        addViewBackStackListener {

            val isShowBackArrow = isShowBackArrow()
            viewModelBs.setShowBackArrow(isShowBackArrow)
            if (isShowBackArrow) {
                searchProgram.visibility = View.GONE
                forSwipe.visibility = View.GONE
            } else {
                searchProgram.visibility = View.VISIBLE
                forSwipe.visibility = View.VISIBLE
            }

        }
        // Hides search and the swipe area as soon as any child fragment attaches; only the
        // back-stack listener above shows them again.
        childFragmentManager.addFragmentOnAttachListener(FragmentOnAttachListener { _, _ ->
            searchProgram.visibility = View.GONE
            forSwipe.visibility = View.GONE
        }.also { attachListener = it })
        val date = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.JAPAN)
        // Shifts the clock back 5 hours and 1 second, so the broadcast day rolls over just after
        // 05:00:00 instead of at midnight. For example, 02:00 on the 10th becomes 20:59:59 on the
        // 9th and formats as the 9th, while 05:00:01 becomes 00:00:00 on the same day. Calendar is
        // lenient by default, so a negative hour or second borrows from the previous day.
        date.set(Calendar.HOUR_OF_DAY, date.get(Calendar.HOUR_OF_DAY) - 5)
        date.set(Calendar.SECOND, date.get(Calendar.SECOND) - 1)
        val today = dateFormat.format(date.time)
        selectedDate = today

        // The loading dialog stays up until the program observer or the error observer in
        // onViewCreated hides it.
        showLoadingDialog(requireActivity(), true)
        lifecycleScope.launch {
            viewModel.fetchProgramInfo(today)
        }

        searchProgram.setOnSingleClickListener {
            val fragment = GenreSearchFragment.newInstance()
            childFragmentManager.beginTransaction().apply {
                setCustomAnimations(
                        R.anim.fragment_fade_in,
                        R.anim.fragment_fade_out,
                        R.anim.fragment_fade_in,
                        R.anim.fragment_fade_out
                )
                // Every child screen goes into web_top_container under the same tag and on the
                // back stack, so each back step removes only the top one.
                add(R.id.web_top_container, fragment, "FRAGMENT_TAG_WEB_VIEW")
                addToBackStack(null)
                commit()
            }
        }

        iconInfoImg.set("https://shop.example/shopping/i/sp/bs/img/icon_info.png")
        iconInfo.setOnSingleClickListener {
            val args = Bundle()
            args.putString("url", "https://shop.example/shopping/i/sp/bs/icondescription.html")
            val iconInfoDialogFragment = IconInfoDialogFragment.newInstance()
            iconInfoDialogFragment.arguments = args
            iconInfoDialogFragment.show(
                    this.requireActivity().supportFragmentManager,
                    "IconInfoDialogFragment"
            )
        }

        dateList = mutableListOf()
        // Each entry uses a fresh Calendar with the same 5-hour, 1-second shift as today, so all
        // fifteen dates follow the same rollover.
        for (i in 7 downTo 1) {
            val dates = Calendar.getInstance()
            dates.set(Calendar.HOUR_OF_DAY, dates.get(Calendar.HOUR_OF_DAY) - 5)
            dates.set(Calendar.SECOND, dates.get(Calendar.SECOND) - 1)
            dates.add(Calendar.DATE, -i)
            dateList.add(dateFormat.format(dates.time))
        }
        dateList.add(today)
        for (i in 1..7) {
            val dates = Calendar.getInstance()
            dates.set(Calendar.HOUR_OF_DAY, dates.get(Calendar.HOUR_OF_DAY) - 5)
            dates.set(Calendar.SECOND, dates.get(Calendar.SECOND) - 1)
            dates.add(Calendar.DATE, i)
            dateList.add(dateFormat.format(dates.time))
        }
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The shared notice list and the stored read state each trigger a recount, so the badge
        // follows new notices as well as notices marked read.
        ApplicationStore.Shared.notices.observe(viewLifecycleOwner) {
            countAppNotificationBadge(this) { appNotificationCount ->
                updateBadgeCount(appNotificationCount)
            }
        }
        DatabaseStore.Shared.loadReadNotice().asLiveData().observe(viewLifecycleOwner) {
            countAppNotificationBadge(this) { appNotificationCount ->
                updateBadgeCount(appNotificationCount)
            }
        }
        viewModel.program.observe(viewLifecycleOwner) { program ->
            showLoadingDialog(requireActivity(), false)
            // The dialog is hidden first, so a null or empty result still clears it but leaves the
            // previous adapters in place.
            if (program == null || program.isEmpty()) return@observe
            dateRecycleView.layoutManager = LinearLayoutManager(activity).apply {
                orientation = LinearLayoutManager.HORIZONTAL
            }
            // Both adapters are rebuilt on every emission. Picking a date stores it in
            // selectedDate and fetches that day, whose result comes back through this same
            // observer.
            dateRecycleView.adapter = ProgramDateAdapter(dateList, selectedDate) { date ->
                selectedDate = date
                lifecycleScope.launch {
                    showLoadingDialog(requireActivity(), true)
                    viewModel.fetchProgramInfo(date)
                }
            }
            // Scrolls so the selected date sits one position from the start; for today at index 7
            // this is position 6, the same value onResume uses.
            dateRecycleView.scrollToPosition(dateList.indexOf(selectedDate) - 1)
            programList = program.toMutableList()
            recycleView.layoutManager = LinearLayoutManager(activity)
            recycleView.adapter = ProgramAdapter(recycleView.context, programList!!,
                    { program ->
                        if (program.pid == "KYUUSHI") return@ProgramAdapter
                        // A program with onairFlag set sends a local broadcast with action
                        // INTENT_ACTION_MOVE_TO_TAB and tab type 3. Any other program opens
                        // ProgramDetailFragment with the program passed as a Parcelable.
                        if (program.onairFlag) {
                            val intent =
                                    Intent("INTENT_ACTION_MOVE_TO_TAB").apply {
                                        addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                        putExtra("INTENT_EXTRA_TAB_TYPE", 3)
                                    }
                            LocalBroadcastManager.getInstance(recycleView.context)
                                    .sendBroadcast(intent)
                        } else {
                            val args = Bundle()
                            args.putParcelable("program", program)
                            val fragment = ProgramDetailFragment.newInstance().also {
                                it.arguments = args
                            }
                            childFragmentManager.beginTransaction().apply {
                                setCustomAnimations(
                                        R.anim.fragment_fade_in,
                                        R.anim.fragment_fade_out,
                                        R.anim.fragment_fade_in,
                                        R.anim.fragment_fade_out
                                )
                                add(
                                        R.id.web_top_container,
                                        fragment,
                                        "FRAGMENT_TAG_WEB_VIEW"
                                )
                                addToBackStack(null)
                                commit()
                            }
                        }
                    },
                    { product ->
                        if (product.mgdsainput.isNullOrEmpty()) return@ProgramAdapter
                        val fragment = WebViewFragment.newInstance(product.mgdsainput){
                            true
                        }
                        childFragmentManager.beginTransaction().apply {
                            setCustomAnimations(
                                    R.anim.fragment_fade_in,
                                    R.anim.fragment_fade_out,
                                    R.anim.fragment_fade_in,
                                    R.anim.fragment_fade_out
                            )
                            add(
                                    R.id.web_top_container,
                                    fragment,
                                    "FRAGMENT_TAG_WEB_VIEW"
                            )
                            addToBackStack(null)
                            commit()
                        }
                    },
                    {
                        // Steps to the previous day in dateList and stops at index 0. The fetch
                        // starts before selectedDate changes, then the strip is redrawn and
                        // scrolled to the new day's index.
                        val index = dateList.indexOf(selectedDate)
                        if (index == 0) return@ProgramAdapter
                        showDateData(dateList[index - 1])
                        selectedDate = dateList[index - 1]
                        dateRecycleView.adapter?.notifyDataSetChanged()
                        dateRecycleView.scrollToPosition(index - 1)
                    },
                    {
                        val index = dateList.indexOf(selectedDate)
                        // Mirrors the step above: moves one day forward and stops at index 14, the
                        // last of the fifteen entries.
                        if (index == 14) return@ProgramAdapter
                        showDateData(dateList[index + 1])
                        selectedDate = dateList[index + 1]
                        dateRecycleView.adapter?.notifyDataSetChanged()
                        dateRecycleView.scrollToPosition(index + 1)
                    })

            programList?.let {
                // Sorts numerically by hoshmStart in place, so the search below walks programs in
                // start-time order.
                if (it.size <= 1) return@let
                it.sortBy { it.hoshmStart.toInt() }
            }

            var count = 0
            for (item in programList!!) {
                val calendar = Calendar.getInstance()
                // Gives the same value as HOUR_OF_DAY for the current time; hour and minute are
                // read before the calendar is shifted on the next lines.
                val hour =
                        if (calendar.get(Calendar.AM_PM) == Calendar.AM) calendar.get(Calendar.HOUR)
                        else calendar.get(Calendar.HOUR) + 12
                val minute = calendar.get(Calendar.MINUTE)
                calendar.set(Calendar.HOUR_OF_DAY, calendar.get(Calendar.HOUR_OF_DAY) - 5)
                calendar.set(Calendar.SECOND, calendar.get(Calendar.SECOND) - 1)
                // hoshmEnd is split by length. Six characters give a two-digit hour, e.g. "143000"
                // gives 14 and 30; any other length gives a one-digit hour, e.g. "93000" gives 9
                // and 30.
                val endTimeHour = if (item.hoshmEnd.length == 6) {
                    item.hoshmEnd.substring(0, 2)
                } else {
                    item.hoshmEnd.substring(0, 1)
                }
                val endTimeMin = if (item.hoshmEnd.length == 6) {
                    item.hoshmEnd.substring(2, 4)
                } else {
                    item.hoshmEnd.substring(1, 3)
                }

                // Finds the first program whose end time is at or after the current time: at
                // 14:20, an end of "143000" matches because the hours are equal and 30 − 20 ≥ 0.
                // The list jumps to that position, then smooth-scrolls 480 pixels upward over 700
                // ms so earlier rows come back into view. With no match the list stays where it
                // was.
                if (endTimeHour.toInt() - hour > 0 || endTimeHour.toInt() - hour == 0 && endTimeMin.toInt() - minute >= 0) {
                    recycleView.scrollToPosition(count)
                    recycleView.smoothScrollBy(0, -480, LinearInterpolator(), 700)
                    break
                }
                count++
            }
        }

        viewModel.showNetworkError.observe(viewLifecycleOwner) {
            // A non-blank error message closes the loading dialog and shows the network error
            // alert; null or blank values are ignored.
            if (!it.isNullOrBlank()) {
                showLoadingDialog(requireActivity(), false)
                showNetworkErrorAlertDialog()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Resets to the broadcast day, using the same shift as onCreateView, and fetches it again.
        // Returning to this screen therefore shows today rather than the last chosen date.
        val dates = Calendar.getInstance()
        val dateFormat = SimpleDateFormat("yyyyMMdd", Locale.JAPAN)
        dates.set(Calendar.HOUR_OF_DAY, dates.get(Calendar.HOUR_OF_DAY) - 5)
        dates.set(Calendar.SECOND, dates.get(Calendar.SECOND) - 1)
        val nowDate = dateFormat.format(dates.time)
        selectedDate = nowDate

        lifecycleScope.launch {
            viewModel.fetchProgramInfo(nowDate)
        }

        dateRecycleView.layoutManager = LinearLayoutManager(activity).apply {
            orientation = LinearLayoutManager.HORIZONTAL
        }
        dateRecycleView.adapter = ProgramDateAdapter(dateList, selectedDate) { date ->
            selectedDate = date
            lifecycleScope.launch {
                showLoadingDialog(requireActivity(), true)
                viewModel.fetchProgramInfo(date)
            }
        }
        // Position 6 is one before today's index 7 in dateList, matching the scroll done when
        // programs arrive.
        dateRecycleView.scrollToPosition(6)
    }

    override fun onDestroyView() {
        attachListener?.let { childFragmentManager.removeFragmentOnAttachListener(it) }
        super.onDestroyView()
    }

    /**
     * Used by the previous/next callbacks: shows the loading dialog and fetches the given yyyyMMdd
     * day, whose result arrives through the program observer.
     */
    internal fun showDateData(date: String) {
        lifecycleScope.launch {
            showLoadingDialog(requireActivity(), true)
            viewModel.fetchProgramInfo(date)
        }
    }

    /**
     * Only asks ApplicationStore for the latest notifications; the badge count itself is set by
     * the observers in onViewCreated.
     */
    override fun updateBadge() {
        lifecycleScope.launch {
            ApplicationStore.Shared.fetchLatestAppNotifications()
        }
    }
    /**
     * Forwards the count to the activity-scoped view model from a coroutine tied to this
     * fragment's lifecycle.
     */
    internal fun updateBadgeCount(badgeCount: Int) {
        lifecycleScope.launch {
            viewModelBs.updateBadgeCount(badgeCount)
        }

    }

    /**
     * Counts the fragments currently added to childFragmentManager, not back-stack entries, and
     * returns true when at least one besides BroadcastingLikeFragment remains.
     */
    fun isShowBackArrow(): Boolean {
        val fragments = childFragmentManager.fragments
        val fragmentCount = fragments.size

        val hasBroadLikeFragment = fragments.any {
            it is BroadcastingLikeFragment
        }
        // BroadcastingLikeFragment は数に含めない
        val fixFragmentCount = if (hasBroadLikeFragment) {
            fragmentCount - 1
        } else {
            fragmentCount
        }

        return fixFragmentCount > 0
    }
}
