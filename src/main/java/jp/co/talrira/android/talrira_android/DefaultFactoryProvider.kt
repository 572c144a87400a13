/*
 * Supplies the activity's default ViewModel factory through a no-argument function object.
 */
package jp.co.talrira.android.talrira_android

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(private val activity: ComponentActivity) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // The property is read on each call, not captured when the provider is built.
        return activity.defaultViewModelProviderFactory
    }
}
