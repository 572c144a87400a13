/*
 * Shows a list of missed broadcasts in an embedded WebViewFragment and drives the activity-scoped
 * BS player from it. The list URL is built from the fragment's arguments, and a local broadcast
 * receiver turns each incoming media id into player view model calls that select normal mode with
 * Minogashi content. LiveData observers on the activity view model handle the back arrow and tab
 * changes, and replay the last received id when this fragment's tab is selected again. The
 * receiver is registered in onViewCreated and unregistered in onDestroyView, so it lives only as
 * long as the view.
 */
package jp.co.talrira.android.talrira_android.ui.minogashi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.FragmentContainerView
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.ui.broadcasting.BSActivityViewModel
import jp.co.talrira.android.talrira_android.ui.broadcasting.BSMediaContent
import jp.co.talrira.android.talrira_android.ui.broadcasting.BSMediaPlayerMode
import jp.co.talrira.android.talrira_android.ui.broadcasting.BroadcastingBSPlayerViewModel
import jp.co.talrira.android.talrira_android.ui.parts.AppBaseFragment
import jp.co.talrira.android.talrira_android.webview.WebViewFragment

class BSMinogashiFragment : AppBaseFragment() {
    private lateinit var minogashiList: FragmentContainerView
    private lateinit var minogashiBroadcastReceiver: MinogashiBroadcastReceiver
    /**
     * Captured once in onViewCreated and compared with later selectTab values to tell when this
     * fragment's tab is selected again.
     */
    private var tab: Int? = null
    private val viewModelBs: BSActivityViewModel by activityViewModels()
    private val viewModelBsPlayer: BroadcastingBSPlayerViewModel by activityViewModels()
    /**
     * Holds the last id delivered by the receiver so that selecting the tab again can restore that
     * playback.
     */
    private var playbackMediaId: String = ""

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_bs_minogashi, container, false)
        minogashiList = view.findViewById(R.id.minogashi_list_view)
        // Runs on every view creation, so each new view replaces the child WebViewFragment with a
        // freshly built URL.
        setupList()
        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tab = viewModelBs.selectTab.value
        minogashiBroadcastReceiver = MinogashiBroadcastReceiver { mediaId ->
            playbackMediaId = mediaId
            viewModelBsPlayer.setMode(BSMediaPlayerMode.Normal)
            viewModelBsPlayer.setMediaContent(BSMediaContent.Minogashi)
            viewModelBsPlayer.setMinogashiMediaId(mediaId)
        }
        // LocalBroadcastManager only delivers intents sent within this app process.
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(
            minogashiBroadcastReceiver,
            IntentFilter().apply {
                addAction(INTENT_ACTION_MEDIA_CHANGE)
            }
        )
        viewModelBs.onClickBackArrow.observe(viewLifecycleOwner) {
            // Leaves full screen by changing orientation before the content or mode is switched
            // below.
            if (viewModelBsPlayer.playerMode.value == BSMediaPlayerMode.FullScreen) {
                viewModelBs.changeOrientation()
            }
            // Any other id leaves the player content and mode unchanged.
            when (it) {
                R.id.broadcasting -> {
                    viewModelBsPlayer.setMediaContent(BSMediaContent.RealTime)
                }
                R.id.know_program -> {
                    viewModelBsPlayer.setMode(BSMediaPlayerMode.Hide)
                }
                R.id.joining -> {
                    viewModelBsPlayer.setMode(BSMediaPlayerMode.Hide)
                }
            }
        }
        // LiveData delivers its current value as soon as the observer starts, so if this tab is
        // already selected the player switches to Minogashi at once with whatever id is stored.
        viewModelBs.selectTab.observe(viewLifecycleOwner, Observer {
            if (it == tab) {
                viewModelBsPlayer.setMode(BSMediaPlayerMode.Normal)
                viewModelBsPlayer.setMediaContent(BSMediaContent.Minogashi)
                viewModelBsPlayer.setMinogashiMediaId(playbackMediaId)
            }
        })
    }

    override fun onDestroyView() {
        // Pairs with the registration in onViewCreated, so a recreated view does not leave a
        // second receiver active.
        LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(minogashiBroadcastReceiver)
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        onPaused = false
    }

    override fun onPause() {
        super.onPause()
        // onPaused lives in the companion object, so one flag is shared by every instance of this
        // fragment.
        onPaused = true
    }

    override fun onResume() {
        super.onResume()
        if (onPaused) {
            onPaused = false
        }
    }

    private fun setupList() {
        val targetUrl = arguments?.getString(URL, null)
        val pid = arguments?.getString(PID, null)
        val sid = arguments?.getString(SID, null)
        // For example, a URL ending in minogashiplayer.html with pid p1 and sid s1 becomes
        // minogashiplayer.html?pid=p1&sid=s1. The pid parameter is left out when pid is null, and
        // sid is always appended.
        val uri = Uri.parse(targetUrl).buildUpon()
            .apply { if (pid != null) appendQueryParameter("pid", pid) }
            .appendQueryParameter("sid", sid)
            .build()
        childFragmentManager.beginTransaction().run {
            replace(
                R.id.minogashi_list_view,
                WebViewFragment.newInstance(uri.toString()) { false },
                "FRAGMENT_TAG_MINOGASHI"
            )
            // Records the child transaction on the child fragment manager's back stack.
            addToBackStack(null)
            commit()
        }
    }

    class MinogashiBroadcastReceiver(val onMediaChange: (String) -> Unit) :
        BroadcastReceiver() {
        /**
         * Null intents, other actions and intents without the media-id extra are all ignored, so
         * the callback only ever receives a non-null id.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            intent ?: return
            when (intent.action) {
                INTENT_ACTION_MEDIA_CHANGE -> {
                    intent.getStringExtra(INTENT_EXTRA_MEDIA_ID)?.let { mediaId ->
                        onMediaChange.invoke(mediaId)
                    }
                }
            }
        }
    }

    companion object {
        const val INTENT_ACTION_MEDIA_CHANGE = "INTENT_ACTION_MEDIA_CHANGE"
        const val INTENT_EXTRA_MEDIA_ID = "INTENT_EXTRA_MEDIA_ID"
        const val URL = "URL"
        const val PID = "PID"
        const val SID = "SID"

        var onPaused = false

        fun newInstance(url: String, pid: String?, sid: String) =
            BSMinogashiFragment().apply {
                arguments = Bundle().apply {
                    putString(URL, url.replace("player.html", "minogashiplayer.html"))
                    putString(PID, pid)
                    putString(SID, sid)
                }
            }
    }
}
