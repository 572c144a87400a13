/*
 * Wires a debug screen in onCreate, after setContentView so every findViewById lookup can resolve.
 * One button sends the edit-field text as a tweet on a background coroutine. A text view shows the
 * Twitter OAuth status next to the flag held in ApplicationStore. A second button opens the
 * authorization URL in a WebViewFragment placed over web_top_container.
 */
package jp.co.talrira.android.talrira_android.utils.debug

import android.content.Context
import android.content.SharedPreferences
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.utils.ApplicationStore
import jp.co.talrira.android.talrira_android.utils.TwitterApiUtil
import jp.co.talrira.android.talrira_android.webview.WebViewFragment

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DebugActivity : AppCompatActivity() {

    private lateinit var prefs: SharedPreferences
    /**
     * Assigned in onCreate before the send button's listener is set, so that listener always finds
     * it initialized.
     */
    lateinit var dEditText1: EditText
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_debug)

        // Opens the private "TwitterOauth" preferences file.
        prefs =
            this.getSharedPreferences("TwitterOauth", Context.MODE_PRIVATE)

        //tweet
        dEditText1 = this.findViewById(R.id.d_edit_text1)

        findViewById<Button>(R.id.d_button1).setOnClickListener {
            // The coroutine uses lifecycleScope, so it is cancelled when the activity is
            // destroyed. Dispatchers.IO keeps the network send off the main thread.
            lifecycleScope.launch(Dispatchers.IO) {
                val twitterUtil = TwitterApiUtil(this@DebugActivity)
                var sendText = dEditText1.text.toString()
                twitterUtil.sendTweet(sendText)

            }
        }

        //連携状態確認
        findViewById<TextView>(R.id.d_text_view1).let {
            // Both flags are read only once, at creation. For example, "twitter 連携on,twitter off"
            // means OAuth is linked but the stored flag is off.
            val twitterAuthStatus = TwitterApiUtil(this).getTwitterOauthStatus()
            val localStatus = ApplicationStore.Shared.twitterStatus
            val twitterAuthStatusText = if (twitterAuthStatus) "twitter 連携on" else "twitter 連携off"
            val twitterLocalStatusText = if (localStatus) "twitter on" else "twitter off"
            it.text = "$twitterAuthStatusText,$twitterLocalStatusText"
        }

        //webviewOpen
        findViewById<Button>(R.id.d_button2).setOnClickListener {
            val fragmentManager = supportFragmentManager
            val transaction = fragmentManager.beginTransaction()
            val url = TwitterApiUtil(this).getAuthorizationUrl()
            // The callback ignores its argument and always returns true.
            val webviewFragment = WebViewFragment.newInstance(url) { backstackPop ->
                true
            }
            // The four animations are enter, exit, pop-enter and pop-exit, so the fade also plays
            // when the fragment is popped.
            transaction.setCustomAnimations(
                R.anim.fragment_fade_in,
                R.anim.fragment_fade_out,
                R.anim.fragment_fade_in,
                R.anim.fragment_fade_out
            )

            // add rather than replace layers the web view over whatever the container already
            // holds. The null back-stack entry lets the back button remove it.
            transaction.add(R.id.web_top_container, webviewFragment, "FRAGMENT_TAG_WEB_VIEW")
            transaction.addToBackStack(null)
            // Commit the transaction
            transaction.commit()
        }

        val textView2 = findViewById<TextView>(R.id.d_text_view2)
        val textView3 = findViewById<TextView>(R.id.d_text_view3)

    }

}
