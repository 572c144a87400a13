/*
 * Shows a URL in a full-screen, transparent, dimmed dialog by hosting a WebViewFragment in the
 * dialog's layout. onCreate reads the URL from the "url" argument before onCreateView uses it.
 * onCreateDialog builds the window. onCreateView then either adds the web fragment or, after a
 * restore, reloads the URL into the fragment the child fragment manager already holds. Tapping the
 * out_side frame dismisses the dialog.
 */
package jp.co.talrira.android.talrira_android.ui.parts

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.fragment.app.DialogFragment

import jp.co.talrira.android.talrira_android.R
import jp.co.talrira.android.talrira_android.webview.WebViewFragment

class IconInfoDialogFragment : DialogFragment() {

    /**
     * lateinit, so onCreate must set it before onCreateView reads it.
     */
    private lateinit var url: String

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        url = requireArguments().getString("url").toString()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_dialog_icon_info, container, false)

        // A restored page has lost its URL, which WebViewFragment keeps in a field, so it gets it again.
        if (savedInstanceState != null) (childFragmentManager.findFragmentByTag("FRAGMENT_TAG_WEB_VIEW") as? WebViewFragment)?.loadUrl(url)
        else childFragmentManager.beginTransaction().apply {
            // The tag lets the restore branch above find this same instance after the fragment is
            // recreated.
            add(
                R.id.icon_info_container,
                WebViewFragment.newInstance(url, false) { true },
                "FRAGMENT_TAG_WEB_VIEW"
            )
            addToBackStack(null)
            commit()
        }

        view.findViewById<FrameLayout>(R.id.out_side).setOnClickListener { dismiss() }

        return view
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = Dialog(requireContext())
        dialog.setCancelable(true)
        dialog.setCanceledOnTouchOutside(true)

        dialog.window?.apply {
            // requestFeature has to run before the window gets its content, which DialogFragment
            // sets after this method returns.
            requestFeature(STYLE_NO_TITLE)
            setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            // At 0.3 the screen behind the transparent dialog stays visible but darkened.
            setDimAmount(0.3f)
        }
        return dialog
    }

    companion object {
        @JvmStatic
        fun newInstance() = IconInfoDialogFragment()
    }
}
