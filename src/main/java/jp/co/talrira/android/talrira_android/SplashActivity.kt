/*
 * Shows the splash layout for one second, then starts BSMainActivity and finishes. A NOTICE_ID
 * extra is parsed and placed on the shared noticeIdLiveData, which BSMainActivity observes to open
 * the notices screen. On the first launch, the tutorial starts right after the main screen, so it
 * sits on top of it.
 */
package jp.co.talrira.android.talrira_android

import android.content.Context
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope

import jp.co.talrira.android.talrira_android.tutorial.TutorialControl
import jp.co.talrira.android.talrira_android.utils.ApplicationStore

import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * 起動画面。ロゴを表示した後にBSのメイン画面へ進む（初回起動時はその上にチュートリアル）。
 * 通知から起動された場合は NOTICE_ID のお知らせをメイン画面で開く。
 */
class SplashActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        // Missing or non-numeric ids are ignored.
        intent.getStringExtra("NOTICE_ID")?.toIntOrNull()?.let {
            ApplicationStore.Shared.noticeIdLiveData.value = it
        }
        if (BuildConfig.DEBUG) {
            ApplicationStore.Shared.startDebugActivity()
        }

        // Launched in lifecycleScope, so if the splash is destroyed during the delay the coroutine
        // is cancelled and nothing starts.
        lifecycleScope.launch {
            delay(1000L)
            startActivity(Intent(this@SplashActivity, BSMainActivity::class.java))
            // 初回起動時はチュートリアル画面へ
            val pref = getSharedPreferences("key", Context.MODE_PRIVATE)
            if (!pref.getBoolean("Launched", false)) {
                // The flag is written before the tutorial starts, so the tutorial is shown only
                // once even if the user leaves it early.
                pref.edit().putBoolean("Launched", true).apply()
                startActivity(Intent(this@SplashActivity, TutorialControl::class.java))
            }
            finish()
        }
    }
}
