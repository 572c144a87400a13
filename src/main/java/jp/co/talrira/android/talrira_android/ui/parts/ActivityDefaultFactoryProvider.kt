/*
 * Returns the host activity's default ViewModel factory on each call, so a fragment can build
 * activity-scoped view models; requireActivity throws when the fragment is detached.
 */
package jp.co.talrira.android.talrira_android.ui.parts

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * アクティビティの DefaultViewModelProviderFactory 取得
 */
class ActivityDefaultFactoryProvider(private val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = fragment.requireActivity().defaultViewModelProviderFactory
}
