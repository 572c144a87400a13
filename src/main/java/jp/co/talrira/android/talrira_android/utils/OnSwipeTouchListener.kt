/*
 * Touch listener that passes every event to a GestureDetector and turns taps and flings into open,
 * empty callbacks for subclasses to override. The inner GestureListener decides the direction and
 * calls onSwipeRight, onSwipeLeft, onSwipeTop, onSwipeBottom or onTap.
 */
package jp.co.talrira.android.talrira_android.utils

import android.content.Context
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View

open class OnSwipeTouchListener(context: Context) : View.OnTouchListener {
    private val gestureDetector = GestureDetector(context, GestureListener())

    /**
     * Each event is logged at error level. The detector's result decides whether the view consumes
     * the event.
     */
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        Log.e("event.action", event.action.toString())
        return gestureDetector.onTouchEvent(event)
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning true from onDown claims the gesture. Otherwise the detector would not receive
         * the later events it needs to report flings and taps.
         */
        override fun onDown(e: MotionEvent): Boolean {
            return true
        }

        /**
         * onTap fires first, then the base class's return value (false) is passed through.
         */
        override fun onSingleTapUp(e: MotionEvent): Boolean {
            onTap()
            return super.onSingleTapUp(e)
        }

        // Fires the swipe callback for the dominant direction once both distance and velocity pass the thresholds
        override fun onFling(e1: MotionEvent, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            var result = false;
            try {
                val diffY = e2.y - e1.y
                val diffX = e2.x - e1.x
                // Example: diffX = -150, diffY = 40, velocityX = -800. The horizontal branch wins,
                // both 150 and 800 exceed 100, so onSwipeLeft runs. When |diffX| equals |diffY|,
                // the vertical branch is tested instead.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > SWIPE_THRESHOLD && Math.abs(velocityX) > SWIPE_VELOCITY_THRESHOLD) {
                        if (diffX > 0) {
                            onSwipeRight()
                        } else {
                            onSwipeLeft()
                        }
                        result = true
                    }
                } else if (Math.abs(diffY) > SWIPE_THRESHOLD && Math.abs(velocityY) > SWIPE_VELOCITY_THRESHOLD) {
                    if (diffY > 0) {
                        onSwipeBottom()
                    } else {
                        onSwipeTop()
                    }
                    result = true
                }
            } catch (exception: Exception) {
                exception.printStackTrace()
            }

            return result
        }

    }

    /**
     * The distance threshold is in pixels. The velocity threshold is in pixels per second, the
     * unit GestureDetector reports.
     */
    companion object {
        private const val SWIPE_THRESHOLD = 100
        private const val SWIPE_VELOCITY_THRESHOLD = 100
    }

    /**
     * All five hooks do nothing by default, so a subclass overrides only the gestures it cares
     * about.
     */
    open fun onSwipeRight() {

    }

    open fun onSwipeLeft() {

    }

    open fun onSwipeTop() {

    }

    open fun onSwipeBottom() {

    }
    open fun onTap() {

    }
}
