/*
 * Wraps a Lottie animation view in a FrameLayout and exposes a single flag, isLoading, whose
 * setter shows or hides that animation.
 */
package jp.co.talrira.android.talrira_android.ui.parts

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.airbnb.lottie.LottieAnimationView

import jp.co.talrira.android.talrira_android.R

class LoadingIndicatorView(context: Context, attributeSet: AttributeSet) : FrameLayout(context, attributeSet) {

    private val loadingAnimationView: LottieAnimationView
    /**
     * Setting true makes the animation VISIBLE and false makes it INVISIBLE. The setter runs every
     * time, even when the value is unchanged.
     */
    var isLoading = false
        set(value) {
            if (value) {
                this.show()
            } else {
                this.hide()
            }
            field = value
        }

    init {
        View.inflate(this.context, R.layout.loading_indicator_view, this)
        this.loadingAnimationView = this.findViewById(R.id.lottie_loading)
    }

    private fun show() {
        this.loadingAnimationView.visibility = View.VISIBLE
    }

    private fun hide() {
        // INVISIBLE rather than GONE keeps the animation's space, so surrounding layout does not
        // shift.
        this.loadingAnimationView.visibility = View.INVISIBLE
    }
}
