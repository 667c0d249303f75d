/*
 * Checks the layout animation helpers: the spring interpolator's curve and how its damping is read
 * from a React Native map, and the wire name of the update type. It also checks
 * ViewTransitionAnimation, which animates only when it has a duration and a changed frame, and
 * which moves and resizes the view.
 */
package view.animation

import android.app.Application
import android.view.View
import android.view.animation.Transformation
import com.facebook.react.bridge.JavaOnlyMap
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LayoutAnimationTest {
    @Test
    fun springCurveAndDamping() {
        val spring = SpringInterpolator(SpringInterpolator.readDamping(JavaOnlyMap.of("springDamping", 0.4)))
        assertEquals(0f, spring.getInterpolation(0f), 1e-6f)
        // The end of the curve is checked with a small tolerance rather than exactly.
        assertEquals(1f, spring.getInterpolation(1f), 0.001f)
        assertEquals(0.4f, SpringInterpolator.readDamping(JavaOnlyMap.of("springDamping", 0.4)), 1e-6f)
        // A value that is not a number gives the default damping of 0.5.
        assertEquals(0.5f, SpringInterpolator.readDamping(JavaOnlyMap.of("springDamping", "stiff")), 0f)
        assertEquals("update", LayoutAnimationType.toWireName(LayoutAnimationType.UPDATE))
    }

    @Test
    fun positionAnimationMovesAndResizesTheView() {
        val view = View(RuntimeEnvironment.getApplication()).apply { layout(0, 0, 10, 10) }
        val transition = ViewTransitionAnimation()
        assertFalse(transition.needsAnimation())
        transition.duration = 300
        assertTrue(transition.needsAnimation())
        // The arguments are x, y, width and height, and when they equal the view's current frame
        // no animation is made.
        assertNull(transition.createAnimation(view, 0, 0, 10, 10))

        val animation = transition.createAnimation(view, 20, 30, 40, 50)!!
        animation.duration = 100
        animation.startTime = 0
        // Sampling at the end of its 100 ms leaves the view at the target frame.
        animation.getTransformation(100, Transformation())
        assertEquals(listOf(20, 30, 40, 50), listOf(view.left, view.top, view.width, view.height))
    }
}
