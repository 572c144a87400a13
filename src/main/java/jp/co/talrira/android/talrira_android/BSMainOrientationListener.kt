/*
 * Turns device tilt readings into requested screen orientations for BSMainActivity, handling at
 * most one reading every 500 ms. Each reading is sorted into a bucket near 0, 90 or 270 degrees
 * and compared with the activity's stored currentOrientation. Only a move into a different bucket
 * updates that state. When system auto-rotation is on, that move also sets requestedOrientation.
 */
package jp.co.talrira.android.talrira_android

import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
import android.content.pm.ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
import android.hardware.SensorManager
import android.view.OrientationEventListener

class BSMainOrientationListener(private val mainActivity: BSMainActivity) : OrientationEventListener(mainActivity, SensorManager.SENSOR_DELAY_UI) {

    override fun onOrientationChanged(orientation: Int) {
        val curTime = System.currentTimeMillis()
        // Readings less than 500 ms after the last handled one are dropped. For example, with
        // prevTime 1000, a reading at 1400 returns and one at 1500 goes on. prevTime is updated
        // even when a later check returns early.
        if (curTime - mainActivity.prevTime < 500) return
        mainActivity.prevTime = curTime

        val preOrientation = mainActivity.currentOrientation

        when (orientation) {
            ORIENTATION_UNKNOWN -> {
                // For a flat or undetermined device, clear the stored bucket so the next tilt into
                // any range counts as a change.
                mainActivity.currentOrientation = ORIENTATION_UNKNOWN
                return
            }
            in 0..10, in 350 until 360 -> {
                if (preOrientation == mainActivity.rotation0 && (mainActivity.requestedOrientation == SCREEN_ORIENTATION_LANDSCAPE || mainActivity.requestedOrientation == SCREEN_ORIENTATION_REVERSE_LANDSCAPE)) {
                    return
                }
                if (mainActivity.currentOrientation == mainActivity.rotation0) {
                    return
                }
                mainActivity.currentOrientation = mainActivity.rotation0
                // The orientation is forced only when isSystemScreenRotationON() returns true.
                // Otherwise only the stored bucket changes.
                if (mainActivity.isSystemScreenRotationON()) {
                    mainActivity.requestedOrientation = SCREEN_ORIENTATION_PORTRAIT
                }
            }
            in 80..100 -> {
                if (preOrientation == mainActivity.rotation90 && mainActivity.requestedOrientation == SCREEN_ORIENTATION_PORTRAIT) {
                    return
                }
                if (mainActivity.currentOrientation == mainActivity.rotation90) {
                    return
                }
                mainActivity.currentOrientation = mainActivity.rotation90
                if (mainActivity.isSystemScreenRotationON()) {
                    // Near 90 degrees maps to reverse landscape, while 260–280 below maps to plain
                    // landscape.
                    mainActivity.requestedOrientation = SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                }
            }
            in 260..280 -> {
                if (preOrientation == mainActivity.rotation270 && mainActivity.requestedOrientation == SCREEN_ORIENTATION_PORTRAIT) {
                    return
                }
                if (mainActivity.currentOrientation == mainActivity.rotation270) {
                    return
                }
                mainActivity.currentOrientation = mainActivity.rotation270
                if (mainActivity.isSystemScreenRotationON()) {
                    mainActivity.requestedOrientation = SCREEN_ORIENTATION_LANDSCAPE
                }
            }
        }
    }
}
