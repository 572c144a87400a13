/*
 * Wraps a fragment as a zero-argument function that yields its hosting activity's default
 * view-model factory, for activity-scoped view model lookups.
 */
package jp.co.talrira.android.talrira_android.ui.know_program

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import kotlin.jvm.internal.Lambda

// Supplies the hosting activity's default factory for activity-scoped view models.
class ActivityViewModelFactoryProvider (private val fragment: Fragment) : Lambda<ViewModelProvider.Factory>(0),
    Function0<ViewModelProvider.Factory> {
    override fun invoke(): ViewModelProvider.Factory {
        // requireActivity throws IllegalStateException while the fragment is detached, so invoke
        // only after attachment.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
