/*
 * Shows the home screen and resets its logo on each resume. On the very first launch it opens the
 * tutorial after a one-second delay; otherwise it adds a web view fragment at a fixed URL if none
 * is present yet. The "Launched" flag in the private "key" preferences decides which of the two
 * cases runs.
 */
package jp.co.talrira.android.talrira_android

import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.widget.ImageView

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import jp.co.talrira.android.talrira_android.tutorial.TutorialControl
import jp.co.talrira.android.talrira_android.webview.WebViewFragment

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class HomeActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_home)
    }
    override fun onResume() {
        super.onResume()
        findViewById<ImageView>(R.id.logo).setImageResource(R.drawable.home_title_new)
        // Runs on every resume, so returning from the tutorial takes the second branch and loads
        // the web view at that point.
        showTutorialIfNeeded()
    }

    /**
     * Back closes this screen, pages and all, and returns to the BS screen whose toolbar logo
     * opened it.
     */
    override fun onBackPressed() {
        finish()
    }

    private fun showTutorialIfNeeded() {
        val pref: SharedPreferences? = this.getSharedPreferences("key", Context.MODE_PRIVATE)
        // 初回起動時はチュートリアル画面へ
        if (pref != null && !pref.getBoolean("Launched", false)) {
            val editor: SharedPreferences.Editor? = pref.edit()
            val intent = Intent(this,TutorialControl::class.java)
            // The launch is tied to the activity's lifecycle scope, so it is cancelled if the
            // activity is destroyed within the delay.
            lifecycleScope.launch {
                delay(1000L)
                startActivity(intent)
            }
            Log.d("APP","初回起動")
            editor?.putBoolean("Launched", true)
            editor?.apply()
        }else if (supportFragmentManager.findFragmentByTag("FRAGMENT_TAG_WEB_VIEW") == null) {
            // WebView
            supportFragmentManager.beginTransaction().apply {
                val url = "https://www.shop.example/shopping/i/sp/bschannel/toc.html"
                val fragment = WebViewFragment.newInstance(url) { true }
                // The tag check above keeps repeated resumes from stacking a second web view.
                add(R.id.web_top_container,fragment,
                    "FRAGMENT_TAG_WEB_VIEW")
                addToBackStack(null)
                    commit()
            }
            Log.d("APP","2回目以降の起動")
        }
    }
}
