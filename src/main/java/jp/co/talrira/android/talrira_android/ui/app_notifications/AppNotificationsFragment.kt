/*
 * Loads app notifications, lists them newest first and reports them as read. fetchNotificationData
 * drives the flow: under a loading dialog it refreshes notices through ApplicationStore, sorts
 * them and hands them to setNotificationData. That method reads stored notices from DatabaseStore
 * off the main thread, then on the main thread fills the list or shows the empty text. Once the
 * list is bound, makeReadAllNotifications marks each shown notice read and, when an FCM token
 * exists, sends their ids to the server. The kbn string passes unchanged through all three calls,
 * and the views from onCreateView must exist before any fetch.
 */
package jp.co.talrira.android.talrira_android.ui.app_notifications

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.model.AppNotification
import jp.co.talrira.android.talrira_android.ui.parts.AppBaseFragment
import jp.co.talrira.android.talrira_android.utils.ApplicationStore
import jp.co.talrira.android.talrira_android.utils.DatabaseStore
import jp.co.talrira.android.talrira_android.utils.network.ApiClient
import jp.co.talrira.android.talrira_android.utils.network.NotificationOpenedRequest
import jp.co.talrira.android.talrira_android.utils.showLoadingDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class AppNotificationsFragment : AppBaseFragment() {

    lateinit var emptyText: TextView
    lateinit var listView: RecyclerView
    /**
     * Holds the last list given to the adapter; makeReadAllNotifications reads it, so it must be
     * set before that call.
     */
    var notificationData = listOf<AppNotification>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val v = inflater.inflate(R.layout.fragment_app_notifications, container, false)

        emptyText = v.findViewById(R.id.empty_text)
        // Stays hidden until setNotificationData learns whether any notices came back.
        emptyText.visibility = View.GONE

        listView = v.findViewById(R.id.list_View)


        return v
    }

    fun fetchNotificationData(kbn: String) {
        showLoadingDialog(requireActivity(), true)
        // Dispatched after the dialog's pending show, so that closing it finds the dialog even when
        // the fetch returns at once.
        lifecycleScope.launch(Dispatchers.Main) {
            ApplicationStore.Shared.fetchLatestAppNotifications {
                // Both sorts are stable, so the date sort decides the order and notices delivered
                // at the same time keep title order; titles B and A with equal dates show as A, B.
                val f = ApplicationStore.Shared.notices().sortedBy { it.noticeTitle }
                    .sortedByDescending { it.deliveredDateTime() }
                setNotificationData(f, kbn)
            }
            // Closed on every outcome: a failed fetch, or none without an FCM token, calls no
            // completion.
            showLoadingDialog(requireActivity(), false)
        }
    }

    fun setNotificationData(notices: List<AppNotification>, kbn: String) {
        // The database read runs off the main thread, while the inner launch uses the scope's main
        // dispatcher, so the view updates run on the main thread.
        lifecycleScope.launch(Dispatchers.Default) {
            val notifications = DatabaseStore.Shared.fetchAllNotices()
            lifecycleScope.launch {
                notificationData = notices

                if (notices.isEmpty()) {
                    emptyText.visibility = View.VISIBLE
                } else {
                    emptyText.visibility = View.GONE
                }

                // The adapter gets both the fetched list and the records stored in the database.
                val adapter = NotificationRecycleAdapter(
                    parentFragmentManager,
                    requireContext(),
                    notificationData,
                    notifications
                )
                listView.adapter = adapter
                listView.layoutManager = LinearLayoutManager(activity)
                // Runs only after the adapter is set, so notices are marked read once they are on
                // screen.
                makeReadAllNotifications(kbn)
            }

        }
    }

    suspend fun makeReadAllNotifications(kbn: String) {
        // Launches and returns at once, so the caller does not wait for the marking or the
        // request.
        lifecycleScope.launch(Dispatchers.Default) {
            for (ndata in notificationData) {
                ApplicationStore.Shared.makeReadAppNotification(ndata)
            }
            // For example, ids 5 and 9 give "5,9".
            var ids = notificationData.map { it.noticeId.toString() }.joinToString(",")
            var notificationKbn = 0
            // "center" maps to 1, "activity" to 2, and any other value stays 0.
            when (kbn) {
                "center" -> notificationKbn = 1
                "activity" -> notificationKbn = 2
            }

            // Without a token no request is sent, though the loop above has already marked the
            // notices read.
            ApplicationStore.Shared.fcmToken?.let { token ->
                val params =
                    NotificationOpenedRequest(
                        ids,
                        token,
                        notificationKbn,
                        2
                    )

                runCatching {
                    ApiClient.Shared.call<NotificationOpenedRequest.Response>(params)
                }.onSuccess { response ->

                }.onFailure {
                    /**
                     * APIのコールに失敗しましても動作は継続しますので特に処理は行いません
                     */
                }
            }

        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): AppNotificationsFragment {
            return AppNotificationsFragment()
        }
    }
}
