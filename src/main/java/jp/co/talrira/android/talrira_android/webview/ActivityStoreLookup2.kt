/*
 * Returns the host activity's ViewModelStore on every call; requireActivity throws once the
 * fragment is detached from it.
 */
package jp.co.talrira.android.talrira_android.webview

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

private class ActivityStoreLookup2(private val fragment: Fragment) : Function0<ViewModelStore> {
    override fun invoke() = fragment.requireActivity().viewModelStore
}
