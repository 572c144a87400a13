/*
 * Activity that hosts the tutorial layout and overrides onBackPressed without calling super, so
 * the back key does not close it.
 */
package jp.co.talrira.android.talrira_android.tutorial

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.FragmentContainerView
import jp.co.talrira.android.talrira_android.R

@Suppress("DEPRECATION", "LeakingThis")
class TutorialControl :AppCompatActivity(){
       override fun onCreate(savedInstanceState: Bundle?) {
           super.onCreate(savedInstanceState)
           // The layout must be set before any view lookup, since findViewById searches the
           // content view.
           setContentView(R.layout.activity_tutorial_control)

           findViewById<FragmentContainerView>(R.id.fragmentContainerView)

       }




    // being executed while back key pushed
    override fun onBackPressed() {
        // do nothing
    }

}
