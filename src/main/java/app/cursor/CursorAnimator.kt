/*
 * Animates one cursor coordinate from its current position to a boundary edge when a direction key
 * is pressed, and reports each intermediate value through onUpdateX or onUpdateY. Horizontal and
 * vertical moves use separate animators, so one move on each axis can run at once and give a
 * diagonal glide. startMove picks the axis and the target edge, and startAnimation sets up and
 * launches the move. The cancel methods stop one axis. onAnimationEnd receives the direction only
 * when a move reaches its edge without being cancelled.
 */
package app.cursor

import android.animation.Animator
import android.animation.Animator.AnimatorListener
import android.animation.ValueAnimator
import android.animation.ValueAnimator.AnimatorUpdateListener
import android.content.Context
import android.view.animation.DecelerateInterpolator
import timber.log.Timber
import com.dalvebex.apk2tv.R
import kotlin.math.abs

class CursorAnimator(context: Context,
                     private val onUpdateX: (Float) -> Unit,
                     private val onUpdateY: (Float) -> Unit,
                     val onAnimationEnd: (Direction) -> Unit) {
    private var verticalAnimator: ValueAnimator? = null
    private var horizontalAnimator: ValueAnimator? = null
    /**
     * Speed in pixels per second: startAnimation divides the distance to travel by this value to
     * get the duration in seconds.
     */
    private val travelDistance = context.resources.getDimensionPixelSize(R.dimen.traveling_distance)
    private fun startAnimation(animator: ValueAnimator, positions: FloatArray, direction: Direction, updateListener: AnimatorUpdateListener) {
        // The duration grows with distance, so the speed stays the same for any move. For example,
        // moving 600 px with a travelDistance of 300 gives 600 / 300 * 1000 = 2000 ms, and a
        // cursor already at the edge gets 0 ms.
        animator.duration = (abs(positions[0] - positions[1]) / travelDistance * 1000).toLong()
        animator.interpolator = DecelerateInterpolator(.5f)
        animator.setFloatValues(*positions)
        animator.removeAllUpdateListeners()
        animator.removeAllListeners()
        animator.addListener(object : AnimatorListener {
            // Android calls onAnimationEnd after onAnimationCancel as well, so this flag stops a
            // cancelled move from reporting that it reached the edge.
            private var canceled = false
            override fun onAnimationStart(animation: Animator) {}
            override fun onAnimationEnd(animation: Animator) {
                if (!canceled) {
                    Timber.w("Animation end")
                    this@CursorAnimator.onAnimationEnd(direction)
                }
            }

            override fun onAnimationCancel(animation: Animator) {
                canceled = true
            }

            override fun onAnimationRepeat(animation: Animator) {}
        })
        animator.addUpdateListener(updateListener)
        animator.start()
    }

    fun startMove(keyCode: Int, currentPos: CursorPosition, limits: Boundaries) {
        val direction = Direction.fromKeyCode(keyCode)
        if (direction == Direction.UNDEFINED) {
            Timber.d("Undefined keycode to start animation")
            return
        }
        // A key press on an axis that is already moving is ignored, so repeated presses do not
        // restart the glide from the current point.
        if (direction!!.isHorizontal) {
            if (horizontalAnimator != null && horizontalAnimator!!.isRunning) {
                return
            }
        } else {
            if (verticalAnimator != null && verticalAnimator!!.isRunning) {
                return
            }
        }
        val positions: FloatArray
        positions = when (direction) {
            Direction.LEFT -> floatArrayOf(currentPos.x, limits.left)
            Direction.RIGHT -> floatArrayOf(currentPos.x, limits.right)
            Direction.UP -> floatArrayOf(currentPos.y, limits.top)
            Direction.DOWN -> floatArrayOf(currentPos.y, limits.bottom)
            else -> return
        }
        // Each move gets a new ValueAnimator, which replaces the ended or cancelled one for that
        // axis.
        if (direction.isHorizontal) {
            horizontalAnimator = ValueAnimator()
            startAnimation(horizontalAnimator!!, positions, direction, AnimatorUpdateListener { animation -> onUpdateX((animation.animatedValue as Float)) })
        } else {
            verticalAnimator = ValueAnimator()
            startAnimation(verticalAnimator!!, positions, direction, AnimatorUpdateListener { animation -> onUpdateY((animation.animatedValue as Float)) })
        }
    }

    /**
     * Cancelling sets the listener's canceled flag, so onAnimationEnd is not delivered for this
     * move.
     */
    fun cancelHorizontal() {
        if (horizontalAnimator != null && horizontalAnimator!!.isRunning) {
            horizontalAnimator!!.cancel()
        }
    }

    fun cancelVertical() {
        if (verticalAnimator != null && verticalAnimator!!.isRunning) {
            verticalAnimator!!.cancel()
        }
    }
}
