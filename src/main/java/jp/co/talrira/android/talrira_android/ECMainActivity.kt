package jp.co.talrira.android.talrira_android

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageButton

import androidx.appcompat.app.AppCompatActivity

import com.google.android.material.bottomnavigation.BottomNavigationView

import jp.co.talrira.android.talrira_android.ui.parts.CustomNavHostFragment

/**
 * EC（ショッピング）側のメイン画面。下部ナビゲーションのタブを持ち、go_bs でBSの画面へ戻る。
 */
class ECMainActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_ec)

        val navHost = supportFragmentManager.findFragmentById(R.id.web_top_container) as CustomNavHostFragment
        val navController = navHost.navController
        findViewById<BottomNavigationView>(R.id.bottom_navigation).setOnItemSelectedListener { item ->
            if (navController.currentDestination?.id != item.itemId) {
                navController.navigate(item.itemId)
            }
            true
        }
        findViewById<ImageButton>(R.id.go_bs).setOnClickListener {
            startActivity(
                Intent(this, BSMainActivity::class.java)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            )
            finish()
        }
        showForceUpdateIfNeeded(this, R.id.update_container)
    }

    /**
     * 戻るキーは表示中のタブのツールバーの閉じるボタンと同じく、重なったページを閉じる。閉じるボタンが出ていなければ画面を離れる。
     */
    override fun onBackPressed() {
        val tab = supportFragmentManager.findFragmentById(R.id.web_top_container)?.childFragmentManager?.primaryNavigationFragment?.view
        if (tab?.findViewById<View>(R.id.app_bar_close_container_linear_layout)?.visibility == View.VISIBLE) {
            tab.findViewById<View>(R.id.app_bar_close).performClick()
        } else {
            super.onBackPressed()
        }
    }
}

