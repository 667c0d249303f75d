/*
 * Animates a view's move or resize to a target frame. createAnimation builds a PositionAnimation
 * only when the position or size differs from the view's current values, and needsAnimation needs
 * a positive duration.
 */
package view.animation

import android.view.View
import android.view.animation.Animation

/**
 * Position and size change animation for views using the Animation API.
 */
internal class ViewTransitionAnimation : AbstractLayoutAnimation() {

    override fun createAnimation(view: View, x: Int, y: Int, width: Int, height: Int): Animation? {
        return buildPositionAnimation(view, x, y, width, height)
    }

    override fun needsAnimation(): Boolean {
        return hasDuration()
    }

    fun buildPositionAnimation(
        view: View,
        x: Int,
        y: Int,
        width: Int,
        height: Int,
    ): Animation? {
        // Positions are compared after cutting view.x and view.y down to Int, so a view at x 10.7
        // counts as at 10 and gets no move toward 10.
        val hasPositionChanged = (
            view.x.toInt() != x ||
                view.y.toInt() != y
            )
        val hasSizeChanged = (view.width != width || view.height != height)
        if (!hasPositionChanged && !hasSizeChanged) {
            return null
        }
        return PositionAnimation(view, x, y, width, height)
    }

    fun hasDuration(): Boolean {
        return duration > 0
    }

    private companion object
}
