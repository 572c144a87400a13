/*
 * Returns the host activity's ViewModelStore each time it is invoked; requireActivity throws if
 * the fragment has no activity.
 */
package jp.co.talrira.android.talrira_android.webview

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

private class ActivityStoreLookup(private val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke() = fragment.requireActivity().viewModelStore
}
