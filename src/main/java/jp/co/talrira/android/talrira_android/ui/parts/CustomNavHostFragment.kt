/*
 * Nav host whose fragment navigator is CustomNavigator, built on the child manager with this
 * fragment's id as container.
 */
package jp.co.talrira.android.talrira_android.ui.parts

import androidx.navigation.Navigator
import androidx.navigation.fragment.FragmentNavigator
import androidx.navigation.fragment.NavHostFragment

class CustomNavHostFragment : NavHostFragment() {
    override fun createFragmentNavigator(): Navigator<out FragmentNavigator.Destination> {
        return CustomNavigator(requireContext(),childFragmentManager,id)
    }
}
