package imagepipeline.producers

import com.facebook.imagepipeline.listener.RequestListener2
import com.facebook.imagepipeline.producers.ProducerContext
import com.facebook.imagepipeline.producers.SettableProducerContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/**
 * Checks DelegatingConsumer.create, which runs a producer function with a consumer and returns a
 * data source fed by what that consumer receives. It also reports the same events to a
 * RequestListener2. The producers here call their consumer before create returns, so each data
 * source can be read at once. events keeps the listener calls in order across every data source a
 * test creates.
 */
class DelegatingConsumerTest {
    private val context = SettableProducerContext()
    private val events = mutableListOf<String>()
    private val listener = object : RequestListener2 {
        // Also checks that the listener is given the same context that was passed to create.
        override fun onRequestSuccess(producerContext: ProducerContext) { assertSame(context, producerContext); events += "success" }
        override fun onRequestFailure(producerContext: ProducerContext, throwable: Throwable) { events += "failure ${throwable.message}" }
        override fun onProgressUpdate(producerContext: ProducerContext, progress: Float) { events += "progress $progress" }
    }

    @Test
    fun dataSourceTakesProducedValueAndNothingAfter() {
        val source = DelegatingConsumer.create({ consumer, _ ->
            consumer.onNewResult("image")
            // This failure arrives after the result, and the assertions below show it changes
            // neither the data source nor the events.
            consumer.onFailure(IllegalStateException("late"))
        }, context, listener)
        assertEquals("image", source.result)
        assertNull(source.failureCause)
        assertTrue(source.isFinished)
        assertEquals(1f, source.progress)
        assertEquals(listOf("success"), events)
    }

    @Test
    fun failureAndProgressReachDataSourceAndListener() {
        val failed = DelegatingConsumer.create({ consumer, _ -> consumer.onFailure(IllegalStateException("boom")) }, context, listener)
        assertEquals("boom", failed.failureCause?.message)
        assertTrue(failed.isFinished)
        val running = DelegatingConsumer.create({ consumer, _ -> consumer.onProgressUpdate(0.5f) }, context, listener)
        assertEquals(0.5f, running.progress)
        // A progress update on its own leaves the source unfinished and without a result.
        assertFalse(running.isFinished)
        assertNull(running.result)
        assertEquals(listOf("failure boom", "progress 0.5"), events)
    }
}
