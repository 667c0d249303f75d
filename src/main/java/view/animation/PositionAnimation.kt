package view.animation

import android.view.View
import android.view.animation.Animation
import android.view.animation.Transformation

/**
 * Moves and resizes a view from its current frame to the given one.
 */
internal class PositionAnimation(
    private val view: View,
    x: Int,
    y: Int,
    width: Int,
    height: Int,
) : Animation() {

    private val startX = view.x
    private val startY = view.y
    private val startWidth = view.width.toFloat()
    private val startHeight = view.height.toFloat()
    private val deltaX = x - startX
    private val deltaY = y - startY
    private val deltaWidth = width - startWidth
    private val deltaHeight = height - startHeight

    override fun applyTransformation(interpolatedTime: Float, t: Transformation) {
        val newX = startX + deltaX * interpolatedTime
        val newY = startY + deltaY * interpolatedTime
        val newWidth = startWidth + deltaWidth * interpolatedTime
        val newHeight = startHeight + deltaHeight * interpolatedTime
        view.layout(
            Math.round(newX),
            Math.round(newY),
            Math.round(newX + newWidth),
            Math.round(newY + newHeight),
        )
    }

    override fun willChangeBounds(): Boolean = true
}
