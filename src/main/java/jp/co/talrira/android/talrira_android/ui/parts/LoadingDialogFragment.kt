/*
 * Shows a modal, non-cancelable loading overlay. onCreateView inflates the loading layout and
 * keeps its LoadingIndicatorView. onCreateDialog builds a borderless fullscreen dialog with a
 * transparent background and light dim. The show listener and onDismiss then switch that
 * indicator's animation on and off.
 */
package jp.co.talrira.android.talrira_android.ui.parts

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager

import androidx.fragment.app.DialogFragment

import jp.co.talrira.android.talrira_android.R

class LoadingDialogFragment : DialogFragment() {
    private lateinit var loadingIndicator: LoadingIndicatorView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(
            R.layout.fragment_dialog_loading,
            container, false
        )
        loadingIndicator = view.findViewById(R.id.loading_indicator)
        // Together with setCanceledOnTouchOutside(false), neither back presses nor outside taps
        // can close the overlay, so it must be dismissed from code.
        isCancelable = false
        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?) =
        Dialog(requireContext()).apply {
            this.window?.run {
                // requestFeature must run before setContentView, which is why the window is
                // configured first.
                requestFeature(Window.FEATURE_NO_TITLE)
                setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN
                )
                this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
                // Dims what lies behind on the 0 (none) to 1 (fully dark) scale.
                setDimAmount(0.3f)
            }
            setContentView(R.layout.fragment_dialog_loading)
            setCanceledOnTouchOutside(false)
            setOnShowListener {
                // The animation starts only once the dialog is on screen. It uses the indicator
                // kept in onCreateView.
                loadingIndicator.isLoading = true
            }
        }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        loadingIndicator.isLoading = false
    }

    companion object {
        @JvmStatic
        fun newInstance() = LoadingDialogFragment()
    }
}
