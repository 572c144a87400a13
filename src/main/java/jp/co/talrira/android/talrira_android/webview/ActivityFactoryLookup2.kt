/*
 * Returns the host activity's default ViewModel factory on each call; requireActivity throws when
 * the fragment is detached.
 */
package jp.co.talrira.android.talrira_android.webview

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

private class ActivityFactoryLookup2(private val fragment: Fragment) : Function0<ViewModelProvider.Factory> {
    override fun invoke() = fragment.requireActivity().defaultViewModelProviderFactory
}
