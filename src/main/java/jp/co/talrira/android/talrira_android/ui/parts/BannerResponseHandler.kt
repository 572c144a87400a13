/*
 * Turns a banner response into a tappable questionnaire image on the program detail fragment. Each
 * tap puts a WebViewFragment for the banner URL into the child fragment container and onto the
 * back stack.
 */
package jp.co.talrira.android.talrira_android.ui.parts

import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.utils.network.GetBannersRequest
import jp.co.talrira.android.talrira_android.webview.WebViewFragment

/**
 * バナー読み出しレスポンス処理: 受信したバナー情報をアンケート画像として表示し、
 * タップ時に WebView をサブフラグメントとして重ねる。
 */
internal class BannerResponseHandler(
    private val fragment: ProgramDetailFromWebFragment
) : (GetBannersRequest.Response?) -> Unit {
    override operator fun invoke(response: GetBannersRequest.Response?) {
        // Both img and url must be non-null; otherwise nothing is shown or wired, and any earlier
        // click listener stays in place.
        if (response?.img != null && response.url != null) {
            fragment.questionnaire.set(response.img, true)
            fragment.questionnaire.setOnClickListener listener@{ _ ->
                fragment.childFragmentManager.beginTransaction().run transact@{
                    setCustomAnimations(R.anim.fragment_fade_in, R.anim.fragment_fade_out,
                        R.anim.fragment_fade_in, R.anim.fragment_fade_out)
                    // The filter lambda delegates to AlwaysTrueFilter, so it returns true for
                    // every string.
                    add(R.id.web_top_container, WebViewFragment.newInstance(response.url!!) {
                        AlwaysTrueFilter(it)
                    }, "WebViewFragment")
                    // The back-stack entry lets Back remove the WebView, using the reverse fade
                    // animations.
                    addToBackStack(null)
                    commit()
                }
            }
        }
    }
}
