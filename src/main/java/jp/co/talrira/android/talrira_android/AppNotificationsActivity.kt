/*
 * Shows the app notifications screen. It reads a "kbn" extra once in onCreate and trims the shared
 * toolbar. On every onStart it passes that value to the top fragment so that fragment refetches.
 * Back press and the app bar close button pop fragments, while the reused my-page icon closes the
 * whole activity.
 */
package jp.co.talrira.android.talrira_android

import android.os.Bundle
import android.view.View
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar

import jp.co.talrira.android.talrira_android.ui.app_notifications.AppNotificationsFragment

class AppNotificationsActivity : AppCompatActivity() {
    private lateinit var kbn:String;

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_app_notifications)

        // A missing extra becomes the string "null" through toString, not a null value.
        kbn = intent.getStringExtra("kbn").toString()

        val close_button = findViewById<LinearLayout>(R.id.app_bar_close_container_linear_layout)
        close_button.visibility = View.GONE
        close_button.setOnClickListener {
            supportFragmentManager.popBackStack()
        }

        val toolbar = findViewById<Toolbar>(R.id.app_bar_tool_bar)
        toolbar.inflateMenu(R.menu.app_bar_option_menu_common_top)
        /* カートマーク削除 */
        toolbar.menu.findItem(R.id.title_cart).isVisible = false
        /* 通知ダイアログ削除 */
        toolbar.menu.findItem(R.id.notification).isVisible = false

        val toolbar_mypage_icon = toolbar.findViewById<RelativeLayout>(R.id.container_my_page_icon_relative_layout)
        toolbar_mypage_icon.findViewById<ImageView>(R.id.icon_my_page)
            .setImageResource(R.drawable.ic_baseline_close_36)
        toolbar_mypage_icon.visibility = View.VISIBLE
        toolbar_mypage_icon.setOnClickListener {
            finish()
        }

        val app_bar_close_button = findViewById<ImageButton>(R.id.app_bar_close)
        app_bar_close_button.setOnClickListener {
            supportFragmentManager.popBackStack()
        }
    }

    override fun onStart() {
        super.onStart()
        // kbn is assigned in onCreate, which runs before onStart, so the lateinit field is already
        // set.
        updateAppNotifications(kbn)
    }

    /**
     * Without super, back only pops fragments and does not finish the activity itself.
     */
    override fun onBackPressed() {
        supportFragmentManager.popBackStack()
    }

    private fun updateAppNotifications(kbn: String) {
        // Only the most recently added fragment is checked; other fragment types are skipped.
        val fragment = supportFragmentManager.fragments.last()

        if (fragment is AppNotificationsFragment) {
            fragment.fetchNotificationData(kbn)
        }
    }
}
