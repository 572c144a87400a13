package jp.co.talrira.android.talrira_android.bottommenu

import android.net.Uri
import android.os.Looper
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import com.squareup.picasso.PicassoProvider
import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.utils.network.ApiClient
import jp.co.talrira.android.talrira_android.utils.network.GetProgram
import jp.co.talrira.android.talrira_android.webview.WebViewFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/** Hosts the BS screens' fragments in an activity and waits for what they load from the API stand-in. */
object BsScreens {
    fun <F : Fragment> show(fragment: F): F {
        // Its provider (merged into the manifest in a Gradle build) gives Picasso its context.
        Robolectric.setupContentProvider(PicassoProvider::class.java)
        val activity = Robolectric.buildActivity(AppCompatActivity::class.java).setup().get()
        activity.supportFragmentManager.beginTransaction().add(android.R.id.content, fragment).commitNow()
        return fragment
    }

    /** Runs the main looper until [done] holds (the requests run on other threads). */
    fun waitUntil(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (done()) return
            if (System.currentTimeMillis() > end) fail("timed out")
            Thread.sleep(10)
        }
    }

    fun WebViewFragment.tap(url: String) = view!!.findViewById<WebView>(R.id.web_view).tap(url)

    /** A link tapped in a loaded page, as the WebView hands it to its client. */
    fun WebView.tap(url: String): Boolean {
        val request = object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        }
        return shadowOf(this).webViewClient.shouldOverrideUrlLoading(this, request)
    }

    /** The stand-in's programmes for a GetProgram request, asked through the app's client. */
    fun programs(skb: String, date: String = "", pid: String = "", genre: String = ""): List<GetProgram.Response.Program> =
        runBlocking { ApiClient.Shared.call<GetProgram.Response>(GetProgram(skb, date, "", genre, "", "", pid, ""))!!.programList!! }
}
