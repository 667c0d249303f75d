package view.animation

import android.view.View
import android.view.animation.Animation

/**
 * A layout animation: how a view moves to a new position and size.
 */
internal abstract class AbstractLayoutAnimation {

    /** Length in milliseconds. */
    var duration: Int = 0

    abstract fun needsAnimation(): Boolean

    /** The animation that takes the view to the given frame, or null when there is none. */
    abstract fun createAnimation(view: View, x: Int, y: Int, width: Int, height: Int): Animation?
}
