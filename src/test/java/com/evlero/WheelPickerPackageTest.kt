/*
 * Creates the single view manager from WheelPickerPackage at xhdpi density and one picker view
 * with tag 7. It records every event the dispatcher emits for that tag as its name paired with the
 * event's "data" integer. Selection events are posted to the main looper and reach the list only
 * after idle() runs it. The tests check default and scaled props, the value sent for a chosen
 * index, that a drag in progress overrides a set index, and that no event is sent when a position
 * has no value.
 */
package com.evlero

import android.app.Application
import android.graphics.Color
import android.os.Looper
import android.view.MotionEvent
import com.facebook.react.bridge.JavaOnlyArray
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.uimanager.ThemedReactContext
import com.facebook.react.uimanager.UIManagerModule
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, qualifiers = "xhdpi")
class WheelPickerPackageTest {
    private val app = RuntimeEnvironment.getApplication()
    private val context = ReactApplicationContext(app)
    private val sent = mutableListOf<Pair<String, Int>>()
    /**
     * single() also checks that the package makes exactly one view manager.
     */
    private val manager = WheelPickerPackage().createViewManagers(context).single() as RNWheelStraightPickerManager
    /**
     * Tag 7 is the only tag the emitter below records.
     */
    private val view = manager.createView(7, ThemedReactContext(context, app))

    init {
        // The emitter keeps events for tag 7 only and reads the "data" int from each.
        context.getNativeModule(UIManagerModule::class.java)!!.eventDispatcher
            .registerEventEmitter { tag, name, event -> if (tag == 7) sent += name to event.getInt("data") }
    }

    private val data = JavaOnlyArray.of(JavaOnlyMap.of("value", 10, "label", "ten"),
        JavaOnlyMap.of("value", 20, "label", "twenty"), JavaOnlyMap.of("value", 30, "label", "thirty"))

    private fun touch(action: Int, y: Float) = view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 0f, y, 0))

    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    @Test
    fun propsReachTheViewAndASelectionSendsItsValue() {
        assertEquals("RNWheelStraightPicker", manager.name)
        assertEquals(listOf(Color.GRAY, Color.BLACK, 25, 14), listOf(view.textColor, view.currentTextColor, view.textSize, view.itemSpace))
        assertEquals(mapOf("wheelStraightPickerItemSelected" to mapOf("registrationName" to "onValueChange")),
            manager.exportedCustomDirectEventTypeConstants)

        manager.setData(view, data)
        manager.setItemCount(view, 3)
        manager.setItemSpace(view, 5)
        manager.setTextSize(view, 15)
        manager.setTextColor(view, Color.RED)
        manager.setCurrentTextColor(view, Color.BLUE)
        assertEquals(listOf("ten", "twenty", "thirty"), view.data)
        // At xhdpi the pixel props are doubled: item space 5 becomes 10 and text size 15 becomes
        // 30, while counts and colours are kept as given.
        assertEquals(listOf(3, 10, 30, Color.RED, Color.BLUE), listOf(view.itemCount, view.itemSpace, view.textSize, view.textColor, view.currentTextColor))

        manager.setSelectedIndex(view, 2)
        idle()
        // Index 2 is sent as its "value" entry, 30, not as the index.
        assertEquals(listOf("wheelStraightPickerItemSelected" to 30), sent)
    }

    @Test
    fun selectedIndexWaitsWhileTheWheelIsDragged() {
        manager.setData(view, data)
        // 10 dp text and 5 dp spacing become 20 + 10 = 30 px per row at xhdpi.
        manager.setTextSize(view, 10)
        manager.setItemSpace(view, 5)
        // one row is 30 px at xhdpi: dragging up 30 px brings the next item to the middle
        touch(MotionEvent.ACTION_DOWN, 100f)
        touch(MotionEvent.ACTION_MOVE, 70f)
        // An index set during the drag does not win: after release, the item dragged to the
        // middle, index 1 with value 20, is sent instead of index 2.
        manager.setSelectedIndex(view, 2)
        touch(MotionEvent.ACTION_UP, 70f)
        idle()
        assertEquals(listOf("wheelStraightPickerItemSelected" to 20), sent)
    }

    @Test
    fun noEventWithoutAValueForThePosition() {
        // Labels are set without any values, so selecting position 0 sends nothing.
        view.setData(listOf("a", "b"))
        view.setItemIndex(0)
        idle()
        // The values list has an entry only for position 0, so selecting position 1 still finds no
        // value and sends nothing.
        view.setValueData(listOf(5))
        view.setItemIndex(1)
        idle()
        assertEquals(emptyList<Pair<String, Int>>(), sent)
    }
}
