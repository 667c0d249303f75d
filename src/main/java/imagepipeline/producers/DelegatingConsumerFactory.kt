package imagepipeline.producers

import com.facebook.imagepipeline.producers.Consumer
import com.facebook.imagepipeline.producers.Producer
import com.facebook.imagepipeline.producers.SettableProducerContext
import com.facebook.datasource.DataSource
import com.facebook.imagepipeline.listener.RequestListener2

/**
 * A data source fed by a producer. The producer is started at once; the result, failure or progress
 * it delivers is kept here and passed on to the listener. Nothing is taken after the result or the
 * failure.
 */
open class DelegatingConsumerFactory(
    producer: Producer<Any?>,
    private val settableProducerContext: SettableProducerContext,
    private val listener: RequestListener2
) : DataSource<Any?> {

    final override var result: Any? = null
        private set
    final override var failureCause: Throwable? = null
        private set
    final override var progress: Float = 0f
        private set
    final override var isFinished: Boolean = false
        private set

    init {
        producer.produceResults(object : Consumer<Any?> {
            override fun onNewResult(result: Any?) {
                if (isFinished) return
                this@DelegatingConsumerFactory.result = result
                progress = 1f
                isFinished = true
                listener.onRequestSuccess(settableProducerContext)
            }

            override fun onFailure(throwable: Throwable) {
                if (isFinished) return
                failureCause = throwable
                isFinished = true
                listener.onRequestFailure(settableProducerContext, throwable)
            }

            override fun onProgressUpdate(progress: Float) {
                if (isFinished) return
                this@DelegatingConsumerFactory.progress = progress
                listener.onProgressUpdate(settableProducerContext, progress)
            }
        }, settableProducerContext)
    }
}
