package jp.co.talrira.android.talrira_android

import android.app.Application
import android.view.LayoutInflater
import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SmokeTest {
    @Test
    fun inflates() {
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        val view = LayoutInflater.from(activity).inflate(com.google.android.material.R.layout.design_bottom_navigation_item, android.widget.FrameLayout(activity), true)
        assertNotNull(view)
        assertNotNull(activity.getString(R.string.app_name))
    }
}
