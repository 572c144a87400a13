/*
 * Base fragment with a paused flag, a badge hook run on each resume, and back stack listeners tied
 * to the view's lifetime. showNextPage pushes a WebViewFragment with a back stack entry after
 * rewriting some query parameters, and does nothing while the flag says paused.
 */
package jp.co.talrira.android.talrira_android.ui.parts

import android.net.Uri
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.utils.ApplicationStore
import jp.co.talrira.android.talrira_android.utils.encrypt
import jp.co.talrira.android.talrira_android.webview.WebViewFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

/**
 * 画面フラグメントの基底クラス。一時停止中かどうかを isPaused に持つ。
 * 画面に戻るたびに updateBadge でお知らせを取り直す（タブはお知らせの未読数をバッジに出す）。
 */
open class AppBaseFragment : Fragment() {
    var isPaused = false

    override fun onResume() {
        super.onResume()
        isPaused = false
        updateBadge()
    }

    open fun updateBadge() {}

    override fun onPause() {
        super.onPause()
        isPaused = true
    }

    /** Child back stack listeners of the current view, removed when the view is destroyed. */
    private val viewBackStackListeners = mutableListOf<FragmentManager.OnBackStackChangedListener>()

    /** Adds [listener] to the child fragment manager for as long as the current view lives. */
    fun addViewBackStackListener(listener: FragmentManager.OnBackStackChangedListener) {
        viewBackStackListeners += listener
        childFragmentManager.addOnBackStackChangedListener(listener)
    }

    /**
     * The child manager outlives the view, so without this step each onCreateView would add one
     * more listener still holding the old view.
     */
    override fun onDestroyView() {
        viewBackStackListeners.forEach { childFragmentManager.removeOnBackStackChangedListener(it) }
        viewBackStackListeners.clear()
        super.onDestroyView()
    }
}

fun AppBaseFragment.showNextPage(url: String, shouldUseParent: Boolean = false) {
    if (this.isPaused) {
        return
    }

    val builder = Uri.parse(url).buildUpon()
    // Matches the substring anywhere in the url. The query is then rebuilt in queryParameterNames
    // order, each name once with its first value, so "p?x=1&applikb=0&x=3" becomes
    // "p?x=1&applikb=2".
    if (url.contains("fcmToken") || url.contains("applikb")) {
        val queryNames = Uri.parse(url).queryParameterNames
        builder.clearQuery()
        queryNames.forEach {
            // Any name containing fcmToken becomes a single fcmToken carrying the stored token
            // passed through encrypt(); with no stored token the parameter is dropped.
            if (it.contains("fcmToken")) {
                val token = ApplicationStore.Shared.fcmToken
                if (token != null) {
                    builder.appendQueryParameter("fcmToken", token.encrypt())
                }
            } else if (it.contains("applikb")) {
                builder.appendQueryParameter("applikb", "2")
            } else {
                builder.appendQueryParameter(it, Uri.parse(url).getQueryParameter(it))
            }
        }
    }

    // The parent manager pushes the page beside this fragment rather than inside it; either host
    // must contain web_top_container.
    val fragmentManager = if (shouldUseParent) {
        this.parentFragmentManager
    } else {
        this.childFragmentManager
    }

    val transaction =
        fragmentManager.beginTransaction()
    val destinationUrl = builder.toString()
    val nextFragment = WebViewFragment.newInstance(
        destinationUrl,
        onTapLink = { true }
    )
    transaction.setCustomAnimations(
        R.anim.fragment_fade_in,
        R.anim.fragment_fade_out,
        R.anim.fragment_fade_in,
        R.anim.fragment_fade_out
    )
    transaction.add(R.id.web_top_container, nextFragment, "FRAGMENT_TAG_WEB_VIEW")
    // With the child manager, this entry lets Back pop the page and fires listeners such as
    // MyPageFragment's.
    transaction.addToBackStack(null)
    transaction.commit()
}
