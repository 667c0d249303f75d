package app.context

import android.app.Application
import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ContextRegistryTest {
    @Test
    fun listenersToldOnAttachAndWhenAddedAfter() {
        val context = RuntimeEnvironment.getApplication() as Context
        val registry = ContextRegistry()
        val early = mutableListOf<Context>()
        val late = mutableListOf<Context>()
        registry.addListener { early += it }
        registry.attachContext(context)
        registry.addListener { late += it }
        assertEquals(listOf(context), early)
        assertEquals(listOf(context), late)
        registry.detachContext()
        assertNull(registry.context)
    }
}
