/*
 * Wraps an ImageView inflated from its own layout and fills it from image URLs with Picasso. set
 * loads asynchronously with a progress placeholder and remembers the last URL, so a repeated call
 * does nothing. If the load fails, the type string picks a fallback drawable or hides the view.
 * setBanner stretches the view and hands the URL to a banner extension, and get fetches an image
 * synchronously to read its size.
 */
package jp.co.talrira.android.talrira_android.ui.parts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView

import com.squareup.picasso.Callback
import com.squareup.picasso.Picasso

import java.io.IOException

import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.utils.setOriginalBanner

class TalriraNetworkImageView(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {
    val imageView: ImageView
    /**
     * Recorded before the load finishes, so a later set with the same URL does not retry a load
     * that failed.
     */
    private var loadedImageUrl: String? = null

    init {
        inflate(context, R.layout.talrira_network_image_view, this)
        imageView = findViewById(R.id.image_view)
    }

    fun set(imageUrl: String, toTop: Boolean = false, type: String? = null) {
        if (imageUrl.isEmpty()) {
            return
        }

        // 読み込み済のURLが同じ場合は、ロードしない。
        if (loadedImageUrl == imageUrl) {
            return
        }

        // toTop only turns these on; a later call with false leaves them as they were.
        if (toTop) {
            imageView.adjustViewBounds = true
            imageView.scaleType = ImageView.ScaleType.FIT_CENTER
        }

        loadedImageUrl = imageUrl
        Picasso.get().load(imageUrl).placeholder(R.drawable.progress_animation).into(imageView, object : Callback {
            override fun onSuccess() {
            }

            override fun onError(e: Exception) {
                when (type) {
                    "goods" -> imageView.setImageResource(R.drawable.no_image_goods)
                    "bs"    -> imageView.setImageResource(R.drawable.no_image_bs)
                    "gone"  -> imageView.visibility = View.GONE
                    else    -> imageView.visibility = View.INVISIBLE
                }
            }
        })
    }

    fun setBanner(imageUrl: String) {
        // resetLayout
        val lp = imageView.layoutParams
        lp.width = LayoutParams.MATCH_PARENT
        lp.height = LayoutParams.MATCH_PARENT
        imageView.layoutParams = lp

        imageView.setPadding(40, 0, 40, 0)

        imageView.setOriginalBanner(imageUrl)
    }

    fun get(imageUrl: String): Pair<Int, Int>? {
        if (imageUrl.isEmpty()) {
            return null
        }

        // Picasso's get() blocks and throws on the main thread, so call this from a background
        // thread.
        return try {
            Picasso.get().load(imageUrl).get().let {
                // Height comes first: a 300-wide, 200-high image gives Pair(200, 300).
                Pair(it.height, it.width)
            }
        } catch (e: IOException) {
            null
        }
    }
}
